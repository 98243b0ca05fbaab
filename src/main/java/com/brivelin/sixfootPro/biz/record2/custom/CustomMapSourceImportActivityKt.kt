/*
 * Draws the full-screen menu for adding a custom map layer. It has a header row with a back button
 * and the title, and below it two tappable rows, one for scanning a QR code and one for reading
 * the clipboard. The composable holds no state of its own. Each row only forwards its tap to the
 * callback the caller passed in, so navigation and payload parsing happen outside this code.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The import screen of a custom map layer: back, "扫码导入" (QR code) and "从剪贴板导入" (a link or
 * payload on the clipboard). Written for this build (the composable was missing), with the icons
 * of ComposableSingletons.CustomMapSourceImportActivityKt.
 */
@Composable
fun showImportMethodScreen(
    onBackClick: () -> Unit,
    onScanClick: () -> Unit,
    onClipboardClick: () -> Unit,
) {
    // The status-bar inset padding comes after the background, so the grey fills the area behind
    // the status bar while the header and rows start below it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6F6))
            .windowInsetsPadding(WindowInsets.statusBars),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick, content = ComposableSingletons.CustomMapSourceImportActivityKt.backIconLambda)
            Text(text = "添加图层", fontSize = 17.sp, color = Color(0xFF252827))
        }
        // Both options share ImportMethodRow, so a style change made there applies to both. The
        // order of these two calls is the on-screen order.
        ImportMethodRow("扫码导入", ComposableSingletons.CustomMapSourceImportActivityKt.qrIconLambda, onScanClick)
        ImportMethodRow("从剪贴板导入", ComposableSingletons.CustomMapSourceImportActivityKt.linkIconLambda, onClipboardClick)
    }
}

@Composable
private fun ImportMethodRow(title: String, icon: @Composable () -> Unit, onClick: () -> Unit) {
    // Modifier order matters here. The first padding sits outside the white background and the
    // click area, which leaves grey gaps between rows. The last padding(16.dp) is inside the white
    // clickable area and spaces the icon and title from its edges.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        Spacer(Modifier.width(12.dp))
        Text(text = title, fontSize = 15.sp, color = Color(0xFF252827))
    }
}
