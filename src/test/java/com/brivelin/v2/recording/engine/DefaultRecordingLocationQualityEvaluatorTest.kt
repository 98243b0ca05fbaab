/*
 * Checks the location quality filter: each sample goes through evaluate with the policy, and offer
 * keeps the returned state so later samples are judged against it. Samples differ only in latitude
 * and time; one 0.0001° step is about 11 m. Some samples are evaluated without keeping the state,
 * to check their segment type.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.policy.RecordingLocationConnectionParameters
import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy
import com.brivelin.v2.recording.policy.RecordingSamplingParameters
import org.junit.Assert.assertEquals
import org.junit.Test

/** The v2 quality filter: accuracy, interval, distance, long gaps and position jumps. */
class DefaultRecordingLocationQualityEvaluatorTest {
    /**
     * In the traces below 80 m accuracy is refused and 5 m accepted, 1 s after an accepted fix is
     * too soon, about 1.1 m is too close, speeds over 20 m/s are jumps, and 60 s without fixes is
     * a long gap.
     */
    private val policy = RecordingLocationQualityPolicy(
        "q1", RecordingMode.WALKING,
        RecordingSamplingParameters(1_000L, 2_000L, 5.0, 50.0),
        RecordingLocationConnectionParameters(maxDerivedSpeedMetersPerSecond = 20.0, boundaryAfterIntervalMs = 60_000L),
    )
    private val evaluator = DefaultRecordingLocationQualityEvaluator()
    private var state = RecordingLocationQualityState()

    /**
     * Wall and elapsed time are both t; the state is replaced on every decision, refused ones too.
     */
    private fun offer(lat: Double, t: Long, accuracy: Double? = 5.0): RecordingLocationDecisionReason {
        val d = evaluator.evaluate(state, RecordingLocationSample(lat, 116.0, null, accuracy, null, t, t, "system_gps"), policy)
        state = d.nextState
        return d.reason
    }

    @Test
    fun ordinaryFixesAreFilteredByAccuracyIntervalAndDistance() {
        assertEquals(RecordingLocationDecisionReason.REJECT_ACCURACY_MISSING, offer(40.0, 1_000, accuracy = null))
        assertEquals(RecordingLocationDecisionReason.REJECT_ACCURACY_TOO_LOW, offer(40.0, 1_000, accuracy = 80.0))
        // The first accepted fix; the two refused fixes at the same time before it are not
        // counted.
        assertEquals(RecordingLocationDecisionReason.ACCEPT_FIRST_POINT, offer(40.0, 1_000))
        assertEquals(RecordingLocationDecisionReason.REJECT_TOO_SOON, offer(40.0001, 2_000))
        // 3 s after the first fix, but 0.00001° is only about 1.1 m away.
        assertEquals(RecordingLocationDecisionReason.REJECT_TOO_CLOSE, offer(40.00001, 4_000))
        // About 22 m in 5 s.
        assertEquals(RecordingLocationDecisionReason.ACCEPT_NORMAL, offer(40.0002, 6_000))
        // Same time as the last accepted fix.
        assertEquals(RecordingLocationDecisionReason.REJECT_NON_MONOTONIC_TIME, offer(40.0003, 6_000))
        // 84 s after the last accepted fix, beyond the 60 s boundary, so a no-signal segment
        // starts.
        val gap = evaluator.evaluate(state, RecordingLocationSample(40.01, 116.0, null, 5.0, null, 90_000, 90_000, "system_gps"), policy)
        assertEquals(RecordingLocationDecisionReason.ACCEPT_LONG_GAP_BOUNDARY, gap.reason)
        assertEquals(SegmentType.NO_SIGNAL, gap.segmentType)
    }

    @Test
    fun jumpIsHeldUntilTheNextFixConfirmsOrDismissesIt() {
        offer(40.0, 1_000)
        // About 1.1 km in 2 s is roughly 556 m/s.
        assertEquals(RecordingLocationDecisionReason.REJECT_IMPLAUSIBLE_JUMP, offer(40.01, 3_000))      // ~1.1 km in 2 s
        // Back near 40.0, so the held jump is dismissed and this fix is accepted.
        assertEquals(RecordingLocationDecisionReason.ACCEPT_NORMAL_AFTER_REJECTED_JUMP, offer(40.0002, 5_000))

        // A second jump, from 40.0002 to about 2.2 km away.
        assertEquals(RecordingLocationDecisionReason.REJECT_IMPLAUSIBLE_JUMP, offer(40.02, 7_000))
        // About 11 m from the held jump in 2 s, which confirms it; the track is re-anchored there
        // and the bridge is a recovery gap.
        val confirmed = evaluator.evaluate(state, RecordingLocationSample(40.0201, 116.0, null, 5.0, null, 9_000, 9_000, "system_gps"), policy)
        assertEquals(RecordingLocationDecisionReason.ACCEPT_REANCHORED_AFTER_JUMP, confirmed.reason)
        assertEquals(SegmentType.RECOVERY_GAP, confirmed.segmentType)
    }
}
