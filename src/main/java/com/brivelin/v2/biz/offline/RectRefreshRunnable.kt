/*
 * Redraws the selection rectangle from the activity's stored top-left and bottom-right geo points,
 * run through the map's tileView.i().a, with arrows hidden and the map's top edge as the vertical
 * offset.
 */
package com.brivelin.v2.biz.offline

import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView

/** 矩形刷新Runnable */
internal class RectRefreshRunnable(private val activity: V2MapTileDownloadPreviewActivity) : Runnable {
    override fun run() {
        // Does nothing when the rect view is not in the layout.
        if (activity.findViewById<RectView>(R.id.rectView) == null) return
        val ps = activity.findViewById<MapView>(R.id.mapView).tileView.i().a(activity.geoPointTopLeft)
        val pe = activity.findViewById<MapView>(R.id.mapView).tileView.i().a(activity.geoPointBottomRight)
        
        activity.findViewById<RectView>(R.id.rectView).setShowArrows(false)
        activity.findViewById<RectView>(R.id.rectView).setPoints(ps, pe)
        activity.findViewById<RectView>(R.id.rectView).setOffsetY(activity.findViewById<MapView>(R.id.mapView).top)
    }
}
