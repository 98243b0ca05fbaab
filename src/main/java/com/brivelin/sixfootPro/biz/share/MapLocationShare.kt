/*
 * Shares a long-pressed map point as text plus a marker link. It builds the payload from the
 * point's GCJ-02 coordinates and hands it to the share helper. Any failure shows a toast.
 */
package com.brivelin.sixfootPro.biz.share

import android.app.Activity
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.RecordLongPressPoint

object MapLocationShare {

    fun shareLocation(
        activity: Activity,
        name: String,
        address: String,
        point: RecordLongPressPoint
    ) {
        // Returns silently when the activity is finishing or destroyed, so no share is started
        // from it.
        if (activity.isFinishing || activity.isDestroyed) return
        // Also catches coordinate validation failures from fromLocation, not just errors from the
        // share call.
        runCatching {
            val payload = LocationSharePayload.fromLocation(
                name = name,
                address = address,
                lat = point.gcj02.latitude,
                lon = point.gcj02.longitude
            )
            ShareUtils.doShare(
                activity,
                null,
                payload.title,
                payload.description,
                payload.url
            )
        }.onFailure {
            ToastGlobal.showToast("暂时无法分享")
        }
    }
}
