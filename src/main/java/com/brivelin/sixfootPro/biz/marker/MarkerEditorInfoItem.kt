/*
 * Renders the point's info item as a Dialog fed the current category, subcategory and description,
 * plus a placeholder built from the trimmed point name. Edits come back through two callbacks, and
 * the companion turns each one into a state-to-state function that is passed to
 * MarkerActions.transform. updateDescription and updateCategory only build those functions, while
 * withDescription and withCategory perform the copy.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class MarkerEditorInfoItem(
    private val state: MarkerEditorState,
    private val actions: MarkerActions
) {
    @Composable
    fun LazyItemScope.renderInfoItem() {
        val data = state
        val trimmedName = data.name.trim()
        // Falls back to a generic wording when the point has no name yet
        val placeholder = "\u63cf\u8ff0\u4e00\u4e0b" +
            (if (trimmedName.isBlank()) "\u8fd9\u4e2a\u5730\u70b9" else trimmedName) +
            '\u5427'
        Dialog(
            data.categoryValue,
            data.subcategory,
            data.descriptionValue,
            placeholder,
            { value -> actions.transform(updateDescription(value)) },
            { categoryKey, subcategoryKey ->
                actions.transform(updateCategory(categoryKey, subcategoryKey))
            }
        )
    }

    companion object {
        fun updateDescription(value: String): (MarkerEditorState) -> MarkerEditorState = { current ->
            current.withDescription(value)
        }

        /**
         * Writes the same descriptionValue field that the area item's withArea writes.
         */
        fun MarkerEditorState.withDescription(value: String): MarkerEditorState = copy(descriptionValue = value)

        fun updateCategory(
            category: String,
            subcategory: String
        ): (MarkerEditorState) -> MarkerEditorState = { current ->
            current.withCategory(category, subcategory)
        }

        fun MarkerEditorState.withCategory(
            category: String,
            subcategory: String
        ): MarkerEditorState = copy(
            categoryValue = category,
            subcategory = subcategory
        )
    }
}
