/*
 * Bundles all route selection screen state into one immutable value. Every field has a default, so
 * an empty state can be built with no arguments and single parts replaced through copy.
 */
package com.brivelin.v3.selection.model

/**
 * Footprints start as an empty list and the coordinate system as WGS84. The other fields start
 * from their own types' no-argument constructors.
 */
data class SelectionRouteUiState(
    val routeIdentity: SelectionRouteIdentity = SelectionRouteIdentity(),
    val coordinateSystem: SelectionCoordinateSystem = SelectionCoordinateSystem.WGS84,
    val track: SelectionTrackData = SelectionTrackData(),
    val metrics: SelectionMetrics = SelectionMetrics(),
    val detailSnapshot: SelectionRouteDetailSnapshot = SelectionRouteDetailSnapshot(),
    val elevationProfile: SelectionElevationProfile = SelectionElevationProfile(),
    val terrain: SelectionTerrainBreakdown = SelectionTerrainBreakdown(),
    val facilities: SelectionFacilities = SelectionFacilities(),
    val footprints: List<SelectionFootprintItem> = emptyList(),
    val actionState: SelectionActionState = SelectionActionState(),
    val loadingState: SelectionLoadingState = SelectionLoadingState()
)
