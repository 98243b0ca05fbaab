/*
 * Draws a grey hint whenever the text state is blank, then composes the caller's content.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun QuickSavePointDialogContent(
    hint: String,
    textState: MutableState<String>,
    content: @Composable () -> Unit,
) {
    // Placeholder shown while the field holds no visible text.
    if (textState.value.isBlank()) {
        Text(
            text = hint,
            color = Color(0xFF9AA29D),
            fontSize = 13.sp,
        )
    }
    // Content is always composed after the hint, whatever the text holds.
    content()
}
