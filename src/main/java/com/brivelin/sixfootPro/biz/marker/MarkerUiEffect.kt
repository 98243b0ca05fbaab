/*
 * Closed set of one-off effects the marker screen emits for its host to act on. They cover actions
 * on a single marker, user messages, export requests, file and photo pickers, and showing an
 * imported route or a track built from it.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportFormat
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

sealed interface MarkerUiEffect {
    data class Saved(val marker: UserMarker) : MarkerUiEffect

    data class Navigate(val marker: UserMarker) : MarkerUiEffect

    data class DownloadMap(val marker: UserMarker) : MarkerUiEffect

    data class NearbyTracks(val marker: UserMarker) : MarkerUiEffect

    data class Message(val text: String) : MarkerUiEffect

    /**
     * Bundles the markers with the chosen format and destination, so one effect describes a whole
     * export.
     */
    data class Export(
        val markers: List<UserMarker>,
        val format: MarkerExportFormat,
        val destination: MarkerExportDestination,
    ) : MarkerUiEffect

    /**
     * Payload-free requests are data objects, so every emission is the same value.
     */
    data object PickImportFile : MarkerUiEffect

    data object PickPhotos : MarkerUiEffect

    data object TakePhoto : MarkerUiEffect

    data class ViewImported(val route: SpatialImportRoute) : MarkerUiEffect

    data class OpenImportedTrack(
        val trackId: Long,
        val route: SpatialImportRoute,
    ) : MarkerUiEffect
}
