/*
 * Holds one fixed string and shows it as a Material 3 Text.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CoordinateTextLabel(
    private val text: String,
) {

    @Composable
    fun RenderText() {
        Text(text = text)
    }
}
