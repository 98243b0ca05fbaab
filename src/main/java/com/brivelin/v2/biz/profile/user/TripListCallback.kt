/*
 * Receives one page of a user's trips for ProfileTripFragment, marks where date headers and split
 * lines go, then replaces or extends the adapter's list. Marking continues from the last trip
 * already shown, so a page boundary does not repeat a header for the same day. Afterwards it
 * updates the fragment's EndLessRecyclerView. It clears the swipe-refresh spinner when the request
 * finishes and flags a load-more error when a later page fails.
 */
package com.brivelin.v2.biz.profile.user

import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.v2.ApiCallback

import retrofit2.Call
import velverix.EndLessRecyclerView

class TripListCallback(private val fragment: ProfileTripFragment,
                       private val page: Int) : ApiCallback() {

    override fun onSuccess(t : Any?) {
        onResponse3(t as ResponseDataT<ArrayList<ResponseTrackDetail>>)
    }

    fun onResponse3(response: ResponseDataT<ArrayList<ResponseTrackDetail>>) {
        var currentDateTime = ""
        var lastItem: ResponseTrackDetail? = null

        // For a later page the adapter must already hold at least one trip, since the last one
        // seeds the day compared against and may gain a split line.
        if (page > 0) {
            val list = fragment.adapter.getTrips()
            lastItem = list[list.size - 1]
            currentDateTime = DateTimeUtils.getYYYYMMDDDateTime(lastItem.utcOccurtime)
        }

        // a date header is shown where the day changes, with a split line on the item before it
        for (data in response.data) {
            data.isShowDateTime = false
            val currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(data.utcOccurtime)
            Log.d("currentDateTimeStr:", currentDateTimeStr)
            // Example: on page 0 with days A, A, B, the first trip gets a header because nothing
            // precedes it and the second gets none. The third gets a header, and the second then
            // gets a split line.
            if (TextUtils.isEmpty(currentDateTime)) {
                data.isShowDateTime = true
                data.isShowSplitLine = false
            } else {
                if (currentDateTime != currentDateTimeStr) {
                    data.isShowDateTime = true
                    if (data.isShowDateTime && lastItem != null) {
                        lastItem.isShowSplitLine = true
                    }
                } else {
                    data.isShowDateTime = false
                }
            }
            lastItem = data
            currentDateTime = currentDateTimeStr

        }

        // Only page 0 decides the empty view; later pages just append.
        if (page == 0) {
            fragment.adapter.setTrips(response.data)
            fragment.view?.findViewById<LinearLayout>(R.id.emptyView)
                    ?.visibility = if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
        } else {
            fragment.adapter.addTrips(response.data)
        }

        // no more pages
        val recyclerView = fragment.view?.findViewById<EndLessRecyclerView>(R.id.recyclerView) ?: return
        if (CollectionUtils.isEmpty(response.data))
            recyclerView.a(null)
        else
            recyclerView.a(fragment)
        recyclerView.e()

    }

    /**
     * fragment.view is null after the view is destroyed, so a late callback skips the reset here.
     */
    override fun onFinish() {
        fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                ?.isRefreshing = false
    }

    override fun onFailure(call: Call<*>?, t: Throwable?) {
        super.onFailure(call, t)
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (page > 0) fragment.view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
    }
}
