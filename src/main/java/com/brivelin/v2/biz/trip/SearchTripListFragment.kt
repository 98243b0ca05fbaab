/*
 * Shows a keyword-searchable list of one user's trips, built from a server list with the logged-in
 * user's matching Realm tracks placed ahead of it. A search or pull-to-refresh resets paging and
 * loads page 0, and the endless recycler view asks for each later page through onLoadMoreData;
 * both paths go through loadPage. Each response is given date headers and split lines, then
 * checked against Realm for a locally stored copy, before it replaces or extends the adapter's
 * list. The adapter lives for the whole fragment, and onResume recomputes the locally cached flag
 * on every trip it holds.
 */
package com.brivelin.v2.biz.trip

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
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.profile.user.UserProfileActivity
import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import velverix.EndLessListener
import velverix.EndLessRecyclerView

class SearchTripListFragment : BaseFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        EndLessListener {
    /**
     * onAttach runs before onCreate, so the value taken from the host UserProfileActivity is
     * replaced by the "k" argument read in onCreate.
     */
    var userId: Long = 0
    lateinit var adapter: RemoteTripAdapter
    /**
     * Stays null until search() is called; loadPage sends it as an empty string then, and
     * queryLocalTracks turns it into the pattern "**", which matches every name.
     */
    var keyword: String? = null
    companion object {
        /**
         * Puts userId under the "k" argument key, which onCreate reads back.
         */
        fun newInstance(userId: Long): SearchTripListFragment {
            val fragment = SearchTripListFragment()
            val args = Bundle()
            args.putLong("k", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            userId = arguments?.getLong("k")!!
        } else {
            userId = arguments?.getLong("k") ?: userId
        }
        // The adapter is built here rather than in onCreateView, so its trips survive the view
        // being destroyed and rebuilt; a tap opens the detail screen with the trip's id and
        // whether it is a local track.
        adapter = RemoteTripAdapter({
            TripDetailActivityV2.start(context, it.id, it.isLocalTrack)
        })
        adapter.searchMode = true
    }

    /**
     * 为了改变缓存状态
     */
    override fun onResume() {
        super.onResume()
        // Each visible trip is marked cached when some RMTrackTable row has a webTrackId equal to
        // its id. The Realm instance is opened and closed on the worker thread, and only the
        // repaint runs on the UI thread.
        doAsync {
            val realm = SixfootRealm.getInstance().realm
            for (trip in adapter.trips) {
                trip.isLocalCached = realm.where(RMTrackTable::class.java)
                        .equalTo("webTrackId", trip.id).findFirst() != null
            }
            realm.close()
            uiThread {
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? UserProfileActivity)?.let {
            userId = it.userId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pro_sample_endless_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).adapter = adapter
        // Paging starts at 0, so the page == 0 checks in loadPage mark a fresh list.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 11 or 13 for request 12 reloads the list from page 0.
        if (requestCode == 12) {
            if (resultCode == 11 || resultCode == 13) {
                // 重新加载数据
                onRefresh()
            }
        }
    }

    /**
     * Adds to the end with no date-header pass; loadPage's later pages go through the adapter's
     * own appendTrips instead.
     */
    fun appendTrips(tripList: ArrayList<ResponseTrackDetail>) {
        adapter.trips.addAll(tripList)
        adapter.notifyDataSetChanged()
    }

    fun replaceTrips(tripList: ArrayList<ResponseTrackDetail>) {
        adapter.setTrips(tripList)
    }

    /**
     * Page 0 turns the refresh spinner on, and onFinish turns it off again.
     */
    private fun loadPage(page: Int, keyword:String?) {
        if (page == 0) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        }
        val call = APIService.create().getUserTripList(userId, page,
                keyword = keyword.orEmpty())
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>() {
            override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>) {

                val mergedTripList = ArrayList<ResponseTrackDetail>()
                var lastTrip: ResponseTrackDetail? = null
                var currentDateTimeStr = ""
                val realm = SixfootRealm.getInstance().realm

                // Local tracks are only merged into the first page, so they sit above all server
                // results and are not fetched again while paging.
                if (page == 0) {
                    var localTrackList = queryLocalTracks(realm, keyword)
                    if (localTrackList != null) {
                        mergedTripList.addAll(localTrackList)
                    }
                }

                // Later pages continue from the last trip already shown. If that trip and the
                // first new one fall on the same day, the new one gets no date header.
                if (page > 0) {
                    var trip = adapter.trips.get(adapter.trips.size - 1)
                    lastTrip = trip
                    currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(trip.utcOccurtime)
                }

                // Headers mark day changes. For server trips on days A, A, B in page 0: the first
                // gets a header and no split line, the second has no header, and the third has a
                // header, which also sets the second's split line. Local tracks never seed
                // currentDateTimeStr, so the first server trip always gets a header on page 0.
                for (responseTrackModel in data.data) {
                    responseTrackModel.isShowDateTime = false
                    val newDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(responseTrackModel.utcOccurtime)
                    Log.d("currentDateTimeStr:", newDateTimeStr)
                    if (TextUtils.isEmpty(currentDateTimeStr)) {
                        responseTrackModel.isShowDateTime = true
                        responseTrackModel.isShowSplitLine = false
                    } else {
                        responseTrackModel.isShowDateTime = currentDateTimeStr != newDateTimeStr
                        if (responseTrackModel.isShowDateTime && lastTrip != null) {
                            lastTrip!!.isShowSplitLine = true
                        }
                    }
                    currentDateTimeStr = newDateTimeStr
                    lastTrip = responseTrackModel

                    // 处理是否已经缓存到本地
                    responseTrackModel.isLocalCached = realm.where(RMTrackTable::class.java)
                            .equalTo("webTrackId", responseTrackModel.id)
                            .findFirst() != null

                }
                realm.close()
                mergedTripList.addAll(data.data)

                // Only a first page replaces the list and decides whether the empty view shows.
                if (page == 0) {
                    replaceTrips(mergedTripList)

                    // 控制空view的状态
                    requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = if (CollectionUtils.isEmpty(mergedTripList)) View.VISIBLE else View.GONE

                } else {
                    adapter.appendTrips(mergedTripList)
                }

                // 查询到空数据的话停止加载更多
                if (CollectionUtils.isEmpty(mergedTripList)) {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(null)
                } else {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(this@SearchTripListFragment)
                }
                requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).completeLoadMore()
            }

            override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponseTrackDetail>>>, t: Throwable?) {
                super.onFailure(call, t)
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (page > 0) view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
            }

