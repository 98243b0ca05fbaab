/*
 * Keeps one wrapper for the offline-area rename dialog; it fills all space, centres the passed
 * input and is built once with its object.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** 离线区域重命名弹窗稳定 lambda，同 [MarkerScreenSingletons]。 */
private object RenameDialogSingletons {
    val renameDialogContent: @Composable (@Composable () -> Unit) -> Unit = { input ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { input() }
    }
}
