/*
 * Holds a planned route's points and its distance in meters.
 */
package com.brivelin.sixfootPro.biz.record.routeplanning

import org.velrolor.osm.util.GeoPoint

data class SmartRouteResult(
    val points: List<GeoPoint>,
    val distanceMeters: Int
)
