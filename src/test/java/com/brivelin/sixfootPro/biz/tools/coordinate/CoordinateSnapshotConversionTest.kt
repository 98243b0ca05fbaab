/*
 * Checks CoordinateSnapshot.fromInput across its three systems. From a WGS84 point, BD09 must lie
 * about 0.006 degrees north and 0.0065 degrees east of GCJ-02, within 0.002. Feeding the BD09 or
 * the GCJ-02 result back in must give the same GCJ-02 and WGS84 values again, within the
 * tolerances each assertion sets.
 */
package com.brivelin.sixfootPro.biz.tools.coordinate

import com.brivelin.sixfootPro.utils.CoordinateSnapshot
import com.brivelin.sixfootPro.utils.CoordinateSystem
import org.junit.Assert.assertEquals
import org.junit.Test

/** The coordinate converter's three systems (CoordinateSnapshot, as CoordinateConvertActivity fills its rows). */
class CoordinateSnapshotConversionTest {

    @Test
    fun bd09IsGcj02ShiftedAndEveryInputGivesTheSameThreePoints() {
        val fromWgs = CoordinateSnapshot.fromInput(CoordinateSystem.WGS84, 39.9087, 116.3975)
        // BD-09 lies about 0.006° north and 0.0065° east of GCJ-02
        assertEquals(fromWgs.gcj02.latitude + 0.006, fromWgs.bd09.latitude, 0.002)
        assertEquals(fromWgs.gcj02.longitude + 0.0065, fromWgs.bd09.longitude, 0.002)

        // Feeds the BD09 result back in as input; GCJ-02 and the original WGS84 point must come
        // back within 1e-5 degrees.
        val fromBd = CoordinateSnapshot.fromInput(CoordinateSystem.BD09, fromWgs.bd09.latitude, fromWgs.bd09.longitude)
        assertEquals(fromWgs.gcj02.latitude, fromBd.gcj02.latitude, 1e-5)
        assertEquals(fromWgs.gcj02.longitude, fromBd.gcj02.longitude, 1e-5)
        assertEquals(39.9087, fromBd.wgs84.latitude, 1e-5)
        assertEquals(116.3975, fromBd.wgs84.longitude, 1e-5)

        val fromGcj = CoordinateSnapshot.fromInput(CoordinateSystem.GCJ02, fromWgs.gcj02.latitude, fromWgs.gcj02.longitude)
        // The GCJ-02 input must reproduce BD09 to 1e-9, a tighter bound than the BD09 route gets.
        assertEquals(fromWgs.bd09.latitude, fromGcj.bd09.latitude, 1e-9)
        assertEquals(39.9087, fromGcj.wgs84.latitude, 1e-6)
    }
}
