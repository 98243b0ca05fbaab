/*
 * Captures a stability snapshot from the application context and writes its JSON files into a zip
 * stream the caller owns. `capture` builds the snapshot with basic info inside one timed
 * operation, then attaches process diagnostics outside that timing. `writeZipEntry` captures and
 * serializes everything before touching the zip, so capture, serialization and zip writing are
 * each logged as separate costs.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.os.SystemClock

import com.brivelin.sixfoot.lib.utils.LogX

import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.json.JSONObject

object RecordingStabilitySnapshotCollector {
    @JvmStatic
    @Throws(IOException::class)
    fun writeZipEntry(context: Context, zip: ZipOutputStream) {
        // All capture and serialization finishes before any entry is opened, so a failure here
        // leaves the zip unchanged.
        val files = capture(context).archiveFiles()
        recordDiagnosticOperation("stability_snapshot_zip_write") {
            files.forEach { (name, bytes) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
    }

    internal fun capture(context: Context): RecordingStabilitySnapshot {
        val snapshot = recordDiagnosticOperation("stability_permission_query") {
        // Both collectors receive the application context rather than the context passed in.
        val application = context.applicationContext
        RecordingStabilitySnapshot.capture(
            AndroidStabilityEnvironment(application),
            RecordingBasicInfoCollector.capture(application),
        )
        }
        // Process diagnostics are captured outside the timed block, so their cost is not counted
        // in "stability_permission_query".
        return snapshot.withProcessDiagnostics(
            RecordingProcessDiagnostics.capture(context.applicationContext),
        )
    }

    // Times the block and logs its cost; logging failures are ignored, block failures are rethrown.
    private inline fun <T> recordDiagnosticOperation(operation: String, block: () -> T): T {
        // Same behaviour as the snapshot's helper: a failure is logged with success false and then
        // rethrown.
        val startedElapsed = SystemClock.elapsedRealtime()
        val startedUptime = SystemClock.uptimeMillis()
        val result = try {
            block()
        } catch (e: Throwable) {
            logDiagnosticCost(operation, startedElapsed, startedUptime, success = false)
            throw e
        }
        logDiagnosticCost(operation, startedElapsed, startedUptime, success = true)
        return result
    }

    private fun logDiagnosticCost(operation: String, startedElapsed: Long, startedUptime: Long, success: Boolean) {
        val duration = (SystemClock.elapsedRealtime() - startedElapsed).coerceAtLeast(0L)
        val uptimeDuration = (SystemClock.uptimeMillis() - startedUptime).coerceAtLeast(0L)
        // Logging failures are swallowed and never affect the result.
        runCatching {
            LogX.d(
                "RecordingDiagnosticCost",
                JSONObject()
                    .put("event", "diagnostic_cost")
                    .put("operation", operation)
                    .put("duration_ms", duration)
                    .put("uptime_duration_ms", uptimeDuration)
                    .put("slow", duration >= 50L)
                    .put("success", success)
                    .put("thread", Thread.currentThread().name)
                    .put("timestamp_ms", System.currentTimeMillis())
                    .toString(),
            )
        }
    }
}
