/*
 * Throttles the deletion of old log files. scheduleCleanup is synchronized and proceeds only in
 * the main process while at least one activity is counted, and at most once per elapsed-realtime
 * day. It then hands cleanupLogs to a lazily created single-thread executor. cleanupLogs checks
 * the same conditions again on that thread and passes the logan_v1 folder under external files to
 * LogFileCleanup with the current wall-clock time. cancelCleanup cancels unique WorkManager work
 * under the stored name.
 */
package com.brivelin.v3.woker

import android.content.Context
import android.os.SystemClock
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brivelin.sixfoot.SixfootApp
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class LogCleanupWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        return Result.success()
    }

    companion object {
        private const val cleanupWorkName = "daily_log_cleanup"
        /**
         * This stays null until the first dispatch and lives only in memory, so a new process may
         * clean again at once.
         */
        private var lastCleanupTime: Long? = null
        private val cleanupExecutor by lazy {
            Executors.newSingleThreadExecutor()
        }

        fun getExecutor(): ExecutorService = cleanupExecutor

        /**
         * 取消日志清理任务
         */
        fun cancelCleanup(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(cleanupWorkName)
        }

        // Runs the cleanup on a background thread at most once per day
        @Synchronized
        fun scheduleCleanup(context: Context) {
            val appContext = context.applicationContext
            if (!SixfootApp.isMainProcess(appContext) || SixfootApp.activityCount.get() <= 0) {
                return
            }
            val now = SystemClock.elapsedRealtime()
            val last = lastCleanupTime
            if (last != null && now - last < TimeUnit.DAYS.toMillis(1)) {
                return
            }
            // The time is stamped before the task runs, so a cleanup that is skipped or fails
            // still uses up the day.
            lastCleanupTime = now
            getExecutor().execute { cleanupLogs(appContext) }
        }

        private fun cleanupLogs(context: Context) {
            // This is checked again because every activity may have closed between scheduling and
            // execution.
            if (!SixfootApp.isMainProcess(context) || SixfootApp.activityCount.get() <= 0) {
                return
            }
            try {
                val logDir = context.getExternalFilesDir(null)
                if (logDir != null) {
                    LogFileCleanup.deleteOldLogs(File(logDir, "logan_v1"), System.currentTimeMillis())
                }
            } catch (_: Throwable) {
            }
        }
    }
}
