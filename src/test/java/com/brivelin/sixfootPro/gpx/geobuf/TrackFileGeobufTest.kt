package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Opening a cloud track's detail: the track file a recording is uploaded as (GeobufEncoder) is
 * what the detail decodes its points from (GeobufDecoder). Points, times, elevations and the
 * pause split must come back as recorded.
 */
@RunWith(RobolectricTestRunner::class)
class TrackFileGeobufTest {

    private fun point(i: Int, flag: Double) = RMGpsPointTable().apply {
        trackId = 7L
        time = 1_700_000_000_000L + i * 10_000L
        latitude = 39.9 + i * 0.001
        longitude = 116.3 + i * 0.002
        altitude = 50.0 + i
        speed = 1.5f
        distance = i * 150f
        this.flag = flag
    }

    @Test
    fun recordedPointsComeBackFromTheTrackFile() {
        // Four moving points, then two recorded while paused (flag 1).
        val points = (0 until 4).map { point(it, 0.0) } + (4 until 6).map { point(it, 1.0) }
        val track = RMTrackTable().apply { trackId = 7L; name = "晨跑" }

        val bytes = GeobufEncoder().encode(TrackSegmentSplitter.splitSegments(points), track)
        val result = GeobufDecoder().decode(bytes)

        assertEquals(listOf("normal", "user_pause"), result.featureList.map { it.lineType })
        val decoded = result.featureList.flatMap { feature ->
            feature.coordinates.indices.map { i ->
                listOf(feature.coordinates[i].lat, feature.coordinates[i].lng, feature.timestamps[i].toDouble(), feature.elevations[i])
            }
        }
        assertEquals(6, decoded.size)
        points.forEachIndexed { i, p ->
            assertEquals(p.latitude, decoded[i][0], 1e-6)
            assertEquals(p.longitude, decoded[i][1], 1e-6)
            assertEquals((p.time / 1000).toDouble(), decoded[i][2], 0.0)
            assertEquals(p.altitude, decoded[i][3], 0.01)
        }
    }
}
