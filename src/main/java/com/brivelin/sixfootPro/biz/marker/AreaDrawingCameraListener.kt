/*
 * Resizes every given circle to one radius derived from the map's current scale per pixel. This
 * happens on each camera change and again when the change finishes, so the circles follow the zoom
 * as it moves.
 */
package com.brivelin.sixfootPro.biz.marker

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle

/** Keeps the area circles synchronized with camera zoom changes. */
class AreaDrawingCameraListener(
    private val map: AMap,
    private val defaultArea: Float,
    private val circles: List<Circle>,
    private val strokeWidth: Float,
) : AMap.OnCameraChangeListener {
    /**
     * Both callbacks share this, so all circles always get the same radius and the fixed stroke
     * width.
     */
    private fun updateCircles() {
        val radiusMeters = computeAreaOrDefault(map.scalePerPixel, defaultArea).toDouble()
        circles.forEach { circle ->
            circle.radius = radiusMeters
            circle.strokeWidth = strokeWidth
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition) = updateCircles()

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) = updateCircles()
}
