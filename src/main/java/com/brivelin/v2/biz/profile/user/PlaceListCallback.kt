/*
 * Receives one page of a user's places for ProfilePlaceFragment: page 0 replaces the adapter's
 * list and toggles the empty view, while later pages append to it. Each success then updates the
 * fragment's EndLessRecyclerView. Every finished request stops the swipe-refresh spinner, and a
 * failed later page turns on the list's load-more error.
 */
package com.brivelin.v2.biz.profile.user

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponseUserPlace

import retrofit2.Call
import velverix.EndLessRecyclerView

class PlaceListCallback(private val fragment: ProfilePlaceFragment,
                        private val page: Int) : ApiCallback() {

    override fun onSuccess(t : Any?) {
        onResponse2(t as ResponseDataT<MutableList<ResponseUserPlace>>)
    }

    fun onResponse2(response: ResponseDataT<MutableList<ResponseUserPlace>>) {
        // Only the first page decides the empty view, so an empty later page never shows it.
        if (page == 0) {
            fragment.adapter.replacePlaces(response.data)
            fragment.view!!.findViewById<LinearLayout>(R.id.emptyView)
                    .visibility = if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
        } else {
            fragment.adapter.appendPlaces(response.data)
        }

        // no more pages
        val recyclerView = fragment.view!!.findViewById<EndLessRecyclerView>(R.id.recyclerView)
        // An empty page passes null instead of the fragment, so an empty result counts as the end
        // of the list.
        if (CollectionUtils.isEmpty(response.data))
            recyclerView.a(null)
        else
            recyclerView.a(fragment)
        recyclerView.e()
    }

    override fun onFinish() {
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    override fun onFailure(call: Call<*>?, t: Throwable?) {
        super.onFailure(call, t)
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (page > 0) fragment.view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
    }
}
