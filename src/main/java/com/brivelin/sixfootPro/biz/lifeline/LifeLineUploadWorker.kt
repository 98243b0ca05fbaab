/*
 * Declares a WorkManager coroutine worker whose doWork returns success and does nothing else, plus
 * two unique work names. cancelUploadWork cancels any work enqueued under either name.
 */
package com.brivelin.sixfootPro.biz.lifeline

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

class LifeLineUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): ListenableWorker.Result {
        return ListenableWorker.Result.success()
    }

    companion object {
        const val scheduledUploadWorkName = "lifeline_v2_scheduled_upload"
        const val urgentUploadWorkName = "lifeline_v2_urgent_upload"

        /**
         * Cancelling a unique name that has nothing enqueued has no effect, so this can be called
         * in any state.
         */
        fun cancelUploadWork(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork(scheduledUploadWorkName)
            workManager.cancelUniqueWork(urgentUploadWorkName)
        }
    }
}
