/*
 * Job-scheduler entry point, available from Lollipop onward, that starts EnableReklamaService each
 * time the job runs and logs the job's start and stop.
 */
package ru.beldalia.vpleer.menus;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobEnableReklamaService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("tr", "start job");
        EnableReklamaService.startActionWriteExercise(getApplicationContext());
        // The work runs in EnableReklamaService, so the job is finished when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("tr", "stop job");
        // Returning true asks JobScheduler to reschedule the job when the system stops it before
        // it finishes.
        return true;
    }
}
