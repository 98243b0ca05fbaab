/*
 * Holds one map footprint: image links, position, altitude, distance in kilometres and capture
 * time; text fields default to empty, the marker type to FOOTPRINT.
 */
package com.brivelin.v3.selection.model

data class SelectionFootprintItem(
    val id: Long,
    val url: String,
    val thumbnail: String,
    val lat: Double,
    val lng: Double,
    val altitude: Double,
    val distanceKm: Double,
    val takenAt: String,
    val userNickname: String,
    val title: String = "",
    val content: String = "",
    val placeName: String = "",
    val markerType: SelectionMapMarkerType = SelectionMapMarkerType.FOOTPRINT
)
