/*
 * Background service that keeps an AEScreenOnOffReceiver registered for screen-on and screen-off
 * broadcasts while it lives. It reacts to its own start intents: a true "stop" extra ends the
 * service, and a true "screen_state" extra opens TrackActivity in a new task with the "ad" extra
 * set. The receiver is unregistered in onDestroy.
 */
package ru.beldalia.vpleer.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import ru.beldalia.vpleer.activity.TrackActivity;

public class AEScreenOnOffService extends Service
{
	BroadcastReceiver mReceiver = null;

	public AEScreenOnOffService()
	{
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new AEScreenOnOffReceiver();
		registerReceiver(mReceiver,filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default onStartCommand forwards to the deprecated onStart below, where the extras
		// are read. START_REDELIVER_INTENT makes the system restart a killed service with its last
		// intent.
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
		boolean screenOn = intent.getBooleanExtra("screen_state", false);
		boolean stop = intent.getBooleanExtra("stop", false);
		if(stop){
			stopSelf();
		}else {
			if (screenOn) {
				Intent intent2 = new Intent(this, TrackActivity.class);
				// A service is not an activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("ad",true);
				startActivity(intent2);

			}
		}
	}

	@Override
	public void onDestroy()
	{
		Log.i("ScreenOnOff", "Service  distroy");

		if(mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}
	}
}
