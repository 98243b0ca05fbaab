package com.brivelin.sixfootPro.biz.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.v2.biz.trip.RemoteTripAdapter

/**
 * Track-list screen shared by MyTracksActivity (recorded tracks, with the imported / route-planning entry cards) and
 * TrackCategoryActivity (one category full page). Written from its subclasses: the class was absent. The stored
 * tracks of the category are listed page by page (LocalTrackPageLoader); tapping one opens its detail.
 */
abstract class BaseTrackListActivity : AppCompatActivity() {

    /** LocalTrackPageLoader's category key: "recorded", "imported" or "route_planning". */
    open val category: String
        get() = "recorded"

    /** Whether cards can be picked for the batch bar; the batch actions are not part of this screen yet. */
    open val isSelectable: Boolean
        get() = true

    open fun getTitleRes(): Int = R.string.main_tab_reference_mine

    /** The entry cards of the recorded list; only MyTracksActivity shows them. */
    protected open fun openImportedTracks() {}

    protected open fun openRoutePlanning() {}

    private val adapter = RemoteTripAdapter { trip -> TripDetailActivityV2.start(this, trip.id, trip.isLocalTrack) }
    private lateinit var tabs: TabLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var page = 0
    private var hasMore = false

    /** The selected list tab (0 = local), passed on to the category pages opened from here. */
    fun getListType(): Int = tabs.selectedTabPosition.coerceAtLeast(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_tracks)
        findViewById<TextView>(R.id.tvTitle).setText(getTitleRes())
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tabs = findViewById(R.id.pagerTabStrip)
        tabs.addTab(tabs.newTab())
        val entries = category == "recorded"
        findViewById<View>(R.id.layoutActionCard).visibility = if (entries) View.VISIBLE else View.GONE
        findViewById<View>(R.id.cardImported).setOnClickListener { openImportedTracks() }
        findViewById<View>(R.id.cardRoutePlanning).setOnClickListener { openRoutePlanning() }

        val list = findViewById<RecyclerView>(R.id.rvTracks)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasMore && !recyclerView.canScrollVertically(1)) loadPage(page + 1)
            }
        })
        swipeRefresh = findViewById(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener { loadPage(1) }
    }

    override fun onResume() {
        super.onResume()
        // Back from a detail, an import or a route plan: the stored tracks may have changed.
        loadPage(1)
    }

    private fun loadPage(next: Int) {
        val result = LocalTrackPageLoader.queryPage(next, PAGE_SIZE, 0L, category, "all", "time", "")
        page = next
        hasMore = result.hasMore
        if (next == 1) adapter.setTrips(result.tracks) else adapter.appendTrips(result.tracks)
        swipeRefresh.isRefreshing = false
        tabs.getTabAt(0)?.text = getString(R.string.my_tracks_tab_local_format, result.totalCount)
        if (category == "recorded") {
            findViewById<TextView>(R.id.tvImportedCount).text = LocalTrackPageLoader.countImported(0L).toString()
            findViewById<TextView>(R.id.tvRoutePlanCount).text = LocalTrackPageLoader.countRoutePlanning(0L).toString()
        }
        findViewById<View>(R.id.emptyState).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvListFooterNoMore).visibility =
            if (!hasMore && adapter.itemCount > 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
