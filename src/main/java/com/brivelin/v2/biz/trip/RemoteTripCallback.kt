/*
 * Handles the response for one page of the remote trip list and pushes it into the adapter and
 * views of RemoteTripListFragment. On success, each trip gets three flags: whether it shows a date
 * header, whether it shows a split line, and whether Realm holds a RMTrackTable row for its id.
 * Page 0 then replaces the adapter's list and later pages append to it. Day grouping carries
 * across pages by starting from the adapter's last trip. onFinish and onFailure stop the
 * swipe-refresh spinner, and a failure shows the empty view or the load-more error depending on
 * the page.
 */
package com.brivelin.v2.biz.trip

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
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.ApiCallback
import io.realm.Realm
import retrofit2.Call
import velverix.EndLessRecyclerView

/**
 * page is the requested page index; 0 is a fresh load that replaces the list, and anything above
 * it appends.
 */
class RemoteTripCallback(val fragment: RemoteTripListFragment, val page: Int): ApiCallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>(){
    override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>?) {
        // A null body throws here through the non-null assertion.
        handleTrips(data!!)
    }

    private fun handleTrips(response: ResponseDataT<ArrayList<ResponseTrackDetail>>){
        // This Realm is closed right after the loop, so every cache lookup must stay before that
        // close.
        val realm: Realm = SixfootRealm.getInstance().realm
        var currentDateTimeStr = ""
        var prevDetail: ResponseTrackDetail? = null
        // On later pages the last trip already listed sets the starting day, so a page that begins
        // on the same day shows no repeated date; if this throws, as on an empty list, both keep
        // their start values.
        if (page>0){
            try {
                prevDetail = fragment.adapter?.tripList?.get((fragment.adapter?.tripList?.size ?: 0) - 1)
                currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(prevDetail?.utcOccurtime?:0L)
            }catch (e: Exception){
                //ignore
            }
        }
        // the date is shown only on the first trip of each day, the trip before it gets a split line
        for (detail: ResponseTrackDetail in response.data){
            detail.isShowDateTime = false
            var dateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(detail.utcOccurtime)
            Log.d("currentDateTimeStr:", dateTimeStr)
            // Example with no start day and trips on days A, A, B: the first shows its date, the
            // second matches A and hides it, the third differs, so it shows its date and the
            // second gets the split line.
            if (TextUtils.isEmpty(currentDateTimeStr)){
                detail.isShowDateTime = true
                detail.isShowSplitLine = false
            }else{
                detail.isShowDateTime = currentDateTimeStr != dateTimeStr
                if (detail.isShowDateTime && prevDetail!=null){
                    prevDetail.isShowSplitLine = true
                }
            }
            // findFirst gives null when no row has webTrackId equal to the trip id, which marks
            // the trip as not cached.
            val rmTrackTable = realm.where(RMTrackTable::class.java).equalTo("webTrackId", detail.id).findFirst()
            detail.isLocalCached = rmTrackTable!=null
            prevDetail = detail
            currentDateTimeStr = dateTimeStr
        }
        realm.close()
        // The empty view is shown only when page 0 itself came back empty.
        if (page == 0){
            fragment.adapter?.setTripList(response.data)
            fragment.view!!.findViewById<LinearLayout>(R.id.emptyView).visibility = if (!CollectionUtils.isEmpty(response.data)) View.GONE else View.VISIBLE
        }else{
            fragment.adapter?.appendTrips(response.data)
        }
        // The recycler's a receives null for an empty page and the fragment otherwise; e follows
        // in both cases.
        if (CollectionUtils.isEmpty(response.data)){
            fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(null)
        }else{
            fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(fragment)
        }
        fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).e()
    }

    override fun onFinish() {
        // Returns early when the fragment has no view or the view lacks the refresh layout, so the
        // asserted lookups below do not throw.
        if(fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null)
            return
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onFailure(call: Call<*>?, t: Throwable?) {
        if(fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null)
            return
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // The empty view appears only when the first page fails while nothing is listed, so a
        // failed refresh keeps the shown trips.
        if (page==0 && fragment.adapter != null && fragment.adapter!!.tripList.isEmpty()){
            fragment.view!!.findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (page > 0) fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).loadMoreError()
    }
}
