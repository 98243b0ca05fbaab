package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.viewmodel.buildLocalTrackDetail
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Opening a stored track's detail: the stats the detail shows for a local track come from its
 * stored row (distance, total/moving/rest time, max speed in km/h, altitudes, climb).
 */
class LocalTrackStatsTest {

    private fun storedTrack() = RMTrackTable().apply {
        trackId = 12L
        name = "周末徒步"
        sportType = "hiking"
        startTime = 1_700_000_000_000L
        endTime = 1_700_007_200_000L
        duration = 7_200L
        // Stored in milliseconds by the recorder; the detail reads 6,000 s of moving time.
        moveDuration = 6_000_000L
        distance = 10_000f
        speedMax = 2.5f
        speedAvg = 1.4f
        elevationMax = 320f
        elevationMin = 120f
        accumulateUphill = 450f
        accumulateDownhill = 430f
    }

    @Test
    fun storedLocalTrackShowsItsRecordedStats() {
        val source = buildLocalTrackDetail(storedTrack(), null)
        val detail = ResponseTrackDetail().apply { isLocalTrack = true }

        val metrics = TrackDetailMetricsResolver().resolve(TrackDetailMetricsInput(detail, null, source))

        assertEquals(10_000f, metrics.distanceMeters, 0.01f)
        assertEquals(7_200, metrics.totalDurationSeconds)
        assertEquals(6_000, metrics.moveDurationSeconds)
        assertEquals(1_200, metrics.restDurationSeconds)
        // 2.5 m/s recorded maximum is shown as 9 km/h.
        assertEquals(9f, metrics.maxSpeedKmh, 0.01f)
        assertEquals(320f, metrics.maxAltitudeMeters, 0.01f)
        assertEquals(120f, metrics.minAltitudeMeters, 0.01f)
        assertEquals(450f, metrics.ascentMeters, 0.01f)
        assertEquals(430f, metrics.descentMeters, 0.01f)
    }
}
