/*
 * Sets the starting selection rectangle on the rect view from the map view's current width and
 * height, and passes the map's top edge as the vertical offset.
 */
package com.brivelin.v2.biz.offline

import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView
import android.graphics.Point

/** 默认矩形框Runnable，选框占地图宽高的 20%~80% */
internal class DefaultRectRunnable(private val activity: V2MapTileDownloadPreviewActivity) : Runnable {
    override fun run() {
        val mapView = activity.findViewById<MapView>(R.id.mapView)
        // For a 1000x800 map, start is (200,160) and end is (800,640). toInt drops fractions, and
        // before layout both points are (0,0).
        val pointStart = Point(
            (mapView.width * 0.2).toInt(), 
            (activity.findViewById<MapView>(R.id.mapView).height * 0.2).toInt()
        )
        val pointEnd = Point(
            (activity.findViewById<MapView>(R.id.mapView).width * 0.8).toInt(), 
            (activity.findViewById<MapView>(R.id.mapView).height * 0.8).toInt()
        )
        activity.findViewById<RectView>(R.id.rectView).setPoints(pointStart, pointEnd)
        activity.findViewById<RectView>(R.id.rectView).setOffsetY(activity.findViewById<MapView>(R.id.mapView).top)
    }
}
