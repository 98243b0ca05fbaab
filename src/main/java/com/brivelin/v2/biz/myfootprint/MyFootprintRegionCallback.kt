/*
 * Feeds a footprint-with-tag response into the overlay given at construction, replacing its
 * footprints and asking it to refresh. onFinish dismisses the region activity's loading dialog.
 */
package com.brivelin.v2.biz.myfootprint

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfootPro.map.overlays.MyFootprintOverlay
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponseFootprintWithTag

internal class MyFootprintRegionCallback(val activity: MyFootprintRegionActivity, val overlay: MyFootprintOverlay) : ApiCallback<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>() {

    override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintWithTag>>) {
        overlay.footPrints = response.data
        overlay.needRefresh()
    }

    override fun onFinish() {
        activity.dismissLoadingDialog()
    }

}
