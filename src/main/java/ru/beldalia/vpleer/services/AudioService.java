/*
 * Foreground music playback service that keeps a track list and index, picks a playable source for
 * the current track, and drives the AudioServiceBinder, which owns the MediaPlayer. Control
 * arrives from bound clients calling the public methods, and from start intents whose ACTION extra
 * names an AudioServiceBinder.ACTION. Each change refreshes a foreground notification with
 * play/pause, previous, next and close buttons. It also broadcasts progress, duration and repeat
 * mode under the action packageName + ".audio". A main-thread Handler receives once-a-second ticks
 * from the binder, and a phone-state listener pauses playback during calls and resumes it
 * afterwards.
 */
package ru.beldalia.vpleer.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.classes.VkUtil;
import ru.beldalia.vpleer.data.Track;

public class AudioService extends Service implements AudioManager.OnAudioFocusChangeListener {


    /**
     * A fixed id, so every startForeground call replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 7773;
    private static final String channelId = "vk_channel";
    private static final String channelName = "Channel vk";
    public static final String NOTIFICATION_ACTION_CLOSE = "VK.CLOSE";
    public static final String NOTIFICATION_ACTION_STOP = "VK.STOP";
    public static final String NOTIFICATION_ACTION_NEXT = "VK.NEXT";
    public static final String NOTIFICATION_ACTION_PREV = "VK.PREV";
    public static final String NOTIFICATION_ACTION_PLAY_PAUSE = "VK.PLAY_PAUSE";
    /**
     * Handed to bound clients through onBind and tied back to this service in onCreate. All player
     * state lives in it: repeat, random, the play flag and the player itself.
     */
    public AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    private Track currentTrack;
    private Handler audioProgressUpdateHandler = null;
    private NotificationChannel mChannel;
    /**
     * Last playback position in milliseconds, refreshed by the progress handler and sent with
     * every UI broadcast.
     */
    int progress;
    /**
     * Playlist and the index of the current track in it. setList must run before next or prev,
     * because both index into it.
     */
    private List<Track> list;
    private int position;
    private PhoneStateListener phoneStateListener;
    private SharedPreferences preferences;
    private NotificationManager notificationManager;
    private TelephonyManager telephonyManager;

    public AudioServiceBinder getAudioServiceBinder() {
        return audioServiceBinder;
    }

    public void setAudioServiceBinder(AudioServiceBinder audioServiceBinder) {
        this.audioServiceBinder = audioServiceBinder;
    }

