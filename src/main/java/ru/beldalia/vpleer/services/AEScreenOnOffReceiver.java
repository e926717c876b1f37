/*
 * Broadcast receiver that starts AEScreenOnOffService for every screen event, with a boolean
 * extra.
 */
package ru.beldalia.vpleer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes screen on and off to AEScreenOnOffService as "screen_state".
 */
public class AEScreenOnOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AEScreenOnOffService.class);
        // True only for ACTION_SCREEN_ON; screen off and any other action give false.
        service.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        context.startService(service);
    }
}
