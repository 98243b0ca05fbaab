/*
 * Wraps a TrackHistoryPolylineManager built from the same context and possibly null map, and
 * passes track refreshes and clears through to it.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import com.amap.api.maps.AMap

internal class RecordTrackOverlayManager(
    private val context: Context,
    private val map: AMap?
) {

    companion object {
        private const val TAG = "RecordTrackOverlayMgr"
    }

    private val polylineManager = TrackHistoryPolylineManager(context, map)
    var listener: Listener? = null

    interface Listener {
        fun onPointsChanged(pointCount: Int)
        fun onOverlayCleared()
    }

    fun refreshPolylines(trackId: Long) {
        // Refreshing a track zooms the map to it through the polyline manager.
        polylineManager.zoomToTrack(trackId)
    }

    fun clearPolylines() {
        polylineManager.clear()
    }
}
