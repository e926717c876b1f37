/*
 * Binder that owns the single MediaPlayer and the playback settings shared with AudioService:
 * source address, play flag, repeat mode and random mode. initAudioPlayer builds a player from the
 * stored address and prepares it asynchronously. On preparation it starts a thread that sends
 * UPDATE_AUDIO_PROGRESS_BAR to the progress handler each second until the player is replaced or
 * released, then calls the caller's listener. stopAudio releases the player and clears the
 * reference, which lets the next initAudioPlayer build a fresh one.
 */
package ru.beldalia.vpleer.services;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class AudioServiceBinder extends Binder {
    public static final int REPEAT_DISABLE = 0;
    public static final int REPEAT_ONE = 1;
    /**
     * Message code for progress ticks. It is an instance field, so readers reach it through a
     * binder instance.
     */
    public final int UPDATE_AUDIO_PROGRESS_BAR = 1 ;
    private AudioService audioService;
    private Handler audioProgressUpdateHandler;
    private Uri audioFileUri = null;
    private String audioFileUrl = "";
    /**
     * Volatile because the progress thread compares it on every loop while other threads replace
     * it or null it. Null means no player exists.
     */
    public volatile MediaPlayer audioPlayer = null;
    private Context context = null;
    private int repeat = REPEAT_DISABLE;
    /**
     * Play flag kept by AudioService; startAudio and pauseAudio do not update it themselves.
     */
    private boolean streamAudio  = false;
    private boolean random;

    public AudioService getAudioService() {
        return audioService;
    }

    public void setAudioService(AudioService audioService) {
        this.audioService = audioService;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAudioFileUrl() {
        Log.e("tr", "audio "+ audioFileUrl);
        return audioFileUrl;
    }

    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }

    public boolean isStreamAudio() {
        return streamAudio;
    }

    public void setStreamAudio(boolean streamAudio) {
        this.streamAudio = streamAudio;
    }

    public Uri getAudioFileUri() {
        return audioFileUri;
    }

    public void setAudioFileUri(Uri audioFileUri) {
        this.audioFileUri = audioFileUri;
    }

    public Handler getAudioProgressUpdateHandler() {
        return audioProgressUpdateHandler;
    }

    public void setAudioProgressUpdateHandler(Handler audioProgressUpdateHandler) {
        this.audioProgressUpdateHandler = audioProgressUpdateHandler;
    }

    /**
     * Both this and pauseAudio do nothing without a player.
     */
    public void startAudio() {
        if(audioPlayer != null){
        audioPlayer.start();
        }
    }
    public void pauseAudio() {
        if(audioPlayer != null){
        audioPlayer.pause();
        }
    }

    public int getRepeat() {
        return repeat;
    }
    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    /**
     * Cycles REPEAT_DISABLE to REPEAT_ONE and back. Entering REPEAT_ONE also switches random off.
     */
    public void repeat() {
        if(repeat == REPEAT_ONE){
            repeat = REPEAT_DISABLE;
        }else {
            repeat++;
            if(repeat == REPEAT_ONE){
                setRandom(false);
            }
        }
    }

    /**
     * Position in milliseconds; needs an existing player.
     */
    public void setProgress(int progress) {
        audioPlayer.seekTo(progress);
    }

    public void stopAudio() {
        if(audioPlayer != null){
            audioPlayer.stop();
            destroyAudioPlayer();
        }
    }

    /**
     * Builds a player only when none exists and the address is non-empty; otherwise it returns and
     * the listener is never called. The address may be a local path or an http(s) address.
     */
    public void initAudioPlayer(final PreparedListener listener) {
        try {
            if(audioPlayer == null){

                if(!TextUtils.isEmpty(getAudioFileUrl())){
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(getAudioFileUrl());

                    audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Sends an update every 1000 ms while this player is the current
                            // one; the progress handler must be set before preparation completes.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    while(audioPlayer == mp) {
                                        Message msg = new Message();
                                        msg.what = UPDATE_AUDIO_PROGRESS_BAR;
                                        audioProgressUpdateHandler.sendMessage(msg);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                            listener.onPrepared();
                        }
                    });
                    audioPlayer.prepareAsync();
                }
            }
        }catch (Throwable e){
            // Errors from setDataSource or prepareAsync are logged and the player is released, so
            // a later call builds a new one; the listener is not called.
            e.printStackTrace();
            destroyAudioPlayer();
        }
    }

    /**
     * Stops a player that is still playing before releasing it. Clearing the field ends any
     * progress thread of that player.
     */
    private void destroyAudioPlayer() {
        if (audioPlayer != null) {
            if(audioPlayer.isPlaying()){
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }

    }
    public int getCurrentAudioPosition() {
        return audioPlayer != null ? audioPlayer.getCurrentPosition() : 0;    }
    public int getTotalAudioDuration() {
        return audioPlayer != null ? audioPlayer.getDuration() : 0;
    }
    /**
     * Whole percent of the track played: 30000 of 120000 ms gives 25. Returns 0 when the duration
     * is not positive or no player exists. The multiplication by 100 stays in int range for
     * positions up to 21474836 ms.
     */
    public int getAudioProgress() {
        int currentPosition = getCurrentAudioPosition();
        int totalDuration = getTotalAudioDuration();
        if(totalDuration > 0){
            return currentPosition * 100 / totalDuration;
        }

        return 0;
    }

    public interface PreparedListener{
        void onPrepared();
    }

    /**
     * Command names carried as the ACTION string extra of AudioService start intents and parsed
     * with valueOf. handleAction acts on NEXT, PREV, PLAY_OR_PAUSE and STOP.
     */
    public enum ACTION{
        GET_INFO,
        LOOP_FEATURE,
        RANDOM_FEATURE,
        PLAY,
        PAUSE,
        PLAY_OR_PAUSE,
        STOP,
        CLOSE,
        NEXT,
        PREV,
        SEEK_TO
    }

    public enum EVENT{
        PROVIDE_INFO,
        LOOP_ENABLED,
        LOOP_DISABLED,
        RANDOM_ENABLED,
        RANDOM_DISABLED,
        PREPARE_FOR_PLAY,
        START_PLAY,
        PROGRESS_UPDATE,
        PAUSE,
        STOP_SERVICE,
        ERROR
    }
}
