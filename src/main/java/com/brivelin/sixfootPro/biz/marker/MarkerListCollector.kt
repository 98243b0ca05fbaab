/*
 * Handles each marker list the subscription emits. It refreshes the active marker from the new
 * list. Once the pending marker shows up, it consumes the pending id and edit flag, picks a detail
 * or edit screen, and seeds the editor state. The detail load starts only after the state update
 * has finished.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** 列表订阅收到新标记时刷新当前标记；若待打开的标记已在列表中，切到对应页面并在之后加载其详情。 */
internal class MarkerListCollector(private val model: MarkerViewModel) : FlowCollector<List<UserMarker>> {
    override suspend fun emit(value: List<UserMarker>) {
        // Filled inside the update lambda and used after it, so loadDetail runs outside the state
        // update.
        var pendingLoad: Pair<String, Boolean>? = null
        model.mutableState.update { current ->
            val activeId = current.activeMarker?.id
            // If the active marker is missing from the new list, activeMarker becomes null unless
            // a pending marker was found.
            val activeFromList = activeId?.let { id -> value.find { it.id == id } }
            val pendingId = model.pendingMarkerId
            val pendingFromList = pendingId?.let { id -> value.find { it.id == id } }
            val pendingEdit = pendingFromList != null && model.editRequested
            // The pending id and edit flag are cleared once the marker is found, so later
            // emissions do not open it again.
            if (pendingFromList != null) {
                pendingLoad = pendingFromList.id to pendingEdit
                model.pendingMarkerId = null
                model.editRequested = false
            }
            val selectedMarker = pendingFromList ?: activeFromList
            val screen = when {
                // Point geometry opens the point editor; any other geometry with an edit request
                // opens the area editor.
                pendingEdit && pendingFromList?.geometryType == MarkerGeometryType.POINT -> MarkerScreen.EDIT_POINT
                pendingEdit -> MarkerScreen.EDIT_AREA
                pendingFromList != null -> MarkerScreen.DETAIL
                else -> current.screen
            }
            // For a pending marker opened for editing with Area geometry, areaDraft becomes the
            // first ring of its first polygon; any other pending marker clears the draft; without
            // a pending marker the draft is kept.
            model.derive(
                current.copy(
                    isLoading = false,
                    markers = value,
                    screen = screen,
                    activeMarker = selectedMarker,
                    editor = if (pendingEdit && pendingFromList != null) MarkerViewModel.toEditorStateFor(model, pendingFromList) else current.editor,
                    editorBaseline = if (pendingEdit && pendingFromList != null) MarkerViewModel.toEditorStateFor(model, pendingFromList) else current.editorBaseline,
                    areaDraft = if (pendingFromList == null) current.areaDraft else (pendingFromList.geometry.takeIf { pendingEdit } as? MarkerGeometry.Area)?.polygons?.firstOrNull()?.firstOrNull().orEmpty()
                ),
            )
        }
        pendingLoad?.let { (id, openEdit) -> model.loadDetail(id, openEdit) }
    }
}
