/*
 * Puts the response list into the tag adapter of MyFootprintWithTagActivity and redraws all rows.
 * onFinish stops the swipe-refresh spinner.
 */
package com.brivelin.v2.biz.myfootprint

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponseFootprintWithTag

internal class MyFootprintTagCallback(val activity: MyFootprintWithTagActivity) : ApiCallback<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>() {

    override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintWithTag>>) {
        // The whole list is replaced rather than appended, so each response reloads from scratch.
        activity.adapter.tags = response.data
        activity.adapter.notifyDataSetChanged()
    }

    override fun onFinish() {
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

}
