/*
 * Shows a modal loading dialog with a spinner and optional message, driven by a stream of
 * (visible, text) pairs from the view model. AddLoadingDialog copies each pair into two remembered
 * states and passes them to LoadingDialog. LoadingDialog draws nothing while hidden. Otherwise it
 * opens a Dialog holding LoadingBox and the text, and it can override the window's dim while
 * shown.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider

@Composable
fun AddLoadingDialog(viewModel: AddReferenceViewModel){
    var isShowLoadingAnim = remember { mutableStateOf(false) }
    var loadingText = remember { mutableStateOf("") }
    LoadingDialog(isVisible = isShowLoadingAnim.value,content=loadingText.value)
    // Keyed on Unit, so collection starts once when this enters composition and is cancelled when
    // it leaves; passing a different viewModel later does not restart it.
    LaunchedEffect(Unit){
        // Each pair sets visibility from first and the message from second, e.g. (true, "Saving")
        // shows the dialog with "Saving" and (false, "") hides it.
        viewModel.results.collect { resultPair ->
            isShowLoadingAnim.value = resultPair.first
            loadingText.value = resultPair.second
        }
    }
}

@Composable
fun InfiniteLoadingIndicator(color: Color) {
    CircularProgressIndicator(
        modifier = Modifier.size(36.dp),
        color = color,
        strokeWidth = 3.dp
    )
}

@Composable
fun LoadingBox(color: Color){
    Box(modifier = Modifier.size(120.dp)
        ,contentAlignment = Alignment.Center
    ) {
        InfiniteLoadingIndicator(color)
    }
}



@Composable
fun LoadingDialog(
    isVisible: Boolean,
    content: String,
    color: Color = Color.Unspecified,
    dimAmount: Float? = null
) {
    // Returning early drops the Dialog from composition, which closes its window.
    if (!isVisible) return

    // The empty handler ignores back presses and outside taps, so only isVisible turning false
    // closes the dialog.
    Dialog(
        onDismissRequest = {}
    ) {
        val dialogView = LocalView.current
        // The window is null when the parent is not a DialogWindowProvider, and then the dim
        // handling below does nothing.
        val window = (dialogView.parent as? DialogWindowProvider)?.window

        // Apply the requested dim amount and restore the previous one when leaving
        DisposableEffect(window, dimAmount) {
            // Read before any change so dispose can put it back; when dimAmount changes, the old
            // effect restores first and the new one captures again.
            val oldDim = window?.attributes?.dimAmount
            if (dimAmount != null && window != null) {
                // Out-of-range values are clamped, e.g. 1.4 becomes 1.0.
                window.setDimAmount(dimAmount.coerceIn(0f, 1f))
            }
            onDispose {
                // A null dimAmount never changed the window, so there is nothing to restore.
                if (dimAmount != null && oldDim != null && window != null) {
                    window.setDimAmount(oldDim)
                }
            }
        }

        // A blank message gives 120dp, the same as LoadingBox, so the card fits the spinner; text
        // widens it to 240dp.
        Column(
            modifier = Modifier
                .width(if (content.isBlank()) 120.dp else 240.dp)
                .wrapContentHeight()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LoadingBox(color = color)
            if (content.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}
