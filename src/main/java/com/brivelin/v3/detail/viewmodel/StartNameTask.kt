/*
 * Looks up the place name of the start coordinate through the endpoint place resolver, as one
 * task.
 */
package com.brivelin.v3.detail.viewmodel

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.v3.detail.utils.TripDetailEndpointPlaceResolver

internal class StartNameTask(
    private val application: SixfootLibApplication?,
    private val coordinate: TripDetailXViewModel.EndpointCoordinate
) {
    /**
     * Throws NullPointerException when application is null.
     */
    suspend fun resolve(): String? {
        return TripDetailEndpointPlaceResolver.resolvePlaceName(
            application!!,
            coordinate.latitude,
            coordinate.longitude
        )
    }
}
