/*
 * Shows a paged list of one user's remote trips from the API, with swipe-to-refresh and endless
 * scrolling. onViewCreated wires the swipe layout and EndLessRecyclerView to the adapter and calls
 * onRefresh, which resets paging to page 0 and calls loadData; later pages arrive through
 * onLoadMoreData. Each response is marked for day headers and split lines by comparing consecutive
 * trips' day strings, carrying over the last trip already shown. Each trip is also flagged
 * isLocalCached by looking up an RMTrackTable row with the same webTrackId in Realm, and onResume
 * repeats that lookup off the main thread for trips already listed.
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
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.profile.user.UserProfileActivity

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call

import velverix.EndLessListener
import velverix.EndLessRecyclerView

class RemoteTripListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, EndLessListener {
    /**
     * onAttach runs before onCreate, so a value taken from UserProfileActivity is then replaced by
     * the "k" argument; Bundle.getLong gives 0 when the key is absent.
     */
    var userId: Long = 0
    var keyword: String? = null

    /**
     * Created in onCreate on first creation, or in onViewCreated when still null, for example
     * after a restore; a tapped trip opens TripDetailActivityV2 with its id.
     */
    private var adapter: RemoteTripAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            userId = arguments?.getLong("k")!!

            adapter =
                RemoteTripAdapter { t ->
                    TripDetailActivityV2.start(context, t.id, false)
                }
        } else {
            userId = arguments?.getLong("k") ?: userId
        }

    }

    override fun onResume() {
        super.onResume()
        // The Realm lookups run on a background thread with a Realm instance opened and closed
        // inside this block, and the list is redrawn through uiThread.
        doAsync {
            val realm = SixfootRealm.getInstance().realm
            if(adapter!=null){
                if (adapter?.trips != null) {
                    adapter?.trips!!.forEach {
                        val localItem = realm.where(RMTrackTable::class.java).equalTo("webTrackId", it.id).findFirst()
                        it.isLocalCached = localItem != null
                    }
                    realm.close()
                    uiThread {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is UserProfileActivity) {
            userId = context.userId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pro_sample_endless_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (adapter == null) {
            adapter =
                RemoteTripAdapter { t ->
                    TripDetailActivityV2.start(context, t.id, false)

                }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).adapter = adapter
        // Pages are counted from 0, matching the page index that onRefresh requests.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)

        // Every new view triggers a fresh load of page 0.
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matching results reload from page 0, which replaces the whole list.
        if (requestCode == 12 && (resultCode == 11 || resultCode == 13)) {
            onRefresh()
        }
    }

    private fun loadData(pageIndex: Int, keyword: String?) {
        // Only the first page shows the swipe spinner; later pages rely on the list's load-more
        // footer.
        if (pageIndex == 0) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        }
        // the third parameter keeps its default value
        val call = APIService.create().getUserTripList(userId, pageIndex, keyword = keyword.orEmpty())

        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>() {
            override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>) {

                handleResponse(data)

            }

            // currentDateTimeStr holds the day of the previous trip, and stays empty on page 0 so
            // the first trip gets a header. Example: the last shown trip is on day A and the new
            // page has days A, A, B; the first two get no header, the third gets one, and the
            // second is marked with a split line.
            private fun handleResponse(response: ResponseDataT<ArrayList<ResponseTrackDetail>>) {
                var currentDateTimeStr = ""
                val realm = SixfootRealm.getInstance().realm
                var lastTripDetail: ResponseTrackDetail? = null
                var tempTripTime = 0L

                // If page > 0 arrives while the adapter list is empty, get(-1) throws and is
                // caught here, so the day string stays empty and the first new trip gets a header.
                try {
                    if (pageIndex > 0) {
                        lastTripDetail = adapter?.trips?.get(adapter?.trips!!.size - 1)
                        currentDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(lastTripDetail?.utcOccurtime ?: 0L)

                    }
                } catch (e: Exception) {
                }

                response.data.forEach {
                    tempTripTime = it.utcOccurtime
                    it.isShowDateTime = false
                    val nextDateTimeStr = DateTimeUtils.getYYYYMMDDDateTime(tempTripTime)
                    Log.d("currentDateTimeStr:",nextDateTimeStr)
                    if (TextUtils.isEmpty(currentDateTimeStr)) {
                        it.isShowDateTime = true
                        it.isShowSplitLine = false
                    } else {

                        it.isShowDateTime = currentDateTimeStr != nextDateTimeStr
                        if (it.isShowDateTime) {
                           // The trip before a day change may belong to the previous page, so the
                           // split line can land on an item already shown.
                           lastTripDetail?.isShowSplitLine = true
                        }
                    }

                    //看一下是否已经被本地缓存
                    val localItem = realm.where(RMTrackTable::class.java).equalTo("webTrackId", it.id).findFirst()
                    it.isLocalCached = localItem != null
                    // Carrying both values forward lets each trip be compared with the one
                    // directly before it.
                    currentDateTimeStr = nextDateTimeStr
                    lastTripDetail = it
                }
                realm.close()

                // Page 0 replaces the list and shows the empty view only for an empty result;
                // later pages are appended.
                if (pageIndex == 0) {
                    adapter?.setTrips(response.data)
                    requireView().findViewById<LinearLayout>(R.id.emptyView).visibility =
                        if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
                } else {
                    adapter?.appendTrips(response.data)
                }

                // An empty page detaches the listener so scrolling stops asking for more, and any
                // non-empty page reattaches it, which also resumes paging after a refresh.
                if (CollectionUtils.isEmpty(response.data)) {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(null)
                } else {
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(this@RemoteTripListFragment)

                }

                // Ends the footer's loading state, whatever the page held.
                requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).completeLoadMore()

            }

            override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponseTrackDetail>>>, t: Throwable?) {


                // Returns early once the view is gone, because requireView would throw.
                if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null) return

                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

                if (pageIndex == 0) {

                    // A failed refresh keeps trips already shown and reveals the empty view only
                    // when there are none.
                    if (adapter?.trips?.isEmpty() == true) requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                } else {
                    // A failed later page shows the footer's retry, which asks for the same page again.
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).loadMoreError()
                }

            }

            override fun onFinish() {
                // Uses the same guard as onFailure before hiding the spinner.
                if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

            }

        })

        callList.add(call)

    }

    override fun onRefresh() {
        // Resetting the start index restarts the endless list's own page counter together with the
        // reload.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        loadData(0, keyword)
    }

    override fun onLoadMoreData(pageIndex: Int) {
        loadData(pageIndex, keyword)
    }

    /**
     * The stored keyword is also used by every later load-more request, not just this refresh.
     */
    fun searchKeyword(keyword: String) {
        this.keyword = keyword
        onRefresh()
    }


    companion object {
        /**
         * Stores the id under "k", the key that onCreate reads back into userId.
         */
        fun newInstance(l: Long): RemoteTripListFragment {
            val f = RemoteTripListFragment()
            val b = Bundle()
            b.putLong("k", l)
            f.arguments = b
            return f
        }
    }

}