            // Clears the spinner that page 0 turned on.
            override fun onFinish() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }

        })
        callList.add(call)
    }

    /**
     * Lists the logged-in user's tracks, not userId's, whose name contains s in any letter case.
     * It skips the track now being recorded and sorts the newest start time first. A null realm
     * gives null results, which are passed on to convertLocalTrack.
     */
    private fun queryLocalTracks(realm: Realm?, s: String?): List<ResponseTrackDetail>? {
        val recordingTrackId = RecordHelper.getRecordingTrackId()
        val rmResults = realm?.where(RMTrackTable::class.java)
                ?.notEqualTo("trackId", recordingTrackId)
                ?.equalTo("creatorId", UserInfoInstance.instance.userInfo.user_id)
                ?.like("name", "*" + s.orEmpty() + "*", Case.INSENSITIVE)
                ?.findAll()
                ?.sort("startTime", Sort.DESCENDING)
        return RecordHelper.convertLocalTrack(rmResults)
    }

    /**
     * Resetting the start index makes later load-more calls count pages from 0 again.
     */
    override fun onRefresh() {
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        loadPage(0, keyword)
    }

    override fun onLoadMoreData(page: Int) {
        loadPage(page, keyword)
    }

    /**
     * Storing the keyword keeps later onLoadMoreData pages on the same filter.
     */
    fun search(keyword: String) {
        this.keyword = keyword
        onRefresh()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
