package com.brivelin.sixfootPro.biz.marker.model

/**
 * Being sealed, a when over Point and Area needs no else. The alias getters return the constructor
 * properties (the name some callers read them by).
 */
sealed interface MarkerGeometry {
    data class Point(val coordinate: MarkerCoordinate) : MarkerGeometry {
        val coordinateAlias: MarkerCoordinate get() = coordinate
    }
    data class Area(
        val polygons: List<List<List<MarkerCoordinate>>>
    ) : MarkerGeometry {
        val polygonsAlias: List<List<List<MarkerCoordinate>>> get() = polygons
    }
}
