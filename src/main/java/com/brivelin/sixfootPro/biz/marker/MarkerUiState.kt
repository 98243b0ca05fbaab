/*
 * Holds the state of the marker feature's screens as one immutable value: the marker list with its
 * query, view mode and groups, multi-selection, the editor and its baseline, area drawing and map
 * source, point location, import progress and any error message.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/**
 * With only val fields, this data class changes only through copy(), and equals compares every
 * field. Defaults describe a loading start with no owner, markers, selection, active marker or
 * error.
 */
data class MarkerUiState(
    val isLoading: Boolean = true,
    val ownerId: String = "",
    val markers: List<UserMarker> = emptyList(),
    val query: String = "",
    val viewMode: MarkerViewMode = MarkerViewMode.ALL,
    val activeGroup: String? = null,
    val groups: List<MarkerGroup> = emptyList(),
    val visibleMarkers: List<UserMarker> = emptyList(),
    val isSelecting: Boolean = false,
    val selectedIds: Set<String> = emptySet(),
    val screen: MarkerScreen = MarkerScreen.LIST,
    val activeMarker: UserMarker? = null,
    val editor: MarkerEditorState = MarkerEditorState(),
    val editorBaseline: MarkerEditorState? = null,
    val areaDraft: List<MarkerCoordinate> = emptyList(),
    val areaMapSourceId: String = "tdtwmap",
    val areaMapSources: List<MarkerMapSourceOption> = emptyList(),
    val isAreaRangeRedrawing: Boolean = false,
    val showUnsavedAreaRangeDialog: Boolean = false,
    val originalAreaGeometry: MarkerGeometry.Area? = null,
    val showUnsavedEditDialog: Boolean = false,
    val pointLocation: MarkerPointLocationState = MarkerPointLocationState(),
    val isImporting: Boolean = false,
    val importState: MarkerImportState = MarkerImportState(),
    val pendingImportedTrack: MarkerPendingImportedTrack? = null,
    val errorMessage: String? = null,
)
