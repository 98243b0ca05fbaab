/*
 * Captures a selection flag once and applies it as a semantics block, marking the receiving node
 * as selected or unselected so accessibility services announce that state.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

/**
 * 为标注行设置选中状态的无障碍语义。
 */
internal class MarkerRowSelectedSemantics(
    private val selected: Boolean
) : (SemanticsPropertyReceiver) -> Unit {
    fun applySelectedSemantics(semantics: SemanticsPropertyReceiver) {
        semantics.selected = selected
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySelectedSemantics(semantics)
    }
}
