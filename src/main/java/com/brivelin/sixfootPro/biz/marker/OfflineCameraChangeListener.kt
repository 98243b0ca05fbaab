/*
 * Keeps the offline-area overlays aligned with the AMap camera. On every camera change it resizes
 * the circles to a fixed on-screen size, then redraws the screen rectangle and repositions the
 * edit handles from the current geometry. When the move finishes, it also reports the new centre
 * as a GPS point, with the zoom level, through the callback held in state.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.ImageView
import androidx.compose.runtime.State
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.map.amap.RecordMapHelper

internal class OfflineCameraChangeListener(
    private val circles: List<Circle>,
    private val map: AMap,
    private val scale: Float,
    private val mapView: MapView,
    private val rectangleState: State<OfflineAreaScreenRectangle?>,
    private val helper: RecordMapHelper,
    private val geometryChangeState: State<(OfflineAreaGeometry) -> Unit>,
    private val decoration: OfflineRectangleDecoration,
    private val handles: List<ImageView>,
    private val geometryState: State<OfflineAreaGeometry>,
    private val isEditable: State<Boolean>,
    private val drag: OfflineRectangleDrag,
    private val isDragging: State<Boolean>,
    private val cameraCallbackState: State<(OfflineAreaPoint, Double) -> Unit>
) : AMap.OnCameraChangeListener {

    override fun onCameraChange(position: CameraPosition?) {
        // Keep the circles at a constant on-screen size while zooming
        circles.forEach { circle ->
            val pixelDistance = map.scalePerPixel.toDouble() * 2.7 * scale.toDouble()
            circle.radius = pixelDistance
        }
        updateRectangleOverlay(mapView, rectangleState, map, helper, geometryChangeState)
        updateHandles(
            decoration, handles, geometryState, isEditable, map, helper,
            drag, isDragging, scale
        )
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A null position skips the callback, but the rectangle and handles below are still
        // refreshed.
        position?.let {
            getOnCameraCallbackState(cameraCallbackState).invoke(
                toGpsPointValue(
                    helper,
                    it.target
                ),
                it.zoom.toDouble()
            )
        }
        updateRectangleOverlay(mapView, rectangleState, map, helper, geometryChangeState)
        updateHandles(
            decoration, handles, geometryState, isEditable, map, helper,
            drag, isDragging, scale
        )
    }
}
