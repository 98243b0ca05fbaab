/*
 * Runs private track sync for one owner in the background through WorkManager. enqueueSync queues
 * a one-time request carrying the owner id, which waits for a connected network. doWork reads the
 * id back, runs the coordinator's sync and maps the result to a WorkManager outcome. Blank and
 * "guest" owners are filtered out at both ends.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class PrivateTrackSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // orEmpty turns missing input into a blank string, so the check below also covers a
        // request without the key.
        val ownerId = inputData.getString(KEY_OWNER_ID).orEmpty()
        if (ownerId.isBlank() || ownerId == "guest") {
            return Result.success()
        }

        val result = PrivateTrackFeature.syncCoordinator.sync(ownerId)
        return when (result) {
            is PrivateTrackSyncResult.Success -> Result.success()
            PrivateTrackSyncResult.GuestSkipped -> Result.success()
            is PrivateTrackSyncResult.Failed -> {
                // Only errors that this helper accepts are retried, with the 10-second exponential
                // backoff set at enqueue; any other error ends the work as failed.
                if (PrivateTrackSyncWorkerKt.isRetryableError(result.error)) {
                    Result.retry()
                } else {
                    Result.failure()
                }
            }
        }
    }

    companion object {
        const val KEY_OWNER_ID = "private_track_owner_id"

        fun enqueueSync(context: Context, ownerId: String) {
            if (ownerId.isBlank() || ownerId == "guest") return
            val request = OneTimeWorkRequestBuilder<PrivateTrackSyncWorker>()
                .setInputData(workDataOf(KEY_OWNER_ID to ownerId))
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .build()

            // APPEND_OR_REPLACE queues a new request behind a pending or running one for the same
            // owner, and replaces a chain that failed or was cancelled, so one failure does not
            // block later syncs.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    "private-track-sync-$ownerId",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request
                )
        }
    }
}
