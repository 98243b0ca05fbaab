/*
 * Renders a clickable select-all label that appears only while state.selecting is true and calls
 * selectAll() on the model when clicked.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

class SpatialLayerSelectAllBar(
    private val state: SpatialLayerState,
    private val model: SpatialLayerViewModel
) {

    @Composable
    fun renderSelectAll() {
        // Nothing is emitted outside selection mode, so the label disappears.
        if (state.selecting) {
            // remember(model) keeps one click callback across recompositions until model changes.
            Text(
                text = "全选",
                modifier = Modifier.clickable(
                    onClick = remember(model) { SpatialLayerAppSelectAll(model) }
                ),
                color = getAccentColor(),
                fontSize = 14.sp
            )
        }
    }

}
