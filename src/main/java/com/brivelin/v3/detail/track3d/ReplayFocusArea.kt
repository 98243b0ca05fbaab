/*
 * Checks whether a point falls inside a box around a sector's centre that spans 1.5 times the
 * sector in each direction.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.geom.Sector

data class ReplayFocusArea(val latitude: Double, val longitude: Double) {
    fun overlapsSector(sector: Sector): Boolean {
        val halfLatitude = sector.deltaLatitude.inDegrees * 0.75
        val halfLongitude = sector.deltaLongitude.inDegrees * 0.75
        val centerLongitude = sector.minLongitude.inDegrees + sector.deltaLongitude.inDegrees / 2.0
        // Wraps the longitude gap into -180..180: a point at 179 against a centre at -179 gives
        // (898 % 360) - 180 = -2.
        val longitudeDelta = ((longitude - centerLongitude + 540.0) % 360.0) - 180.0
        val centerLatitude = sector.minLatitude.inDegrees + sector.deltaLatitude.inDegrees / 2.0
        return kotlin.math.abs(latitude - centerLatitude) <= halfLatitude &&
            kotlin.math.abs(longitudeDelta) <= halfLongitude
    }
}
