/*
 * Removes a user marker from favorites, requests a sync unless the user is the guest, and
 * refreshes state when the marker is the current source.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

private suspend fun RecordAMapFragmentV2.unfavoriteUserMarker(
    userId: String,
    marker: UserMarker,
) {
    try {
        MarkerFeature.markerRepository.delete(userId, setOf(marker.id))
        if (userId != "guest") {
            MarkerFeature.syncRequester.requestSync(userId)
        }
        if (sourceTag == marker.id) {
            refreshState()
        }
        ToastGlobal.showToast("已取消收藏")
    } catch (e: Exception) {
        ToastGlobal.showToast("取消收藏失败")
    }
}
