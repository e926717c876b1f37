/*
 * Shows the tracks of one VK audio playlist or of one friend's audio list, chosen by which
 * serializable extra the launching intent carries, with a mini player bar over the list. onCreate
 * binds views, reads the extra, sets the title and calls getList. getList posts a request with the
 * stored cookie and passes the response's "list" array to parseTrack, which fills the shared list
 * field that the adapter then shows. Tapping a row starts playback through the app's player
 * helper, and the overridden updatePlayerUi, updateRepeat and updateSeekBar refresh the bar.
 */
package ru.beldalia.vpleer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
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
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.data.FriendVk;
import ru.beldalia.vpleer.data.PlayListVk;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.services.AudioServiceBinder;

public class VkPlayListActivity extends BasePlayerActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    //progress
    @BindView(R.id.progress)
    SeekBar seekBar;
    //player
    @BindView(R.id.item_title)
    TextView textTitle;
    @BindView(R.id.button_play_pause)
    ImageView buttonPlayPause;
    @BindView(R.id.button_next)
    ImageView buttoNext;
    @BindView(R.id.button_prev)
    ImageView buttoPrev;
    @BindView(R.id.button_repeat)
    ImageView buttonRepeat;
    @BindView(R.id.layout_player)
    FrameLayout layoutPlauer;
    @BindView(R.id.layout_green)
    LinearLayout layout;
    @BindView(R.id.item_empty)
    TextView textEmpty;

    /**
     * The list is replaced rather than edited: getList makes a fresh one on each load and setList
     * hands it to the adapter.
     */
    private TrackAdapter adapter;
    private List<Track> list;
    /**
     * When playList is non-null it decides both title and request and friendVk is ignored;
     * otherwise friendVk is dereferenced and must be non-null.
     */
    private PlayListVk playList;
    private FriendVk friendVk;

    /**
     * The playlist travels as the "playList" extra, and onCreate reads it back with
     * getSerializableExtra and a cast.
     */
    public static void showActivity(Context context, PlayListVk playlistVk) {
        Intent intent = new Intent(context, VkPlayListActivity.class);
        intent.putExtra("playList", playlistVk);
        context.startActivity(intent);
    }

    /**
     * The friend travels as the "friend" extra, the branch onCreate and getList take when no
     * playlist extra is present.
     */
    public static void showActivity(Context context, FriendVk friendVk) {
        Intent intent = new Intent(context, VkPlayListActivity.class);
        intent.putExtra("friend", friendVk);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // Views must be bound before initPlayerUi, which tints them and sets their listeners.
        ButterKnife.bind(this);
        initPlayerUi();
        initBanners();

        setSupportActionBar(toolbar);
        // Non-null here because a toolbar was just set as the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        playList = (PlayListVk) getIntent().getSerializableExtra("playList");
        friendVk = (FriendVk) getIntent().getSerializableExtra("friend");
        if (playList != null) {
            actionBar.setTitle(playList.getName());
        } else {
            actionBar.setTitle(friendVk.getFirst_name() + " " + friendVk.getLast_name());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A row tap passes the adapter's whole current list and the tapped index, so startTrack
        // receives the full list rather than a single track.
        adapter = new TrackAdapter(this, new TrackAdapter.TrackListener() {
            @Override
            public void onTrackClick(Track track, int position) {
                onClick(adapter.getList(), position);
            }

            @Override
            public void onTrackDownload(Track track) {
                // The download action opens TrackActivity with only the track's name.
                TrackActivity.showActivity(VkPlayListActivity.this, track.getName());
            }

            @Override
            public void onTrackMore(Track track) {
                onMore(track, true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load starts here; updateList repeats it with the same parameters.
        getList();
    }

    @Override
    public void updateList() {
        getList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getList() {
        // A new list is created before the request is sent; parseTrack appends into it once the
        // response arrives.
        list = new ArrayList<>();
        // Missing preferences fall back to empty strings, which are still sent.
        String userId = preferences.getString("vk_user", "");
        String cookie = preferences.getString("cookie", "");
        Map<String, Object> params = new HashMap<>();
        // Both branches request the whole section at once, with offset 0 and is_loading_all 1. A
        // playlist sends its own owner, id and access hash with the stored user as from_id. A
        // friend sends the friend's id as both from_id and owner_id, playlist_id -1 and no access
        // hash.
        if (playList != null) {
            params.put("access_hash", playList.getAccess_hash());
            params.put("act", "load_section");
            params.put("al", "1");
            params.put("claim", "1");
            params.put("from_id", userId);
            params.put("is_loading_all", "1");
            params.put("offset", "0");
            params.put("owner_id", playList.getOwner_id());
            params.put("playlist_id", playList.getId());
            params.put("type", "playlist");
        } else {
            params.put("act", "load_section");
            params.put("al", "1");
            params.put("claim", "1");
            params.put("from_id", friendVk.getId());
            params.put("is_loading_all", "1");
            params.put("offset", "0");
            params.put("owner_id", friendVk.getId());
            params.put("playlist_id", "-1");
            params.put("type", "playlist");

        }
        // Retrofit on Android delivers enqueue callbacks on the main thread, which lets onResponse
        // touch views directly.
        App.getRetrofitApi().alAudio(cookie, params).enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success answer has no body; as on a failure, nothing changes.
                if (response.body() == null) {
                    return;
                }
                try {
                    // string() reads the whole body and can throw IOException, which the outer
                    // catch handles.
                    String result = response.body().string();
                    try {
                        // The JSON sits after the first "<!json>" marker and before the next
                        // "<!>". For example, "a<!json>{...}<!>b" yields "{...}". Without the
                        // marker the index throws, which is caught below.
                        String data = result.split("<!json>")[1].split("<!>")[0];
                        JSONArray jsonArray = new JSONObject(data).getJSONArray("list");
                        // Parsing starts at index 0. On an empty array getJSONArray(0) throws
                        // inside parseTrack, so the list stays empty and the empty label is shown.
                        parseTrack(jsonArray, 0);
                        // The label changes only after a body that parsed; on a failure or an
                        // unparsable body it keeps its previous state.
                        if (list.size() == 0) {
                            textEmpty.setVisibility(View.VISIBLE);
                        } else {
                            textEmpty.setVisibility(View.GONE);
                        }
                        adapter.setList(list);
                    } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the list and the empty label stay as they were.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Parses the entry at step, then recurses with step + 1 until the last index. Recursion depth
     * equals the number of entries. An entry that throws is skipped, and parsing goes on with the
     * next one.
     */
    private void parseTrack(JSONArray jsonArray, int step) {
        try {
            // Each entry is an array read by position: 0 is the track id, 1 the user id, 3 the
            // title, 4 the artist, and 13 and 14 are further strings.
            JSONArray trackArray = jsonArray.getJSONArray(step);
            String trackId = trackArray.getString(0);
            String userId = trackArray.getString(1);
            // The second argument puts jsoup's entity decoding in attribute mode for artist and
            // title.
            String artist = Parser.unescapeEntities(trackArray.getString(4), true);
            String name = Parser.unescapeEntities(trackArray.getString(3), true);
            // Field 14 is split on commas; exactly two parts yields the second, and anything else
            // yields the literal text "null". For example, "x,y" gives "y" and "x" gives "null".
            String urlImage = trackArray.getString(14).split(",").length == 2 ? trackArray.getString(14).split(",")[1] : "null";
            // Joins fields 1 and 0 with the third and sixth slash-separated parts of field 13, all
            // separated by underscores. For example, with field 13 "a/b/c/d/e/f" the result is
            // "<1>_<0>_c_f"; fewer than six parts throws and the entry is skipped.
            String urlAudio = trackArray.getString(1) + "_" + trackArray.getString(0)
                    + "_" + trackArray.getString(13).split("/")[2]
                    + "_" + trackArray.getString(13).split("/")[5];

            Track track = new Track();
            // setId takes the user id parsed as an int; text that is not an int throws
            // NumberFormatException, and the catch skips the entry.
            track.setId(Integer.parseInt(userId));
            track.setUserId(userId);
            track.setTrackId(trackId);
            track.setArtist(artist);
            track.setName(name);
            track.setUrlImage(urlImage);
            track.setUrlAudio(urlAudio);

            // The local database is searched by track name; a match copies its saved flag and path
            // onto the new track.
            Track trackDown = App.getInstance().getDatabase().getTrackDao().getTrack(track.getName(), true);
            if (trackDown != null) {
                track.setSaved(trackDown.isSaved());
                track.setSavedPath(trackDown.getSavedPath());
            }
            list.add(track);
            // After the last entry the list goes to the adapter; onResponse then sets it again
            // together with the empty label.
            if (step < jsonArray.length() - 1) {
                parseTrack(jsonArray, step + 1);
            } else {
                adapter.setList(list);
            }
        } catch (Exception e) {
            // A failure on the last entry ends the recursion without calling setList here;
            // onResponse still calls it.
            if (step < jsonArray.length() - 1) {
                parseTrack(jsonArray, step + 1);
            }
        }
    }

    @Override
    public void updatePlayerUi() {
        // With no current track the bar is hidden and none of its contents are refreshed.
        if (app.getPlayerHelper().getCurrentTrack() != null) {
            layoutPlauer.setVisibility(View.VISIBLE);
            // Posting defers the work until after layout, so the seek bar's measured height is
            // available.
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    int h = seekBar.getMeasuredHeight();
                    Log.e("tr", "h " + h);
                    // The top padding is half the seek bar's height; for example, a 20 px bar
                    // gives 10 px.
                    layout.setPadding(0, h / 2, 0, 0);
                    textTitle.setText(app.getPlayerHelper().getCurrentTrack().getName());
                    // The icon shows what a tap would do: play while not streaming, pause while
                    // streaming.
                    if (!app.getPlayerHelper().isStreamAudio()) {
                        buttonPlayPause.setImageResource(R.drawable.ic_play_circle);
                    } else {
                        buttonPlayPause.setImageResource(R.drawable.ic_pause_circle);
                    }
                }
            });
        } else {
            layoutPlauer.setVisibility(View.GONE);
        }
    }

    private void initPlayerUi() {
        buttonPlayPause.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttoNext.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttoPrev.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before playPause runs; if audio is streaming,
                // the tap pauses it and the play icon is shown.
                if (app.getPlayerHelper().isStreamAudio()) {
                    buttonPlayPause.setImageResource(R.drawable.ic_play_circle);
                } else {
                    buttonPlayPause.setImageResource(R.drawable.ic_pause_circle);
                }
                app.getPlayerHelper().playPause();
            }
        });

        buttoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().next();
            }
        });

        buttoPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().prev();
                // After prev, the repeat button is redrawn from the helper's current repeat mode.
                updateRepeat(app.getPlayerHelper().getRepeat());
            }
        });

        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the helper is told here; the button's icon is left to updateRepeat.
                app.getPlayerHelper().repeat();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. setProgress from updateSeekBar also fires this callback,
                // with fromUser false, and is ignored, so updates do not turn into seeks.
                if (fromUser) {
                    app.getPlayerHelper().setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void updateRepeat(int repeat) {
        // Only REPEAT_DISABLE and REPEAT_ONE change the button. Any other value leaves its icon and
        // tint as they were.
        switch (repeat) {
            case AudioServiceBinder.REPEAT_DISABLE:
                buttonRepeat.setImageResource(R.drawable.ic_repeat_black_24dp);
                buttonRepeat.setColorFilter(getResources().getColor(R.color.colorIcon));
                break;
            case AudioServiceBinder.REPEAT_ONE:
                buttonRepeat.setColorFilter(getResources().getColor(R.color.colorAccent));
                buttonRepeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                break;
        }
    }

    /**
     * Resets and shows the bar before playback starts, so the title appears at once. position must
     * be a valid index into list, or get throws.
     */
    public void onClick(List<Track> list, int position) {
        seekBar.setProgress(0);
        layoutPlauer.setVisibility(View.VISIBLE);
        textTitle.setText(list.get(position).getName());
        seekBar.setVisibility(View.VISIBLE);
        app.getPlayerHelper().startTrack(list, position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void updateSeekBar(int progress, int duration) {
        // Max is set before progress so that a progress above the old max is not clamped to it.
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
    }
}
