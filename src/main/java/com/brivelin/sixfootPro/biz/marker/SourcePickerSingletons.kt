/*
 * Holds the note text for the download source picker as a ColumnScope lambda built once. It asks
 * the user to choose the layers to add to the current download settings.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 下载图源选择稳定 lambda。 */
private object SourcePickerSingletons {
    /**
     * Uses the same id, offline.sources.note, for both testTag and withDiagnosticLabel, so both
     * look the text up by one name; the 12 dp bottom padding separates it from what follows.
     */
    val sourcePickerNote: @Composable ColumnScope.() -> Unit = {
        Text(
            "在这里选择需要加入当前下载设置的图层",
            modifier = Modifier.fillMaxWidth().padding(start = 2.dp, end = 2.dp, top = 3.dp, bottom = 12.dp)
                .testTag("offline.sources.note").withDiagnosticLabel("offline.sources.note"),
            color = Color(0xFF939A95),
            fontSize = 14.sp,
            textAlign = TextAlign.a(),
            lineHeight = 20.sp,
        )
    }
}
