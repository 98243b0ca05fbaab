/*
 * Defines an axis-aligned longitude/latitude box whose edge tests are inclusive. contains tests a
 * point with optional padding, intersects tests another box, and fromPoints builds the smallest
 * box around a list of points.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

data class MarkerMapBounds(
    val west: Double,
    val south: Double,
    val east: Double,
    val north: Double,
) {
    fun contains(longitude: Double, latitude: Double, longitudePadding: Double = 0.0, latitudePadding: Double = 0.0): Boolean {
        return longitude >= west - longitudePadding &&
            longitude <= east + longitudePadding &&
            latitude >= south - latitudePadding &&
            latitude <= north + latitudePadding
    }

    fun intersects(otherWest: Double, otherSouth: Double, otherEast: Double, otherNorth: Double): Boolean {
        val latitudeIntersects = north >= otherSouth && south <= otherNorth
        // A west edge past the east edge means the other box wraps across the antimeridian.
        val longitudeIntersects = if (otherWest <= otherEast) {
            east >= otherWest && west <= otherEast
        } else {
            east >= otherWest || west <= otherEast
        }
        return latitudeIntersects && longitudeIntersects
    }

    companion object {
        /**
         * minOf and maxOf throw NoSuchElementException on an empty list, so at least one point is
         * required.
         */
        fun fromPoints(points: List<MarkerCoordinate>): MarkerMapBounds {
            return MarkerMapBounds(
                west = points.minOf { it.longitude },
                south = points.minOf { it.latitude },
                east = points.maxOf { it.longitude },
                north = points.maxOf { it.latitude },
            )
        }
    }
}
