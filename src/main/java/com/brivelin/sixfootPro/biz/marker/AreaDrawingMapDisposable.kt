package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView

/** Unregisters the map view from diagnostics and clears AMap callbacks when the area drawing screen leaves composition. */
class AreaDrawingMapDisposable(
    private val mapView: MapView,
    private val map: AMap,
) : DisposableEffectResult {
    /**
     * Null clears each callback, so the map no longer calls into this screen after it leaves.
     */
    override fun dispose() {
        MarkerAreaMapDiagnostics.unregister(mapView)
        map.setOnMapClickListener(null)
        map.setAMapGestureListener(null)
        map.setOnMapLoadedListener(null)
    }
}
