/*
 * Immutable facility record carrying display text, image, kind and marker type, plus its distance,
 * altitude and latitude/longitude.
 */
package com.brivelin.v3.selection.model

data class SelectionFacilityItem(
    val id: Long,
    val title: String,
    val name: String,
    val imageUrl: String,
    val trailingText: String,
    val kind: SelectionFacilityKind,
    val markerType: SelectionMapMarkerType,
    val distanceKm: Double,
    val altitude: Double,
    val lat: Double,
    val lng: Double,
    val description: String
)
