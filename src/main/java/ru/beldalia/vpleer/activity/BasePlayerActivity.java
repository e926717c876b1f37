/*
 * Base for every screen with a player. onCreate applies the night theme before the views exist and
 * asks App for the player. Between onResume and onPause, a receiver turns each audio broadcast
 * from the service into updates of the seek bar, the repeat icon and the player bar. Subclasses
 * call initPlayerControls after setContentView. The update methods check their views for null, so
 * a layout without player views still works. A track's options lead to adding it to a playlist,
 * searching for it by name, or a background download that ends in the updateList hook.
 */
package ru.beldalia.vpleer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.data.PlayList;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.database.TrackDao;
import ru.beldalia.vpleer.services.AudioServiceBinder;

/**
 * Base of the screens with a player: applies the night theme, creates the player, passes
 * AudioService's progress broadcasts on to the screen and offers a track's options.
 */
public class BasePlayerActivity extends AppCompatActivity {

    /**
     * Set first in onCreate, and used by every player call below.
     */
    protected App app;
    protected SharedPreferences preferences;
    /**
     * True until the first resume has run.
     */
    protected boolean create = true;
    /**
     * Set when the screen is shown; a screen clears it before opening one of the app's own
     * screens, so it is still set on coming back only when the user left the app.
     */
    protected boolean start;

