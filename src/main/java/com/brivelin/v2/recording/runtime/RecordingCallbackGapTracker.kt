/*
 * Measures intervals between recording callbacks and flags unusually long ones. observe keeps up
 * to nine normal intervals, takes their median as the expected interval, and stamps each gap with
 * the call's sequence so hasGapAfter can report gaps after a seen sequence.
 */
package com.brivelin.v2.recording.runtime

internal class RecordingCallbackGapTracker {
    private var sequence = 0L
    private var lastCallbackMs: Long? = null
    private var lastGapSequence = 0L
    private var lastGapMs = -1L
    private val intervals = ArrayDeque<Long>()

    data class Snapshot(
        val callbackSequence: Long,
        val lastGapSequence: Long,
        val gapMs: Long,
        val expectedIntervalMs: Long
    ) {
        /** True when a gap was recorded after the given callback sequence. */
        fun hasGapAfter(afterSequence: Long): Boolean =
            lastGapSequence > afterSequence && gapMs >= 0L
    }

    @Synchronized
    fun observe(callbackMs: Long, minimumGapMs: Long): Snapshot {
        // Uses only intervals from earlier calls; size/2 picks the upper middle, e.g.
        // 1000,1000,1200,1500 gives 1200, which is then raised to 2000.
        val samples = intervals.sorted()
        val median = if (samples.isEmpty()) 0L else samples[samples.size / 2]
        val gapMs = maxOf(
            2000L,
            minimumGapMs,
            median
        )
        sequence++
        val previous = lastCallbackMs
        // The sequence above counts every call, but negative, repeated or backward timestamps are
        // ignored here.
        if (callbackMs >= 0L && (previous == null || callbackMs > previous)) {
            if (previous != null) {
                val elapsed = callbackMs - previous
                // Until three intervals exist, anything under 30 seconds seeds the baseline
                // instead of counting as a gap.
                val startupBaseline = intervals.size < 3 &&
                    elapsed < 30000L
                if (startupBaseline ||
                    !RecordingContinuousTravelGapPolicy.hasObservedCallbackGap(
                        elapsed,
                        gapMs
                    )
                ) {
                    if (intervals.size == 9) intervals.removeFirst()
                    intervals.addLast(elapsed)
                } else {
                    // Gap intervals never enter the samples, so they don't raise later medians.
                    lastGapSequence = sequence
                    lastGapMs = elapsed
                }
            }
            lastCallbackMs = callbackMs
        }
        return Snapshot(
            callbackSequence = sequence,
            lastGapSequence = lastGapSequence,
            gapMs = lastGapMs,
            expectedIntervalMs = gapMs
        )
    }

    @Synchronized
    fun reset() {
        // The sequence survives reset, so numbers keep rising, and the cleared gap of -1 makes
        // hasGapAfter false.
        lastCallbackMs = null
        lastGapSequence = 0L
        lastGapMs = -1L
        intervals.clear()
    }
}
