/*
 * Calls zoomOut on the map view's controller on each click, looking the map up by id every time.
 */
package com.brivelin.v2.biz.offline

import android.view.View
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R

/** 缩小按钮事件监听器 */
internal class ZoomOutClickListener(private val activity: V2MapTileDownloadPreviewActivity) :
        View.OnClickListener {
    override fun onClick(v: View) {
        activity.findViewById<MapView>(R.id.mapView).controller.zoomOut()
    }
}
