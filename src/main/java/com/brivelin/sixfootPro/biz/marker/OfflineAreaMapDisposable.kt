/*
 * Releases an offline-area map when its Compose effect is disposed: it records the layout with
 * OfflineAreaMapDiagnostics, detaches the lifecycle observer, removes every polygon and circle it
 * was given and the overlay polyline currently in state, then destroys the helper and map view.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.brivelin.sixfootPro.map.amap.RecordMapHelper

internal class OfflineAreaMapDisposable(
    private val layout: FrameLayout,
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val polygons: List<Polygon>,
    private val circles: List<Circle>,
    private val helper: RecordMapHelper,
    private val mapView: MapView,
    private val overlayState: MutableState<Polyline?>
) : DisposableEffectResult {
    override fun dispose() {
        OfflineAreaMapDiagnostics.trackOwner(layout)
        lifecycle.removeObserver(observer)
        polygons.forEach { it.remove() }
        circles.forEach { it.remove() }
        getOverlayPolyline(overlayState)?.remove()
        // Shapes are removed before both onDestroy calls, so each remove call runs while the map
        // still exists.
        helper.onDestroy()
        mapView.onDestroy()
    }
}
