/*
 * Renders a Compose card for one user marker and wires its buttons to fragment actions.
 * renderMarkerCard reads labels from the presentation and reads track and selection state from the
 * fragment at composition time. It builds a RecordMarkerCardActions whose lambdas call the private
 * extension functions below. Those functions start MarkerActivity or OfflineAreaSelectorActivity,
 * show the external navigation dialog, change the fragment's marker selection, or push a
 * nearby-route search to Flutter.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.compose.runtime.Composable
import com.brivelin.sixfootPro.biz.marker.MarkerActivity
import com.brivelin.sixfootPro.biz.marker.OfflineAreaSelectorActivity
import com.brivelin.sixfootPro.biz.marker.map.RecordMarkerCardActions
import com.brivelin.sixfootPro.biz.marker.map.recordMarkerCard
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.flutter.SelectionSearchRouteContract

/**
 * 显示用户标记卡片（使用 Compose 渲染）
 */
private class UserMarkerCardContent(
    private val presentation: RecordAMapFragmentV2.UserMarkerCardPresentation,
    private val fragment: RecordAMapFragmentV2,
    private val marker: UserMarker
) {
    @Composable
    fun renderMarkerCard() {
        val latitudeLabel = presentation.latitudeValue
        val longitudeLabel = presentation.longitudeValue
        // The card is told a track is loaded only when all three fragment flags are true; any one
        // false passes false.
        val isTrackLoaded = fragment.isTrackLoaded &&
            fragment.isOverlayVisible &&
            fragment.isPathVisible
        val trackId = fragment.trackId
        // Selection is an id match between recordTitle and marker.id; clearSelectedMarker tests
        // the same match.
        val isSelected = fragment.recordTitle == marker.id
        // The lambdas capture fragment and marker, so each action reads fragment state when it is
        // clicked rather than when the card is composed.
        val actions = RecordMarkerCardActions(
            onOpenDetail = { fragment.openMarkerDetail(marker) },
            onUnfavorite = { fragment.selectMarker(marker) },
            onRemove = { fragment.removeMarker(marker) },
            onEdit = { fragment.openMarkerEditor(marker) },
            onNearbyTracks = { marker.searchNearbyRoute() },
            onNavigate = { fragment.navigateExternal(marker) },
            onDownloadMap = { fragment.openOfflineArea(marker) },
        )
        recordMarkerCard(
            marker = marker,
            latitudeLabel = latitudeLabel,
            longitudeLabel = longitudeLabel,
            actions = actions,
            isTrackLoaded = isTrackLoaded,
            trackId = trackId,
            isSelected = isSelected,
            onClose = { fragment.clearSelectedMarker(marker) },
        )
    }
}

private fun RecordAMapFragmentV2.openMarkerDetail(marker: UserMarker) {
    val context = requireContext()
    MarkerActivity.launch(context = context, markerId = marker.id, closeOnDetailBack = true)
}

private fun RecordAMapFragmentV2.selectMarker(marker: UserMarker) {
    selectUserMarker(marker)
}

private fun RecordAMapFragmentV2.removeMarker(marker: UserMarker) {
    removeUserMarker(marker)
}

/**
 * Uses the same MarkerActivity entry as the detail screen, but opens property editing for an
 * existing marker because isCreateMode is false.
 */
private fun RecordAMapFragmentV2.openMarkerEditor(marker: UserMarker) {
    val context = requireContext()
    MarkerActivity.launch(
        context = context,
        markerId = marker.id,
        openPropertyEdit = true,
        isCreateMode = false,
        closeOnDetailBack = true
    )
}

private fun RecordAMapFragmentV2.navigateExternal(marker: UserMarker) {
    val context = requireContext()
    // centroidCoordinate gives both point and area markers a single latitude/longitude pair for
    // the dialog.
    NavigationExternalNavigateDialog.showNavigationDialogFromGps(
        context = context,
        latitude = marker.centroidCoordinate.latitude,
        longitude = marker.centroidCoordinate.longitude,
        locationName = marker.name
    )
}

private fun RecordAMapFragmentV2.openOfflineArea(marker: UserMarker) {
    // Only area markers lead to offline area selection; point markers return here, before any
    // selection is cleared.
    if (marker.geometry !is MarkerGeometry.Area) return
    clearSelections()
    val intent = OfflineAreaSelectorActivity.createMarkerIntent(requireContext(), marker.id)
    startActivity(intent)
}

private fun RecordAMapFragmentV2.clearSelectedMarker(marker: UserMarker) {
    // Closing a card that is no longer selected leaves the selection alone, e.g. recordTitle "b"
    // stays when marker "a" closes.
    if (recordTitle == marker.id) {
        updateSelectedMarkerId(null)
    }
}

/**
 * Builds a search payload from the marker's geometry, then pushes it to the Flutter
 * SelectionSearchRouteContract route.
 */
private fun UserMarker.searchNearbyRoute() {
    val route = SelectionSearchRouteContract.ROUTE
    val payload = when (val geometry = geometry) {
        is MarkerGeometry.Point -> {
            SelectionSearchRouteContract.buildNearbySearchParamsFromWgs84(
                latitude = geometry.coordinate.latitude,
                longitude = geometry.coordinate.longitude
            )
        }
        is MarkerGeometry.Area -> {
            // 取第一个多边形的外环
            val outerRing = geometry.polygons.firstOrNull()?.firstOrNull() ?: emptyList()
            SelectionSearchRouteContract.buildPolygonSearchParams(outerRing = outerRing)
        }
    }
    // Both geometry branches reach this push, so every call opens the Flutter search.
    SFRouter.pushToFlutter(route, payload)
}
