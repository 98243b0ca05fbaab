/*
 * Turns map gesture callbacks into tap and long-press callbacks that carry both the projected map
 * position and the raw screen coordinates. A per-gesture flag lets a long press suppress the
 * single tap that follows it.
 */
package com.brivelin.sixfootPro.biz.marker

import android.graphics.Point
import com.amap.api.maps.AMap
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.LatLng

internal class SpatialMapSingleTapListener(
    private val project: (Float, Float) -> LatLng,
    private val onLongPress: ((LatLng, Float, Float) -> Unit)? = null,
    private val onTap: (LatLng, Float, Float) -> Unit
) : AMapGestureListener {
    /**
     * Coordinates are truncated to whole pixels before projection, so 12.8 becomes 12.
     */
    constructor(
        map: AMap,
        onLongPress: ((LatLng, Float, Float) -> Unit)? = null,
        onTap: (LatLng, Float, Float) -> Unit
    ) : this(
        project = { x: Float, y: Float -> map.projection.fromScreenLocation(Point(x.toInt(), y.toInt())) },
        onLongPress = onLongPress,
        onTap = onTap
    )

    // Set once a long press has fired, so the following single tap is ignored
    private var longPressed = false
    /**
     * Each gesture starts here, so clearing the flag lets the next gesture tap again.
     */
    override fun onDown(x: Float, y: Float) {
        longPressed = false
    }

    override fun onDoubleTap(x: Float, y: Float) = Unit

    override fun onFling(x: Float, y: Float) = Unit

    override fun onLongPress(x: Float, y: Float) {
        // Without a long-press handler the flag is never set, so every single tap still fires.
        val action = onLongPress ?: return
        // Only the first long-press callback in one gesture is delivered.
        if (longPressed) return
        longPressed = true
        action(project(x, y), x, y)
    }

    override fun onMapStable() = Unit

    override fun onScroll(x: Float, y: Float) = Unit

    override fun onSingleTap(x: Float, y: Float) {
        if (!longPressed) onTap(project(x, y), x, y)
    }

    override fun onUp(x: Float, y: Float) = Unit
}
