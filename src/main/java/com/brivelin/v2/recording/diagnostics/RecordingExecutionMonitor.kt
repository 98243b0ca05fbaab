/*
 * Watches recording work and the main thread for stalls, and sends anomalies to the writer tagged
 * with a generation number. setEnabled tears down the previous session: the executor, queued
 * main-thread callbacks and the old probe. When enabled, it installs a fresh probe and a daemon
 * thread that calls poll every INTERVAL_MS. Each poll first lets the probe report slow lanes, then
 * checks whether a runnable posted to the main looper has run, reporting one still waiting after
 * TIMEOUT_MS at most once per COOLDOWN_MS.
 */
package com.brivelin.v2.recording.diagnostics

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class RecordingExecutionMonitor(private val writer: RecordingDiagnosticEventWriter) : AutoCloseable {
    private val main = Handler(Looper.getMainLooper())
    private var executor: ScheduledExecutorService? = null
    /**
     * Incremented by every setEnabled call; polls and main-thread callbacks that captured an older
     * value stop acting.
     */
    @Volatile private var generation = 0L
    @Volatile private var probe = RecordingExecutionProbe { }
    /**
     * Zero means no main-thread post is outstanding; otherwise it is the elapsed time at which the
     * current post was queued.
     */
    private var mainPendingSince = 0L
    private var mainPendingUptime = 0L
    private var mainReportedAt = Long.MIN_VALUE

    fun begin(lane: Int, stage: String) = probe.begin(lane, stage)
    fun stage(lane: Int, stage: String) = probe.stage(lane, stage)
    fun end(lane: Int) = probe.end(lane)
    @Synchronized internal fun setEnabled(enabled: Boolean) {
        val current = ++generation; executor?.shutdownNow(); executor = null; main.removeCallbacksAndMessages(null)
        mainPendingSince = 0L; mainReportedAt = Long.MIN_VALUE; probe.reset(false)
        // The new probe is enabled before it becomes visible to other threads.
        probe = RecordingExecutionProbe { fields -> writer.recordExecutionAnomaly(current, fields) }.also { it.reset(enabled) }
        if (enabled) executor = Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable, "recording-execution-monitor").apply { isDaemon = true } }
            .also { it.scheduleWithFixedDelay({ runCatching { poll(current) } }, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS) }
    }
    internal fun isCurrent(candidate: Long) = generation == candidate
    private fun poll(current: Long) {
        val active = synchronized(this) { if (generation != current || executor == null) return; probe }
        active.poll()
        val now = SystemClock.elapsedRealtime(); val uptime = SystemClock.uptimeMillis()
        // A main-thread post that is still pending after the timeout indicates a stalled main queue.
        val shouldReport = synchronized(this) {
            if (generation != current || executor == null) return
            // The first poll queues a runnable that clears the mark. With polls every 10 s, a
            // blocked main queue posted at 0 is first reported at 30 s, and next no sooner than 90
            // s.
            if (mainPendingSince == 0L) { mainPendingSince = now; mainPendingUptime = uptime; main.post { synchronized(this) { if (generation == current) mainPendingSince = 0L } }; false }
            else if (now - mainPendingSince >= RecordingExecutionProbe.TIMEOUT_MS && (mainReportedAt == Long.MIN_VALUE || now - mainReportedAt >= RecordingExecutionProbe.COOLDOWN_MS)) { mainReportedAt = now; true }
            else false
        }
        if (!shouldReport) return
        val (pendingSince, pendingUptime) = synchronized(this) { mainPendingSince to mainPendingUptime }
        if (pendingSince == 0L) return
        val thread = Looper.getMainLooper().thread
        val sample = RecordingExecutionProbe.stack(thread)
        // This is true only if the post still had not run after sampling, so the stack is attached
        // only then.
        val sameAtOriginalSample = synchronized(this) { generation == current && mainPendingSince == pendingSince }
        writer.recordExecutionAnomaly(current, mapOf(
            "reason" to "main_queue_delay", "duration_ms" to (now-pendingSince).coerceAtLeast(0L), "uptime_duration_ms" to (uptime-pendingUptime).coerceAtLeast(0L), "sleep_estimate_ms" to RecordingExecutionProbe.sleepEstimate(now - pendingSince, uptime - pendingUptime),
            "thread_state" to thread.state.name, "stack_sample" to if (sameAtOriginalSample) sample else null, "stack_sample_status" to if (sameAtOriginalSample) "probe_pending" else "probe_completed",
            "sampled_at_elapsed_ms" to SystemClock.elapsedRealtime(),
            "root_cause_verified" to false))
    }
    override fun close() = setEnabled(false)
    companion object {
        const val INTERVAL_MS = 10_000L; const val TIMER = 0; const val PERSISTENCE = 1
        @JvmStatic fun fixAgeMs(createdElapsedNs: Long, elapsedNs: Long): Long? = RecordingExecutionProbe.fixAgeMs(createdElapsedNs, elapsedNs)
    }
}
