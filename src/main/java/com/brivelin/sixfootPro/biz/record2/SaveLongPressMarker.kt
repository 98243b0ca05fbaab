/*
 * Saves a long-pressed map point as a marker through the marker repository. On success, it shows
 * the marker only if the long-press that started the save is still current and the activity is
 * resumed. Any successful save by an owner other than "guest" then queues a background sync. Any
 * other result shows a toast.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.lifecycle.Lifecycle
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.MarkerActivity
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncWorker

internal suspend fun saveLongPressMarker(
    ownerId: String,
    markerName: String,
    point: RecordLongPressPoint,
    analysis: RecordLongPressInfo?,
    requestId: Long,
    activity: RecordMainActivityV2,
    openDetail: Boolean
) {
    val repository = MarkerFeature.markerRepository
    // Trimming first means a name made only of spaces also falls back to the fixed default title.
    val title = markerName.trim().ifBlank {
        "未命名地点"
    }
    // The point is stored as WGS84 longitude then latitude. Altitude stays null when there is no
    // analysis or it has no altitude, and the source name is empty in the same cases for the
    // address.
    val result = repository.saveMarker(
        ownerId,
        MarkerDraft(
            name = title,
            description = "",
            category = "其他",
            geometry = MarkerGeometry.Point(
                MarkerCoordinate(
                    point.wgs84.longitude,
                    point.wgs84.latitude,
                    analysis?.altitudeMeters?.toDouble()
                )
            ),
            sourceName = analysis?.address.orEmpty()
        )
    )
    if (result is MarkerWriteResult.Success) {
        // Because saveMarker suspends, the user may meanwhile dismiss or replace the long-press,
        // switch owner or leave the screen. Every condition below is therefore rechecked before
        // touching the UI.
        val savedMarker = result.marker
        // Only present the result if the long-press that triggered the save is still the active one
        if (requestId == RecordMainActivityV2.currentRequestId(activity) &&
            RecordMainActivityV2.isLongPressShowing(activity) &&
            activity.getLongPressViewModel().stateFlow.value.point == point &&
            MarkerFeature.ownerProvider.currentOwnerId() == ownerId &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            !activity.isFinishing &&
            !activity.isDestroyed
        ) {
            RecordMainActivityV2.onLongPressMarkerSaved(activity)
            // openDetail chooses between opening the marker's detail screen and only showing its
            // card on the map fragment.
            if (openDetail) {
                MarkerActivity.navigationTo(activity, savedMarker.id, true, true, true)
            } else {
                RecordMainActivityV2.getMapFragment(activity).showMarkerCard(savedMarker, false)
            }
        }
        // Sync is queued whether or not the result was presented above.
        if (ownerId != "guest") {
            MarkerSyncWorker.enqueue(activity, ownerId)
        }
    } else {
        ToastGlobal.showToast("地点保存失败")
    }
}
