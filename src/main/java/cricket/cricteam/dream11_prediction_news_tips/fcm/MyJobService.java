/*
 * A scheduled job service that only logs when it starts. Returning false from onStartJob reports
 * the work as already done, and returning false from onStopJob asks for no reschedule.
 */
package cricket.cricteam.dream11_prediction_news_tips.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
