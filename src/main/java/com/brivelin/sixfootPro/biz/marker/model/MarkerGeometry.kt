/*
 * Gives a marker shape as either one coordinate or nested coordinate lists for an area.
 */
package com.brivelin.sixfootPro.biz.marker.model

sealed interface MarkerGeometry {
    data class Point(val coordinate: MarkerCoordinate) : MarkerGeometry
    data class Area(
        val polygons: List<List<List<MarkerCoordinate>>>
    ) : MarkerGeometry
}
