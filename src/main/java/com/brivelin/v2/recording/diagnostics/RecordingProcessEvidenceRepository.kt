/*
 * Builds a diagnostics snapshot of how this app's processes ended by merging the platform exit
 * history with locally cached exit and crash records. capture queries the source, which is skipped
 * below Android R, and keeps fresh own-process exits. It saves each of those through the store,
 * then reads the store back and merges both lists. Each query and cache step runs through measure,
 * which logs elapsed and uptime durations. Query, save and cache-read failures become status
 * strings or counts instead of ending the capture.
 */
package com.brivelin.v2.recording.diagnostics

import android.os.Build
import android.os.SystemClock
import com.brivelin.sixfoot.lib.utils.LogX
import org.json.JSONObject

class RecordingProcessEvidenceRepository(
    private val store: RecordingProcessEvidenceStore,
    private val source: ProcessExitHistorySource,
    private val ownPackage: String,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    fun capture(): RecordingProcessDiagnosticsSnapshot {
        val now = clock()
        // The result is paired with a (status, reason) pair, so every branch yields the same shape
        // and is destructured below.
        val read = if (source.sdk < Build.VERSION_CODES.R) {
            null to ("not_applicable" to "sdk_not_applicable")
        } else {
            try {
                measure("exit_history_query") {
                    source.read()
                } to ("observed" to null)
            } catch (error: SecurityException) {
                null to ("unavailable" to "security_exception")
            } catch (error: RuntimeException) {
                null to ("unavailable" to "platform_error")
            }
        }
        val (result, availability) = read
        val (availabilityState, reason) = availability
        // Keep only own-process exits from the last seven days, newest first, at most 20.
        val sourceExits = result?.exits.orEmpty()
            .filter {
                it.processName.owns() && it.timestampMs > 0 && it.pid > 0 &&
                    now - it.timestampMs <= 604800000L
            }
            .distinctBy { it.key }
            .sortedByDescending { it.timestampMs }
            .take(20)
        // Each save is attempted separately, so one throwing save only raises the failure count
        // and the remaining exits are still saved.
        val persistFailures = measure("exit_cache_persist") {
            sourceExits.count { exit ->
                try {
                    store.saveExit(exit)
                    false
                } catch (error: Exception) {
                    true
                }
            }
        }
        val cached = try {
            measure("exit_cache_read") { store.read(now) }
        } catch (error: Exception) {
            // A failed cache read yields empty lists with one failure, which is later added into
            // unreadableRecordCount.
            RecordingProcessEvidenceStore.Records(emptyList(), emptyList(), 1)
        }
        // Fresh source exits are listed first, so on a shared key they win over the cached copy.
        // Cached exits are filtered for ownership here because they did not pass the earlier
        // filter.
        val exits = (sourceExits + cached.exits)
            .filter { it.processName.owns() }
            .distinctBy { it.key }
            .sortedByDescending { it.timestampMs }
            .take(20)
        val crashes = cached.crashes.filter { it.getString("process_name").owns() }
        return RecordingProcessDiagnosticsSnapshot(
            capturedAtMs = now,
            androidSdk = source.sdk,
            queryStatus = availabilityState,
            queryReason = reason,
            exits = exits,
            crashes = crashes,
            lowMemoryKillReportSupported = result?.lowMemorySupported,
            unreadableRecordCount = cached.failures + (result?.unreadableCount ?: 0),
            persistenceFailureCount = persistFailures,
        )
    }

    // Runs the block and logs its duration; a thrown error is logged as a failure and rethrown.
    private inline fun <T> measure(operation: String, block: () -> T): T {
        val startElapsed = SystemClock.elapsedRealtime()
        val startUptime = SystemClock.uptimeMillis()
        val value = try {
            block()
        } catch (error: Throwable) {
            logCost(operation, startElapsed, startUptime, false)
            throw error
        }
        logCost(operation, startElapsed, startUptime, true)
        return value
    }

    private fun logCost(operation: String, startElapsed: Long, startUptime: Long, success: Boolean) {
        // Clamped at zero so a negative difference is never logged.
        val durationMs = (SystemClock.elapsedRealtime() - startElapsed).coerceAtLeast(0L)
        val uptimeDurationMs = (SystemClock.uptimeMillis() - startUptime).coerceAtLeast(0L)
        // Wrapped so that a logging failure cannot break capture or replace the error that measure
        // rethrows.
        runCatching {
            LogX.d(
                "RecordingDiagnosticCost",
                JSONObject()
                    .put("event", "diagnostic_cost")
                    .put("operation", operation)
                    .put("duration_ms", durationMs)
                    .put("uptime_duration_ms", uptimeDurationMs)
                    .put("slow", durationMs >= 50L)
                    .put("success", success)
                    .put("thread", Thread.currentThread().name)
                    .put("timestamp_ms", System.currentTimeMillis())
                    .toString(),
            )
        }
    }

    // Matches the main process and named sub-processes. With ownPackage "a.b", "a.b:rec" matches
    // but "a.bc" does not.
    private fun String.owns(): Boolean = this == ownPackage || startsWith("$ownPackage:")
}
