/*
 * Opens the map source chooser on click, giving MapSourceChooserUtils the preview activity and its
 * map view, which is looked up by id at click time.
 */
package com.brivelin.v2.biz.offline

import android.view.View
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.map.MapSourceChooserUtils

/** 地图源选择按钮事件监听器 */
internal class MapSourceClickListener(private val activity: V2MapTileDownloadPreviewActivity) :
        View.OnClickListener {
    override fun onClick(v: View) {
        MapSourceChooserUtils.showMapSourceChooser(
                activity,
                activity.findViewById<MapView>(R.id.mapView)
        )
    }
}
