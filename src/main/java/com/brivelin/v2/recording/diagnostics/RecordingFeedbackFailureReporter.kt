/*
 * Records each recording-feedback export attempt in Logan and, when it fails, shows the result to
 * the user. prepare fills the attempt's environment map with build facts, device facts, an APK
 * fingerprint and free space. event, warning and failure each log attempt.report(...) as a JSON
 * line, at priority 2, 1 and 0. failure also classifies the error, saves the details through
 * RecordingFeedbackFailureStore and returns a report, which show puts in a dialog. Logging,
 * storage and environment steps sit in runCatching, so their errors are swallowed instead of
 * reaching the caller.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.system.ErrnoException
import androidx.appcompat.app.AlertDialog
import com.dianping.logan.Logan
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import java.io.File
import java.security.MessageDigest
import java.util.Collections
import java.util.zip.ZipFile
import org.json.JSONObject

object RecordingFeedbackFailureReporter {
    /**
     * Caches the APK hash for the process. Volatile makes a stored value visible to other threads;
     * a race between threads only means the APK is hashed twice.
     */
    @Volatile
    private var apkFingerprint: String? = null

    /**
     * Logs at priority 2 and does not call Logan.a(), unlike failure and warning.
     */
    fun event(attempt: RecordingFeedbackAttempt, status: String) {
        val details = attempt.report(status)
        runCatching {
            Logan.j(
                JSONObject()
                    .put("event", "recording_feedback_export")
                    .put("details", details)
                    .toString(),
                2,
            )
        }
    }

    fun prepare(context: Context, attempt: RecordingFeedbackAttempt) {
        // One runCatching covers every field here, so if opening or hashing the APK throws, the
        // fields set before it stay and no fingerprint is cached.
        runCatching {
            attempt.environment["app_version"] = "4.41.0"
            attempt.environment["version_code"] = 670
            attempt.environment["build_type"] = "release"
            attempt.environment["flavor"] = "vall"
            attempt.environment["device_model"] = Build.MODEL
            attempt.environment["android_sdk"] = Build.VERSION.SDK_INT
            // Hash of the installed APK's entries (name, size, CRC), computed once per process.
            attempt.environment["apk_entries_sha256"] = apkFingerprint ?: ZipFile(context.applicationInfo.sourceDir).use { zip ->
                val digest = MessageDigest.getInstance("SHA-256")
                // Skipping directories and sorting by name makes the hash independent of zip entry
                // order; an entry named classes.dex with size 100 and CRC 123 feeds
                // "classes.dex:100:123\n".
                Collections.list(zip.entries()).asSequence().filter { !it.isDirectory }.sortedBy { it.name }.forEach { entry ->
                    digest.update("${entry.name}:${entry.size}:${entry.crc}\n".toByteArray())
                }
                // Each byte becomes two lowercase hex digits, so the result is 64 characters.
                digest.digest().joinToString("") { "%02x".format(it) }
            }.also { apkFingerprint = it }
        }
        runCatching { attempt.environment["files_available_bytes"] = context.filesDir.usableSpace }
        runCatching { attempt.environment["cache_available_bytes"] = context.cacheDir.usableSpace }
    }

    fun failure(context: Context, attempt: RecordingFeedbackAttempt, error: Throwable): RecordingFeedbackFailureReport {
        // Free space is read again so the report shows its value at failure time, not the value
        // from prepare.
        runCatching { attempt.environment["files_available_bytes"] = context.filesDir.usableSpace }
        runCatching { attempt.environment["cache_available_bytes"] = context.cacheDir.usableSpace }
        // The lambda gives classify an errno only for ErrnoException; any other throwable yields
        // null.
        val failure = FeedbackFailure.classify(attempt.stage, error) { (it as? ErrnoException)?.errno }
        val details = attempt.report("failed", failure)
        // Any exception from building the store or saving becomes false, and summary_saved records
        // that result.
        val saved = runCatching { RecordingFeedbackFailureStore(File(context.filesDir, "recording-feedback-failures")).save(attempt.id, details) }.getOrDefault(false)
        details.put("summary_saved", saved)
        // Priorities 0 and 1 are flushed right away.
        runCatching {
            Logan.j(JSONObject().put("event", "recording_feedback_export").put("details", details).toString(), 0)
            Logan.a()
        }
        // zipGenerated is a nullable Boolean, and null means the zip's state is unknown.
        val evidence = when (attempt.zipGenerated) {
            true -> "诊断包已生成，但后续操作失败："
            false -> "未生成诊断包："
            null -> "无法确认诊断包状态："
        }
        // The message joins the evidence prefix, the explanation, the bracketed code and the
        // attempt id; the copy text is the full details, indented by 2.
        return RecordingFeedbackFailureReport(
            "$evidence${failure.reason.explanation}〔${failure.reason.code}〕\n流水号：${attempt.id}",
            details.toString(2),
        )
    }

    fun show(activity: Activity, report: RecordingFeedbackFailureReport) {
        // The dialog is skipped when the activity is finishing or destroyed, because it has no
        // live window to attach to.
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle("诊断反馈失败")
            .setMessage("${report.message}\n可复制失败信息发给客服。")
            .setNegativeButton("关闭", null)
            .setPositiveButton("复制失败信息") { _, _ ->
                val copied = runCatching {
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("诊断失败信息", report.copyText))
                }.isSuccess
                // copied is false if the clipboard lookup or setPrimaryClip threw.
                ToastGlobal.showToast(if (copied) "失败信息已复制" else "复制失败，请截取错误码和流水号")
            }
            .show()
    }

    /**
     * Works like failure but logs status evidence_warning at priority 1, saves nothing and returns
     * nothing.
     */
    fun warning(context: Context, attempt: RecordingFeedbackAttempt, error: Throwable) {
        runCatching { attempt.environment["files_available_bytes"] = context.filesDir.usableSpace }
        runCatching { attempt.environment["cache_available_bytes"] = context.cacheDir.usableSpace }
        val failure = FeedbackFailure.classify(attempt.stage, error) { (it as? ErrnoException)?.errno }
        val details = attempt.report("evidence_warning", failure)
        runCatching {
            Logan.j(
                JSONObject()
                    .put("event", "recording_feedback_export")
                    .put("details", details)
                    .toString(),
                1,
            )
            Logan.a()
        }
    }
}
