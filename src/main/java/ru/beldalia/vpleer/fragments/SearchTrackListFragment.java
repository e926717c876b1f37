/*
 * Shows track lists from three sources on one screen: a chosen music type, fetched from that
 * type's URL; a submitted text search, fetched from a fixed search URL; and local database rows
 * while the query is typed, or saved tracks when the box is empty. Both network answers arrive as
 * strings and go to TrackSearchMuslo, whose onPostExecute puts the parsed tracks in the adapter
 * and shows or hides the empty-list text. The preference keys "type_music" and "query" keep the
 * last choice across starts. Views are bound in onCreateView and used from onActivityCreated on,
 * so that order must hold.
 */
package ru.beldalia.vpleer.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.adapters.TypeAdapter;
import ru.beldalia.vpleer.classes.SlideUpItemAnimator;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.data.Type;
import ru.beldalia.vpleer.tasks.TrackSearchMuslo;

public class SearchTrackListFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_types)
    RecyclerView recyclerTypes;

    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.item_empty)
    TextView textEmpty;

    /**
     * Package-private and read inside the listeners, so a click hands over whatever list the
     * adapter holds at that moment.
     */
    TrackAdapter adapter;
    private TypeAdapter typeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seach_track_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerTypes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Picking a type fetches its list and stores its position, so the next start reloads the
        // same type.
        typeAdapter = new TypeAdapter(getActivity(), new TypeAdapter.TypeListener() {
            @Override
            public void onType(Type type, int position) {
                getTypeMusic(type.getUrl());
                preferences.edit().putInt("type_music", position).apply();
            }
        });
        // Stored type position. -1 marks that a text search was submitted last, so no type is
        // loaded. The default 0 loads the first type on a fresh start. With a "search" argument
        // only that search runs (below), so no type load can answer over it.
        int typePosition = preferences.getInt("type_music", 0);
        typeAdapter.setSelect(typePosition);
        if (typePosition >= 0 && getArguments() == null) {
            getTypeMusic(typeAdapter.getItem_list().get(typePosition).getUrl());
        }

        recyclerView.setItemAnimator(new SlideUpItemAnimator());
        recyclerTypes.setAdapter(typeAdapter);
        // The type request above is only enqueued, and Retrofit runs its callback on the main
        // thread after this method returns, so the adapter is assigned before any answer is shown.
        adapter = new TrackAdapter(activity, new TrackAdapter.TrackListener() {
            @Override
            public void onTrackClick(Track track, int position) {
                activity.onClick(adapter.getList(), position);
            }

            @Override
            public void onTrackMore(Track track) {
                // Passes false as the second argument, where the playlist screen passes true for
                // the same action.
                activity.onMore(track, false);
            }

            @Override
            public void onTrackDownload(Track track) {
                activity.onDownload(track);
            }
        });
        recyclerView.setAdapter(adapter);

        // Opens the search box expanded rather than as an icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit runs the network search and keeps the text. It stores -1 with no
                // highlighted type, so a restart restores this query instead of loading a type.
                Log.e("tr", "onQueryTextSubmit " + query);
                getSearchAudio(query);
                preferences.edit().putString("query", query).apply();
                preferences.edit().putInt("type_music", -1).apply();
                typeAdapter.setSelect(-1);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Fires on each text change, including the setQuery calls below. It stores the
                // text and shows matching database rows at once; if a type load was started above,
                // its later answer replaces these rows.
                Log.e("tr", "onQueryTextChange " + query);
                preferences.edit().putString("query", query).apply();
                whereSave(query);
                return true;
            }
        });

        if (getArguments() != null) {
            String search = getArguments().getString("search");
            // With a "search" argument the query is set and submitted, so the network search runs
            // and the stored type position becomes -1.
            searchView.setQuery(search, true);
        } else {
            String query = preferences.getString("query", null);
            // Without arguments the saved query is shown but not submitted, so only the database
            // listing runs for it.
            searchView.setQuery(query, false);
        }
        // Drops the focus taken by the expanded search box.
        searchView.clearFocus();
    }

    /**
     * Re-reads the saved flag and path of each shown track from the database, matching by name
     * only, so tracks sharing a name get the same values. Tracks with no saved row keep what they
     * had.
     */
    @Override
    public void notofiAdapter() {
        super.notofiAdapter();
        for (Track track : adapter.getList()){
            Track savedTrack = App.getInstance().
                    getDatabase().getTrackDao().getTrack(track.getName(), true);
            if (savedTrack != null){
                track.setSaved(savedTrack.isSaved());
                track.setSavedPath(savedTrack.getSavedPath());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty or null query lists saved tracks, and any other text lists the database search for
     * it. The empty-list text shows when the result has no rows.
     */
    private void whereSave(String query) {
        List<Track> list;
        if (TextUtils.isEmpty(query))
            list = App.getInstance().getDatabase().getTrackDao().getSaved(true);
        else
            list = App.getInstance().getDatabase().getTrackDao().getSearch(query);
        adapter.setList(list);
        if (list.size() == 0)
            textEmpty.setVisibility(View.VISIBLE);
        else textEmpty.setVisibility(View.GONE);
    }

    /**
     * The refresh layout is enabled only to show its spinner during the request and is disabled
     * again on every outcome. The query is URL-encoded, so "a b" becomes "a%20b" in the path.
     */
    private void getSearchAudio(String query) {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
        Call<String> call = App.getRetrofitApi().getSearchAudio("https://muzofond.fm/search/" + Uri.encode(query));
        call.enqueue(new Callback<String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // For an unsuccessful HTTP status Retrofit gives a null body, which is handed on
                // as it is.
                String body = response.body();
                // Parsing runs in the AsyncTask, and onPostExecute runs back on the main thread,
                // where the adapter and views may be touched.
                new TrackSearchMuslo(activity){
                    @Override
                    protected void onPostExecute(List<Track> tracks) {
                        super.onPostExecute(tracks);
                        adapter.setList(tracks);
                        if (tracks.size() == 0)
                            textEmpty.setVisibility(View.VISIBLE);
                        else textEmpty.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                }.execute(body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("tr", "error: " + t.getMessage());
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
                Snackbar.make(recyclerView, "Произошла ошибка", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getSearchAudio, but with the full URL of the chosen type. Requests are not
     * cancelled, so when a search and a type load overlap, whichever answer comes last fills the
     * list.
     */
    private void getTypeMusic(String url) {
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
        Call<String> call = App.getRetrofitApi().getSearchAudio(url);
        call.enqueue(new Callback<String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                new TrackSearchMuslo(activity){
                    @Override
                    protected void onPostExecute(List<Track> tracks) {
                        super.onPostExecute(tracks);
                        adapter.setList(tracks);
                        if (tracks.size() == 0)
                            textEmpty.setVisibility(View.VISIBLE);
                        else textEmpty.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                    }
                }.execute(body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("tr", "error: " + t.getMessage());
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshing(false);
                Snackbar.make(recyclerView, "Произошла ошибка", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the soft keyboard for the view that holds focus. It does nothing when no view has
     * focus, and any exception is swallowed.
     */
    protected void hideKeyboard() {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }catch (Exception ignored){}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen does not leave the keyboard up.
        hideKeyboard();
    }
}
