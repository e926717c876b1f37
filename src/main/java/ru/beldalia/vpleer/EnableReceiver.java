/*
 * Starts EnableReklamaService's write-exercise action for each broadcast received, ignoring the
 * intent's action and extras.
 */
package ru.beldalia.vpleer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.beldalia.vpleer.menus.EnableReklamaService;

public class EnableReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EnableReklamaService.startActionWriteExercise(context);
    }
}
