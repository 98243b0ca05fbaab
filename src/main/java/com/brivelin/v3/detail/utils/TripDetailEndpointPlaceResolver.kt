/*
 * Reverse-geocodes a trip endpoint into a place name on the Default dispatcher. It returns null
 * for unusable coordinates, for results that only fall back to coordinates, and for any failure,
 * which is logged.
 */
package com.brivelin.v3.detail.utils

import android.content.Context
import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.velrolor.osm.util.GeoPoint

object TripDetailEndpointPlaceResolver {

    const val logTag = "TripEndpointPlace"

    suspend fun resolvePlaceName(context: Context, lat: Double, lng: Double): String? = withContext(Dispatchers.Default) {
        if (lat.isNaN() || lat.isInfinite() || lng.isNaN() || lng.isInfinite()) {
            null
        } else if (lat == 0.0 || lng == 0.0 || lat !in -90.0..90.0 || lng !in -180.0..180.0) {
            null
        } else {
            runCatching {
                val resolved = RoutePlanningAddressResolver.resolveWithAdminFallback(
                    GeoPoint.fromDouble(lat, lng),
                    context.applicationContext
                )
                val label = resolved.label
                val coordinateFallback = resolved.usedCoordinateFallback
                // A coordinate-fallback label is not a place name, so callers get null instead.
                if (coordinateFallback) {
                    null
                } else {
                    label
                }
            }.onFailure { throwable ->
                Trace.log(logTag, "reverse geocode failed: ${throwable.message}")
            }.getOrNull()
        }
    }

}
