package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import kotlin.jvm.internal.Ref

internal fun EditTripFragment.applyLocalTrack(trackRef: Ref.ObjectRef<RMTrackTable?>) {
    // Returns without dismissing the progress dialog when the fragment is detached or has no
    // binding.
    if (!isAdded || EditTripFragment.getBindingOrNull(this) == null) {
        return
    }
    val localTrack = trackRef.element
    if (localTrack == null) {
        dismissProgressDialog()
        ToastGlobal.showToast("找不到相关轨迹")
        return
    }
    EditTripFragment.setTrack(this, localTrack)
    TripDataInstance.getInstance().currentTrack.value = trackRef.element
    LogX.d(
        "EditTripFragment",
        "【编辑行程】saveLocalTrack: 导入文本脚印" + EditTripFragment.getTextFootprintsOf(this).size +
            "条, 图片脚印" + EditTripFragment.getMediaFootprintsOf(this).size + "条"
    )
    // Footprint lists reach the activity before onLocalTrackSaved is called last.
    EditTripFragment.getRecordActivityOf(this).setTextFootprints(EditTripFragment.getTextFootprintsOf(this))
    EditTripFragment.getRecordActivityOf(this).setMediaFootprints(EditTripFragment.getMediaFootprintsOf(this))
    dismissProgressDialog()
    EditTripFragment.getRecordActivityOf(this).onLocalTrackSaved()
}
