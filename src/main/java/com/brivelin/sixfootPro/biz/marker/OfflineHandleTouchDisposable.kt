/*
 * Detaches the touch listeners from every handle view when the effect is disposed.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.ImageView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

internal class OfflineHandleTouchDisposable(
    private val handles: List<ImageView>,
    private val dragEndState: State<() -> Unit>
) : DisposableEffectResult {
    override fun dispose() {
        handles.forEach { it.setOnTouchListener(null) }
        // Runs the current drag-end callback last, after no handle can deliver further touches.
        getDragEndCallback(dragEndState).invoke()
    }
}
