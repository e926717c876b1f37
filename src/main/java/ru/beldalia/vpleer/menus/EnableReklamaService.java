package ru.beldalia.vpleer.menus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class EnableReklamaService extends IntentService {
    /**
     * Only this action is handled; startActionWriteExercise sends it to this service.
     */
    private static final String ACTION_WRITE_EXERCISE = "com.musapp.anna.action.ACTION_WRITE_EXERCISE";

    public EnableReklamaService() {
        super("ExerciseIntentService");
    }

    public static void startActionWriteExercise(Context context) {
        Intent intent = new Intent(context, EnableReklamaService.class);
        intent.setAction(ACTION_WRITE_EXERCISE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_WRITE_EXERCISE.equals(action)) {
                handleActionWriteExercise();
            }
        }
    }


    private void handleActionWriteExercise() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Setting "disable_time" to 0 ends the countdown in BaseMenuFragment, which clears its
        // text once time is no longer positive.
        preferences.edit().putBoolean("reklama", true).apply();
        preferences.edit().putLong("disable_time", 0).apply();
        stopSelf();
    }

}
