package com.brivelin.sixfootPro.biz.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.trip.RemoteTripAdapter

/**
 * Track-list screen shared by MyTracksActivity (recorded tracks, with the imported / route-planning entry cards) and
 * TrackCategoryActivity (one category full page). Written from its subclasses and its layout: the class was absent.
 * 本地 lists the stored tracks of the category page by page (LocalTrackPageLoader), 云端 the user's trips on the
 * server; search, type and sort narrow / order both; tapping one opens its detail, in batch mode selects it instead
 * (the batch bar deletes the picked stored tracks or lays them over the record map).
 */
abstract class BaseTrackListActivity : AppCompatActivity() {

    /** LocalTrackPageLoader's category key: "recorded", "imported" or "route_planning". */
    open val category: String
        get() = "recorded"

    /** Whether cards can be picked for the batch bar (batch delete / overlay of stored tracks). */
    open val isSelectable: Boolean
        get() = true

    open fun getTitleRes(): Int = R.string.main_tab_reference_mine

    /** The entry cards of the recorded list; only MyTracksActivity shows them. */
    protected open fun openImportedTracks() {}

    protected open fun openRoutePlanning() {}

    private val adapter = RemoteTripAdapter { trip ->
        if (!batchMode) return@RemoteTripAdapter TripDetailActivityV2.start(this, trip.id, trip.isLocalTrack)
        if (!selectedIds.remove(trip.id)) selectedIds.add(trip.id)
        findViewById<TextView>(R.id.tvBatchSelection).text = "已选择${selectedIds.size}条"
    }
    private lateinit var tabs: TabLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var page = 0
    private var hasMore = false
    private var keyword = ""
    private var sportType = "all"
    /** Sort key per tab, each list starting at its own default. */
    private val sortTypes = arrayOf(sortContract(0).key(), sortContract(1).key())
    private var batchMode = false
    private val selectedIds = mutableSetOf<Long>()

