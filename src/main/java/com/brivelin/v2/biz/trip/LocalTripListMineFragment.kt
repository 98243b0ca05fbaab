/*
 * Lists the tracks stored locally in Realm in a pull-to-refresh, endless list that can be filtered
 * by a name keyword. onCreate gets the Realm instance and the adapter. onViewCreated wires the
 * refresh listener, layout manager and adapter, and onResume starts the first load through
 * onRefresh. Pull to refresh, the load-more callback, resume and searchTrips all end in
 * reloadTracks, which queries again with the stored searchKeyword and replaces the adapter's
 * contents. Views are reached through an id cache that is emptied when the view is destroyed.
 */
package com.brivelin.v2.biz.trip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import velverix.EndLessListener
import velverix.EndLessRecyclerView

class LocalTripListMineFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, EndLessListener {
    /**
     * Resets the endless list to page 0 before reloading, so later load-more callbacks count from
     * the start again.
     */
    override fun onRefresh() {
        recyclerView.setStartPageIndex(0)
        reloadTracks(keyword = searchKeyword)
    }

    /**
     * pageIndex is not used: the whole query runs again with the same keyword, and setTrips
     * replaces the list rather than appending a page.
     */
    override fun onLoadMoreData(pageIndex: Int) {
        reloadTracks(keyword = searchKeyword)
    }

    var tripId: Long = 0
    var adapter: RemoteTripAdapter? = null
    var realm: Realm? = null

    /**
     * Queries on the calling thread. The result replaces everything in the adapter, so each caller
     * gets a full reload, not an incremental one.
     */
    private fun reloadTracks(keyword: String) {
        var localTracks: RealmResults<RMTrackTable>? = null
        // The track still being recorded is left out of both queries, a keyword keeps the tracks
        // whose name contains it, and results are ordered newest first by startTime.
        val currentRecordingTrackId = RecordHelper.getRecordingTrackId()
        if (UserInfoInstance.instance.isGuestUser) {
            // guests only see tracks that were never uploaded
            localTracks =
                realm?.let {
                    // An empty keyword skips the name filter entirely, so every track that passes
                    // the other filters is returned.
                    it.where(RMTrackTable::class.java)?.notEqualTo("trackId", currentRecordingTrackId)
                        ?.lessThanOrEqualTo("webTrackId", 0)?.let { q -> if (keyword.isEmpty()) q else q.contains("name", keyword, Case.INSENSITIVE) }
                        ?.findAll()?.sort("startTime", Sort.DESCENDING)
                }
        } else {
            localTracks =
                realm?.let { it.where(RMTrackTable::class.java)?.notEqualTo("trackId", currentRecordingTrackId)
                    ?.let { q -> if (keyword.isEmpty()) q else q.contains("name", keyword, Case.INSENSITIVE) }?.findAll()?.sort("startTime", Sort.DESCENDING) }
        }
        // setTrips clears the adapter before adding the converted list, so tracks from an earlier
        // query never stay behind.
        val trips = RecordHelper.convertLocalTrack(localTracks)
        adapter?.setTrips(trips)
        // Stops the spinner no matter which path started the reload.
        swipeRefresh.isRefreshing = false
        // The empty view follows the raw Realm results, not the converted list.
        emptyView.visibility = if (CollectionUtils.isEmpty(localTracks)) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Re-queries every time the fragment resumes, so tracks added or removed while it was
        // paused show up.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the view hierarchy being destroyed. Clearing them makes the
        // getters find the new views after onCreateView runs again.
        clearViewCache()
    }

    /**
     * Kept so that refresh and load-more repeat the last search.
     */
    var searchKeyword: String = ""

    fun searchTrips(keyword: String) {
        // Stored before the reload so that later refreshes keep the filter.
        searchKeyword = keyword
        reloadTracks(keyword)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * These getters cast to non-null types, so reading them while the fragment has no view throws.
     * Use them only between onViewCreated and onDestroyView.
     */
    private val swipeRefresh: SwipeRefreshLayout
        get() = getCachedView(R.id.swipeRefresh) as SwipeRefreshLayout

    private val recyclerView: EndLessRecyclerView
        get() = getCachedView(R.id.recyclerView) as EndLessRecyclerView

    private val emptyView: LinearLayout
        get() = getCachedView(R.id.emptyView) as LinearLayout


    var viewCache: MutableMap<Int, View?> = mutableMapOf()


    /**
     * Searches the fragment's root view. While view is null the result is null and nothing is
     * cached.
     */
    fun getCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId]
        return if (cachedView == null) {
            val newView = view?.findViewById<View?>(viewId)
            if (newView != null) {
                viewCache[viewId] = newView
            }
            newView
        } else {
            cachedView
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        /**
         * The trip id is stored under key "k" and read back in onCreate.
         */
        fun newInstance(tripId: Long): LocalTripListMineFragment {
            val args = Bundle()
            args.putLong("k", tripId)
            val fragment = LocalTripListMineFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // realm, tripId and adapter are set whenever this instance does not hold them yet,
        // including after a restore from saved state.
        if (realm == null || adapter == null) {
            realm = SixfootRealm.getInstance().realm
            // The !! throws if the fragment was created without arguments, so construct it through
            // newInstance.
            tripId = arguments?.getLong("k")!!
            adapter = ensureAdapter()
        }

    }

    /**
     * Reuses the current adapter if there is one. A new adapter opens the trip detail with the
     * clicked trip's id and its isLocalTrack flag.
     */
    private fun ensureAdapter(): RemoteTripAdapter {
        val existing = adapter
        if (existing != null) return existing
        return RemoteTripAdapter { trip ->
            TripDetailActivityV2.start(context, trip.id, trip.isLocalTrack)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pro_sample_endless_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefresh.setOnRefreshListener(this)
        // The layout manager is set before the adapter.
        recyclerView.layoutManager = LinearLayoutManager(context)
        try {
            recyclerView.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
