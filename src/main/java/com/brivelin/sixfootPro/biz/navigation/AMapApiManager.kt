package com.brivelin.sixfootPro.biz.navigation

import android.util.Log
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfootPro.biz.navigation.api.RouteApi

/**
 * The navigation screen's map look-ups: the address of a picked point (AMap reverse geocoding of the
 * map's coordinate within 200 m) and a walking route to it (the app's route API, OSRM's foot profile).
 * Both are called from a background coroutine.
 */
object AMapApiManager {

    private const val TAG = "AMapApiManager"

    /**
     * Calls back with province, city, district, formatted address and street; the names stay empty
     * when the look-up fails, so the point can still be used by its coordinates.
     */
    fun reverseGeocode(latLng: LatLng, callback: (String, String, String, String, String) -> Unit) {
        val address = try {
            GeocodeSearch(SixfootLibApplication.getInstance())
                .getFromLocation(RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 200f, "autonavi"))
        } catch (e: AMapException) {
            Log.w(TAG, "reverseGeocode failed: ${e.errorCode}")
            null
        }
        // the search result names no street apart from the formatted address
        callback(
            address?.province.orEmpty(),
            address?.city.orEmpty(),
            address?.district.orEmpty(),
            address?.formatAddress.orEmpty(),
            ""
        )
    }

    /**
     * Calls back with the route's points ([latitude, longitude] rows), its length in km and its
     * duration in seconds; nothing is called back when no route is found.
     */
    suspend fun queryWalkRoute(from: LatLng, to: LatLng, callback: (List<List<Double>>, Float, Long) -> Unit) {
        val response = try {
            SixfootFactory.getService(RouteApi::class.java)
                .getRoute("${from.longitude},${from.latitude};${to.longitude},${to.latitude}", "full", "geojson")
        } catch (e: Exception) {
            Log.w(TAG, "queryWalkRoute failed: ${e.message}")
            null
        }
        if (response?.code != "Ok") return
        val route = response.routes.firstOrNull() ?: return
        val points = route.geometry.coordinates.filter { it.size >= 2 }.map { listOf(it[1], it[0]) }
        callback(points, (route.distance / 1000.0).toFloat(), route.duration.toLong())
    }
}
