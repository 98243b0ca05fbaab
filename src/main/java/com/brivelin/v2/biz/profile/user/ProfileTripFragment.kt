/*
 * Lists a user's trips page by page in an endless recycler view, with pull to refresh and an
 * optional keyword search. onViewCreated wires the views and starts the first load. Refresh,
 * search and load-more all go through loadData, which marks each trip for a date header and a
 * split line before handing the page to the adapter. Page 0 replaces the list and toggles the
 * empty view, while later pages are appended. The load-more listener is removed after an empty
 * page and registered again after a page with items.
 */
package com.brivelin.v2.biz.profile.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import retrofit2.Call
import velverix.EndLessListener
import velverix.EndLessRecyclerView

class ProfileTripFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    EndLessListener {

    /**
     * Stays 0 until onCreate reads it from the arguments.
     */
    var userId = 0L
    var adapter:UserTripAdapter? = null
    /**
     * Null means no filter, and loadData sends it as an empty string through orEmpty.
     */
    var keyword:String? = null

    companion object {
        /**
         * The id is stored under "k", which is the key onCreate reads back.
         */
        fun newInstance(userId:Long):ProfileTripFragment{
            val fragment = ProfileTripFragment()
            val args = Bundle()
            args.putLong("k",userId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read on every creation (they are kept on restore), and `!!` throws if the
        // fragment was not built through newInstance; the adapter is built on every creation.
        userId = arguments?.getLong("k")!!
        // A tap on a trip opens its detail screen by id.
        adapter = UserTripAdapter { item ->
            TripDetailActivityV2.start(context, item.id, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so the argument value overwrites this one.
        if (context is UserProfileActivity){
            userId = context.userId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pro_sample_endless_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        // The start index is 0 to match loadData, which treats page 0 as a fresh list.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        // The first page is requested as soon as the view exists.
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 12 combined with result 11 or 13 reloads the list from page 0; any other
        // result is ignored.
        if (requestCode == 12) {
            if (resultCode == 11
                || resultCode == 13) {
                onRefresh()
            }
        }
    }

    private fun loadData(pageIndex:Int, keyword: String?){
        // The spinner is turned on only for the first page, but onFinish turns it off after every
        // page.
        if (pageIndex == 0){
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        }
        val call = APIService.instance.getUserTripList(userId,pageIndex,keyword = keyword.orEmpty())
        call.enqueue(object :APICallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>(){
            override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>) {
                // Date grouping works like this: a header appears on a trip only when its day
                // differs from the trip before it, and the trip before a header gets a split line.
                // For example, if the last trip shown is on day A and a new page holds A, A, B,
                // then neither A gets a header, B gets a header, and the second A gets a split
                // line.
                var currentDateTimeStr = ""
                var upItem:ResponseTrackDetail? = null
                if (pageIndex > 0){// continue from the last item already shown
                    upItem = adapter?.trips?.get((adapter?.trips?.size ?: 1) - 1)
                    currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(upItem?.getUTCOccurtime() ?: 0L)
                }
                for (track in data.getData()){
                    track.isShowDateTime = false
                    val tag = DateTimeUtils.getYYYYMMDDDateTime(track.getUTCOccurtime())
                    Log.d("currentDateTimeStr:", tag)
                    // An empty date means there is no earlier trip, so the first trip of page 0
                    // always gets a header and no split line.
                    if (TextUtils.isEmpty(currentDateTimeStr)) {
                        track.isShowDateTime = true
                        track.isShowSplitLine = false
                    } else {
                        track.isShowDateTime = !currentDateTimeStr.equals(tag)
                        // upItem can be the last trip from an earlier page. That trip is changed
                        // in place, not re-added.
                        if (track.isShowDateTime && upItem != null) {
                            upItem.isShowSplitLine = true
                        }
                    }

                    upItem = track
                    currentDateTimeStr = tag
                }
                if (pageIndex == 0){
                    adapter?.setTrips(data.getData())
                    requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = if (CollectionUtils.isEmpty(data.getData())) View.VISIBLE else View.GONE
                }else{
                    adapter?.addTrips(data.getData())
                }
                // An empty page ends load-more by removing the listener, and a page with items
                // registers the fragment again.
                if (CollectionUtils.isEmpty(data.getData())) {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(null as EndLessListener?)
                } else {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(this@ProfileTripFragment)
                }
                // Ends the recycler's loading state so that it can ask for the next page.
                requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).completeLoadMore()
            }

            override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponseTrackDetail>>>, t: Throwable?) {
                super.onFailure(call, t)
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (pageIndex > 0) view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
            }

            override fun onFinish() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }

        })
        callList.add(call)
    }

    override fun onRefresh() {
        // The start index is reset before reloading, so paging restarts from 0 after a refresh or
        // a search.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        loadData(0, keyword)
    }

    override fun onLoadMoreData(pageIndex: Int) {
        loadData(pageIndex, keyword)
    }

    /**
     * The keyword is kept in a field so that later load-more pages keep using the same filter.
     */
    fun search(keyword:String){
        this.keyword = keyword
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
