/*
 * Computes both corners from the activity's stored geo points via tileView.i().a and hides the
 * rect view's arrows. It then hands the corners to the activity's updateSelection instead of
 * setting them on the rect view directly.
 */
package com.brivelin.v2.biz.offline

import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView

/** 瓦片矩形更新Runnable */
internal class TileRectUpdateRunnable(private val activity: V2MapTileDownloadPreviewActivity) :
        Runnable {
    override fun run() {
        val mapView = activity.findViewById<MapView>(R.id.mapView)
        val ps = mapView.tileView.i().a(activity.geoPointTopLeft)
        val pe = mapView.tileView.i().a(activity.geoPointBottomRight)
        
        activity.findViewById<RectView>(R.id.rectView).setShowArrows(false)
        activity.updateSelection(ps, pe)
    }
}
