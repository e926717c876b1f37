/*
 * Tests the playback path and the controls around it. After sign-in the account's 100 tracks load,
 * tapping a row resolves its address through reload_audio, and AudioService's binder plays it.
 * Other tests drive the same service and binder from notification actions, call states, progress
 * broadcasts, the player screen, next and prev, interstitial arming and the night switch.
 * tapAccountTrack leaves the opened TrackActivity in the activity field, which later steps read.
 * Everything that depends on the server or the player is waited for with waitFor.
 */
package ru.beldalia.vpleer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.beldalia.vpleer.activity.PlayerActivity;
import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.classes.PlayerHelper;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.services.AudioService;
import ru.beldalia.vpleer.services.AudioServiceBinder;
import ru.beldalia.vpleer.services.AudioServiceNotificationReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {

    /**
     * Set by tapAccountTrack or by the test itself, and read by the checks on views after it.
     */
    private TrackActivity activity;

    /**
     * Signs in, waits for the account's tracks and taps the one at that position.
     */
    private RecyclerView tapAccountTrack(int position) throws Exception {
        activity = signInAndStart();
        // The tracks load on other threads, so the wait runs until the shown tab exists, has a
        // view and its adapter holds 100 rows.
        waitFor("the account's tracks", () -> {
            Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return tab != null && tab.getView() != null
                    && ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 100;
        });
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getView().findViewById(R.id.recycler_view);
        clickRow(list, position);
        return list;
    }

    @Test
    public void tappedTrackIsResolvedThroughReloadAudioAndPlayed() throws Exception {
        RecyclerView list = tapAccountTrack(2);
        AudioServiceBinder binder = audioService.getAudioServiceBinder();
        // The address is resolved after the tap, on another thread; until then it does not start
        // with "http".
        waitFor("the decoded address", () -> binder.getAudioFileUrl().startsWith("http"));
        // Row 2 is the account's third track, 1001_3.mp3.
        assertEquals(server.url() + "/files/audio/1001_3.mp3", binder.getAudioFileUrl());
        assertEquals(100, audioService.getList().size());
        assertEquals("Над рекой туман", audioService.getCurrentTrack().getName());
        waitFor("the player to start", () -> binder.audioPlayer != null && binder.audioPlayer.isPlaying());
        assertEquals("Над рекой туман", ((TextView) activity.findViewById(R.id.layout_player).findViewById(R.id.item_title)).getText().toString());

        // The next one plays nothing, neither the last address nor an empty player, until its own
        // address is resolved.
        clickRow(list, 0);
        // Right after the tap the previous player is already released, before the new address is
        // known.
        assertNull(binder.audioPlayer);
        waitFor("the next track to start", () -> binder.getAudioFileUrl().endsWith("/files/audio/1001_1.mp3")
                && binder.audioPlayer != null && binder.audioPlayer.isPlaying());
    }

    @Test
    public void destroyedServiceReleasesThePlayerEndsItsProgressUpdatesAndIgnoresCalls() throws Exception {
        tapAccountTrack(0);
        AudioServiceBinder binder = audioService.getAudioServiceBinder();
        waitFor("the player to start", () -> binder.audioPlayer != null && binder.audioPlayer.isPlaying());
        AtomicInteger updates = new AtomicInteger();
        // This handler counts each message instead of delivering it, so the test can see whether
        // the progress thread still sends.
        binder.setAudioProgressUpdateHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                updates.incrementAndGet();
                return true;
            }
        });
        waitFor("a progress update", () -> updates.get() > 0);

        audioService.onDestroy();
        assertNull(binder.audioPlayer);
        // The thread sends once a second. The first 1100 ms let a message already on its way
        // arrive, and an unchanged count over the next 1100 ms shows the thread has stopped.
        Thread.sleep(1100);
        int afterDestroy = updates.get();
        Thread.sleep(1100);
        assertEquals(afterDestroy, updates.get());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A call after destroy does not change app.isStop, so the destroyed service's call
        // handling has no effect.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(app.isStop());
    }

    @Test
    public void nextAndPrevWrapAround() throws Exception {
        Robolectric.buildActivity(TrackActivity.class).setup();
        waitFor("the player", () -> app.getPlayerHelper() != null);
        List<Track> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Track track = new Track();
            track.setName("t" + i);
            track.setUrlAudio(server.url() + "/files/audio/m" + i + ".mp3");
            list.add(track);
        }
        PlayerHelper player = app.getPlayerHelper();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Starting at index 2, the last track, makes next wrap to index 0 and prev wrap back to 2.
        player.startTrack(list, 2);
        player.next();
        assertSame(list.get(0), player.getCurrentTrack());
        player.prev();
        assertSame(list.get(2), player.getCurrentTrack());
        // prev also hands the track's address to the binder.
        assertEquals(list.get(2).getUrlAudio(), audioService.getAudioServiceBinder().getAudioFileUrl());

        audioService.stopAudio();
        assertNull(audioService.getAudioServiceBinder().audioPlayer);
        // An address the player can't open leaves no player behind.
        ShadowMediaPlayer.addException(DataSource.toDataSource(list.get(0).getUrlAudio()), new IOException("unreachable"));
        player.next();
        assertNull(audioService.getAudioServiceBinder().audioPlayer);
    }

    @Test
    public void notificationButtonsReachTheServiceAndACallPauses() throws Exception {
        tapAccountTrack(0);
        AudioServiceBinder binder = audioService.getAudioServiceBinder();
        waitFor("the player to start", () -> binder.audioPlayer != null && binder.audioPlayer.isPlaying());
        // Cleared so that getNextStartedService returns the command the receiver starts.
        shadowOf(app).clearStartedServices();

        new AudioServiceNotificationReceiver().onReceive(app, new Intent(AudioService.NOTIFICATION_ACTION_PLAY_PAUSE));
        // The receiver turns a notification action into a service start whose "ACTION" extra names
        // the command.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("PLAY_OR_PAUSE", command.getStringExtra("ACTION"));
        audioService.onStartCommand(command, 0, 1);
        assertFalse(audioService.isStreamAudio());
        assertFalse(binder.audioPlayer.isPlaying());

        new AudioServiceNotificationReceiver().onReceive(app, new Intent(AudioService.NOTIFICATION_ACTION_NEXT));
        audioService.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // next after the first track moves to this track, quotes and angle brackets included.
        assertEquals("Песня <про> \"дождь\"", audioService.getCurrentTrack().getName());

        // playPause resumes. An off-hook call then pauses, and returning to idle resumes.
        audioService.playPause();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(audioService.isStreamAudio());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(audioService.isStreamAudio());

        new AudioServiceNotificationReceiver().onReceive(app, new Intent(AudioService.NOTIFICATION_ACTION_STOP));
        audioService.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        // The stop action makes the service stop itself.
        assertTrue(shadowOf(audioService).isStoppedBySelf());
    }

    @Test
    public void progressBroadcastReachesTheSeekBarAndThePlayerScreen() throws Exception {
        tapAccountTrack(0);
        waitFor("the current track", () -> audioService.getCurrentTrack() != null);
        // This broadcast has the same form as the service's progress broadcast: the package name
        // plus ".audio", with progress, duration and repeat.
        app.sendBroadcast(new Intent(app.getPackageName() + ".audio")
                .putExtra("progress", 5000).putExtra("duration", 180000).putExtra("repeat", 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SeekBar seekBar = activity.findViewById(R.id.progress);
        // The seek bar takes the duration as its maximum and the progress as its position.
        assertEquals(180000, seekBar.getMax());
        assertEquals(5000, seekBar.getProgress());

        activity.findViewById(R.id.layout_player).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("Северный Ветер", ((TextView) player.findViewById(R.id.item_artist)).getText().toString());
        // Each button acts on the bound service: repeat sets REPEAT_ONE, random turns shuffle on,
        // and play/pause pauses.
        player.findViewById(R.id.button_repeat).performClick();
        assertEquals(AudioServiceBinder.REPEAT_ONE, audioService.getRepeat());
        player.findViewById(R.id.button_random).performClick();
        assertTrue(audioService.isRandom());
        player.findViewById(R.id.button_play_pause).performClick();
        assertFalse(audioService.isStreamAudio());
    }

    @Test
    public void oneInterstitialPerArmingReArmedOnlyAfterLeavingTheApp() throws Exception {
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class).setup();
        activity = controller.get();
        List<Track> list = new ArrayList<>();
        list.add(new Track());
        // Two taps in a row show only one interstitial, because the first tap uses up the arming.
        activity.onClick(list, 0);
        activity.onClick(list, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, interstitials());

        activity.startPlayerActivity();
        // Leaving for the app's own player screen does not re-arm the interstitial.
        controller.pause().stop().restart().start().resume();
        assertFalse(app.isShowReklama());

        // Leaving again without opening the player screen re-arms it.
        controller.pause().stop().restart().start().resume();
        assertTrue(app.isShowReklama());
    }

    @Test
    public void nightSwitchGivesTheDarkTheme() {
        TrackActivity light = Robolectric.buildActivity(TrackActivity.class).setup().get();
        // The switch stores "night" as true. Only an activity created after that gets the dark
        // theme; the light one keeps its theme.
        light.findViewById(R.id.switch_theme).performClick();
        assertTrue(preferences.getBoolean("night", false));
        TrackActivity dark = Robolectric.buildActivity(TrackActivity.class).setup().get();
        TypedValue isLight = new TypedValue();
        dark.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, isLight, true);
        // isLightTheme resolves to 0 in the dark theme and to a nonzero value in the light one.
        assertEquals(0, isLight.data);
        light.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, isLight, true);
        assertTrue(isLight.data != 0);
    }
}
