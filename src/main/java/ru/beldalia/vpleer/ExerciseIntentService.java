/*
 * Puts a count of one on the launcher icon when the service receives its own action.
 * startActionWriteExercise is the one sender shown here, and IntentService runs onHandleIntent on
 * its own worker thread.
 */
package ru.beldalia.vpleer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The daily reminder: sets the launcher badge that TrackActivity clears on start.
 */
public class ExerciseIntentService extends IntentService {

    private static final String ACTION_WRITE_EXERCISE = "ru.beldalia.vpleer.action.ACTION_WRITE_EXERCISE";

    public ExerciseIntentService() {
        super("ExerciseIntentService");
    }

    public static void startActionWriteExercise(Context context) {
        Intent intent = new Intent(context, ExerciseIntentService.class);
        intent.setAction(ACTION_WRITE_EXERCISE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an intent with any other action, leaves the badge as it is.
        if (intent != null && ACTION_WRITE_EXERCISE.equals(intent.getAction())) {
            ShortcutBadger.applyCount(this, 1);
        }
    }
}
