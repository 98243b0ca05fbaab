/*
 * Holds one position with longitude before latitude; altitude stays null unless given.
 */
package com.brivelin.sixfootPro.biz.marker.model

data class MarkerCoordinate(
    val longitude: Double,
    val latitude: Double,
    val altitude: Double? = null
)
