/*
 * Handles the checkResource reply started by SkinManager.refreshSkin. A download is started only
 * when the returned resource has a non-empty path. Failures and completion are ignored.
 */
package com.brivelin.sixfootPro.biz.home.impl

import android.text.TextUtils

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfootPro.biz.home.beans.SkinResource
import com.brivelin.v2.ApiCallback

import retrofit2.Call

class SkinResourceCallback internal constructor() : ApiCallback<ResponseDataT<SkinResource>>() {
    public override fun onSuccess(response: ResponseDataT<SkinResource>) {
        val resource = response.data
        if (!TextUtils.isEmpty(resource.path)) {
            SkinManager.downloadSkin(response.data.path)
        }
    }
    public override fun onFailure(call: Call<ResponseDataT<SkinResource>>, throwable: Throwable?) {
    }
    public override fun onFinish() {
    }
}
