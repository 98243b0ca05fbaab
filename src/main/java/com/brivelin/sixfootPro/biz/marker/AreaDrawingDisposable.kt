/*
 * Tears down the drawing map in one dispose call. The lifecycle observer and the click listener
 * are detached first. Then the circles, the current polyline and the polygons are removed from the
 * map. Finally the record helper and the map view are destroyed.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.brivelin.sixfootPro.map.amap.RecordMapHelper

/** Releases the listeners, overlays and native resources owned by the drawing map. */
class AreaDrawingDisposable(
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver,
    private val map: AMap,
    private val circles: List<Circle>,
    private val polygons: List<Polygon>,
    private val recordHelper: RecordMapHelper,
    private val mapView: MapView,
    private val polyline: MutableState<Polyline?>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(lifecycleObserver)
        map.setOnMapClickListener(null)
        circles.forEach { it.remove() }
        // The state is read at dispose time, so whichever polyline is current then gets removed;
        // null means there is nothing to remove.
        polyline.value?.remove()
        polygons.forEach { it.remove() }
        recordHelper.onDestroy()
        // This runs last, after every overlay has been removed from the map this view hosts.
        mapView.onDestroy()
    }
}
