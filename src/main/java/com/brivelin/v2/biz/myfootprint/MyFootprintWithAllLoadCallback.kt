/*
 * Handles one page of footprint details for MyFootprintWithAllActivity, where loadType 0 means a
 * fresh load and any other value means an appended page. A fresh load replaces the adapter list,
 * toggles the empty view and rebuilds the options menu. A later page appends to the list and
 * notifies only the inserted range. The recycler view is then handed either null or the activity,
 * depending on whether the page was empty, and onFinish stops the refresh spinner.
 */
package com.brivelin.v2.biz.myfootprint

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.ApiCallback
import retrofit2.Call
import velverix.EndLessRecyclerView

class MyFootprintWithAllLoadCallback(val activity: MyFootprintWithAllActivity, val loadType: Int) : ApiCallback<ResponseDataT<ArrayList<ResponseFootprintDetail>>>() {

    override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintDetail>>) {
        if (loadType == 0) {
            activity.findViewById<LinearLayout>(R.id.emptyView).visibility = if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
            activity.adapter.details = response.data
            activity.adapter.notifyDataSetChanged()
            activity.invalidateOptionsMenu()
        } else {
            // This is captured before addAll. For example, 20 existing rows plus a 10-item page
            // notify positions 20 to 29.
            val startPosition = activity.adapter.details.size
            activity.adapter.details.addAll(response.data)
            activity.adapter.notifyItemRangeInserted(startPosition, response.data.size)
        }
        // An empty page stops further loading; otherwise the activity keeps handling load-more
        if (CollectionUtils.isEmpty(response.data)) {
            activity.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(null)
        } else {
            activity.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(activity)
        }
    }

    override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponseFootprintDetail>>>, t: Throwable?) {
        // The base class's failure handling runs for every load type.
        super.onFailure(call, t)
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (loadType != 0) activity.findViewById<EndLessRecyclerView>(R.id.recyclerView).loadMoreError()
    }

    override fun onFinish() {
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        activity.findViewById<EndLessRecyclerView>(R.id.recyclerView).e()
    }

}
