/*
 * Wraps contentEditor as a lazy-list item, passing the held state and actions unchanged and adding
 * no layout of its own.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 标注编辑列表中的编辑内容项。
 */
internal class MarkerEditorContentItem(
    private val state: MarkerEditorState,
    private val actions: MarkerActions
) {
    @Composable
    fun LazyItemScope.renderContentItem() {
        contentEditor(state, actions)
    }
}
