/*
 * Applies a footprint-list response to MyFootprintActivity by toggling the empty view, swapping
 * the adapter's albums and redrawing the list. Separately, onFinish stops the pull-to-refresh
 * spinner.
 */
package com.brivelin.v2.biz.myfootprint

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponseMineFootprintItem

internal class MyFootprintCallback(val activity: MyFootprintActivity) : ApiCallback<ResponseDataT<ArrayList<ResponseMineFootprintItem>>>() {

    override fun onSuccess(response: ResponseDataT<ArrayList<ResponseMineFootprintItem>>) {
        // Empty or null data shows the empty view, and any non-empty list hides it.
        activity.findViewById<LinearLayout>(R.id.emptyView).visibility = if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
        activity.adapter.albums = response.data
        activity.adapter.notifyDataSetChanged()
    }

    override fun onFinish() {
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

}
