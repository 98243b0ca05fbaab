/*
 * Applies a looked-up local track to the edit screen: it stores the track in the fragment and the
 * shared trip data, passes the text and media footprints to the record activity, closes the
 * progress dialog and then notifies the activity.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import kotlin.jvm.internal.Ref

internal fun EditTripFragment.applyLocalTrack(trackRef: Ref.ObjectRef<RMTrackTable?>) {
    if (!isAdded || view == null) {
        return
    }
    val localTrack = trackRef.element
    // A null track closes the dialog and shows a toast instead.
    if (localTrack == null) {
        dismissProgressDialog()
        ToastGlobal.showToast("找不到相关轨迹")
        return
    }
    track = localTrack
    TripDataInstance.getInstance().trackTable.value = trackRef.element
    LogX.d(
        "EditTripFragment",
        "【编辑行程】saveLocalTrack: 导入文本脚印" + textFootprints.size +
            "条, 图片脚印" + mediaFootprints.size + "条"
    )
    recordActivity.setTextFootprints(textFootprints)
    recordActivity.setMediaFootprints(mediaFootprints)
    dismissProgressDialog()
    recordActivity.onLocalTrackSaved()
}
