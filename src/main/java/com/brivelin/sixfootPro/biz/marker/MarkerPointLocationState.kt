/*
 * Immutable snapshot of the marker point location screen: the picked coordinate with its address
 * and region, the map source, zoom and coordinate display settings, the place-search query and
 * results, and whether the quick-save dialog is shown.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.utils.CoordinateSystem

/**
 * Every field has a default, so a no-argument instance starts in ADD mode at zoom 15, showing
 * WGS84 decimal coordinates, with no search results and the dialog hidden.
 */
data class MarkerPointLocationState(
    val coordinate: MarkerCoordinate = MarkerCoordinate(116.264821, 40.032516, null),
    val address: String = "",
    val suggestedName: String = "",
    val regionCode: String = "",
    val regionPath: List<String> = emptyList(),
    val purpose: MarkerPointMapPurpose = MarkerPointMapPurpose.ADD,
    val mapSourceId: String = "",
    val mapZoom: Float = 15f,
    val coordinateSystem: CoordinateSystem = CoordinateSystem.WGS84,
    val coordinateFormat: MarkerCoordinateFormat = MarkerCoordinateFormat.DECIMAL,
    val searchQuery: String = "",
    val searchResults: List<MarkerPlaceResult> = emptyList(),
    val isSearching: Boolean = false,
    val showQuickSaveDialog: Boolean = false,
)
