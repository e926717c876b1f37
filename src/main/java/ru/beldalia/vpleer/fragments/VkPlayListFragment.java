/*
 * Lists the PlayListVk items returned by the playList API call in a swipe-refresh list.
 * onCreateView inflates the layout and binds the views, then onActivityCreated sets up the
 * RecyclerView and adapter and calls getList. getList enqueues a Retrofit request and hands the
 * raw JSON body to TaskVkPlayList, whose onPostExecute fills the adapter and shows or hides the
 * empty-state text. The refresh spinner goes on before the request and is turned off through
 * setProgress on each of the four outcomes: no body, read error, network failure or parsed list.
 */
package ru.beldalia.vpleer.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.adapters.VkPlayListAdapter;
import ru.beldalia.vpleer.classes.SlideUpItemAnimator;
import ru.beldalia.vpleer.data.PlayListVk;
import ru.beldalia.vpleer.tasks.TaskVkPlayList;

public class VkPlayListFragment extends BaseFragment {

    /**
     * The three views are assigned by VkPlayListFragment_ViewBinding inside ButterKnife.bind in
     * onCreateView and are null before that.
     */
    @BindView(R.id.item_empty)
    TextView textEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in onActivityCreated before getList runs, because the response callback writes the
     * parsed list into it.
     */
    private VkPlayListAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_playlist, container, false);
        // Binding has to happen here, since onActivityCreated and setProgress use recyclerView and
        // refreshLayout right after this returns.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // RecyclerView lays out no items until it has a layout manager, so this must be set before
        // the adapter's data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        adapter = new VkPlayListAdapter(getActivity(), new VkPlayListAdapter.PlayListListener() {
            @Override
            public void onClick(PlayListVk listSong, int position) {
                // activity is not declared in this class, so it is inherited from BaseFragment; a
                // click passes the clicked PlayListVk to it.
                activity.startVkPlayListActivity(listSong);
            }
        });
        recyclerView.setItemAnimator(new SlideUpItemAnimator());
        recyclerView.setAdapter(adapter);

        // Runs last so that adapter and the bound views already exist when the asynchronous
        // callback fires.
        getList();
    }

    public void setProgress(final boolean progress) {
        // post queues the change on the view's UI thread, so setProgress can be called from any
        // thread; when several are queued, the last one decides the spinner state.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(progress);
            }
        });
    }

    private void getList() {
        setProgress(true);
        // cookie is inherited from BaseFragment; enqueue returns at once and Retrofit reports the
        // result through onResponse or onFailure.
        App.getRetrofitApi().playList(cookie).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success answer has no body; it is handled as a failure.
                if (response.body() == null) {
                    setProgress(false);
                    return;
                }
                try {
                    // string() reads the whole body into memory and can throw IOException, which
                    // the catch below turns into clearing the spinner.
                    String json = response.body().string();
                    new TaskVkPlayList(getActivity()){
                        @Override
                        protected void onPostExecute(List<PlayListVk> listVk) {
                            super.onPostExecute(listVk);
                            // The list replaces the adapter's contents before the empty-state
                            // check, so a refresh with zero items clears the old rows and shows
                            // item_empty.
                            adapter.setLists(listVk);
                            if (listVk.size() == 0){
                                textEmpty.setVisibility(View.VISIBLE);
                            }else {
                                textEmpty.setVisibility(View.GONE);
                            }
                            // Clearing the spinner here, after parsing, keeps it visible for the
                            // whole request-and-parse time on the success path.
                            setProgress(false);
                        }
                    }.execute(json);

                } catch (IOException e) {
                    e.printStackTrace();
                    setProgress(false);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setProgress(false);
            }
        });
    }
}
