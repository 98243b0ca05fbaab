/*
 * Defines a sealed set of effects, so a when over them can be exhaustive without an else branch.
 */
package com.brivelin.v3.selection.model

import android.location.Location

import com.brivelin.sixfoot.http.response.ResponseWayPoints

sealed class SelectionRouteEffect {
    object OpenLogin : SelectionRouteEffect()

    /**
     * The location is nullable, so this effect can be built without a position.
     */
    data class StartNavigation(
        val referenceTripId: Long,
        val location: Location?,
    ) : SelectionRouteEffect()

    data class ShowToast(
        val message: String,
    ) : SelectionRouteEffect()

    data class OpenOfflineMap(
        val wayPoints: ResponseWayPoints,
    ) : SelectionRouteEffect()
}
