/*
 * Loads one marker's detail through the sync coordinator and makes it the active marker. When
 * editing was requested, it also rebuilds the editor state and baseline and then resolves the
 * editor location. On failure it emits a message instead.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncCoordinator
import kotlinx.coroutines.flow.update

/** 加载标记详情；需要编辑时同时刷新编辑状态，失败时提示。 */
internal class LoadDetailAction(
    private val coordinator: MarkerSyncCoordinator,
    private val model: MarkerViewModel,
    private val id: String,
    private val editRequested: Boolean,
) {
    suspend fun run() {
        // A Success whose data is null changes nothing and emits no message.
        when (val detail = coordinator.loadMarkerDetail(model.ownerId, id)) {
            is NetworkResult.Success -> (detail.data as UserMarker?)?.let { marker -> model.mutableState.update { it.copy(activeMarker = marker, editorState = if (editRequested) MarkerViewModel.toEditorStateFor(model, marker) else it.editorState, editorBaseline = if (editRequested) MarkerViewModel.toEditorStateFor(model, marker) else it.editorBaseline) }; if (editRequested) model.resolveEditorLocation() }
            is NetworkResult.Failure -> model.mutableEffects.emit(MarkerUiEffect.Message("标记详情加载失败"))
        }
    }
}
