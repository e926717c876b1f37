/*
 * Shows one app playlist, received whole as a Serializable intent extra, so the screen works on
 * the copy made at launch rather than on the stored row. onCreate wires the player bar before
 * filling a TrackAdapter with the playlist's tracks. Tapping a row starts the player on the whole
 * list at that position, and the more button leads to BasePlayerActivity's options. After a
 * download, updateList redraws the rows.
 */
package ru.beldalia.vpleer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.data.PlayList;
import ru.beldalia.vpleer.data.Track;

/**
 * The tracks of one of the app's playlists, with the player bar.
 */
public class PlayListActivity extends BasePlayerActivity {

    private TrackAdapter adapter;

    public static void showActivity(Context context, PlayList playList) {
        Intent intent = new Intent(context, PlayListActivity.class);
        // The extra travels by serialization, so PlayList and every Track in it must stay
        // Serializable.
        intent.putExtra("playList", playList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // Called before setList so the bar's item_title is found ahead of any row's.
        initPlayerControls();
        initBanners();
        // Callers must open this screen through showActivity, because getName below relies on the
        // extra.
        PlayList playList = (PlayList) getIntent().getSerializableExtra("playList");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(playList.getName());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrackAdapter(this, new TrackAdapter.TrackListener() {
            @Override
            public void onTrackClick(Track track, int position) {
                // The player gets the adapter's list with the tapped index, and the bar is
                // refreshed straight away instead of waiting for a broadcast.
                app.getPlayerHelper().startTrack(adapter.getList(), position);
                updatePlayerUi();
            }

            @Override
            public void onTrackDownload(Track track) {
            }

            @Override
            public void onTrackMore(Track track) {
                // Tracks of the account's lists have an id instead of an address to download.
                onMore(track, !track.getUrlAudio().startsWith("http"));
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setList(playList.getTracks());
        // item_empty shows only for a playlist without tracks.
        findViewById(R.id.item_empty).setVisibility(playList.getTracks().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateList() {
        // onDownload changes the same Track object the row shows, so redrawing the existing list
        // is enough to show it as saved.
        adapter.notifyDataSetChanged();
    }
}
