package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import com.amap.api.maps.AMap

/** Restores the original touch-POI setting when the drawing screen leaves composition. */
class AreaDrawingTouchPoiDisposable(
    private val map: AMap,
    private val originalTouchPoiEnabled: Boolean,
) : DisposableEffectResult {
    /**
     * Restores the value captured before drawing, rather than forcing touch-POI on.
     */
    override fun dispose() {
        map.setTouchPoiEnable(originalTouchPoiEnabled)
    }
}
