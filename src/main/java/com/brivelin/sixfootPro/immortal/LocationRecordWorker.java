/*
 * WorkManager worker that starts RecordService as a foreground service and passes the isContinue
 * input as an intent extra. When SixfootApp.canRecord is false or the work is already stopped, it
 * returns retry. An exception while starting gives failure.
 */
package com.brivelin.sixfootPro.immortal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivelin.sixfoot.SixfootApp;

public class LocationRecordWorker extends Worker {
   private static final String TAG = "LocationRecordWorker";
   private Context context;
   private Intent serviceIntent;

   public LocationRecordWorker(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
      this.context = context;
   }

   private void startLocationService(int isContinue) {
      this.serviceIntent = new Intent(this.context, RecordService.class);
      this.serviceIntent.putExtra("isContinue", isContinue);
      // Android requires a service started this way to call startForeground soon after starting.
      // The worker does not wait for that.
      this.context.startForegroundService(this.serviceIntent);
      Log.d("LocationRecordWorker", "Location service started with isContinue=" + isContinue);
   }

   @Override
   @NonNull
   public ListenableWorker.Result doWork() {
      if (SixfootApp.canRecord(this.context) && !this.isStopped()) {
         Log.d("LocationRecordWorker", "LocationRecordWorker doWork started");

         ListenableWorker.Result result;
         try {
            // Missing input data yields 0.
            int isContinue = this.getInputData().getInt("isContinue", 0);
            this.startLocationService(isContinue);
            Log.d("LocationRecordWorker", "LocationRecordWorker doWork completed");
            // Success means only that the start request was issued without throwing.
            result = ListenableWorker.Result.success();
         } catch (Exception e) {
            Log.e("LocationRecordWorker", "LocationRecordWorker doWork failed", e);
            result = ListenableWorker.Result.failure();
         }

         return result;
      } else {
         // retry() makes WorkManager run the work again later under its backoff policy instead of
         // dropping it.
         return ListenableWorker.Result.retry();
      }
   }

   @Override
   public void onStopped() {
      // Only logs. A RecordService that was already started is not stopped here.
      super.onStopped();
      Log.d("LocationRecordWorker", "LocationRecordWorker onStopped");
   }
}
