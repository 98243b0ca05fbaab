/*
 * Times named stages of work on two lanes and turns slow ones into evidence maps passed to emit. A
 * thread claims a lane with begin, advances it with stage and releases it with end. Stage and end
 * record a finished stage that ran past TIMEOUT_MS and hold it until the next poll. Poll also
 * flags running stages past the timeout and gaps between polls, then emits outside the lock.
 * Nothing is recorded until reset(true) runs.
 */
package com.brivelin.v2.recording.diagnostics

import android.os.Process

/** Lightweight detector for slow or blocking recording-owned work. */
class RecordingExecutionProbe(
    private val clock: RecordingExecutionClock = AndroidExecutionClock.INSTANCE,
    private val processCpu: () -> Long = { Process.getElapsedCpuTime() },
    private val emit: (Map<String, Any?>) -> Unit,
) {
    // Per-lane state: owner is non-null only between a begin and the matching end, and elapsed,
    // uptime and cpu are clock readings taken at the start of the current stage.
    class Lane(val name: String) {
        var owner: Thread? = null
        var stage = "idle"
        var elapsed = 0L
        var uptime = 0L
        var cpu = 0L
        var timeoutReported = false
        /**
         * Time of this lane's last report, which gates new reports through COOLDOWN_MS; MIN_VALUE
         * means never reported.
         */
        var reportedAt = Long.MIN_VALUE
        /**
         * Slow-completion evidence waiting for poll to emit it.
         */
        var completed: Map<String, Any?>? = null
    }
    private var enabled = false
    private var previousElapsed = 0L
    private var previousUptime = 0L
    private var previousCpu = 0L
    private val lanes = arrayOf(Lane("timer"), Lane("persistence"))

    @Synchronized fun reset(newEnabled: Boolean) {
        enabled = newEnabled; lanes.forEach { it.owner = null; it.stage = "idle"; it.completed = null; it.reportedAt = Long.MIN_VALUE }
        if (enabled) { previousElapsed = clock.elapsed(); previousUptime = clock.uptime(); previousCpu = processCpu() }
    }
    @Synchronized fun begin(lane: Int, stage: String) {
        if (!enabled) return
        // Only an unowned lane can be claimed, so a second begin from any thread is ignored until
        // end.
        lanes[lane].takeIf { it.owner == null }?.apply { owner = Thread.currentThread(); timeoutReported = false; this.stage = stage; elapsed = clock.elapsed(); uptime = clock.uptime(); cpu = clock.cpu() }
    }
    @Synchronized fun stage(lane: Int, stage: String) {
        if (!enabled) return
        lanes[lane].takeIf { it.owner == Thread.currentThread() }?.apply { completed(this); this.stage = stage; timeoutReported = false; elapsed = clock.elapsed(); uptime = clock.uptime(); cpu = clock.cpu() }
    }
    @Synchronized fun end(lane: Int) {
        if (!enabled) return
        lanes[lane].takeIf { it.owner == Thread.currentThread() }?.apply { completed(this); owner = null; stage = "idle" }
    }
    private fun completed(lane: Lane) {
        // A stage whose timeout was already reported skips the cooldown, so its slow completion is
        // still recorded.
        val now = clock.elapsed(); if (now - lane.elapsed < TIMEOUT_MS || !(lane.timeoutReported || canReport(lane, now))) return
        lane.reportedAt = now; lane.completed = evidence(lane, now, clock.uptime(), "stage_completed_slow") + mapOf(
            "thread_cpu_ms" to (clock.cpu() - lane.cpu).coerceAtLeast(0L), "timeout_previously_reported" to lane.timeoutReported, "stack_sample" to null)
    }
    fun poll() {
        val pending = mutableListOf<Pair<Thread?, Map<String, Any?>>>()
        synchronized(this) {
            if (!enabled) return
            val now = clock.elapsed(); val uptime = clock.uptime(); val cpu = processCpu()
            // Polls are expected every 10 s, so a gap of 30 s or more since the last poll is
            // reported as observer_gap.
            if (now - previousElapsed >= TIMEOUT_MS) pending += null to mapOf("reason" to "observer_gap", "duration_ms" to now - previousElapsed,
                "uptime_duration_ms" to (uptime - previousUptime).coerceAtLeast(0L), "sleep_estimate_ms" to sleepEstimate(now - previousElapsed, uptime - previousUptime),
                "process_cpu_ms" to (cpu - previousCpu).coerceAtLeast(0L), "expected_interval_ms" to 10_000L, "root_cause_verified" to false)
            previousElapsed = now; previousUptime = uptime; previousCpu = cpu
            lanes.forEach { lane ->
                lane.completed?.let { pending += null to it; lane.completed = null }
                if (lane.owner != null && now - lane.elapsed >= TIMEOUT_MS && canReport(lane, now)) {
                    lane.reportedAt = now; lane.timeoutReported = true; pending += lane.owner to evidence(lane, now, uptime, "stage_timeout")
                }
            }
        }
        pending.forEach { (thread, fields) ->
            if (thread == null) emit(fields) else {
                // The stage is checked before and after sampling, so a stack is attached only if
                // the same stage held throughout.
                val sample = if (sameStage(fields, thread)) stack(thread) else null
                val same = sameStage(fields, thread)
                emit(fields + mapOf("thread_state" to thread.state.name, "stack_sample" to if (same) sample else null,
                    "stack_sample_status" to if (same && sample != null) "same_stage" else "stage_changed_or_unavailable", "sampled_at_elapsed_ms" to clock.elapsed()))
            }
        }
    }
    @Synchronized private fun sameStage(fields: Map<String, Any?>, thread: Thread) = enabled && lanes.any { it.name == fields["lane"] && it.owner == thread && it.elapsed == fields["stage_started_elapsed_ms"] && it.stage == fields["execution_stage"] }
    private fun canReport(lane: Lane, now: Long) = lane.reportedAt == Long.MIN_VALUE || now - lane.reportedAt >= COOLDOWN_MS
    private fun evidence(lane: Lane, now: Long, uptime: Long, reason: String) = mapOf("reason" to reason, "lane" to lane.name, "execution_stage" to lane.stage,
        "stage_started_elapsed_ms" to lane.elapsed, "duration_ms" to now - lane.elapsed, "uptime_duration_ms" to (uptime - lane.uptime).coerceAtLeast(0L),
        "sleep_estimate_ms" to sleepEstimate(now - lane.elapsed, uptime - lane.uptime), "root_cause_verified" to false)
    companion object {
        const val TIMEOUT_MS = 30_000L; const val COOLDOWN_MS = 60_000L
        // The part of an interval that the elapsed clock counted but the uptime clock did not; for
        // example, elapsed 40000 and uptime 12000 give 28000.
        fun sleepEstimate(elapsedMs: Long, uptimeMs: Long) = (elapsedMs - uptimeMs).coerceAtLeast(0L)
        // Converts nanoseconds to whole milliseconds, or returns null for an unset or later
        // creation time; for example, created 1_000_000_000 and now 3_500_000_000 give 2500.
        fun fixAgeMs(createdElapsedNs: Long, elapsedNs: Long) = if (createdElapsedNs <= 0L || elapsedNs < createdElapsedNs) null else (elapsedNs - createdElapsedNs) / 1_000_000
        // Returns the first 12 frames as class#method, with names and total length capped, or null
        // if reading the stack fails.
        fun stack(thread: Thread) = runCatching { thread.stackTrace.take(12).joinToString("\n") { "${it.className.take(100)}#${it.methodName.take(60)}" }.take(1024) }.getOrNull()
    }
}
