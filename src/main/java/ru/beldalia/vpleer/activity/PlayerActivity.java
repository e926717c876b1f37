/*
 * Full-screen player built on BasePlayerActivity. onCreate finds the cover, artist and random
 * views before wiring the shared controls. updatePlayerUi extends the base version, so every audio
 * broadcast also refreshes the random tint, the artist and, on a track change, the cover. The
 * random button flips the service's random mode and redraws at once.
 */
package ru.beldalia.vpleer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.data.Track;

/**
 * The full player: the current track's cover, name and artist with all the player's controls.
 */
public class PlayerActivity extends BasePlayerActivity {

    private ImageView imageCover;
    private TextView textArtist;
    private ImageView buttonRandom;
    private String shownImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These views are found before onResume can call the overriding updatePlayerUi, which uses
        // buttonRandom without a null check.
        imageCover = findViewById(R.id.item_image);
        textArtist = findViewById(R.id.item_artist);
        buttonRandom = findViewById(R.id.button_random);
        initPlayerControls();
        buttonRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().setRandom(!app.getPlayerHelper().isRandom());
                updatePlayerUi();
            }
        });
        // The repeat icon is set once here; afterwards it follows the broadcasts and the repeat
        // button.
        updateRepeat(app.getPlayerHelper().getRepeat());
    }

    @Override
    public void updatePlayerUi() {
        super.updatePlayerUi();
        // The tint is the accent colour while random is on and the icon colour otherwise. It shows
        // as off while the service is not connected, since isRandom is false then.
        buttonRandom.setColorFilter(getResources().getColor(
                app.getPlayerHelper().isRandom() ? R.color.colorAccent : R.color.colorIcon));
        Track track = app.getPlayerHelper().getCurrentTrack();
        if (track != null) {
            textArtist.setText(track.getArtist());
            // Loaded again only when the track changes, not on every progress update.
            if (!track.getUrlImage().equals(shownImage)) {
                // shownImage starts null, so the first track shown always loads its cover.
                shownImage = track.getUrlImage();
                ImageLoader.getInstance().displayImage(shownImage, imageCover);
            }
        }
    }
}
