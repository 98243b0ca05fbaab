/*
 * Finishes a quick save: a changed name is written through the repository, then the screen moves
 * to the point map or the point editor, a saved message is emitted and a sync is requested.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import kotlinx.coroutines.flow.update

/** 快速保存地点：名称有变化时先更新标记，再切换页面、提示已保存并请求同步。 */
internal class FinishQuickSaveAction(
    private val name: String,
    private val userMarker: UserMarker,
    private val model: MarkerViewModel,
    private val editMode: Boolean,
) {
    suspend fun run() {
        // A blank name, or one equal to the current name, skips the write and keeps the marker as
        // it is.
        val saved = if (name.isBlank() || name == userMarker.name) {
            userMarker
        } else {
            // The write carries the marker's local revision; any result other than Success falls
            // back to the unsaved marker, so the screen still switches.
            val result = model.repository.update(
                model.ownerId,
                userMarker.id,
                userMarker.localRevision,
                model.toDraftFor(userMarker).copy(name = name),
            )
            (result as? MarkerWriteResult.Success)?.marker ?: userMarker
        }
        model.mutableState.update {
            // In edit mode the baseline is set to this same editor state, so the editor opens with
            // no unsaved changes.
            val editorState = if (editMode) MarkerViewModel.toEditorStateFor(model, saved) else it.editorState
            it.copy(
                screenState = if (editMode) MarkerScreen.EDIT_POINT else MarkerScreen.POINT_MAP,
                activeMarker = saved,
                editorState = editorState,
                editorBaseline = if (editMode) editorState else null,
                pointLocation = it.pointLocation.copy(isSearchActive = false),
            )
        }
        model.mutableEffects.emit(MarkerUiEffect.Message("地点已保存"))
        model.requestSyncFor()
    }
}
