/*
 * Shows the editor's name through renderLabelRow. Each edit goes to actions.transform as a
 * function that copies the state with only name replaced.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.MarkerNameRow(state: MarkerEditorState, actions: MarkerActions) {
    // Keying on actions keeps the callback identity stable across recompositions.
    val onValueChange: (String) -> Unit = remember(actions) {
        { updateName(actions, it) }
    }
    renderLabelRow(state.name, onValueChange)
}

private fun updateName(
    actions: MarkerActions,
    value: String
) {
    actions.transform { it.withName(value) }
}

private fun MarkerEditorState.withName(s: String): MarkerEditorState {
    return copy(name = s)
}
