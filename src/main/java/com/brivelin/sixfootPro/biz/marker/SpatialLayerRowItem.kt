/*
 * Draws one layer as a selectable row in a lazy list. invoke passes the scope and index to
 * renderRow, which takes the layer from rows and checks its key against state.selected to decide
 * the highlight. Tap and long press each call the view model. The row shows an icon tile, the file
 * name, a line with the type and size, and status icons.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

// Item content of the spatial layer list: one row per layer at the given index.
internal class SpatialLayerRowItem(
    private val rows: List<LayerRow>,
    private val state: SpatialLayerState,
    private val model: SpatialLayerViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // invoke only delegates, so an instance can be called like a function with an item scope
        // and an index.
        renderRow(scope, index)
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun renderRow(scope: LazyItemScope, index: Int) {
        // The index must be below rows.size, or this lookup throws and the item fails to compose.
        val row = rows[index]
        // This membership check sets both the tinted background and the green border below, so the
        // two always change together.
        val isSelected = row.layerKey in state.selected
        // Both handlers are remembered with model and row as keys, so they are rebuilt only when
        // one of those changes. On a long press, selectOnly runs first and then removeSelected, so
        // removeSelected sees a selection holding only this row's key.
        val onLongPress = remember(model, row) {
            { model.selectOnly(row.layerKey); model.removeSelected(); }
        }
        val onSelect = remember(model, row) {
            { model.selectOnly(row.layerKey) }
        }
        // Modifier order matters here. clip comes before background and border so both follow the
        // 14dp corners. combinedClickable comes before padding, so the full 60dp row, padding
        // included, takes taps and long presses.
        Row(
            modifier = Modifier.fillMaxWidth().height(60.dp).clip(RoundedCornerShape(14.dp))
                .background(if (isSelected) Color(0xFFF1FBF5) else Color.Transparent)
                .then(
                    if (isSelected) Modifier.border(
                        1.5.dp,
                        Color(0xFF4BC983),
                        RoundedCornerShape(14.dp)
                    )
                    else Modifier
                )
                .testTag("spatial-layer-${row.layerKey.id}")
                .combinedClickable(onClick = onSelect, onLongClick = onLongPress)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFEDF8F1)),
                contentAlignment = Alignment.Center
            ) {
                designIcon(row.iconRes, null, Modifier.size(21.dp), tint = Color(0xFF2FBA72))
            }
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the text column all the width the icons leave free. A long file
            // name then ends in an ellipsis on one line and does not push the status icons out of
            // the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = row.fileName, color = getLabelColor(), fontSize = 16.sp, lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                Text(
                    text = "${row.typeLabel} · ${formatByteSize(row.sizeBytes)}",
                    color = getSecondaryTextColor(), fontSize = 14.sp, lineHeight = 20.sp
                )
            }
            // The upload icon is shown for every row, and the layers icon only when row.isLoaded
            // is true.
            Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
                showLayerStatusIcon(
                    drawableRes = R.drawable.ic_spatial_cloud_upload,
                    contentDescription = "未上传",
                    tint = Color(0xFFD6862E)
                )
                if (row.isLoaded) {
                    showLayerStatusIcon(
                        drawableRes = R.drawable.ic_marker_layers_3,
                        contentDescription = "已叠加",
                        tint = Color(0xFF179B5A)
                    )
                }
            }
        }
    }
}
