/*
 * Routes map events back to the preview activity: a zoom posts a PreviewZoomUpdater onto the UI
 * thread, while center and move events call refreshSelection directly.
 */
package com.brivelin.v2.biz.offline

import com.obverio.maps.applib.view.a_2

/** 地图事件监听器 */
class PreviewMapEventListener internal constructor(internal val activity: V2MapTileDownloadPreviewActivity) :
        a_2 {
    override fun onZoomDetected() {
        activity.runOnUiThread(PreviewZoomUpdater(this))
    }

    override fun onCenterDetected() {
        activity.refreshSelection()
    }

    override fun onMoveDetected() {
        activity.refreshSelection()
    }
}
