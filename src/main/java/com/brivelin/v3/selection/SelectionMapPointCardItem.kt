/*
 * Bundles the text, distance, optional altitude, image and AMap coordinate for one map point card.
 */
package com.brivelin.v3.selection

import com.amap.api.maps.model.LatLng
import com.brivelin.v3.selection.model.SelectionFacilityItem

/**
 * facilityItem defaults to null, so callers may omit it.
 */
private data class SelectionMapPointCardItem(
    val title: String,
    val typeLabel: String,
    val distanceKm: Double,
    val altitudeMeters: Double?,
    val imageUrl: String,
    val description: String,
    val placeholderIconRes: Int,
    val coordinate: LatLng,
    val markerKind: SelectionMapPointCardKind,
    val markerPosition: Int,
    val facilityItem: SelectionFacilityItem? = null,
)
