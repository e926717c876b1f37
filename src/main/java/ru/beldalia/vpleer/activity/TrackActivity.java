/*
 * Main screen with a navigation drawer that switches between track-list, playlist, search and
 * friends fragments, plus a mini player bar at the bottom. The activity inflates the layout, binds
 * views and sets up the drawer, then calls enablePermissions, which runs the rest of the setup
 * only once both storage permissions are granted. If they are missing, it requests them, and
 * onRequestPermissionsResult calls it again once both are granted. That setup picks the first tab,
 * schedules a daily background job or alarm, loads the signed-in user's name and photo into the
 * drawer header, and checks for an app update. The player helper reports back through
 * updatePlayerUi, updateSeekBar and updateRepeat, while the bar's buttons and seek bar send
 * commands to the helper.
 */
package ru.beldalia.vpleer.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.MobileAds;
import com.quarador.android.widget.iosdialog.IOSDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.JobSchedulerService;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.classes.Connected;
import ru.beldalia.vpleer.data.PlayList;
import ru.beldalia.vpleer.data.PlayListVk;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.fragments.AppPlayListFragment;
import ru.beldalia.vpleer.fragments.BaseFragment;
import ru.beldalia.vpleer.fragments.FriendsFolderFragment;
import ru.beldalia.vpleer.fragments.SavedTrackListFragment;
import ru.beldalia.vpleer.fragments.SearchTrackListFragment;
import ru.beldalia.vpleer.fragments.TrackListFragment;
import ru.beldalia.vpleer.fragments.VkPlayListFragment;
import ru.beldalia.vpleer.menus.MenuHomeActivity;
import ru.beldalia.vpleer.rest.GetUser;
import ru.beldalia.vpleer.services.AEScreenOnOffService;
import ru.beldalia.vpleer.services.AudioServiceBinder;

