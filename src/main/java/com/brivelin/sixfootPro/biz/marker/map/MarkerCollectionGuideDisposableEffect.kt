/*
 * Wraps a callback as a Compose DisposableEffectResult, calling it on dispose.
 */
package com.brivelin.sixfootPro.biz.marker.map

import androidx.compose.runtime.DisposableEffectResult

class MarkerCollectionGuideDisposableEffect(
    private val onDispose: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onDispose()
    }
}
