package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import com.amap.api.maps.AMap

/** Removes the camera listener from the native map when the composable leaves composition. */
class CameraListenerDisposable(
    private val map: AMap,
    private val cameraListener: AreaDrawingCameraListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Needs the same instance that was registered, or nothing is removed.
        map.removeOnCameraChangeListener(cameraListener)
    }
}
