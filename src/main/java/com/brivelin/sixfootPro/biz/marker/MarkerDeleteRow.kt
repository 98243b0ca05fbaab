/*
 * Draws a full-width, centered red text row. Tapping it calls setShowDeleteConfirm with the
 * caller-owned showDeleteConfirm state and true.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.MarkerDeleteRow(showDeleteConfirm: MutableState<Boolean>) {
    // The click lambda is remembered with no keys, so it keeps the first showDeleteConfirm
    // instance even if a different one is passed later. The top padding comes after height and
    // clickable, so it pushes the text down inside the 44dp tappable area.
    Text(
        text = "删除标记",
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clickable(onClick = remember { { setShowDeleteConfirm(showDeleteConfirm, true) } })
            .padding(top = 12.dp),
        color = Color(0xFFEF5353),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
