/*
 * Builds a diagnostic zip archive on a background thread and then shares it from the UI thread. An
 * atomic flag lets only one export run at a time, and a second call made meanwhile just shows a
 * toast. The archive writer gets the experiment directory under filesDir, a manifest of build and
 * device data, and a stability snapshot, and any exception thrown becomes a Failure result. After
 * a success, older archives in the same cache folder are trimmed and a share chooser is opened
 * with a read grant on a content URI.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object RecordingDiagnosticReportExporter {
    /**
     * A single named worker thread, so exports queue in order and never run on the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "recording-diagnostic-export")
    }
    /**
     * Set when an export is accepted and cleared once the archive work ends, before the result is
     * posted to the UI.
     */
    private val exporting = AtomicBoolean(false)

    @JvmStatic
    fun exportAndShare(activity: Activity) {
        // compareAndSet checks and claims the flag in one step, so two quick taps cannot both
        // start an export.
        if (!exporting.compareAndSet(false, true)) {
            ToastGlobal.showToast("诊断报告正在生成")
            return
        }
        executor.execute {
            // Anything the writer or the snapshot collector throws is caught here and turned into
            // the Failure result at the getOrElse.
            val result = runCatching {
                val now = System.currentTimeMillis()
                // The name has one-second resolution, so two exports within the same second target
                // the same file name.
                val archive = File(
                    File(activity.cacheDir, "recording-diagnostics"),
                    "sixfoot-recording-diagnostic-${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(now))}.zip",
                )
                RecordingDiagnosticArchiveWriter().write(
                    experimentRoot = File(activity.filesDir, "recording-experiment"),
                    target = archive,
                    manifest = RecordingDiagnosticManifest(
                        generatedAtEpochMs = now,
                        appVersionName = "4.41.0",
                        appVersionCode = 670L,
                        buildType = "release",
                        androidSdk = Build.VERSION.SDK_INT,
                        manufacturer = Build.MANUFACTURER.orEmpty(),
                        model = Build.MODEL.orEmpty(),
                    ),
                    stabilitySnapshot = RecordingStabilitySnapshotCollector.capture(activity.applicationContext),
                )
            }.getOrElse {
                RecordingDiagnosticArchiveResult.Failure("UNEXPECTED_EXPORT_FAILURE")
            }
            // The flag is cleared on the worker thread, so it is released even when the activity
            // has gone by the time the result is posted.
            exporting.set(false)
            activity.runOnUiThread {
                // If the activity is finishing or destroyed, the result is dropped: the archive
                // stays in the cache and no trimming happens.
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                when (result) {
                    is RecordingDiagnosticArchiveResult.Success -> {
                        trimOldArchives(result.archive.parentFile, result.archive)
                        share(activity, result.archive)
                    }
                    RecordingDiagnosticArchiveResult.NoData ->
                        ToastGlobal.showToast("暂无记录诊断数据，请完成一次记录后重试")
                    is RecordingDiagnosticArchiveResult.Failure ->
                        ToastGlobal.showToast("诊断报告生成失败，请稍后重试")
                }
            }
        }
    }

    private fun share(activity: Activity, archive: File) {
        runCatching {
            // getUriForFile throws unless this authority's FileProvider covers the cache
            // subfolder, and that failure ends in the toast below.
            val uri = FileProvider.getUriForFile(activity, "com.brivelin.sixfootPro.fileprovider", archive)
            Intent(Intent.ACTION_SEND).apply {
                type = "application/zip"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, "六只脚记录诊断报告")
                // The ClipData, together with the read flag, carries the URI permission to the app
                // the user picks in the chooser.
                clipData = ClipData.newUri(activity.contentResolver, archive.name, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.also { activity.startActivity(Intent.createChooser(it, "导出诊断报告")) }
        }.onFailure {
            ToastGlobal.showToast("无法打开分享面板")
        }
    }

    // Keeps the current archive plus the newest others, three in total, and deletes the rest.
    private fun trimOldArchives(directory: File?, current: File) {
        // With five matching files, the current archive sorts first, then the two newest by
        // lastModified, with ties ordered by name, and the other two are deleted. A null directory
        // or listing yields no files.
        directory?.listFiles { file ->
            file.isFile && file.name.startsWith("sixfoot-recording-diagnostic-") && file.name.endsWith(".zip")
        }.orEmpty()
            .sortedWith(compareByDescending<File> { it == current }.thenByDescending { it.lastModified() }.thenBy { it.name })
            .drop(3)
            .forEach(File::delete)
    }
}
