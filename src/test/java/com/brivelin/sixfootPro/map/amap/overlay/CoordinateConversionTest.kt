package com.brivelin.sixfootPro.map.amap.overlay

import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.cos

/**
 * WGS-84 ⇄ GCJ-02 as the map code converts positions (OverlayUtil, and GPSPositionConvertUtils under
 * the names the older overlays and the route planner call), and the bearing the distance marker shows.
 */
class CoordinateConversionTest {

    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = (lat2 - lat1) * 111_320.0
        val dLng = (lng2 - lng1) * 111_320.0 * cos(Math.toRadians(lat1))
        return Math.hypot(dLat, dLng)
    }

    @Test
    fun gcj02OffsetInChinaAndRoundTripBackToWgs84() {
        val wgsLat = 39.9087
        val wgsLng = 116.3975
        val (gcjLat, gcjLng) = OverlayUtil.gps84ToGcj02(wgsLat, wgsLng)
        // GCJ-02 shifts Beijing by a few hundred metres (north-east)
        val shift = metres(wgsLat, wgsLng, gcjLat, gcjLng)
        assertTrue("shift $shift m", shift in 300.0..800.0)
        assertTrue(gcjLat > wgsLat && gcjLng > wgsLng)

        val (backLat, backLng) = OverlayUtil.gcj02ToGps84(gcjLat, gcjLng)
        assertTrue(metres(wgsLat, wgsLng, backLat, backLng) < 0.01)

        // the overlays' names go the same way: a/d/convertGeoPoint forward, b/c back
        val forward = GPSPositionConvertUtils.d(wgsLat, wgsLng)
        assertEquals(gcjLat, forward.v(), 1e-12)
        assertEquals(gcjLng, forward.x(), 1e-12)
        assertEquals(forward.getLatitudeE6(), GPSPositionConvertUtils.convertGeoPoint(wgsLat, wgsLng).b())
        val back = GPSPositionConvertUtils.b(forward.v(), forward.x())
        assertTrue(metres(wgsLat, wgsLng, back.d(), back.c()) < 0.01)
    }

    @Test
    fun outsideChinaStaysUnlessTheCheckIsOff() {
        // Paris
        assertEquals(48.8584 to 2.2945, OverlayUtil.gps84ToGcj02(48.8584, 2.2945))
        assertEquals(48.8584 to 2.2945, OverlayUtil.gcj02ToGps84(48.8584, 2.2945))
        val (lat, lng) = OverlayUtil.gps84ToGcj02(48.8584, 2.2945, false)
        assertTrue(lat != 48.8584 || lng != 2.2945)
    }

    @Test
    fun bearingIsClockwiseFromNorthIn0To360() {
        assertEquals(0.0, OverlayUtil.bearingTo360(0.0, 0.0, 1.0, 0.0), 1e-9)
        assertEquals(90.0, OverlayUtil.bearingTo360(0.0, 0.0, 0.0, 1.0), 1e-9)
        assertEquals(180.0, OverlayUtil.bearingTo360(1.0, 0.0, 0.0, 0.0), 1e-9)
        assertEquals(270.0, OverlayUtil.bearingTo360(0.0, 1.0, 0.0, 0.0), 1e-9)
    }
}
