/*
 * Lays out a name field's inner content in a full-width, start-aligned box with 6 dp horizontal
 * padding. It reads the draft's name on each composition to decide whether the hint appears.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft

// Decoration for the name field: shows a hint behind the input while the name is empty.
internal class OfflineAreaNamePlaceholder(
    private val draft: OfflineAreaDownloadDraft,
) {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            if (draft.getNameValue().isEmpty()) {
                Text(
                    text = "地图名称",
                    color = placeholderColor(),
                    fontSize = 15.sp,
                )
            }
            // The content is emitted after the hint, so it is drawn above the hint in the Box's
            // stacking order.
            content()
        }
    }
}
