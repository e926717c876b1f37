/*
 * Tests the coins menu (MenuHomeActivity) and the jobs and services around it: buying time without
 * ads, the wheel, the install offer, the reward video, the ad-off expiry, the launcher badge and
 * the screen-on service. Each test sets a "coins" balance in preferences before opening the menu.
 * It then clicks through the fragments and checks preferences, dialogs, pending jobs, started
 * services and the "Ads" log entries. Jobs and intent services are run by hand from the intents
 * they leave, and waitFor covers work that finishes on other threads.
 */
package ru.beldalia.vpleer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.menus.EnableReklamaService;
import ru.beldalia.vpleer.menus.HomeMenuFragment;
import ru.beldalia.vpleer.menus.JobEnableReklamaService;
import ru.beldalia.vpleer.menus.MenuHomeActivity;
import ru.beldalia.vpleer.menus.MenuOffragment;
import ru.beldalia.vpleer.menus.MenuRouletteFragment;
import ru.beldalia.vpleer.menus.MenuVideoFragment;
import ru.beldalia.vpleer.menus.gift.widget.GiftBox;
import ru.beldalia.vpleer.services.AEScreenOnOffService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinsJobsTest extends AppTestBase {

    /**
     * Kept so tests can recreate, pause and resume the same menu instance.
     */
    private ActivityController<MenuHomeActivity> menu;

    private Fragment openMenu(int coins) {
        // commit writes at once, so the balance is stored before the menu reads it in setup.
        preferences.edit().putInt("coins", coins).commit();
        menu = Robolectric.buildActivity(MenuHomeActivity.class).setup();
        return shown();
    }

    private Fragment shown() {
        // Idling first lets pending fragment transactions finish, so the lookup sees the fragment
        // a click just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String dialogText() {
        // The coins dialogs use their own layout, so the text is read from the dialog_message view
        // rather than from an AlertDialog shadow.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void drawerControlOpensTheCoinsMenuWithTheBalance() {
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        activity.findViewById(R.id.item_coins).performClick();
        assertEquals(MenuHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The offset is 24*60+65 = 1505 minutes, which is 1 day, 1 hour and 5 minutes. The
        // expected text says 4 minutes because a little time passes before the menu computes the
        // remainder, putting it just under 1505, and the shown minutes round down.
        preferences.edit().putLong("disable_time", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(24 * 60 + 65)).commit();
        Fragment home = openMenu(12);
        assertEquals("12", ((TextView) home.getView().findViewById(R.id.item_coins_count)).getText().toString());
        assertEquals("Реклама отключена: 1день 1час 4мин", ((TextView) home.getView().findViewById(R.id.item_of_timer)).getText().toString());
        assertEquals("ПУСК", ((TextView) home.getView().findViewById(R.id.item_start_reward)).getText().toString());
    }

    @Test
    public void adOffTakesTheCoinsAndSchedulesTheExpiry() {
        openMenu(50).getView().findViewById(R.id.item_disable).performClick();
        Fragment off = shown();
        assertTrue(off instanceof MenuOffragment);
        // Recreating checks that the off fragment stays shown after a configuration change.
        menu.recreate();
        off = shown();
        assertTrue(off instanceof MenuOffragment);
        off.getView().findViewById(R.id.item_7days_of).performClick();
        // 50 - 10 = 40 coins is the price of seven days without ads.
        assertEquals(10, preferences.getInt("coins", 0));
        assertFalse(preferences.getBoolean("reklama", true));
        long left = preferences.getLong("disable_time", 0) - System.currentTimeMillis();
        // The end time is checked within one minute of seven days, to allow for the time the click
        // took.
        assertTrue(Math.abs(left - TimeUnit.DAYS.toMillis(7)) < 60000);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The expiry job is pending under job id 2 and runs JobEnableReklamaService.
        assertEquals(JobEnableReklamaService.class.getName(),
                scheduler.getPendingJob(2).getService().getClassName());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Реклама отключена"));

        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_downloads));
        shadowOf(Looper.getMainLooper()).idle();
        // While ads are off, this navigation shows no interstitial.
        assertEquals(0, interstitials());
        // Cleared so that getNextStartedService returns only the service that
        // startActionWriteExercise starts.
        shadowOf(app).clearStartedServices();
        EnableReklamaService.startActionWriteExercise(app);
        Intent reset = shadowOf(app).getNextStartedService();
        // The reset happens off the main thread after onStartCommand, hence the waitFor that
        // follows.
        Robolectric.buildIntentService(EnableReklamaService.class, reset).create().get().onStartCommand(reset, 0, 1);
        waitFor("the reset", () -> preferences.getBoolean("reklama", false));
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_downloads));
        // After the reset, the same navigation shows an interstitial again.
        waitFor("an interstitial", () -> interstitials() == 1);
    }

    @Test
    public void adOffWithTooFewCoinsKeepsTheBalance() {
        openMenu(14).getView().findViewById(R.id.item_disable).performClick();
        shown().getView().findViewById(R.id.item_2days_of).performClick();
        // 14 coins are too few for two days. The balance and disable_time stay unchanged, and the
        // alert's text contains "не хватает".
        assertEquals(14, preferences.getInt("coins", 0));
        assertEquals(0, preferences.getLong("disable_time", 0));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("не хватает"));
    }

    @Test
    public void wheelSpinChangesTheBalanceByTheRule() throws Exception {
        openMenu(5).getView().findViewById(R.id.item_start_roulette).performClick();
        shown().getView().findViewById(R.id.item_start).performClick();
        MenuRouletteFragment roulette = (MenuRouletteFragment) shown();
        GiftBox wheel = roulette.getView().findViewById(R.id.gift_box);
        wheel.performClick();
        // Three seconds of looper time let the wheel stop and its prize dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String prize = dialogText();
        // From a balance of 5, the dialog's prize decides the result: "3 балла" gives 8, "1 балл"
        // gives 6, and any other prize leaves 5.
        int expected = prize.contains("3 балла") ? 8 : prize.contains("1 балл") ? 6 : 5;
        assertEquals(expected, preferences.getInt("coins", 0));
        assertTrue(wheel.getText().toString().contains(String.valueOf(expected)));

        // The listener is read by reflection so that chosen sectors can be fed to the rule
        // directly, without spinning.
        java.lang.reflect.Field field = GiftBox.class.getDeclaredField("listener");
        field.setAccessible(true);
        GiftBox.ILuckySpinListener rule = (GiftBox.ILuckySpinListener) field.get(wheel);
        preferences.edit().putInt("coins", 0).commit();
        // Sector 1 adds 3 (0 to 3), sector GiftBox.SECTORS adds nothing and shows the "повезет"
        // text, and sector 3 adds 1 (3 to 4).
        rule.onLuckySpin(1);
        assertEquals(3, preferences.getInt("coins", 0));
        rule.onLuckySpin(GiftBox.SECTORS);
        assertEquals(3, preferences.getInt("coins", 0));
        assertTrue(dialogText().contains("повезет"));
        rule.onLuckySpin(3);
        assertEquals(4, preferences.getInt("coins", 0));
        // The dialog's button leads back to HomeMenuFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertTrue(shown() instanceof HomeMenuFragment);
    }

    @Test
    public void installOfferPaysFiveCoinsOnce() {
        openMenu(1);
        PackageInfo offered = new PackageInfo();
        offered.packageName = "ru.zmusicapp.anna";
        // The offered package is installed before the resume, because the menu checks for it when
        // it resumes.
        shadowOf(app.getPackageManager()).installPackage(offered);
        // 1 + 5 = 6 on the first resume; the second resume pays nothing, so the offer pays only
        // once.
        menu.pause().resume();
        assertEquals(6, preferences.getInt("coins", 0));
        assertTrue(dialogText().contains("5 баллов"));
        menu.pause().resume();
        assertEquals(6, preferences.getInt("coins", 0));
    }

    @Test
    public void abandonedRewardVideoIsReported() {
        openMenu(0).getView().findViewById(R.id.item_start_reward).performClick();
        Fragment video = shown();
        assertTrue(video instanceof MenuVideoFragment);
        video.getView().findViewById(R.id.item_start).performClick();
        // Leaving and returning after the video started, with no reward reported, shows the
        // "отменен" dialog.
        menu.pause().resume();
        assertTrue(dialogText().contains("отменен"));
    }

    @Test
    public void adOffExpiryResetsThePreferences() {
        preferences.edit().putBoolean("reklama", false).putLong("disable_time", 123L).commit();
        // onStartJob returns false, since the job's work is handed to EnableReklamaService. The
        // null parameters show the job does not read them.
        assertFalse(Robolectric.buildService(JobEnableReklamaService.class).create().get().onStartJob(null));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EnableReklamaService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(EnableReklamaService.class, intent).create().get().onStartCommand(intent, 0, 1);
        // The default of 1 makes the wait end only once disable_time has been written as 0; after
        // that, "reklama" is back to true.
        waitFor("the reset", () -> preferences.getLong("disable_time", 1) == 0);
        assertTrue(preferences.getBoolean("reklama", false));

        // The receiver for the package's ".enable_coins" action starts the same reset service.
        new EnableReceiver().onReceive(app, new Intent(app.getPackageName() + ".enable_coins"));
        assertEquals(EnableReklamaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void badgeServiceSetsTheLauncherBadge() {
        // A receiver with a BADGE_COUNT_UPDATE filter is registered so the app finds a launcher
        // that accepts badge broadcasts.
        ComponentName launcher = new ComponentName("launcher.example", "launcher.example.BadgeReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // Like the ad-off job, this job returns false and hands its work to ExerciseIntentService.
        assertFalse(Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null));
        assertEquals(ExerciseIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new BadgeReceiver().onReceive(app, new Intent(app.getPackageName() + ".badge"));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ExerciseIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(ExerciseIntentService.class, intent).create().get().onStartCommand(intent, 0, 1);
        // The service sends its badge broadcast from another thread, so the test waits until one
        // carries badge_count 1.
        waitFor("the badge", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getIntExtra("badge_count", 0) == 1));
    }

    @Test
    public void screenOnOpensTheMainScreenWithAnInterstitial() {
        Robolectric.buildActivity(TrackActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // TrackActivity starts several services, and this loop skips the others.
        // getNextStartedService gives null when none are left, which ends the loop and fails the
        // assertNotNull.
        while (start != null && !AEScreenOnOffService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);
        AEScreenOnOffService service = Robolectric.buildService(AEScreenOnOffService.class, start).create().startCommand(0, 1).get();
        // Starting the service opens no screen by itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The service's screen receiver restarts it with screen_state true. That command is passed
        // to the same service instance.
        Intent screen = shadowOf(app).getNextStartedService();
        assertTrue(screen.getBooleanExtra("screen_state", false));
        service.onStartCommand(screen, 0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is opened from a service, not from an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Robolectric.buildActivity(TrackActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen opened this way shows exactly one interstitial.
        assertEquals(1, interstitials());
    }
}
