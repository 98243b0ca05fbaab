/*
 * Runs one 3D track video export at a time as a foreground service, turning a request file plus a
 * ResultReceiver from the start intent into an MP4 in the cache directory. The work runs on a
 * dedicated single worker thread. Progress goes out through Track3DExportContract.sendProgress,
 * and the outcome is sent as code 2 (output_path), 3 (error) or 4 (canceled). The job and
 * requestPath fields mark the running export: they are set and cleared on the main thread, and
 * when the job finishes the service stops itself. A CANCEL intent naming the same path sets the
 * shared flag and cancels the job.
 */
package com.brivelin.v3.detail.track3d

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import android.util.Log
import androidx.core.app.NotificationCompat
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfoot.R
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel

class Track3DVideoExportService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Closed in onDestroy, but only after any running job completes.
     */
    private val dispatcher = Executors.newSingleThreadExecutor(::newThread)
        .asCoroutineDispatcher()

    /**
     * Atomic because the exporter polls it from the worker thread through cancelled::get.
     */
    private val cancelled = AtomicBoolean(false)

    /**
     * Non-null only while an export runs; it is the busy signal for all start and cancel handling.
     */
    private var job: Job? = null
    private var requestPath: String? = null
    private var destroyed = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        if (intent?.action == "com.brivelin.sixfoot.track3d.CANCEL") {
            if (job == null) {
                stopSelf(startId)
                return START_NOT_STICKY
            }
            val activeRequestPath = intent.getStringExtra("request_path")
            // A cancel that names a different or older request is ignored, so it cannot stop the
            // current export.
            if (activeRequestPath != requestPath) return START_NOT_STICKY
            cancelled.set(true)
            job?.cancel()
            return START_NOT_STICKY
        }

        val path = intent?.getStringExtra("request_path")
        val receiver = intent?.extractReceiver()
        if (path.isNullOrBlank() || receiver == null) {
            // When an export is running, nothing is stopped, so a bad intent cannot end the
            // running export.
            if (job == null) stopSelf(startId)
            return START_NOT_STICKY
        }
        // The same path sent again is ignored. A different path is rejected with code 3, and its
        // request file is deleted because nothing will ever read it.
        if (job != null) {
            if (path == requestPath) return START_NOT_STICKY
            File(path).delete()
            receiver.send(
                3,
                Bundle().apply {
                    putString("error", "Another export is already running")
                }
            )
            return START_NOT_STICKY
        }

        // Promoted to foreground before the work launches, and demoted in the coroutine's finally
        // block.
        startForeground(NOTIFICATION_ID, buildNotification())
        cancelled.set(false)
        requestPath = path
        // The finally block runs back on the main thread, so clearing job and requestPath never
        // races with onStartCommand.
        val launched = scope.launch(start = CoroutineStart.LAZY) {
            try {
                withContext(dispatcher) {
                    export(File(path), receiver)
                }
            } finally {
                job = null
                requestPath = null
                // After onDestroy the service is already being torn down, so it skips stopping
                // itself again.
                if (!destroyed) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
            }
        }
        launched.start()
        job = launched
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        cancelled.set(true)
        destroyed = true
        scope.cancel()
        // Closing waits for the job because a blocking exporter call may still be on the worker
        // thread; scope.cancel alone does not interrupt it, but the cancelled flag does.
        job?.invokeOnCompletion { dispatcher.close() } ?: dispatcher.close()
        super.onDestroy()
    }

    private suspend fun export(requestFile: File, receiver: ResultReceiver) {
        // The timestamp keeps output names distinct, and the track3d-export- prefix lets the
        // cleanup below find old files.
        val output = File(cacheDir, "track3d-export-${System.currentTimeMillis()}.mp4")
        try {
            // Remove leftover exports and request files older than a day
            cacheDir.listFiles { file ->
                file.name.startsWith("track3d-export-")
            }?.forEach { file ->
                if (System.currentTimeMillis() - file.lastModified() > MAX_AGE_MILLIS) file.delete()
            }
            // Stale request files next to this one are pruned, but the current request file is
            // always skipped.
            requestFile.parentFile?.listFiles { file ->
                file.name.startsWith("request-")
            }?.forEach { file ->
                if (file != requestFile &&
                    System.currentTimeMillis() - file.lastModified() > MAX_AGE_MILLIS
                ) file.delete()
            }
            val payload = Track3DExportContract.readRequest(requestFile)
            Track3DVideoExporter(
                this,
                cancelled::get,
                { progress, stage -> reportStage(receiver, progress, stage) }
            ).exportVideo(payload, output)
            // Throws if the scope was cancelled. The flag check then catches a cancel request that
            // the exporter returned from normally, so the catch block reports it as code 4 instead
            // of success.
            currentCoroutineContext().ensureActive()
            if (cancelled.get()) throw IllegalStateException("Canceled")
            receiver.send(
                2,
                Bundle().apply { putString("output_path", output.absolutePath) }
            )
        } catch (t: Throwable) {
            // The partial or finished MP4 is removed on any failure, so a file is left in the
            // cache only when success is reported.
            output.delete()
            // Any of the three signals counts as a cancel, so cancels are not logged as errors.
            val canceled = cancelled.get() ||
                t.message == "Canceled" ||
                t is CancellationException
            if (!canceled) {
                val cause = t.cause
                Log.e(
                    "Track3DExport",
                    "Export failed: ${t.javaClass.simpleName}; cause=${cause?.javaClass?.simpleName}"
                )
            }
            val code = if (canceled) {
                4
            } else {
                3
            }
            receiver.send(
                code,
                Bundle().apply {
                    putString("error", t.message)
                    // Only these three exception types add failure_reason; any other failure sends
                    // just the error message.
                    when (t) {
                        is ReplayExportDurationException -> {
                            putString("failure_reason", "duration_limit")
                        }
                        is ReplayMapTimeoutException -> {
                            putString("failure_reason", t.message)
                        }
                        is ReplayExportStageException -> {
                            putString(
                                "failure_reason",
                                "${t.stage}失败，请重试"
                            )
                        }
                    }
                }
            )
        } finally {
            // The request is consumed whatever the outcome, so it is never replayed.
            requestFile.delete()
        }
    }

    private fun Intent.extractReceiver(): ResultReceiver? {
        // API 33 added the typed overload; older versions use the untyped call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableExtra(
                "receiver",
                ResultReceiver::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            getParcelableExtra("receiver")
        }
    }

    private fun reportStage(receiver: ResultReceiver, progress: Int, stage: String) {
        Track3DExportContract.sendProgress(receiver, progress, stage)
    }

    private fun buildNotification(): Notification {
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "3D 轨迹视频导出",
                NotificationManager.IMPORTANCE_LOW
            )
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle("正在生成 3D 轨迹视频")
            .setOngoing(true)
            .setProgress(100, 0, true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "track3d_export"
        private const val NOTIFICATION_ID = 32003
        /**
         * One day, used to prune leftover export and request files.
         */
        private const val MAX_AGE_MILLIS = 86_400_000L

        private fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "Track3DVideoExport")
        }
    }
}
