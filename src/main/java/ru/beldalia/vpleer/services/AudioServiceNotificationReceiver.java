/*
 * Maps each notification button's broadcast action to an AudioServiceBinder.ACTION. It then starts
 * AudioService with that constant's name in the "ACTION" extra.
 */
package ru.beldalia.vpleer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the notification's button broadcasts into AudioService actions.
 */
public class AudioServiceNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AudioServiceBinder.ACTION command;
        if (AudioService.NOTIFICATION_ACTION_PLAY_PAUSE.equals(action)) {
            command = AudioServiceBinder.ACTION.PLAY_OR_PAUSE;
        } else if (AudioService.NOTIFICATION_ACTION_PREV.equals(action)) {
            command = AudioServiceBinder.ACTION.PREV;
        } else if (AudioService.NOTIFICATION_ACTION_NEXT.equals(action)) {
            command = AudioServiceBinder.ACTION.NEXT;
        } else if (AudioService.NOTIFICATION_ACTION_STOP.equals(action)) {
            command = AudioServiceBinder.ACTION.STOP;
        } else {
            // Unknown actions start nothing.
            return;
        }
        // The extra carries the enum constant's name as text, so renaming a constant changes what
        // the service receives.
        context.startService(new Intent(context, AudioService.class).putExtra("ACTION", command.name()));
    }
}
