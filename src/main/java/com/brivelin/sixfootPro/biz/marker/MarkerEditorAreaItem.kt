/*
 * Renders the area description field for a marker editor list item and sends each edit back
 * through MarkerActions.transform as a state-to-state function. The companion's updateArea wraps
 * withArea, which copies the state with only descriptionValue replaced.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MarkerEditorAreaItem(
    private val state: MarkerEditorState,
    private val actions: MarkerActions
) {
    @Composable
    fun LazyItemScope.renderAreaItem() {
        val data = state
        // Trimming first means a name made only of spaces counts as blank and gets the fallback
        // wording.
        val trimmedName = data.name.trim()
        // Falls back to a generic wording when the area has no name yet
        val placeholder = "\u63cf\u8ff0\u4e00\u4e0b" +
            (if (trimmedName.isBlank()) "\u8fd9\u4e2a\u533a\u57df" else trimmedName) +
            '\u5427'
        AreaPlaceHolder(
            data.descriptionValue,
            placeholder,
            { value -> actions.transform(updateArea(value)) }
        )
    }

    companion object {
        /**
         * The value is captured now, and the state it is applied to is supplied later by whoever
         * runs the returned function.
         */
        fun updateArea(value: String): (MarkerEditorState) -> MarkerEditorState = { current ->
            current.withArea(value)
        }

        fun MarkerEditorState.withArea(value: String): MarkerEditorState = copy(descriptionValue = value)
    }
}
