/*
 * Owns the app's one connection to AudioService. The constructor starts the service and binds to
 * it through the application context, and the ServiceConnection sets or clears audioService. Each
 * call forwards to the service while it is set. The getters fall back to REPEAT_DISABLE, false or
 * null otherwise. Binding completes asynchronously, so calls made right after construction find no
 * service yet.
 */
package ru.beldalia.vpleer.classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.services.AudioService;
import ru.beldalia.vpleer.services.AudioServiceBinder;

/**
 * Starts and binds AudioService and hands the screens' player calls to it. Until the service is
 * connected the calls do nothing.
 */
public class PlayerHelper {

    private Context context;
    private AudioService audioService;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to AudioServiceBinder, so the service's onBind must return that
            // type.
            audioService = ((AudioServiceBinder) service).getAudioService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    public PlayerHelper(Context context) {
        // With the application context, neither the kept context nor the binding holds on to the
        // screen that created the helper.
        this.context = context.getApplicationContext();
        Intent intent = new Intent(this.context, AudioService.class);
        // Starting the service before binding keeps it running after the binding goes away.
        this.context.startService(intent);
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Gives the service the list and position and plays the track at that position.
     */
    public void startTrack(List<Track> list, int position) {
        // position must lie inside list, since the track is taken with list.get(position).
        if (audioService != null) {
            audioService.setList(list, position);
            audioService.setStreamAudio(true);
            audioService.setCurrentTrack(list.get(position), context);
        }
    }

    public void playPause() {
        if (audioService != null) audioService.playPause();
    }

    public void next() {
        if (audioService != null) audioService.next();
    }

    public void prev() {
        if (audioService != null) audioService.prev();
    }

    public void repeat() {
        if (audioService != null) audioService.repeat();
    }

    public int getRepeat() {
        // Reports REPEAT_DISABLE while not connected, the same default the broadcast receiver
        // uses.
        return audioService != null ? audioService.getRepeat() : AudioServiceBinder.REPEAT_DISABLE;
    }

    public void setRandom(boolean random) {
        if (audioService != null) audioService.setRandom(random);
    }

    public boolean isRandom() {
        return audioService != null && audioService.isRandom();
    }

    public void setProgress(int progress) {
        // A seek goes through only once the binder holds an audioPlayer; before that the drag is
        // dropped.
        if (audioService != null && audioService.getAudioServiceBinder().audioPlayer != null) {
            audioService.setProgress(progress);
        }
    }

    public Track getCurrentTrack() {
        return audioService != null ? audioService.getCurrentTrack() : null;
    }

    public boolean isStreamAudio() {
        return audioService != null && audioService.isStreamAudio();
    }
}
