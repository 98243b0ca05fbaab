/*
 * Draws the selection rectangle from two points fixed at construction, giving them to the rect
 * view along with the map view's top edge as the vertical offset. Unlike RectRefreshRunnable, it
 * leaves the arrow setting unchanged.
 */
package com.brivelin.v2.biz.offline

import android.graphics.Point
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView

/** 矩形绘制Runnable */
internal class RectDrawRunnable(
        private val activity: V2MapTileDownloadPreviewActivity,
        private val pointStart: Point,
        private val pointEnd: Point
) : Runnable {
    override fun run() {
        val width = activity.findViewById<MapView>(R.id.mapView).width
        val height = activity.findViewById<MapView>(R.id.mapView).height
        val widthMap = activity.findViewById<MapView>(R.id.mapView).width
        val heightMap = activity.findViewById<MapView>(R.id.mapView).height
        
        // The points are used exactly as the caller passed them.
        activity.findViewById<RectView>(R.id.rectView).setPoints(pointStart, pointEnd)
        activity.findViewById<RectView>(R.id.rectView).setOffsetY(activity.findViewById<MapView>(R.id.mapView).top)
    }
}
