/*
 * Compose effect result that tears down a point-selection map when the effect leaves composition.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.brivelin.sixfootPro.map.amap.RecordMapHelper

internal class PointSelectionDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val map: AMap,
    private val helper: RecordMapHelper,
    private val mapView: MapView,
    private val selectedMarkerState: MutableState<Marker?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer first stops lifecycle events from reaching the map while it is
        // being destroyed.
        lifecycle.removeObserver(observer)
        map.setOnCameraChangeListener(null)
        // Removes the selected marker from the map if one is set; a null value skips this.
        selectedMarkerState.value?.remove()
        helper.onDestroy()
        // The helper is destroyed before the map view.
        mapView.onDestroy()
    }
}
