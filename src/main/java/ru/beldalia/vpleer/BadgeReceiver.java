/*
 * On any broadcast, starts ExerciseIntentService's write-exercise action, whatever the intent
 * holds.
 */
package ru.beldalia.vpleer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BadgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ExerciseIntentService.startActionWriteExercise(context);
    }
}