    /**
     * Creates the Handler at most once. The no-argument Handler binds to the calling thread's
     * Looper, here the main thread from onCreate. The binder's progress thread posts
     * UPDATE_AUDIO_PROGRESS_BAR about once a second, and each message reads the position and
     * rebroadcasts the UI state.
     */
    public void createAudioProgressbarUpdater() {
        if(audioProgressUpdateHandler == null) {
            audioProgressUpdateHandler = new Handler() {
                @SuppressLint("HandlerLeak")

                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == audioServiceBinder.UPDATE_AUDIO_PROGRESS_BAR) {
                        progress = audioServiceBinder.getCurrentAudioPosition();
                        updatePlauerui();
                    }
                }
            };
        }
    }


    @Override
    public IBinder onBind(Intent intent) {

        return audioServiceBinder;
    }




    public List<Track> getList() {
        return list;
    }

    public void setList(List<Track> list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters here. The binder must know this service and hold the progress handler
        // before any player is prepared, because the progress thread sends to that handler as soon
        // as preparation finishes.
        audioServiceBinder.setAudioService(AudioService.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        registerPhoneStateListener();
        createAudioProgressbarUpdater();
        setAudioProgressUpdateHandler(audioProgressUpdateHandler);
        Log.e("tr", "service create "+this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(intent != null) {
            String actionString = intent.getStringExtra("ACTION");
            if (actionString != null) {
                // The extra must be the exact name of an ACTION constant. valueOf runs outside the
                // try, so only exceptions from handleAction are swallowed.
                AudioServiceBinder.ACTION action = AudioServiceBinder.ACTION.valueOf(actionString);
                try {
                    handleAction(action, intent);
                }catch (Exception e){
                }
            }
        }
        // If the system kills the service, it is not recreated for these intents.
        return START_NOT_STICKY;
    }
    public void repeat(){
        audioServiceBinder.repeat();
    }
    public int getRepeat(){
        return audioServiceBinder.getRepeat();
    }
    public void setRandom(boolean b) {
        audioServiceBinder.setRandom(b);
    }
    public boolean isRandom() {
        return audioServiceBinder.isRandom();
    }
    public void setAudioProgressUpdateHandler(Handler audioProgressUpdateHandler) {
        audioServiceBinder.setAudioProgressUpdateHandler(audioProgressUpdateHandler);
    }
    public void startAudio() {
        audioServiceBinder.startAudio();
    }
    public void pauseAudio() {
        audioServiceBinder.pauseAudio();
    }
    public void stopAudio() {
        audioServiceBinder.stopAudio();
    }
    public boolean isStreamAudio() {
        return audioServiceBinder.isStreamAudio();
    }
    public void setStreamAudio(boolean b) {
        audioServiceBinder.setStreamAudio(b);
    }
    public void setProgress(int progress) {
        audioServiceBinder.setProgress(progress);
    }


    /**
     * Acts only once a current track exists. In random mode any index may come up, including the
     * current one. Otherwise the index wraps: with 3 tracks, position 2 becomes 3 and then 0.
     */
    public void next() {
        if(currentTrack != null){
            if(audioServiceBinder.isRandom()){
                position = new Random().nextInt(list.size());
            }else {
                position++;
                if(position >= list.size()){
                    position = 0;
                }
            }
            Track track = list.get(position);
            if(track != null){
                setCurrentTrack(track,AudioService.this);
                startAudio();
            }
        }
    }
    /**
     * Mirrors next without the current-track check. With 3 tracks, position 0 becomes -1 and wraps
     * to 2.
     */
    public void prev() {
        if(audioServiceBinder.isRandom()){
            position  = new Random().nextInt(list.size());
        }else {
            position--;
            if(position < 0){
                position = list.size()-1;
            }
        }
        Track track = list.get(position);
        if(track != null){
            setCurrentTrack(track,AudioService.this);
            startAudio();
        }
    }

    /**
     * Every action first calls App.getInstance().showAd(). NEXT, PREV and PLAY_OR_PAUSE refresh
     * the notification and then reach the UI broadcast; any other ACTION value only broadcasts.
     */
    private void handleAction(AudioServiceBinder.ACTION action, Intent intent) throws IOException, NullPointerException {
        App.getInstance().showAd();
        switch (action){
            case NEXT:
                next();
                sentNotificationInForeground();
                break;
            case PREV:
                prev();
                sentNotificationInForeground();
                break;
            case PLAY_OR_PAUSE:
                playPause();
                sentNotificationInForeground();
                break;
            // STOP clears the play flag, removes the foreground notification (the true argument)
            // and ends the service, returning before the broadcast.
            case STOP:
                audioServiceBinder.pauseAudio();
                audioServiceBinder.setStreamAudio(false);
                stopForeground(true);
                stopSelf();
                return;
                default:break;
        }
        updatePlauerui();
    }

    /**
     * Toggles on the binder's streamAudio flag, not on the player's own state, so the flag and the
     * notification icon follow the last command.
     */
    public void playPause() {
        if(audioServiceBinder.isStreamAudio()){
            audioServiceBinder.pauseAudio();
            audioServiceBinder.setStreamAudio(false);
        }else {
            audioServiceBinder.startAudio();
            audioServiceBinder.setStreamAudio(true);
        }
        sentNotificationInForeground();
    }
    /**
     * Broadcast under packageName + ".audio". It carries position and duration in milliseconds
     * (duration is 0 with no player) and the repeat mode, 0 or 1.
     */
    private void updatePlauerui() {
        Intent intent = new Intent(getPackageName()+".audio");
        intent.putExtra("progress",progress);
        intent.putExtra("duration",audioServiceBinder.getTotalAudioDuration());
        intent.putExtra("repeat",audioServiceBinder.getRepeat());
        sendBroadcast(intent);
    }
    public Track getCurrentTrack() {
        return currentTrack;
    }
    public void setCurrentTrack(final Track currentTrack, final Context context) {
        this.currentTrack = currentTrack;
        audioServiceBinder.setContext(context);


        audioServiceBinder.stopAudio();
        if(!TextUtils.isEmpty(currentTrack.getSavedPath()) && new File(currentTrack.getSavedPath()).exists()){
            audioServiceBinder.setAudioFileUrl(currentTrack.getSavedPath());
        }else if ((!TextUtils.isEmpty(currentTrack.getUrlAudio()) && currentTrack.getUrlAudio().contains("http://")) || (!TextUtils.isEmpty(currentTrack.getUrlAudio()) && currentTrack.getUrlAudio().contains("https://"))) {
            audioServiceBinder.setAudioFileUrl(currentTrack.getUrlAudio());
        }else if(!TextUtils.isEmpty(currentTrack.getUrlAudio())){
            final String vk_user = preferences.getString("vk_user","");
            // No player is built below from the previous track's address; the answer calls
            // setCurrentTrack again with the resolved one.
            audioServiceBinder.setAudioFileUrl("");
            String cookie = preferences.getString("cookie","");
            Map<String, Object> req = new HashMap<>();
            req.put("act", "reload_audio");
            req.put("al", "1");
            req.put("ids", currentTrack.getUrlAudio());
            Log.e("tr", "resp item "+req);
            // The body is split on a marker and its second part is read as a JSON array. Element
            // 0, index 2 holds the new address. It is taken only when it contains "extra=", and is
            // then passed through VkUtil.decode with the numeric vk_user preference before this
            // method runs again. Any parse error, including a non-numeric vk_user, skips to the
            // next track. A network failure leaves the track without a player.
            App.getRetrofitApi().alAudio(cookie, req).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String[] resp_string = response.body().string().split("<!><!json>");
                        if (resp_string.length > 0) {
                            JSONArray resp = new JSONArray(resp_string[1]);
                            if(resp.getJSONArray(0).getString(2).contains("extra=")){
                                currentTrack.setUrlAudio(VkUtil.decode(resp.getJSONArray(0).getString(2), Integer.parseInt(vk_user)));
                                setCurrentTrack(currentTrack,context);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        next();

                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }else if((TextUtils.isEmpty(currentTrack.getUrlAudio()) && TextUtils.isEmpty(currentTrack.getSavedPath()))) {/*ничего нет*/return;}
        // Does nothing unless the binder's address is non-empty and no player exists. On
        // preparation it installs the completion handling and starts playback.
        audioServiceBinder.initAudioPlayer(new AudioServiceBinder.PreparedListener() {
            @Override
            public void onPrepared() {
                audioServiceBinder.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With repeat off, next loads the following track. Forcing the flag to
                        // false first makes playPause take its start branch, so the flag ends true
                        // and the notification shows pause. With REPEAT_ONE, the same player seeks
                        // to 0 and restarts.
                        switch (audioServiceBinder.getRepeat()){
                            case AudioServiceBinder.REPEAT_DISABLE: next();
                                audioServiceBinder.setStreamAudio(false);
                                playPause();
                                updatePlauerui();
                                break;
                            case AudioServiceBinder.REPEAT_ONE: audioServiceBinder.setProgress(0);
                                startAudio();
                                break;
                        }
                    }
                });
                startAudio();
            }
        });
        // Runs even while the reload request is pending, so the notification shows the new track's
        // title and artist at once.
        sentNotificationInForeground();
        updatePlauerui();


    }

    /**
     * Builds the notification only when a track is set; any error is printed and dropped.
     */
    public void sentNotificationInForeground(){
        try {
            if(currentTrack != null) {
                Intent intent = new Intent(AudioService.this, TrackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);

                PendingIntent pendingIntent = PendingIntent.getActivity(AudioService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // All four button intents use request code 0 but different actions, so Android
                // keeps them as separate PendingIntents. FLAG_CANCEL_CURRENT replaces the previous
                // one each time.
                PendingIntent pendingIntentButtonPlayPause = PendingIntent.getBroadcast(AudioService.this, 0, new Intent(AudioService.this, AudioServiceNotificationReceiver.class).setAction(NOTIFICATION_ACTION_PLAY_PAUSE), PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent pendingIntentButtonStop = PendingIntent.getBroadcast(AudioService.this, 0, new Intent(AudioService.this, AudioServiceNotificationReceiver.class).setAction(NOTIFICATION_ACTION_STOP), PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent pendingIntentButtonPrev = PendingIntent.getBroadcast(AudioService.this, 0, new Intent(AudioService.this, AudioServiceNotificationReceiver.class).setAction(NOTIFICATION_ACTION_PREV), PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent pendingIntentButtonNext = PendingIntent.getBroadcast(AudioService.this, 0, new Intent(AudioService.this, AudioServiceNotificationReceiver.class).setAction(NOTIFICATION_ACTION_NEXT), PendingIntent.FLAG_CANCEL_CURRENT);

                notificationView.setOnClickPendingIntent(R.id.button_play_pause, pendingIntentButtonPlayPause);
                notificationView.setOnClickPendingIntent(R.id.button_prev, pendingIntentButtonPrev);
                notificationView.setOnClickPendingIntent(R.id.button_next, pendingIntentButtonNext);
                notificationView.setOnClickPendingIntent(R.id.button_close, pendingIntentButtonStop);
                // The icon follows the play flag: pause while playing, the play arrow otherwise.
                if (audioServiceBinder.isStreamAudio()) {
                    notificationView.setImageViewResource(R.id.button_play_pause, R.drawable.ic_pause_black_24dp);
                } else {
                    notificationView.setImageViewResource(R.id.button_play_pause, R.drawable.ic_play_arrow_black_24dp);
                }

                notificationView.setTextViewText(R.id.item_title, currentTrack.getName());
                notificationView.setTextViewText(R.id.item_artist, currentTrack.getArtist());


                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // Android 8 and later require a channel. It is created once per service instance,
                // with sound, vibration and lights off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(mChannel == null){
                        mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        mChannel.enableVibration(false);
                        mChannel.setVibrationPattern(null);
                        mChannel.enableLights(false);
                        mChannel.setSound(null,null);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                }
                NotificationCompat.Builder b = new NotificationCompat.Builder(AudioService.this, channelId);

                b.setContent(notificationView);
                b.setVisibility(Notification.VISIBILITY_PUBLIC);
                b.setContentIntent(pendingIntent);
                b.setSmallIcon(R.mipmap.ic_launcher);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    b.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                b.setPriority(Notification.PRIORITY_DEFAULT);
                // Keeps repeated rebuilds under the same id from alerting again.
                b.setOnlyAlertOnce(true);
                b.setSound(null);
                b.setVibrate(null);

                // Promotes the service to the foreground, or only updates the notification if it
                // is already there.
                startForeground(NOTIFICATION_ID, b.build());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Off-hook pauses playback and records in App's stop flag whether it was running. Going back
     * to idle resumes only if it was, and the flag is cleared on every idle.
     */
    class PhoneCallStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state){
                case TelephonyManager.CALL_STATE_OFFHOOK: //говорим
                    if(audioServiceBinder != null ){
                        App.getInstance().setStop(isStreamAudio());
                        audioServiceBinder.setStreamAudio(false);
                        pauseAudio();
                        sentNotificationInForeground();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //положили трубку
                    if(App.getInstance().isStop()){
                        audioServiceBinder.setStreamAudio(true);
                        startAudio();
                        sentNotificationInForeground();
                    }
                    App.getInstance().setStop(false);
                    break;
            }


            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Registers the listener at most once. Without a TelephonyManager, the listener is created but
     * never attached.
     */
    private void registerPhoneStateListener() {
        if(phoneStateListener == null){
            phoneStateListener = new PhoneCallStateListener();
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null)
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The call listener and the player go with the service.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Releasing the player also ends the progress thread, whose loop runs only while the
        // binder still holds that player.
        audioServiceBinder.stopAudio();
        super.onDestroy();
    }
}
