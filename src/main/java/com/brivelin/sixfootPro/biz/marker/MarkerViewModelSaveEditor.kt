/*
 * Writes the editor's draft as a new marker or as an update to an existing one, then moves the
 * screen and emits UI effects according to the write result.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import kotlinx.coroutines.flow.update

internal suspend fun MarkerViewModel.runSaveEditor(editor: MarkerEditorState, draft: MarkerDraft) {
    // A missing marker id means the editor holds a new marker.
    val result = if (editor.markerId == null) repository.saveMarker(ownerId, draft) else repository.update(
        ownerId, editor.markerId, editor.expectedLocalRevision, draft,
    )
    when (result) {
        is MarkerWriteResult.Success -> {
            // On success, returning to the list clears the active marker and resets the editor;
            // otherwise the detail screen shows the stored marker and the editor state is kept.
            mutableState.update { it.copy(
                screen = if (editor.returnToListAfterSave) MarkerScreen.LIST else MarkerScreen.DETAIL,
                activeMarker = if (editor.returnToListAfterSave) null else result.marker,
                editor = if (editor.returnToListAfterSave) MarkerEditorState() else it.editor,
                editorBaseline = null, originalAreaGeometry = null,
            ) }
            // The message is emitted before Saved, and a sync is requested only after a successful
            // write.
            mutableEffects.emit(MarkerUiEffect.Message("标记已保存"))
            mutableEffects.emit(MarkerUiEffect.Saved(result.marker))
            requestSync()
        }
        is MarkerWriteResult.Invalid -> mutableEffects.emit(MarkerUiEffect.Message(
            validationMessage(result.reason),
        ))
        MarkerWriteResult.NotFound -> mutableEffects.emit(MarkerUiEffect.Message("标记不存在"))
    }
}
