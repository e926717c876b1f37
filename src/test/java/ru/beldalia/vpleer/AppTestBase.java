/*
 * Runs the app's tests under Robolectric against one local test server per test class, and builds
 * a fresh device for every test. setUpDevice puts the server address in App.SERVER_PROPERTY,
 * grants the storage permissions and gives every media source a three-minute length. It also
 * creates an AudioService and returns its binder to any bindService call for that service.
 * Subclasses use the app, preferences and audioService fields it fills. signIn and signInAndStart
 * drive the login flow against the server. Because the server's answers arrive on other threads,
 * waitFor, settle and clickRow drive the main looper and lists.
 */
package ru.beldalia.vpleer;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.beldalia.vpleer.activity.LoginActivity;
import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.services.AudioService;
import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the server stand-in and does the device's part: the bound AudioService,
 * media that plays from any address, the storage permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceMediaPlayer.class)
public abstract class AppTestBase {
    /**
     * Static, so every test in a class shares one server; setUpDevice reads its url for each test.
     */
    protected static StandInServer server;
    protected App app;
    protected SharedPreferences preferences;
    /**
     * Created anew for each test, and the same object activities get through bindService, so a
     * test can read the player state that the screens act on.
     */
    protected AudioService audioService;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once per test class, before any @Before runs, so setUpDevice can always read
        // server.url().
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpDevice() throws ReflectiveOperationException {
        // Butterknife re-enables clicks from a posted task, which a test that ends right after a
        // click leaves unrun; the flag is static, so it would swallow the next test's clicks.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // signIn reads this property back as the base of every address it builds.
        System.setProperty(App.SERVER_PROPERTY, server.url());
        app = (App) RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source reports a 180000 ms (three-minute) duration and no preparation delay,
        // so any address prepares at once; the progress tests count on this 180000.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The service is created but never started; tests call its onStartCommand themselves when
        // they need a command delivered.
        audioService = Robolectric.buildService(AudioService.class).create().get();
        // Without this mapping, a Robolectric bindService would not connect screens to this
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audioService.getAudioServiceBinder());
    }

    /**
     * A track still playing when a test ends keeps the binder's progress thread sending, once a
     * second: its messages go to a handler that does nothing once the test is over, not to a
     * service of a test that has ended.
     */
    @After
    public void silenceProgressUpdates() {
        // A plain main-looper Handler has no callback, so progress messages sent after the test
        // only queue up in a looper that is reset.
        audioService.getAudioServiceBinder().setAudioProgressUpdateHandler(new Handler(Looper.getMainLooper()));
    }

    /**
     * Posts the sign-in form to the stand-in and hands its answer to LoginActivity's WebView
     * client and the cookie store, as the WebView would.
     */
    protected LoginActivity signIn(String login, String password) throws IOException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Redirects are not followed, so the Location header stays readable and can be put on the
        // test server's base address.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        String base = System.getProperty(App.SERVER_PROPERTY);
        Request request = new Request.Builder().url(base + "/oauth.vk.com/authorize")
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        String address;
        try (Response response = client.newCall(request).execute()) {
            String location = response.header("Location");
            // Location is taken as a path and given the base; with no redirect, the page is the
            // address that was asked for.
            address = location != null ? base + location : response.request().url().toString();
            if (response.header("Set-Cookie") != null) {
                CookieManager.getInstance().setCookie("https://vk.com", response.header("Set-Cookie"));
            }
        }
        WebView webView = activity.findViewById(R.id.web_view);
        // The WebView client's onPageFinished gets the final address, as after a real page load;
        // from there LoginActivity itself decides whether the sign-in succeeded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, address);
        return activity;
    }

    /**
     * Signs in as anna and opens the main screen that the sign-in started.
     */
    protected TrackActivity signInAndStart() throws IOException {
        signIn("anna", "secret1");
        // A successful sign-in starts the main screen. Building TrackActivity from that very
        // intent keeps any extras the sign-in passed.
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TrackActivity.class, next).setup().get();
    }

    /**
     * Taps the row at that position, laying the list out first as a shown screen would.
     */
    protected static void clickRow(RecyclerView list, int position) {
        // Measuring and laying out at 480x800 makes the RecyclerView create view holders. Only
        // rows that fit in that area get one, so for other positions
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Gives answers that nothing waits for a moment to arrive.
     */
    protected static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 500 ms pause with no condition. Idling before it runs what is already posted,
        // and idling after it runs what arrived meanwhile.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * How many interstitials the ads stand-in has shown in this test.
     */
    protected static long interstitials() {
        // Robolectric clears ShadowLog between tests, so the count covers only the current test.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }

    /**
     * Runs the main looper until the condition holds; answers arrive from the stand-in on other
     * threads.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10 seconds. The condition is checked after each idle, so if it is
        // already true the method returns without sleeping. fail throws an AssertionError, which
        // is the only other way out of the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause lets the other threads deliver their answers before the looper
                // is run again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
