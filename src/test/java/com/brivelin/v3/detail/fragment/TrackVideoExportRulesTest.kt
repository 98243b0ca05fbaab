/*
 * Checks in plain JUnit, without Robolectric, the decisions the 3D replay export uses: how the
 * capture size is fitted, how screen-capture consent is handled, where kilometre markers go and
 * how long the replay runs.
 */
package com.brivelin.v3.detail.fragment

import com.brivelin.v3.detail.track3d.Track3DPlaybackDurationPolicy
import com.brivelin.v3.detail.track3d.Track3DReplayMarkerPolicy
import org.junit.Assert.assertEquals
import org.junit.Test

/** The sizes and decisions the 3D replay video export rests on. */
class TrackVideoExportRulesTest {

    @Test
    fun captureSizeIsCappedAtFullHdAndAlignedToEightPixelBlocks() {
        // 3200 × 0.6 = 1920 reaches the height cap, and 1440 × 0.6 = 864 is already a multiple of
        // 8.
        val phone = TrackVideoRecordingPolicy.INSTANCE.fitCaptureSize(1440, 3200)
        assertEquals(864, phone.width)          // 1440 * 0.6
        assertEquals(1920, phone.height)
        // Each side is cut down to a multiple of 8: 1083 becomes 1080 and 1917 becomes 1912.
        val odd = TrackVideoRecordingPolicy.INSTANCE.fitCaptureSize(1083, 1917)
        assertEquals(1080, odd.width)
        assertEquals(1912, odd.height)
        // A zero side falls back to 1080x1920.
        val none = TrackVideoRecordingPolicy.INSTANCE.fitCaptureSize(0, 100)
        assertEquals(1080, none.width)
        assertEquals(1920, none.height)
    }

    @Test
    fun recordingStartsOnlyOnAGrantedConsentWhileIdle() {
        val policy = TrackVideoRecordingPolicy.INSTANCE
        // Only true, true, false gives START. A true third argument gives BUSY even when the first
        // two are true, and a false in either of the first two cancels.
        assertEquals(ProjectionConsentDecision.START, policy.decideProjectionConsent(true, true, false))
        assertEquals(ProjectionConsentDecision.BUSY, policy.decideProjectionConsent(true, true, true))
        assertEquals(ProjectionConsentDecision.CANCELED, policy.decideProjectionConsent(true, false, false))
        assertEquals(ProjectionConsentDecision.CANCELED, policy.decideProjectionConsent(false, true, false))
    }

    @Test
    fun kilometreMarkersFollowTheRouteLength() {
        val markers = Track3DReplayMarkerPolicy.INSTANCE
        assertEquals(listOf(1000.0, 2000.0, 3000.0), markers.buildMarkerPositions(2999.7))
        assertEquals(emptyList<Double>(), markers.buildMarkerPositions(999.0))
        // At 45 km the spacing is 5 km, so markers fall at 5, 10 and so on up to 45 km: nine in
        // all.
        assertEquals(9, markers.buildMarkerPositions(45_000.0).size)   // every 5 km
    }

    @Test
    fun replayLengthGrowsWithTheSquareRootOfTheTrackTimeWithinBounds() {
        val duration = Track3DPlaybackDurationPolicy.INSTANCE
        // 60,000 ms is 60 s, and sqrt(60) × 15 ≈ 116.2 s. One hour would give sqrt(3600) × 15 =
        // 900 but is capped at 240, and a negative time gets the floor of 12.
        assertEquals(Math.sqrt(60.0) * 15.0, duration.computePlaybackDuration(60_000.0), 1e-9)
        assertEquals(240.0, duration.computePlaybackDuration(3_600_000.0), 0.0)
        assertEquals(12.0, duration.computePlaybackDuration(-5.0), 0.0)
    }
}