public class TrackActivity extends BasePlayerActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_KAY = 155;
    private boolean init = false;
    private List<String> permissionList;
    private SharedPreferences preferences;
    private BaseFragment fragment;
    /**
     * Menu item id restored from the "select" key in onCreate. It stays 0 when there is no saved
     * state, so the greater-than-zero check in enablePermissions falls through to the search or
     * default tab.
     */
    private int selectMenu;


    @BindView(R.id.item_title)
    TextView textTitle;
    @BindView(R.id.layout_green)
    LinearLayout layout;
    @BindView(R.id.progress)
    SeekBar seekBar;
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
    @BindView(R.id.switch_theme)
    Switch switchTheme;
    /**
     * Search text from the launching intent. selectTab hands it to the search fragment once and
     * then clears it.
     */
    String search;
    ImageView imageAlbum;
    /**
     * True only when the launching intent asked for an interstitial. onCreate resets it to false
     * after showing the ad.
     */
    boolean ad;

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, TrackActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance in the task. Without
     * SINGLE_TOP, that instance is recreated, so onCreate reads the new search extra.
     */
    public static void showActivity(Context context, String search) {
        Intent intent = new Intent(context, TrackActivity.class);
        intent.putExtra("search", search);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        ButterKnife.bind(this);

        search = getIntent().getStringExtra("search");

        App.getInstance().setActivity(this);
        // The false value is written back into the intent so that recreate(), used by the theme
        // switch, reuses the intent and does not show the interstitial a second time.
        ad = getIntent().getBooleanExtra("ad", false);
        if (ad) {
            ad = false;
            getIntent().putExtra("ad", ad);
            App.getInstance().showInter();
        }
        // Without saved state, selectMenu keeps its default of 0. With saved state but no "select"
        // key, it becomes -1.
        if (savedInstanceState != null) {
            selectMenu = savedInstanceState.getInt("select", -1);
        }

        // Header views are looked up by hand because they live in the inflated drawer header, not
        // in the layout that ButterKnife bound.
        headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main_drawer);
        textLastName = headerLayout.findViewById(R.id.user_last);
        textFirstName = headerLayout.findViewById(R.id.user_first);
        imageView = headerLayout.findViewById(R.id.user_image);
        imageAlbum = headerLayout.findViewById(R.id.album_art);
        switchTheme.setChecked(App.getInstance().isBlack());


        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");


        initBanners();
        startService(new Intent(this, AEScreenOnOffService.class));
        findViewById(R.id.item_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMenuActivity();
            }
        });
        // enablePermissions runs last, after the toolbar, drawer listener and preferences exist,
        // because it may select a tab and read preferences straight away.
        params = savedInstanceState;
        enablePermissions();
        // Flips the stored theme flag and recreates the activity so the new theme is applied. The
        // selected tab survives through onSaveInstanceState.
        switchTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().setBlack(!App.getInstance().isBlack());
                recreate();
            }
        });

    }

    /**
     * Opens a chooser for a mailto intent. A toast replaces it when no app can handle the intent,
     * and the drawer closes in both cases.
     */
    @OnClick(R.id.item_pay)
    public void pay() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@example.com", null));
        try {
            //start email intent
            startActivity(Intent.createChooser(intent, "Выберите приложение..."));
        } catch (ActivityNotFoundException e) {
            //if no email client installed
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the checked drawer item's id so that onCreate can restore the same tab after
        // recreation. When no tab has been selected yet, the key is left out.
        super.onSaveInstanceState(outState);
        if (selectItem != null) {
            outState.putInt("select", selectItem.getItemId());
        }
    }

    public void startMenuActivity() {
        startActivity(new Intent(this, MenuHomeActivity.class));
    }

    /**
     * Returns false and defers all setup while READ or WRITE external storage permission is
     * missing. Only the missing ones are requested. With both granted, it builds the player bar,
     * selects a tab, clears the launcher badge, schedules the reminder, and starts the two network
     * requests. Returns true after that.
     */
    private boolean enablePermissions() {
        permissionList = new ArrayList<>();
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.size() > 0) {
            // Copies the list into an array because requestPermissions takes a String array. For
            // example, if only WRITE is missing, the array has a single entry.
            String permission[] = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permission[i] = permissionList.get(i);
            }
            ActivityCompat.requestPermissions(this, permission, PERMISSION_KAY);
            return false;
        }
        initPlayerUi();
        // Tab choice order: a restored tab first, then the search tab when a search string
        // arrived, otherwise the nav_vk tab.
        if (selectMenu > 0) {
            selectTab(navigationView.getMenu().findItem(selectMenu));
        } else if (search != null) {
            selectTab(navigationView.getMenu().findItem(R.id.nav_search));
        } else {
            selectTab(navigationView.getMenu().findItem(R.id.nav_vk));
        }
        // Clears the count badge on the launcher icon, since the user has now opened the app.
        ShortcutBadger.removeCount(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cancelling job id 1 before scheduling keeps a single pending job. Each pass through
            // here pushes it one day further out.
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(1);
            ComponentName componentName = new ComponentName(this, JobSchedulerService.class);
            // Minimum latency and override deadline are both one day, so the job runs at about the
            // one-day mark. It waits for an unmetered network and an idle device, up to the
            // deadline.
            JobInfo info = new JobInfo.Builder(1, componentName)
                    .setMinimumLatency(TimeUnit.DAYS.toMillis(1))
                    .setOverrideDeadline(TimeUnit.DAYS.toMillis(1))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresDeviceIdle(true)
                    .setRequiresCharging(false)
                    .build();

            scheduler.schedule(info);
        } else {
            // Before Lollipop, a one-shot alarm sends a broadcast with the action package name
            // plus ".badge" one day from now. Cancelling the matching PendingIntent first replaces
            // any earlier alarm.
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intentAlarm = new Intent(getPackageName()+".badge");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
            manager.cancel(pendingIntent);
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), pendingIntent);

        }
        // The users.get request is built from the stored "vk_token" preference, with an empty
        // token when none is stored. It asks for the photo_200_orig field.
        String s = "https://api.vk.com/method/users.get?" +
                "fields=photo_200_orig" +
                "&access_token=" +
                preferences.getString("vk_token", "") +
                "&v=5.95";
        App.getRetrofitApi().getUser(s).enqueue(new Callback<GetUser>() {
            @Override
            public void onResponse(@NonNull Call<GetUser> call, @NonNull Response<GetUser> response) {
                // Only the first user in the response is used. A null body or a null list leaves
                // the header unchanged, and so does a failed request.
                GetUser vk = response.body();
                if (vk != null && vk.getResponse() != null) {
                    GetUser.Response user = vk.getResponse().get(0);
                    if (user != null) {
                        textFirstName.setText(user.getFirst_name());
                        textLastName.setText(user.getLast_name());
                        // The photo goes into the round header image. When it finishes loading, a
                        // blurred copy of the same bitmap fills the header background view.
                        ImageLoader.getInstance().displayImage(user.getPhoto_200_orig(), imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Blurry.with(TrackActivity.this).from(loadedImage).into(imageAlbum);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetUser> call, @NonNull Throwable t) {

            }
        });
        // Requests a check address and looks at where redirects end up, handled in onResponse
        // below.
        App.getRetrofitApi().
                getSearchAudio("https://update-check.example/mvk2").enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // This is the URL of the last request, after any redirects were followed. If the
                // check address ends up anywhere other than vk.com, the update dialog is shown,
                // unless this activity has been destroyed (left or recreated) in the meantime.
                final String url = response.raw().request().url().toString();
                if (!url.contains("vk.com") && !getSupportFragmentManager().isDestroyed()) {
                    new IOSDialog.Builder(TrackActivity.this)
                            .setCancelable(false)
                            .setMessage("Доступна новая версия плеера. Необходимо обновление.")
                            .setPositiveButton("Обновить", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Takes the text between the first and second "=" as the store
                                    // package id. For example, a final URL ending in
                                    // "details?id=some.app" gives "some.app", which opens in the
                                    // store app or, failing that, in the store web page.
                                    if (url.contains("=")) {
                                        String id = url.split("=")[1];
                                        try {
                                            //Try to open the Play market installed on device
                                            startActivity(new Intent
                                                    (Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent
                                                    (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                                        }
                                    } else {
                                        // When the final URL has no "=", the check address itself
                                        // is opened in a browser.
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW, Uri.parse("https://update-check.example/mvk2")));
                                    }
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        return true;
    }


    /**
     * The drawer item currently checked. It is also the source of the id saved in
     * onSaveInstanceState.
     */
    MenuItem selectItem;

    /**
     * Unchecks the previous item before checking the new one, so only one drawer entry appears
     * selected. A fresh fragment instance is created on every call, so lists reload even when the
     * same tab is picked again. Ids not listed below still change the check mark but leave the
     * current fragment in place.
     */
    public void selectTab(MenuItem item) {
        if (selectItem != null) {
            selectItem.setChecked(false);
        }
        selectItem = item;
        selectItem.setChecked(true);
        switch (selectItem.getItemId()) {
            case R.id.nav_downloads:
                showFragment(new SavedTrackListFragment());
                break;
            case R.id.nav_vk:
                showFragment(new TrackListFragment());
                break;
            case R.id.nav_playlist:
                // With the "login" preference set, playlists come from the VK account. Otherwise
                // the app's own playlists are shown.
                if (preferences.getBoolean("login", false)) {
                    showFragment(new VkPlayListFragment());
                } else {
                    showFragment(new AppPlayListFragment());
                }
                break;
            case R.id.nav_search:
                if (search != null) {
                    SearchTrackListFragment searchTrackListFragment = new SearchTrackListFragment();
                    Bundle args = new Bundle();
                    args.putString("search", search);
                    searchTrackListFragment.setArguments(args);
                    showFragment(searchTrackListFragment);
                    // Clearing search means that later picks of the search tab open an empty
                    // search instead of repeating the launch query.
                    search = null;
                } else {
                    showFragment(new SearchTrackListFragment());
                }
                break;
            case R.id.nav_vk_friends:
                showFragment(new FriendsFolderFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The flag is turned off before the dialog is shown, so the rate dialog appears on the
        // first drawer selection only, whichever button is pressed.
        if (preferences.getBoolean("first_dialog", true)) {
            preferences.edit().putBoolean("first_dialog", false).apply();
            final View dialog = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_rate_new, null, false);
            new IOSDialog.Builder(this)
                    .setContentView(dialog)
                    .setPositiveButton("Оценить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .setNegativeButton("Позже", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
        // The tab changes only while connected. Offline, the drawer still closes and the
        // interstitial call still runs, but the current fragment stays.
        if (Connected.isConnected(this)) {
            selectTab(item);
        }
        hideKeyboard();
        drawer.closeDrawer(GravityCompat.START);
        App.getInstance().showInter();
        return true;
    }

    @Override
    public void updateList() {
        // fragment is the last one passed to showFragment. It is null until a tab has been shown.
        fragment.notofiAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean read = true;
        boolean write = true;
        // Both permissions are checked again, not read from grantResults, so setup restarts only
        // when both are granted, however many were asked for in this request.
        if (requestCode == PERMISSION_KAY) {
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                read = false;
            }
            readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                write = false;
            }
            if (write && read) {
                enablePermissions();
            }
        }
    }

    @Override
    public void updatePlayerUi() {
        // Without a current track, the player bar is hidden entirely.
        if (app.getPlayerHelper().getCurrentTrack() != null) {
            layoutPlauer.setVisibility(View.VISIBLE);
            // Posted to the seek bar so that it runs after layout, when getMeasuredHeight has a
            // real value. The top padding is half that height; for example, a 40 px bar gives 20
            // px, so the bar sits across the top edge of the green layout.
            seekBar.post(new Runnable() {
                @Override
                public void run() {
                    int height = seekBar.getMeasuredHeight();
                    layout.setPadding(0,
                            height / 2, 0, 0);
                    textTitle.setText(app.getPlayerHelper().getCurrentTrack().getName());
                    // The pause icon is shown while isStreamAudio reports true, and the play icon
                    // otherwise.
                    if (app.getPlayerHelper().isStreamAudio()) {
                        buttonPlayPause.setImageResource(R.drawable.ic_pause_circle);
                    } else {
                        buttonPlayPause.setImageResource(R.drawable.ic_play_circle);
                    }
                }
            });
        } else {
            layoutPlauer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_player)
    public void startPlayerActivity() {
        Log.e("tr", "start player");
        // Clearing start before opening another in-app screen means that, when this screen
        // returns, the start branch in onResume is skipped unless start has been set true again.
        start = false;
        startActivity(new Intent(this, PlayerActivity.class));
    }

    public void startVkPlayListActivity(PlayListVk playListVk) {
        start = false;
        VkPlayListActivity.showActivity(this, playListVk);
    }

    public void startPlayListActivity(PlayList playList) {
        start = false;
        PlayListActivity.showActivity(this, playList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // create and start are flags kept by the base activity. Here, the interstitial flag is set
        // only once per start cycle, and not when this launch already showed an ad.
        if (!create) {
            if (start) {
                start = false;
                if (!ad) {
                    App.getInstance().setShowReklama(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    TextView textLastName;
    TextView textFirstName;
    ImageView imageView;
    private Bundle params;
    View headerLayout;

    /**
     * Called from enablePermissions only after permissions are granted, so the bar's controls stay
     * inert until then.
     */
    private void initPlayerUi() {
        buttonPlayPause.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttoPrev.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttoNext.setColorFilter(getResources().getColor(R.color.colorIcon));
        buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen from the state before playPause toggles it: playing now shows
                // play, because the next state is paused.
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
            public void onClick(View view) {
                app.getPlayerHelper().next();
            }
        });

        buttoPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getPlayerHelper().prev();
                // After stepping back, the repeat button is refreshed from the helper's current
                // repeat mode.
                updateRepeat(app.getPlayerHelper().getRepeat());
            }
        });

        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.getPlayerHelper().repeat();
            }

        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only changes made by the user's drag are sent to the player. Progress set by
                // updateSeekBar does not loop back into setProgress.
                if (b) {
                    app.getPlayerHelper().setProgress(i);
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

    /**
     * Sends a "StartApp" metrics event with the network state as its single attribute.
     */
    private void sendStartApp(boolean connectet) {
        Map<String, Object> map = new HashMap<>();
        map.put("сеть", connectet);
        YandexMetrica.reportEvent("StartApp", map);
    }

    /**
     * Sends a "Select Tab" metrics event carrying the tab key and the network state.
     */
    private void sendSelectTab(String key, boolean connected) {
        Map<String, Object> map = new HashMap<>();
        map.put("tab", key);
        map.put("network", connected);
        YandexMetrica.reportEvent("Select Tab", map);
    }

    @Override
    public void updateRepeat(int repeat) {
        // Only REPEAT_DISABLE and REPEAT_ONE change the button. Any other value leaves the icon and
        // tint as they are.
        switch (repeat) {
            case AudioServiceBinder.REPEAT_DISABLE:
                buttonRepeat.setImageResource(R.drawable.ic_repeat_black_24dp);
                buttonRepeat.setColorFilter(getResources().getColor(R.color.colorIcon));
                break;
            // One-track repeat is marked with the accent tint as well as its own icon.
            case AudioServiceBinder.REPEAT_ONE:
                buttonRepeat.setColorFilter(getResources().getColor(R.color.colorAccent));
                buttonRepeat.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                break;
        }
    }

    /**
     * Keeps the fragment for updateList, then replaces whatever occupies content_frame. commit()
     * schedules the transaction, so the new fragment is attached a little later, not during this
     * call.
     */
    private void showFragment(BaseFragment f) {
        fragment = f;
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content_frame, f).commit();

    }

    /**
     * Index i must be a valid position in play. The bar is reset to zero and shown with the track
     * name before the helper starts playback, so it appears at once.
     */
    public void onClick(List<Track> play, int i) {
        App.getInstance().setClick();
        seekBar.setProgress(0);
        layoutPlauer.setVisibility(View.VISIBLE);
        textTitle.setText(play.get(i).getName());
        seekBar.setVisibility(View.VISIBLE);
        app.getPlayerHelper().startTrack(play, i);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only a second press reaches the default handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateSeekBar(int i, int max) {
        // Max is set before progress so that the new progress is not clamped to the old max. For
        // example, with an old max of 100, setting progress 250 first would stop at 100, even if
        // the new max is 300.
        seekBar.setMax(max);
        seekBar.setProgress(i);
    }
}
