/*
 * A scheduled job that starts ExerciseIntentService and reports itself finished right away. Both
 * callbacks only log apart from that.
 */
package ru.beldalia.vpleer;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {


    @Override
    public boolean onStartJob(JobParameters params) {

        Log.e("tr","start job");

        ExerciseIntentService.startActionWriteExercise(getApplicationContext());
        // The work runs in ExerciseIntentService, so the job is finished when this returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        Log.e("tr","stop job");

        // Returning true asks JobScheduler to reschedule the job when it is stopped before
        // finishing.
        return true;
    }
}
