/*
 * Shows the user's playlist loaded from a remote audio endpoint with the stored session cookie,
 * with pull-to-refresh, paging on scroll, a server search on submit and local filtering while
 * typing. Every request goes through call(), which parses the answer into tracks, merges saved
 * state from the local database, then replaces or extends the list field and shows it. The refresh
 * flag links the scroll listener to call(): it is set before a page request and cleared on every
 * outcome. An options item with id 2 clears stored login data and returns to the login screen.
 */
package ru.beldalia.vpleer.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.parser.Parser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.activity.LoginActivity;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.classes.SlideUpItemAnimator;
import ru.beldalia.vpleer.data.Track;

public class TrackListFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.item_empty)
    TextView textEmpty;
    @BindView(R.id.search_view)
    SearchView searchView;

    private String base = "https://www.vk.com/";
    private TrackAdapter adapter;
    /**
     * Every row loaded for the current playlist or the last submitted search. Local filtering
     * reads from it, and clearing the box shows it again.
     */
    private List<Track> list = new ArrayList<>();

    public StaggeredGridLayoutManager mLayoutManager;
    /**
     * Adapter position of the first visible row, taken from the last scroll event.
     */
    private int pastVisiblesItems;

    /**
     * True while a next-page request runs, so onScrolled does not start it twice. It is cleared
     * once the answer has been handled, parsed or not, or the request has failed.
     */
    private boolean refresh;
    private boolean next;


    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_track_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // One span, vertical, so it behaves as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setOnScrollListener(onScroll);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new SlideUpItemAnimator());
        adapter = new TrackAdapter(getActivity(), new TrackAdapter.TrackListener() {
            @Override
            public void onTrackClick(Track track, int position) {
                activity.onClick(adapter.getList(), position);
            }

            @Override
            public void onTrackMore(Track track) {
                activity.onMore(track, true);
            }

            @Override
            public void onTrackDownload(Track track) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Reads the cookie and requests the first page before the listeners below are set.
        init();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0 and replaces the list.
                getList(0, true);
            }
        });

        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("tr", "onQueryTextSubmit " + query);
                searchList(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty box restores the full list, and other text filters it locally. After a
                // submitted search the list holds that search's results, so clearing the box shows
                // them until a refresh.
                if (TextUtils.isEmpty(query))
                    adapter.setList(list);
                else whereSave(query);
                return true;
            }
        });

        searchView.clearFocus();
    }

    @SuppressLint("StaticFieldLeak")
    private void whereSave(String query) {
        // The task takes the list now, so a later replacement of the field does not change what it
        // filters.
        new WhereTask(list){
            @Override
            protected void onPostExecute(List<Track> tracks) {
                super.onPostExecute(tracks);
                adapter.setList(tracks);
            }
        }.execute(query);
    }

    /**
     * Filters its own copy of the given tracks on a background thread; the copy is made in the
     * constructor, on the calling thread.
     */
    public class WhereTask extends AsyncTask<String, Void, List<Track>>{

        List<Track> list = new ArrayList<>();
        List<Track> listResult = new ArrayList<>();

        public WhereTask(List<Track> list){
            this.list.addAll(list);
        }


        @Override
        protected List<Track> doInBackground(String... strings) {
            // Case-insensitive substring match on artist or name, so "rock" keeps a track whose
            // artist is "Rockers".
            String query = strings[0].toLowerCase();
            for (Track track : list)
            {
                if (track.getArtist().toLowerCase().contains(query) ||
                        track.getName().toLowerCase().contains(query))
                listResult.add(track);
            }
            return listResult;
        }
    }


    private void init() {
        // The inherited cookie field is filled from preferences before the first request sends it.
        cookie = preferences.getString("cookie", null);
        getList(0, true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both ids are removed first, so building the menu again does not add the item twice. The
        // item is added only while the "login" preference is true.
        menu.removeItem(2);
        menu.removeItem(1);
        if (preferences.getBoolean("login", false))
            menu.add(Menu.NONE, 2, Menu.NONE, "Сменить аккаунт")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 2:
                // Clears every stored preference, including the cookie and the login flag. It then
                // empties the list, drops web cookies, opens the login screen and finishes this
                // activity.
                preferences.edit().clear().apply();
                adapter.setList(new ArrayList<Track>());
                CookieManager.getInstance().removeAllCookie();
                getActivity().invalidateOptionsMenu();
                LoginActivity.showActivity(activity);
                activity.finish();
                Log.e("tr", "delete");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void setPtogress(final boolean progress) {
        // Posted to the layout's queue, so it can be called from any thread and runs on the UI
        // thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(progress);
            }
        });
    }

    /**
     * Server search uses the same call() path with replace true, so its results replace the list.
     */
    private void searchList(String query) {
        setPtogress(true);
        Map<String, Object> map = new HashMap<>();
        map.put("act", "section");
        map.put("ads_section", "audio");
        map.put("ads_showed", "");
        map.put("al", "1");
        map.put("al_ad", "1");
        map.put("claim", "0");
        map.put("is_layer", "0");
        map.put("owner_id", vk_user);
        map.put("q", query);
        map.put("section", "search");
        call(map, true);
    }

    /**
     * offset is the offset into the playlist. replace true replaces the shown list, false appends
     * to it. The field list keeps every row loaded for the shown list; call() replaces it or adds
     * to it.
     */
    private void getList(int offset, boolean replace) {
        setPtogress(true);
        Map<String, Object> map = new HashMap<>();
        map.put("act", "load_section");
        map.put("al", "1");
        map.put("claim", "1");
        map.put("from_id", vk_user);
        map.put("offset", offset);
        map.put("owner_id", vk_user);
        map.put("playlist_id", "-1");
        map.put("type", "playlist");

        call(map, replace);
    }

    /**
     * Sends the parameters with the cookie. replace decides whether the parsed page becomes the
     * list or is appended to it.
     */
    private void call(Map<String, Object> map, final boolean replace) {
        App.getRetrofitApi().alAudio(cookie, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                List<Track> page = new ArrayList<>();
                try {
                    String line = response.body().string();
                    Log.e("tr", "resp " + line);
                    try {
                        // The JSON sits between the first "<!json>" marker and the next "<!>". A
                        // body without the marker throws an index error, which the outer catch
                        // handles.
                        String data = line.split("<!json>")[1].split("<!>")[0];
                        JSONObject jsonObject = new JSONObject(data);
                        // Each entry of "list" is an array read by position: 0 is the track id, 1
                        // the owner id, 3 the name and 4 the artist, and 13 and 14 feed the link
                        // and the image.
                        JSONArray array = jsonObject.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray item = array.getJSONArray(i);
                            try {
                                String idT = item.getString(0);
                                String idU = item.getString(1);
                                String artist = Parser.unescapeEntities(item.getString(4), true);
                                String name = Parser.unescapeEntities(item.getString(3), true);
                                String image = "null";
                                // The image is the second comma-separated part only when there are
                                // exactly two parts; otherwise the string "null" is kept.
                                if (item.getString(14).split(",").length == 2)
                                    image = item.getString(14).split(",")[1];
                                // Built as owner_track_X_Y, where X and Y are parts 2 and 5 of
                                // field 13 split on "/". For owner "1", track "2" and
                                // "a/b/c/d/e/f" this gives "1_2_c_f".
                                String linkAudio = item.getString(1) + "_" + item.getString(0) + "_" + item.getString(13).split("/")[2] + "_" + item.getString(13).split("/")[5];
                                Track track = new Track();
                                Log.e("tr", "url " + linkAudio);
                                track.setId(Integer.parseInt(idU));
                                track.setUserId(idU);
                                track.setTrackId(idT);
                                track.setArtist(artist);
                                track.setName(name);
                                track.setUrlImage(image);
                                track.setUrlAudio(linkAudio);

                                Log.e("tr", "track " + track.getName() + " " + track.getUrlAudio());
                                // Saved state is looked up by name. A track with a saved row is
                                // kept, and any other track only if its link is not empty.
                                Track savedTrack = App.getInstance().getDatabase().getTrackDao().getTrack(track.getName(), true);
                                if (savedTrack != null) {
                                    track.setSaved(savedTrack.isSaved());
                                    track.setSavedPath(savedTrack.getSavedPath());
                                    page.add(track);
                                } else if (!TextUtils.isEmpty(track.getUrlAudio())) {
                                    page.add(track);
                                }
                            } catch (Exception e) {
                                // A bad entry is skipped, and the rest of the page is still read.
                                e.printStackTrace();
                            }
                        }
                        // The page is swapped in or appended only after every entry has been read;
                        // on any outer failure the list stays as it was.
                        if (replace)
                            list = page;
                        else
                            list.addAll(page);
                        adapter.setList(list);
                        // Clearing the flag lets the scroll listener ask for the next page.
                        setRefresh(false);
                        setPtogress(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setRefresh(false);
                        setPtogress(false);
                    }

                } catch (Throwable e) {
                    // Catches I/O errors, a null body and the missing-marker case, and still
                    // clears both flags.
                    e.printStackTrace();
                    setRefresh(false);
                    setPtogress(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request also clears both flags, so the next scroll can try again.
                setRefresh(false);
                setPtogress(false);
            }
        });

    }

    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        int visibleItemCount, totalItemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Counts come from the layout manager. With one span, the first entry of the positions
            // array is the first visible row.
            visibleItemCount = mLayoutManager.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            int[] firstVisibleItems = mLayoutManager.findFirstVisibleItemPositions(null);
            if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                pastVisiblesItems = firstVisibleItems[0];
            }
            // Load the next page when close to the end and the last page was full, and never while
            // a query stands in the search box.
            if (((visibleItemCount + pastVisiblesItems) >= totalItemCount - 5) && !isRefresh()
                    && TextUtils.isEmpty(searchView.getQuery())) {
                // A count that is a multiple of 100 is taken as a full last page. Example: 100
                // rows with 8 visible from position 88 gives 96 >= 95, so offset 100 is requested;
                // after a page of 37 the count is 137 and paging stops. With no rows the count 0
                // also passes, so offset 0 is requested and appended.
                if (adapter.getItemCount() % 100 == 0) {
                    setRefresh(true);
                    getList(adapter.getItemCount(), false);
                }
            }
        }
    };
}
