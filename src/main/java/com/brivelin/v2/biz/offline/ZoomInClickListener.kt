/*
 * Calls zoomIn on the map view's controller on each click, looking the map up by id every time.
 */
package com.brivelin.v2.biz.offline

import android.view.View
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R

/** 放大按钮事件监听器 */
internal class ZoomInClickListener(private val activity: V2MapTileDownloadPreviewActivity) :
        View.OnClickListener {
    override fun onClick(v: View) {
        activity.findViewById<MapView>(R.id.mapView).controller.zoomIn()
    }
}
