/*
 * Builds a point-in-time record of how each stability field reads on this device, then turns it
 * into JSON for logs and export files. `capture` walks every `StabilityField` in enum order and
 * files each one under one of three cases: not applicable for the SDK, not queryable, or read from
 * the environment. When the read throws a security or runtime exception, it is recorded as
 * unavailable. The resulting instance is immutable: `withProcessDiagnostics` returns a copy with
 * diagnostics attached, and `archiveFiles` serializes one or two named JSON files while logging
 * how long that took.
 */
package com.brivelin.v2.recording.diagnostics

import android.os.SystemClock

import com.brivelin.sixfoot.lib.utils.LogX

import org.json.JSONObject

class RecordingStabilitySnapshot(
    val capturedAtMs: Long,
    val completedAtMs: Long,
    val androidSdk: Int,
    internal val checks: Map<StabilityField, StabilityRead>,
    internal val processDiagnostics: RecordingProcessDiagnosticsSnapshot? = null,
    internal val basicInfo: RecordingBasicInfo? = null,
) {
    /**
     * UTF-8 bytes of the same JSON that `logLine` nests under "metadata".
     */
    fun bytes(): ByteArray = toJson().toString().toByteArray(Charsets.UTF_8)

    fun logLine(): String = JSONObject()
        .put("event", "recording_stability_snapshot")
        .put("timestamp", capturedAtMs)
        .put("metadata", toJson())
        .toString()

    /**
     * "basic_info" is written as JSON null when absent, so the key is always present;
     * "historical_state_verified" is always false.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("schema_version", 1)
        .put("capture_phase", "report_export")
        .put("captured_at_ms", capturedAtMs)
        .put("completed_at_ms", completedAtMs)
        .put("android_sdk", androidSdk)
        .put("basic_info", basicInfo?.toJson() ?: JSONObject.NULL)
        .put("historical_state_verified", false)
        .put(
            "checks",
            JSONObject().apply {
                // Output order follows the map's iteration order, which `capture` fixes to enum
                // order by using a `LinkedHashMap`.
                checks.forEach { (field, read) -> put(field.key, read.toJson()) }
            },
        )

    /**
     * Builds a new instance instead of mutating this one; any diagnostics already attached are
     * replaced, and every other value is carried over unchanged.
     */
    internal fun withProcessDiagnostics(value: RecordingProcessDiagnosticsSnapshot): RecordingStabilitySnapshot =
        RecordingStabilitySnapshot(capturedAtMs, completedAtMs, androidSdk, checks, value, basicInfo)

    internal fun archiveFiles(): Map<String, ByteArray> =
        recordDiagnosticOperation("stability_snapshot_serialize") {
            buildMap {
                // The snapshot file is always included; the process diagnostics file is added only
                // when diagnostics were attached, so the map holds one or two entries.
                put(FILE_NAME, bytes())
                processDiagnostics?.let { put("recording_process_diagnostics.json", it.bytes()) }
            }
        }

    // Times the block and logs its cost; logging failures are ignored, block failures are rethrown.
    private inline fun <T> recordDiagnosticOperation(operation: String, block: () -> T): T {
        // Both clocks are sampled: `elapsedRealtime` keeps counting during deep sleep and
        // `uptimeMillis` does not, so a gap between the two durations shows time spent asleep.
        val startedElapsed = SystemClock.elapsedRealtime()
        val startedUptime = SystemClock.uptimeMillis()
        val result = try {
            block()
        } catch (e: Throwable) {
            // A failed block is still logged with success false before the original exception is
            // rethrown unchanged.
            logDiagnosticCost(operation, startedElapsed, startedUptime, success = false)
            throw e
        }
        logDiagnosticCost(operation, startedElapsed, startedUptime, success = true)
        return result
    }

    private fun logDiagnosticCost(operation: String, startedElapsed: Long, startedUptime: Long, success: Boolean) {
        // Negative differences are clamped to 0 so the logged duration is never below zero.
        val duration = (SystemClock.elapsedRealtime() - startedElapsed).coerceAtLeast(0L)
        val uptimeDuration = (SystemClock.uptimeMillis() - startedUptime).coerceAtLeast(0L)
        // Swallows any logging failure so it cannot replace the block's result or its exception.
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

    companion object {
        const val FILE_NAME = "recording_stability_snapshot.json"

        /**
         * Convenience overload that captures without basic info.
         */
        internal fun capture(
            environment: RecordingStabilityEnvironment,
            clock: () -> Long = { System.currentTimeMillis() },
        ): RecordingStabilitySnapshot = capture(environment, basicInfo = null, clock = clock)

        internal fun capture(
            environment: RecordingStabilityEnvironment,
            basicInfo: RecordingBasicInfo?,
            clock: () -> Long = { System.currentTimeMillis() },
        ): RecordingStabilitySnapshot {
            // The clock is read once before any field and once after all of them, so completed
            // minus captured is the total read time.
            val captured = clock()
            val checks = linkedMapOf<StabilityField, StabilityRead>()
            StabilityField.entries.forEach { field ->
                checks[field] = when {
                    // The SDK test runs first, so a non-queryable field below its minimum SDK
                    // reports NOT_APPLICABLE. Example: with SDK 28 and minimumSdk 29, the field is
                    // never read.
                    environment.sdk < field.minimumSdk -> StabilityRead(
                        StabilityReadStatus.NOT_APPLICABLE,
                        reason = StabilityReadReason.SDK_NOT_APPLICABLE,
                    )
                    field in NON_QUERYABLE_FIELDS -> StabilityRead(
                        StabilityReadStatus.NOT_QUERYABLE,
                        reason = StabilityReadReason.NO_PUBLIC_API,
                    )
                    else -> try {
                        // `SecurityException` is a `RuntimeException`, so its catch must come
                        // first to keep its own reason. Errors and other throwables escape
                        // `capture`.
                        environment.read(field)
                    } catch (_: SecurityException) {
                        StabilityRead(
                            StabilityReadStatus.UNAVAILABLE,
                            reason = StabilityReadReason.SECURITY_EXCEPTION,
                        )
                    } catch (_: RuntimeException) {
                        StabilityRead(
                            StabilityReadStatus.UNAVAILABLE,
                            reason = StabilityReadReason.PLATFORM_ERROR,
                        )
                    }
                }
            }
            return RecordingStabilitySnapshot(
                capturedAtMs = captured,
                completedAtMs = clock(),
                androidSdk = environment.sdk,
                checks = checks,
                basicInfo = basicInfo,
            )
        }

        private val NON_QUERYABLE_FIELDS = setOf(
            StabilityField.OEM_AUTOSTART,
            StabilityField.OEM_BACKGROUND,
            StabilityField.RECENT_TASK_LOCKED,
        )
    }
}
