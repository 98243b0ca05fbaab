package com.brivelin.sixfootPro.biz.navigation

import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Distance to go, remaining climb and off-route detection along a reference track. */
@RunWith(RobolectricTestRunner::class)
class TrackNavigationCalculatorTest {

    // 11 points due north, 0.001° apart (~111 m), climbing 10 m each; no mileage column
    private val track = (0..10).map { listOf(30.0 + it * 0.001, 120.0, 100.0 + it * 10) }

    private fun at(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Test
    fun distanceToGoAndClimbLeftFromTheMatchedPoint() {
        val total = TrackNavigationCalculator.distanceToIndex(track, track.lastIndex, 0.0)
        assertEquals(1108.6, total, 3.0) // 0.01° of latitude at 30°N
        val ascent = TrackNavigationCalculator.calculateTotalAscent(track)
        assertEquals(100.0, ascent, 1e-9)

        val r = TrackNavigationCalculator.locateOnRoute(track, at(30.0051, 120.0), total, 1000.0, ascent)
        assertTrue(r.isOnRoute)
        assertEquals(5, r.matchedIndex)
        assertEquals(total / 2, r.distanceFromStartKm, 1.0)
        assertEquals(total / 2, r.distanceToEndKm, 1.0)
        assertEquals(500.0, r.remainingDurationSec.toDouble(), 1.0)
        assertEquals(50.0, r.remainingAscentMeter, 1e-9)
        assertEquals(150.0, r.currentElevation, 1e-9)
    }

    @Test
    fun offRouteCountsFromTheStart() {
        // ~190 m east of the line
        val r = TrackNavigationCalculator.locateOnRoute(track, at(30.005, 120.002), 1108.6, 1000.0, 100.0)
        assertFalse(r.isOnRoute)
        assertEquals(0, r.matchedIndex)
        assertTrue(r.distanceToRouteMeter > 150.0)
        assertEquals(1108.6, r.distanceToEndKm, 1e-9)
    }

    @Test
    fun withinRouteMeasuresToTheSegmentNotOnlyToItsEnds() {
        val line = listOf(listOf(30.0, 120.0, 0.0), listOf(30.01, 120.0, 0.0))
        // midway, ~10 m east: 550 m from either end, yet on the route
        assertTrue(TrackNavigationCalculator.isWithinRoute(line, at(30.005, 120.0001)))
        // ~30 m east: off route with the 15 m default
        assertFalse(TrackNavigationCalculator.isWithinRoute(line, at(30.005, 120.0003)))
        assertTrue(TrackNavigationCalculator.isWithinRoute(emptyList(), at(0.0, 0.0)))
    }
}
