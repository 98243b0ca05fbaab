/*
 * Rebuilds a stored centroid from its longitude and latitude. Altitude is carried over only from a
 * Point geometry's coordinate; any other geometry gives a null altitude.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

/**
 * 用存储的经纬度与几何体重建中心点坐标。
 *
 * 高度取自 [MarkerGeometry.Point] 的坐标；其他几何体没有高度，返回 `null` 高度。
 */
fun restoreCentroid(
    longitude: Double,
    latitude: Double,
    geometry: MarkerGeometry
): MarkerCoordinate {
    val altitude = (geometry as? MarkerGeometry.Point)?.coordinate?.altitude
    return MarkerCoordinate(longitude, latitude, altitude)
}
