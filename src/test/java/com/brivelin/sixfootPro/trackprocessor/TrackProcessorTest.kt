package com.brivelin.sixfootPro.trackprocessor

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The native track processor's rules, through LocalTrackPostprocessor's input and TrackProcessor.
 * Robolectric-run like the screens that use the processor: a JVM binds a native library to one
 * class loader, so the test must load it in the same sandbox as they do.
 */
@RunWith(RobolectricTestRunner::class)
class TrackProcessorTest {

    private fun point(latitude: Double, seconds: Long, elevation: Double?, flag: Double = 0.0) = RMGpsPointTable().apply {
        this.latitude = latitude; longitude = 116.0; time = 1_700_000_000_000L + seconds * 1000
        altitude = elevation ?: 0.0; rawElevationValid = elevation != null; this.flag = flag
    }

    /**
     * A walk of 2.2 km north, a break (flag 2.0: the app lost the track and resumed 53 km away) and
     * 0.56 km more: the break adds neither distance nor time, the point without elevation gets one
     * between its neighbours, and the distance is split into kilometres.
     */
    @Test
    fun aBreakAddsNoDistanceAndTheWalkIsSplitIntoKilometres() {
        val points = listOf(
            point(40.000, 0, 100.0), point(40.010, 600, null), point(40.020, 1200, 110.0),
            point(40.500, 4800, 110.0, flag = 2.0), point(40.505, 5100, 104.0),
        )
        val result = TrackProcessor.process(LocalTrackPostprocessor.toInputPoints(points))

        val degree = 111_194.9 // metres of one degree of latitude on the mean-radius sphere
        val summary = result.summary
        assertEquals(0.025 * degree, summary.totalDistanceMeters, 1.0)
        assertEquals(1500.0, summary.totalDurationSeconds, 0.0)
        assertEquals(1500.0, summary.moveDurationSeconds, 0.0)
        assertEquals(10.0, summary.ascentMeters, 1e-9)
        assertEquals(6.0, summary.descentMeters, 1e-9)
        assertEquals(listOf(0, 1, 2, 3, 4), result.points.map { it.originalIndex })
        assertEquals(0.02 * degree, result.points[3].distanceFromStartMeters, 1.0)
        assertTrue(result.points[1].isElevationInterpolated)
        assertEquals(105.0, result.points[1].filteredElevationMeters, 0.01)
        assertEquals(listOf(1, 2, 3), result.segments.map { it.index })
        assertEquals(listOf(1000.0, 1000.0), result.segments.take(2).map { it.distanceMeters })
        assertEquals(summary.totalDistanceMeters - 2000.0, result.segments[2].distanceMeters, 1e-6)
        assertEquals(1500.0, result.segments.sumOf { it.elapsedDurationSeconds }.toDouble(), 1.0)
    }

    /** Processing a stored track keeps the elevation found for the point that had none. */
    @Test
    fun theFoundElevationIsStored() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction { r ->
            listOf(point(40.000, 0, 100.0), point(40.010, 600, null), point(40.020, 1200, 110.0))
                .forEach { r.copyToRealm(it.apply { trackId = 9301L }) }
        }
        LocalTrackPostprocessor.processTrack(9301L, realm)
        val stored = realm.where(RMGpsPointTable::class.java).equalTo("trackId", 9301L).sort("time").findAll()
        assertEquals(105.0, stored[1]!!.processedElevation, 0.01)
        realm.close()
    }
}
