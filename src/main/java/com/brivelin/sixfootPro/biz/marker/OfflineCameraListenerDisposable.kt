/*
 * Undoes the camera-listener effect's map setup by clearing its click, touch, loaded, gesture and
 * camera listeners.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import com.amap.api.maps.AMap

internal class OfflineCameraListenerDisposable(
    private val map: AMap,
    private val listener: OfflineCameraChangeListener,
    private val touchPoiEnabled: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        map.setOnMapClickListener(null)
        map.setOnMapTouchListener(null)
        map.removeOnCameraChangeListener(listener)
        map.setOnMapLoadedListener(null)
        map.setAMapGestureListener(null)
        // Restores the POI touch setting that was passed in rather than forcing a fixed value.
        map.isTouchPoiEnable = touchPoiEnabled
    }
}
