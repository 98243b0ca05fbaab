/*
 * Runs after a zoom event to show the map view's m() value in the level label. When the activity
 * has a selection, it also redraws the rectangle from the activity's stored top-left and
 * bottom-right geo points. It reaches the activity only through the listener's activity field.
 */
package com.brivelin.v2.biz.offline

import android.widget.TextView
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.views.RectView

/** 缩放更新Runnable */
internal class PreviewZoomUpdater(private val listener: PreviewMapEventListener) : Runnable {
    override fun run() {
        // The label is written only when findViewById finds it, so layouts without it are skipped.
        if (listener.activity.findViewById<TextView>(R.id.tvMapLevel) != null) {
            listener.activity.findViewById<TextView>(R.id.tvMapLevel).text =
                    listener.activity.findViewById<MapView>(R.id.mapView).m().toString()
        }

        // Without a selection only the label changes, and the rectangle is left as it is.
        if (listener.activity.hasSelection()) {
            if (listener.activity.findViewById<RectView>(R.id.rectView) == null) return
            // Both corners are recomputed from the stored geo points through tileView.i().a, so
            // the rectangle is rebuilt for the map's current state.
            val ps = listener.activity
                    .findViewById<MapView>(R.id.mapView)
                    .tileView
                    .i()
                    .a(listener.activity.geoPointTopLeft)
            val pe = listener.activity
                    .findViewById<MapView>(R.id.mapView)
                    .tileView
                    .i()
                    .a(listener.activity.geoPointBottomRight)
            // Arrows are hidden before setPoints, as in RectRefreshRunnable and
            // TileRectUpdateRunnable.
            listener.activity.findViewById<RectView>(R.id.rectView).setShowArrows(false)
            listener.activity.findViewById<RectView>(R.id.rectView).setPoints(ps, pe)
            listener.activity.findViewById<RectView>(R.id.rectView)
                    .setOffsetY(listener.activity.findViewById<MapView>(R.id.mapView).top)
        }
    }
}
