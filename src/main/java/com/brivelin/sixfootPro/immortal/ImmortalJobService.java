package com.brivelin.sixfootPro.immortal;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Periodic job that restarts RecordService each time it runs and then schedules itself again.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ImmortalJobService extends JobService {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        Intent intent = new Intent(this, RecordService.class);
        startService(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Job id 6 is reused on every run, so scheduling again replaces the pending job with
            // that id instead of adding another.
            JobInfo.Builder builder = new JobInfo.Builder(6, new ComponentName(this, ImmortalJobService.class));
            builder.setPeriodic(2000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
            // A persisted job survives a reboot only if the app holds RECEIVE_BOOT_COMPLETED, and
            // schedule throws without it.
            builder.setPersisted(true);

            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());

        }
        // False means the work ended with startService, so the job holds no wake lock after this.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        return false;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
