/*
 * Compose effect result that detaches the map's camera-change listener when the effect leaves
 * composition.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import com.amap.api.maps.AMap

internal class PointSelectionCameraDisposable(private val map: AMap) : DisposableEffectResult {
    override fun dispose() {
        map.setOnCameraChangeListener(null)
    }
}
