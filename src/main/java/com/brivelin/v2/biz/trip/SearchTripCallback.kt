/*
 * Handles one page of trip search results for a keyword and fills the adapter of
 * SearchTripListFragment. On page 0, the fragment's local tracks matching the keyword come first,
 * followed by the remote trips. Later pages carry only remote trips and are appended. Remote trips
 * get the same date-header, split-line and Realm cache flags as in the remote list, starting on
 * later pages from the adapter's last trip. onFinish stops the refresh spinner, and onFailure
 * defers to ApiCallback before showing the load-more error on later pages.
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
 * keyword is used here only for the local query on page 0.
 */
class SearchTripCallback(private val fragment: SearchTripListFragment, private val page: Int, private val keyword: String): ApiCallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>(){
    override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>?) {
        handleTrips(data!!)
    }

    private fun handleTrips(response: ResponseDataT<ArrayList<ResponseTrackDetail>>){
        var newResult = ArrayList<ResponseTrackDetail>()

        // One Realm instance serves both the local query and the cache lookups, and it is closed
        // only after both.
        val realm: Realm = SixfootRealm.getInstance().realm
        if(page == 0){
            // A null local result counts as an empty list.
            newResult.addAll(fragment.queryLocalTracks(realm, keyword)?: ArrayList())
        }
        var currentDateTimeStr = ""
        var prevDetail: ResponseTrackDetail? = null
        if (page>0){
            // The adapter must already hold at least one trip whenever a page above 0 arrives, or
            // this index throws.
            prevDetail = fragment.adapter.tripList[fragment.adapter.tripList.size-1]
            currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(prevDetail.utcOccurtime)
        }
        // the date is shown only on the first trip of each day, the trip before it gets a split line
        for (trackDetail: ResponseTrackDetail in response.data){
            trackDetail.isShowDateTime = false
            var dateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(trackDetail.utcOccurtime)
            Log.d("currentDateTimeStr:", dateTimeStr)
            // On page 0 the day starts empty, so the first remote trip shows its date even when
            // local tracks come before it.
            if (TextUtils.isEmpty(currentDateTimeStr)){
                trackDetail.isShowDateTime = true
                trackDetail.isShowSplitLine = false
            }else{
                trackDetail.isShowDateTime = currentDateTimeStr != dateTimeStr
                if (trackDetail.isShowDateTime && prevDetail!=null){
                    prevDetail.isShowSplitLine = true
                }
            }
            val rmTrackTable = realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackDetail.id).findFirst()
            trackDetail.isLocalCached = rmTrackTable!=null
            prevDetail = trackDetail
            currentDateTimeStr = dateTimeStr
        }
        // Remote trips go after any local ones; the date pass above covered only the remote part.
        newResult.addAll(response.data)
        realm.close()

        if (page == 0){
            fragment.adapter.setTripList(newResult)
            fragment.view!!.findViewById<LinearLayout>(R.id.emptyView).visibility = if (!CollectionUtils.isEmpty(newResult)) View.GONE else View.VISIBLE
        }else{
            fragment.adapter.appendTrips(newResult)
        }
        // The emptiness test uses the combined list, so a page 0 with local hits but no remote
        // trips still passes the fragment.
        if (CollectionUtils.isEmpty(newResult)){
            fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(null)
        }else{
            fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).a(fragment)
        }
        fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView).e()
    }

    override fun onFinish() {
        // Assumes the fragment still has its view; without one, the assertion throws.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onFailure(call: Call<*>?, t: Throwable?) {
        super.onFailure(call, t)
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (page > 0) fragment.view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
    }
}
