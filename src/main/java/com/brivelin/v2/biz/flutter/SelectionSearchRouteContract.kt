/*
 * Builds the argument maps passed to the flutter selection-search route: a base location map, a
 * nearby-search map layered on it, a variant that converts WGS-84 input to GCJ-02 first, and a
 * polygon-search map. Each builder returns an empty map when its input is missing or too small, so
 * a caller gets either a full set of parameters or none. Coordinates are written under both long
 * and short key names, at the top level and inside a nested location map.
 */
package com.brivelin.v2.biz.flutter

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object SelectionSearchRouteContract {

    @JvmField
    val ROUTE: String = "flutter://selectionSearch"
    const val SEARCH_MODE_NEARBY = "nearby"
    const val DEFAULT_NEARBY_RADIUS_KM = 50

    @JvmStatic
    fun buildParams(latitude: Double?, longitude: Double?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        // If either coordinate is null, the map comes back empty rather than holding half a
        // location.
        if (latitude == null || longitude == null) {
            return params
        }

        params["latitude"] = latitude
        params["longitude"] = longitude
        params["lat"] = latitude
        params["lng"] = longitude
        params["location"] = hashMapOf(
            "latitude" to latitude,
            "longitude" to longitude,
            "lat" to latitude,
            "lng" to longitude
        )
        return params
    }

    @JvmStatic
    fun buildNearbySearchParams(latitude: Double?, longitude: Double?): HashMap<String, Any> {
        if (latitude == null || longitude == null) {
            return HashMap()
        }
        // Adds the nearby keys on top of the base map; the input is labelled gcj02, so WGS-84
        // callers must go through buildNearbySearchParamsFromWgs84.
        return buildParams(latitude, longitude).apply {
            put("searchMode", SEARCH_MODE_NEARBY)
            put("initialTab", "trip")
            put("autoSearch", true)
            put("radiusKm", DEFAULT_NEARBY_RADIUS_KM)
            put("isNearbySearch", true)
            put("nearbyLat", latitude)
            put("nearbyLng", longitude)
            put("nearbyRadiusKm", DEFAULT_NEARBY_RADIUS_KM)
            put("nearbyCoordinateSystem", "gcj02")
        }
    }

    @JvmStatic
    fun buildNearbySearchParamsFromWgs84(latitude: Double?, longitude: Double?): HashMap<String, Any> {
        if (latitude == null || longitude == null) {
            return HashMap()
        }
        // The converted pair is read with first as latitude and second as longitude, and both are
        // widened to Double before the nearby map is built.
        val gcj = OverlayUtil.gps84ToGcj02(latitude, longitude)
        return buildNearbySearchParams(gcj.first.toDouble(), gcj.second.toDouble())
    }

    @JvmStatic
    fun buildPolygonSearchParams(points: List<MarkerCoordinate>): HashMap<String, Any> {
        // Drops any point whose latitude or longitude is NaN or infinite before conversion, so
        // such points never count toward the polygon.
        val closedPoints = points.filter { point ->
            point.latitude.isFinite() && point.longitude.isFinite()
        }

        val polygon = closedPoints.map { point ->
            val gcj02 = OverlayUtil.gps84ToGcj02(point.latitude, point.longitude)
            hashMapOf(
                "lat" to gcj02.first.toDouble(),
                "lng" to gcj02.second.toDouble(),
                "latitude" to gcj02.first.toDouble(),
                "longitude" to gcj02.second.toDouble()
            )
        }

        // Fewer than three usable points gives an empty map; for example, four inputs with one NaN
        // latitude still leave three points, so a polygon is sent.
        if (polygon.size < 3) {
            return HashMap()
        }

        // The same converted point list is stored under both polygon and initialPolygon.
        return hashMapOf(
            "searchMode" to "polygon",
            "initialMode" to "polygon",
            "initialTab" to "trip",
            "autoSearch" to true,
            "polygon" to polygon,
            "initialPolygon" to polygon
        )
    }
}
