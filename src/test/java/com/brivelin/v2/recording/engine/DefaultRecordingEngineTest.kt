/*
 * Checks the recording engine by feeding it events and keeping the state it returns. send numbers
 * each event and gives it a time 2 s after the last; each new state replaces the old, so a test is
 * one ordered sequence of events. Points differ only in latitude (longitude is fixed at 116.0),
 * and each 0.001° of latitude is about 111.2 m.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.RecordingEngineState
import com.brivelin.v2.recording.model.RecordingEvent
import com.brivelin.v2.recording.model.RecordingEventDisposition
import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.RecordingSessionConfig
import com.brivelin.v2.recording.model.TrackMetricsSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Distance, gap, restore and climb rules of the recording engine. */
class DefaultRecordingEngineTest {
    private val engine = DefaultRecordingEngine()
    private val config = RecordingSessionConfig(RecordingMode.WALKING, "test-policy")
    private var state = RecordingEngineState()
    /**
     * Sequence number of the last event; it also sets that event's time.
     */
    private var seq = 0L

    /**
     * Event n gets sequence n and time n × 2000 ms, used both as event times and as the point's
     * elapsed time; the reduced state is kept even when the event is refused.
     */
    private fun send(make: (Long, Long) -> RecordingEvent): RecordingEventDisposition {
        seq += 1
        val result = engine.reduce(state, make(seq, seq * 2_000L))
        state = result.state
        return result.disposition
    }

    /**
     * wallTimeMs adds t to a fixed base, so wall time and elapsed time advance together.
     */
    private fun point(lat: Double, t: Long, alt: Double? = null) =
        RecordingPoint(lat, 116.0, alt, wallTimeMs = 1_700_000_000_000 + t, elapsedRealtimeMs = t)

    private fun accept(lat: Double, alt: Double? = null) =
        send { s, t -> RecordingEvent.AcceptedPoint("s1", s, t, t, point(lat, t, alt)) }

    @Test
    fun pauseGapIsExcludedFromDistanceAndPointsWhilePausedAreRefused() {
        send { s, t -> RecordingEvent.Started("s1", s, t, t, config) }
        accept(40.000)
        // After two accepted points: 0.001° gives about 111.2 m.
        accept(40.001)                                   // ~111 m
        send { s, t -> RecordingEvent.Paused("s1", s, t, t) }
        // A point during the pause is refused and adds neither distance nor a point count.
        assertEquals(RecordingEventDisposition.IGNORED_INVALID_STATE, accept(40.002))
        send { s, t -> RecordingEvent.Resumed("s1", s, t, t) }
        // 40.001 to 40.010 is 0.009°, about 1000.8 m, counted as the pause gap rather than
        // distance.
        accept(40.010)                                   // gap across the pause, ~1001 m
        accept(40.011)                                   // ~111 m

        val m = state.metrics
        // 111.2 + 111.2 = 222.4 m walked; only the four accepted points counted.
        assertEquals(222.4, m.distanceMeters, 0.5)
        assertEquals(1000.8, m.excludedPauseGapMeters, 0.5)
        assertEquals(1L, m.gapCount)
        assertEquals(4L, m.acceptedPointCount)
    }

    @Test
    fun restoreKeepsPersistedMetricsAndBridgesToFirstNewPointAsRecoveryGap() {
        val persisted = TrackMetricsSnapshot(distanceMeters = 500.0, normalDistanceMeters = 500.0, acceptedPointCount = 5, connectionCount = 4)
        // The restore brings the persisted 500 m and the last stored point at 40.000.
        send { s, t -> RecordingEvent.RestoreStarted("s1", s, t, t, config, point(40.000, 1L), persisted) }
        // Points are refused until the restore completes.
        assertEquals(RecordingEventDisposition.IGNORED_INVALID_STATE, accept(40.001))
        send { s, t -> RecordingEvent.RestoreCompleted("s1", s, t, t) }
        accept(40.001)
        accept(40.002)

        // The first new point's 111.2 m from the stored point is a recovery gap; only the second
        // point's 111.2 m is added to the 500 m.
        assertEquals(500.0 + 111.2, state.metrics.distanceMeters, 0.5)
        assertEquals(111.2, state.metrics.excludedRecoveryGapMeters, 0.5)
        assertEquals(1L, state.metrics.recoveryCount)
    }

    @Test
    fun steadyClimbCountsGainWhileAnImplausibleAltitudeJumpIsRejected() {
        send { s, t -> RecordingEvent.Started("s1", s, t, t, config) }
        var lat = 40.0
        // Each step moves about 11 m and climbs 2 m in 2 s, 14 m in all from 100 to 114.
        for (alt in listOf(100.0, 102.0, 104.0, 106.0, 108.0, 110.0, 112.0, 114.0)) {
            lat += 0.0001
            accept(lat, alt)
        }
        lat += 0.0001
        accept(lat, 300.0)                               // 186 m in 2 s: above the walking limit
        val m = state.metrics
        assertEquals(1L, m.altitudeRejectedPointCount)
        // Checked as a range, not as exactly 14 m; the rejected point adds no gain and there is no
        // loss.
        assertTrue("gain ${m.elevationGainMeters}", m.elevationGainMeters in 5.0..14.0)
        assertEquals(0.0, m.elevationLossMeters, 0.0)
    }
}