    /** The selected list tab (0 = local), passed on to the category pages opened from here. */
    fun getListType(): Int = tabs.selectedTabPosition.coerceAtLeast(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_tracks)
        findViewById<TextView>(R.id.tvTitle).setText(getTitleRes())
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        tabs = findViewById(R.id.pagerTabStrip)
        tabs.addTab(tabs.newTab())
        tabs.addTab(tabs.newTab().setText(getString(R.string.my_tracks_tab_cloud_format, 0)))
        tabs.getTabAt(intent.getIntExtra("extra_initial_tab", 0))?.select()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setBatchMode(false)
                loadPage(1)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        findViewById<View>(R.id.btnSearch).setOnClickListener {
            val bar = findViewById<View>(R.id.layoutSearchBar)
            bar.visibility = if (bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<EditText>(R.id.etSearch).doAfterTextChanged { keyword = it.toString().trim(); loadPage(1) }
        findViewById<View>(R.id.btnType).setOnClickListener {
            TrackFilterSheetPresenter.showTypeSheet(this, sportType) { sportType = it; loadPage(1) }
        }
        findViewById<View>(R.id.btnSort).setOnClickListener {
            TrackFilterSheetPresenter.showSortSheet(this, sortTypes[getListType()], sortContract(getListType()).options()) {
                sortTypes[getListType()] = it; loadPage(1)
            }
        }
        findViewById<View>(R.id.btnBatch).setOnClickListener { setBatchMode(!batchMode) }
        findViewById<View>(R.id.btnBatchDelete).setOnClickListener { deleteSelected() }
        findViewById<View>(R.id.btnBatchOverlay).setOnClickListener { overlaySelected() }
        // Deleting and laying over the record map are offered for a selection of stored tracks.
        listOf(R.id.btnBatchMerge, R.id.btnBatchDownload, R.id.btnBatchUpload)
            .forEach { findViewById<View>(it).visibility = View.GONE }
        setBatchMode(false)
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

    private fun sortContract(tab: Int) = TrackListUiHelper.getSortContract(
        if (tab == 1) TrackListUiHelper.SortSource.CLOUD_TRACK else TrackListUiHelper.SortSource.LOCAL_TRACK
    )

    private fun setBatchMode(on: Boolean) {
        batchMode = on && isSelectable
        selectedIds.clear()
        findViewById<View>(R.id.btnBatch).visibility = if (isSelectable && getListType() == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutBatchBar).visibility = if (batchMode) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvBatchSelection).text = "已选择0条"
    }

    private fun deleteSelected() {
        val failed = selectedIds.map { TrackSyncActionHelper.deleteTrack(it) }.firstOrNull { !it.success }
        Toast.makeText(this, failed?.message ?: "删除成功", Toast.LENGTH_SHORT).show()
        setBatchMode(false)
        loadPage(1)
    }

    /** The picked stored tracks are laid over the map (TrackOverlayFromListHelper); the record screen opens on them. */
    private fun overlaySelected() {
        val results = selectedIds.map { TrackOverlayFromListHelper.addLocalTrack(it) }
        Toast.makeText(this, results.firstOrNull { !it.first }?.second ?: results.lastOrNull()?.second ?: "", Toast.LENGTH_SHORT).show()
        setBatchMode(false)
        if (results.any { it.first }) TrackOverlayFromListHelper.showOverlayTrack(this)
    }

    private fun loadPage(next: Int) {
        findViewById<TextView>(R.id.btnType).text = if (sportType == "all") "类别" else SportType.fromTag(sportType).title
        findViewById<TextView>(R.id.btnSort).text = TrackListUiHelper.sortLabel(sortTypes[getListType()])
        if (getListType() == 1) return loadCloudPage(next)
        val result = LocalTrackPageLoader.queryPage(next, PAGE_SIZE, 0L, category, sportType, sortTypes[0], keyword)
        showPage(next, if (next == 1) result.tracks else adapter.trips + result.tracks, result.hasMore)
        tabs.getTabAt(0)?.text = getString(R.string.my_tracks_tab_local_format, result.totalCount)
        if (category == "recorded") {
            findViewById<TextView>(R.id.tvImportedCount).text = LocalTrackPageLoader.countImported(0L).toString()
            findViewById<TextView>(R.id.tvRoutePlanCount).text = LocalTrackPageLoader.countRoutePlanning(0L).toString()
        }
    }

    /** The user's trips on the server (pages from 0), kept to the category and type; the server orders by time. */
    private fun loadCloudPage(next: Int) {
        hasMore = false // no second request for the page while this one is on its way
        val query = keyword
        APIService.create().getUserTripList(UserInfoInstance.instance.userInfo.user_id, next - 1, keyword = query)
            .enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseTrackDetail>>>() {
                override fun onSuccess(data: ResponseDataT<ArrayList<ResponseTrackDetail>>) {
                    if (getListType() != 1 || query != keyword) return
                    val trips = (if (next == 1) emptyList() else adapter.trips) + data.data.filter {
                        TrackListUiHelper.matchesCategory(it, category) && TrackListUiHelper.matchesSportType(it, sportType)
                    }
                    showPage(next, when (sortTypes[1]) {
                        "distance" -> trips.sortedByDescending { it.distance }
                        "duration" -> trips.sortedByDescending { it.duration }
                        "name" -> trips.sortedBy { it.name.orEmpty() }
                        else -> trips
                    }, data.data.isNotEmpty())
                    tabs.getTabAt(1)?.text = getString(R.string.my_tracks_tab_cloud_format, adapter.itemCount)
                }

                override fun onFinish() {
                    swipeRefresh.isRefreshing = false
                }
            })
    }

    private fun showPage(next: Int, tracks: List<ResponseTrackDetail>, more: Boolean) {
        page = next
        hasMore = more
        adapter.setTrips(tracks)
        swipeRefresh.isRefreshing = false
        findViewById<View>(R.id.emptyState).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvListFooterNoMore).visibility =
            if (!hasMore && adapter.itemCount > 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