    /**
     * These stay null until initPlayerControls runs, and also on layouts that lack them, which is
     * why each update method checks before use.
     */
    private SeekBar seekBar;
    private TextView textTitle;
    private ImageView buttonPlayPause;
    private ImageView buttonRepeat;

    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries the whole state. Missing extras fall back to 0, 0 and
            // REPEAT_DISABLE, so a broadcast without a duration sets the bar's max to 0.
            updateSeekBar(intent.getIntExtra("progress", 0), intent.getIntExtra("duration", 0));
            updateRepeat(intent.getIntExtra("repeat", AudioServiceBinder.REPEAT_DISABLE));
            updatePlayerUi();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme only affects views inflated after it, so it must come before super.onCreate and
        // before the subclass's setContentView.
        app = App.getInstance();
        if (app.isBlack()) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        app.initPlauer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is resumed, so broadcasts sent while it
        // is hidden are missed. The updatePlayerUi call right after catches up with the current
        // track.
        registerReceiver(audioReceiver, new IntentFilter(getPackageName() + ".audio"));
        updatePlayerUi();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs after onResume, so a subclass's onResume still reads create as true on the
        // first showing and false on every later one.
        create = false;
        start = true;
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so each pause must follow exactly one
        // resume.
        unregisterReceiver(audioReceiver);
        super.onPause();
    }

    /**
     * The toolbar's up button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Interstitials are built on the screen that is shown.
     */
    protected void initBanners() {
        app.setActivity(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Without a focused view there is no window token to hide the keyboard from, so nothing
     * happens.
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Wires the player views of the layout (ids progress, button_play_pause, button_next,
     * button_prev, button_repeat) to the player. Called before a list fills, whose rows have an
     * item_title too.
     */
    protected void initPlayerControls() {
        // findViewById returns the first match in the view tree. If list rows had already been
        // added, item_title could resolve to a row's title instead of the player bar's.
        seekBar = findViewById(R.id.progress);
        textTitle = findViewById(R.id.item_title);
        buttonPlayPause = findViewById(R.id.button_play_pause);
        buttonRepeat = findViewById(R.id.button_repeat);
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is refreshed at once rather than waiting for the next broadcast.
                app.getPlayerHelper().playPause();
                updatePlayerUi();
            }
        });
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().next();
            }
        });
        findViewById(R.id.button_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().prev();
            }
        });
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getPlayerHelper().repeat();
                // The mode is read back from the player, so while the service is not connected the
                // icon shows REPEAT_DISABLE.
                updateRepeat(app.getPlayerHelper().getRepeat());
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateSeekBar's setProgress also fires this listener, with fromUser false. Only
                // the user's drags may seek, or every broadcast would seek the player back to the
                // reported position.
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

    public void updateSeekBar(int progress, int duration) {
        if (seekBar != null) {
            // The max is set before the progress so the new progress is not clamped to the old
            // max. For example, with an old max of 100 and new values of 150 out of 200, setting
            // the progress first would leave it at 100.
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
        }
    }

    public void updateRepeat(int repeat) {
        if (buttonRepeat != null) {
            // Only REPEAT_ONE has its own icon; every other mode shows the plain repeat icon.
            buttonRepeat.setImageResource(repeat == AudioServiceBinder.REPEAT_ONE
                    ? R.drawable.ic_repeat_one_black_24dp : R.drawable.ic_repeat_black_24dp);
        }
    }

    /**
     * Shows the current track in the player views that the layout has.
     */
    public void updatePlayerUi() {
        Track track = app.getPlayerHelper().getCurrentTrack();
        // The bar hides when nothing is playing; layouts without layout_player skip this step.
        View bar = findViewById(R.id.layout_player);
        if (bar != null) {
            bar.setVisibility(track != null ? View.VISIBLE : View.GONE);
        }
        // buttonPlayPause stands in for all the player views having been wired, since
        // initPlayerControls sets it together with textTitle. The icon shows pause while
        // isStreamAudio is true and play otherwise.
        if (track != null && buttonPlayPause != null) {
            textTitle.setText(track.getName());
            buttonPlayPause.setImageResource(app.getPlayerHelper().isStreamAudio()
                    ? R.drawable.ic_pause_circle : R.drawable.ic_play_circle);
        }
    }

    /**
     * Refreshes the shown list after a download.
     */
    public void updateList() {
    }

    /**
     * The options of a track. byName: the track has no address to download from here, so it is
     * looked for by name on the search tab; otherwise it is downloaded.
     */
    public void onMore(final Track track, final boolean byName) {
        // Item 0 downloads, or searches by name when byName is set, and item 1 adds the track to a
        // playlist.
        new AlertDialog.Builder(this)
                .setTitle(track.getName())
                .setItems(new String[]{"Скачать", "Добавить в плейлист"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            addToPlayList(track);
                        } else if (byName) {
                            TrackActivity.showActivity(BasePlayerActivity.this, track.getName());
                        } else {
                            onDownload(track);
                        }
                    }
                })
                .show();
    }

    /**
     * Picks an app playlist for the track, or creates one by name.
     */
    private void addToPlayList(final Track track) {
        // The playlists are read once, when the dialog opens, so a tapped index below their count
        // maps straight to the matching PlayList.
        final TrackDao dao = app.getDatabase().getTrackDao();
        final List<PlayList> playLists = dao.getPlayLists();
        String[] names = new String[playLists.size() + 1];
        for (int i = 0; i < playLists.size(); i++) {
            names[i] = playLists.get(i).getName();
        }
        // The extra last row asks for a new name. For example, with 2 playlists, rows 0 and 1 add
        // to them and row 2 opens the name dialog.
        names[playLists.size()] = "Новый плейлист";
        new AlertDialog.Builder(this)
                .setTitle("Добавить в плейлист")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < playLists.size()) {
                            PlayList playList = playLists.get(which);
                            // The track joins the loaded list and the whole row is written back.
                            // Nothing checks for duplicates, so adding the same track twice stores
                            // it twice.
                            playList.getTracks().add(track);
                            dao.update(playList);
                            return;
                        }
                        // The text field is the dialog's whole view, and its text is read only
                        // when Create is pressed, so an empty name is stored as typed.
                        final EditText editName = new EditText(BasePlayerActivity.this);
                        new AlertDialog.Builder(BasePlayerActivity.this)
                                .setTitle("Название плейлиста")
                                .setView(editName)
                                .setPositiveButton("Создать", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PlayList playList = new PlayList();
                                        playList.setName(editName.getText().toString());
                                        playList.getTracks().add(track);
                                        // The new PlayList keeps id 0, which autoGenerate treats
                                        // as unset, so the database assigns the id.
                                        dao.insert(playList);
                                    }
                                })
                                .setNegativeButton("Отмена", null)
                                .show();
                    }
                })
                .show();
    }

    /**
     * Downloads the track's audio into the music folder, then stores it as saved with its file
     * and refreshes the shown list.
     */
    public void onDownload(final Track track) {
        Toast.makeText(this, "Загрузка: " + track.getName(), Toast.LENGTH_SHORT).show();
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                // The name is "artist - name.mp3", with each of \ / : * ? " < > | replaced by _.
                // For example, AC/DC - Back in Black becomes AC_DC - Back in Black.mp3.
                File file = new File(dir, (track.getArtist() + " - " + track.getName()).replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3");
                try {
                    // The result of mkdirs is not checked. A folder that still cannot be written
                    // shows up as an exception from FileOutputStream, and so as a null result.
                    dir.mkdirs();
                    InputStream in = new URL(track.getUrlAudio()).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream. It returns 0 only for a
                    // zero-length buffer, which never happens with this 8192-byte one.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) {
                    Toast.makeText(BasePlayerActivity.this, "Не удалось скачать", Toast.LENGTH_SHORT).show();
                    return;
                }
                track.setSaved(true);
                track.setSavedPath(file.getAbsolutePath());
                app.getDatabase().getTrackDao().insert(track);
                updateList();
            }
        }.execute();
    }
}
