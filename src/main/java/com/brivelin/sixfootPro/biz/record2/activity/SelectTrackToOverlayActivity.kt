/*
 * Shows a screen where the user picks a saved track to overlay, listing tracks from one of three
 * top tabs: their own tracks, collected tracks, and recently viewed tracks. The own-tracks tab has
 * a sub-tab row that switches between a local database query and a cloud request. Every tab or
 * sub-tab change goes through loadByTab, which cancels pending requests and dispatches to one
 * loader. Each loader builds SelectableTrackItem rows and marks a row as added when its id is
 * already in TrackOverlayDataManager's list. It then hands the rows to showTracks, which picks
 * between the list and the empty view.
 */
package com.brivelin.sixfootPro.biz.record2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ActivitySelectTrackOverlayBinding
import com.brivelin.sixfoot.http.response.ResponseTrackMine
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.TrackOverlayDataManager
import com.brivelin.sixfootPro.biz.record2.adapter.SelectableTrackAdapter
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

@NBSInstrumented
class SelectTrackToOverlayActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any setup call, so every helper below may only run after
     * inflation.
     */
    private lateinit var binding: ActivitySelectTrackOverlayBinding
    private var selectedTab = 0 // 0=我的轨迹, 1=收藏, 2=最近浏览
    private var selectedSubTab = 0 // 0=全部, 1=仅本地, 2=仅云端

    /**
     * Created once and reused; each load replaces its rows through setItems instead of creating a
     * new adapter.
     */
    private val adapter = SelectableTrackAdapter()
    /**
     * Holds only in-flight network subscriptions, added in doOnSubscribe, so that switching tabs
     * or destroying the screen can cancel them.
     */
    private val disposables = CompositeDisposable()

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SelectTrackToOverlayActivity::class.java)
            context.startActivity(intent)
        }
        
        // A caller using this entry point gets onActivityResult with its requestCode when the
        // screen finishes.
        fun startActivityForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SelectTrackToOverlayActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
        
        // Public so that a caller reading the result intent can use the same key.
        const val EXTRA_ADDED_TRACK_ITEM = "added_track_item"
        private const val TAG = "SelectTrackToOverlay"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectTrackOverlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Tabs and the adapter must be wired before the first loadByTab, because loaders write
        // into binding views and the adapter.
        setupClickListeners()
        setupTabs()
        setupRecyclerView()
        
        // Loads the default view, top tab 0 with sub-tab 0.
        loadByTab()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Both callbacks are empty, so tapping a row or its add control only has whatever effect
        // the adapter itself applies.
        adapter.listener = object : SelectableTrackAdapter.ItemListener {
            override fun onAddClick(item: com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem) {
            }
            override fun onItemClick(item: com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem) {
            }
        }
    }

    private fun setupTabs() {
        // Add top tabs
        val topTabNames = listOf("我的轨迹", "我的收藏", "最近浏览")
        for (name in topTabNames) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(name))
        }

        // Set listener for top tabs
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Fires only when the selection changes, so tapping the current tab does not reload.
            // selectedSubTab is kept across top-tab switches, so returning to tab 0 restores the
            // last sub-tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                // The sub-tab row only applies to the own-tracks tab.
                binding.subTabLayout.visibility = if (selectedTab == 0) View.VISIBLE else View.GONE
                loadByTab()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // Set listener for sub-tabs
        listOf(binding.allTab, binding.localTab, binding.cloudTab).forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // The index matches the list order above: all is 0, local is 1, cloud is 2.
                selectedSubTab = index
                updateSubTabColors()
                loadByTab()
            }
        }
    }

    /**
     * Exactly one of the three labels gets the highlight colour, chosen by selectedSubTab.
     */
    private fun updateSubTabColors() {
        val selectedColor = Color.parseColor("#4DBF7C")
        val normalColor = Color.parseColor("#666666")
        
        binding.allTab.setTextColor(if (selectedSubTab == 0) selectedColor else normalColor)
        binding.localTab.setTextColor(if (selectedSubTab == 1) selectedColor else normalColor)
        binding.cloudTab.setTextColor(if (selectedSubTab == 2) selectedColor else normalColor)
    }

    private fun loadByTab() {
        // Cancels any network call from the previous tab. Without this, a slow response could
        // arrive after a switch and overwrite the newly shown list. clear keeps the container
        // usable for the next request, unlike dispose.
        disposables.clear()
        when (selectedTab) {
            0 -> loadBySubTab()
            1 -> loadCollected()
            2 -> loadRecent()
        }
    }

    /**
     * Sub-tabs 0 and 1 both run the same local query.
     */
    private fun loadBySubTab() {
        when (selectedSubTab) {
            0 -> loadLocalTracks()  // 全部: 加载本地
            1 -> loadLocalTracks()  // 仅本地: 加载本地
            2 -> loadCloudTracks()  // 仅云端: 加载云端
        }
    }

    private fun loadLocalTracks() {
        setLoading(true)
        // use closes the Realm instance when the block ends, so the live query results must be
        // copied into plain items inside the block.
        SixfootRealm.getInstance().realm.use { realm ->
            try {
                // The value read here is discarded.
                UserInfoInstance.instance.userInfo
                // Newest first by startTime, before the added-last reordering below.
                val localTracks = realm.where(RMTrackTable::class.java)
                    .sort("startTime", Sort.DESCENDING)
                    .findAll()
                
                // A set gives constant-time lookups when marking each row.
                val addedTrackIdSet = TrackOverlayDataManager.getTrackList().map { it.id }.toSet()
                
                // sortedBy is stable, and false sorts before true, so not-added rows come first
                // and each group keeps its startTime order. For example, tracks A(added), B, C in
                // time order become B, C, A.
                val items = localTracks.map { trackState ->
                    val displayName = trackState.name ?: "未命名轨迹"
                    // Integer division drops the remainder, so a startTime of 1234567 gives an
                    // occurtime of 1234.
                    com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem(
                        id = trackState.trackId,
                        name = displayName,
                        distance = trackState.distance.toDouble(),
                        duration = trackState.duration.toInt(),
                        lineColor = null,
                        occurtime = trackState.startTime / 1000,
                        source = com.brivelin.sixfootPro.biz.record2.model.TrackSource.MY_TRACK_LOCAL,
                        startPlaceName = trackState.startPlaceName,
                        isAdded = addedTrackIdSet.contains(trackState.trackId)
                    )
                }.sortedBy { it.isAdded }
                
                // Called before showTracks because setLoading makes the list visible; showTracks
                // may then hide it again for an empty result.
                setLoading(false)
                showTracks(items)
            } catch (e: Exception) {
                // Only the message is logged, and the spinner is hidden without calling
                // showTracks.
                LogX.e(TAG, "loadLocalTracks error: ${e.message}")
                setLoading(false)
            }
        }
    }

    private fun loadCloudTracks() {
        setLoading(true)
        
        // Switches to Schedulers.io for the request and back to the main thread, so onSuccess and
        // onError may touch views directly.
        SixfootFactory.getService(IServiceTrack::class.java)
            .getTrackMine(1, 50)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SixfootObservable<ResponseTrackMine>() {
                override fun onSuccess(response: ResponseTrackMine) {
                    setLoading(false)
                    
                    // 获取已加入的轨迹 ID 集合
                    val addedTrackIdSet = TrackOverlayDataManager.getTrackList().map { it.id }.toSet()
                    
                    // Cloud rows use trip_id both as the row id and for the added check, so they
                    // only match overlay entries stored under that id. A null data field falls
                    // through to emptyList and shows the empty view.
                    val items = response.data?.map { trackDetail ->
                        com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem(
                            id = trackDetail.trip_id, // 云端轨迹用 trip_id
                            name = trackDetail.name ?: "未命名轨迹",
                            distance = trackDetail.distance.toDouble(),
                            duration = trackDetail.duration.toInt(),
                        lineColor = null,
                            occurtime = trackDetail.occurtime,
                            source = com.brivelin.sixfootPro.biz.record2.model.TrackSource.MY_TRACK_CLOUD,
                            startPlaceName = trackDetail.start_place_name,
                            isAdded = addedTrackIdSet.contains(trackDetail.trip_id) // 根据 trip_id 判断
                        )
                    }?.sortedBy { it.isAdded } ?: emptyList() // 已加入的排到后面
                    
                    showTracks(items)
                }

                // Hides the spinner and shows the recycler view again; no rows are replaced.
                override fun onError() {
                    setLoading(false)
                    LogX.e(TAG, "loadCloudTracks error")
                }

                override fun onFinish() {
                }
            })
    }

    private fun loadCollected() {
        setLoading(true)
        
        // Same pipeline and mapping as loadCloudTracks; only the endpoint, its arguments and the
        // TrackSource tag differ.
        SixfootFactory.getService(IServiceTrack::class.java)
            .collected("", 1, 50)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SixfootObservable<ResponseTrackMine>() {
                override fun onSuccess(response: ResponseTrackMine) {
                    setLoading(false)
                    
                    val addedTrackIdSet = TrackOverlayDataManager.getTrackList().map { it.id }.toSet()
                    
                    val items = response.data?.map { trackDetail ->
                        com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem(
                            id = trackDetail.trip_id, // 云端轨迹用 trip_id
                            name = trackDetail.name ?: "未命名轨迹",
                            distance = trackDetail.distance.toDouble(),
                            duration = trackDetail.duration.toInt(),
                        lineColor = null,
                            occurtime = trackDetail.occurtime,
                            source = com.brivelin.sixfootPro.biz.record2.model.TrackSource.MY_COLLECT,
                            startPlaceName = trackDetail.start_place_name,
                            isAdded = addedTrackIdSet.contains(trackDetail.trip_id) // 根据 trip_id 判断
                        )
                    }?.sortedBy { it.isAdded } ?: emptyList() // 已加入的排到后面
                    
                    showTracks(items)
                }

                override fun onError() {
                    setLoading(false)
                    LogX.e(TAG, "loadCollected error")
                }

                override fun onFinish() {
                }
            })
    }

    private fun loadRecent() {
        setLoading(true)
        SixfootRealm.getInstance().realm.use { realm ->
            try {
                // Only tracks with a lastVisitTime above zero count as recently viewed, newest
                // visit first.
                val recentTracks = realm.where(RMTrackTable::class.java)
                    .greaterThan("lastVisitTime", 0L)
                    .sort("lastVisitTime", Sort.DESCENDING)
                    .findAll()
                
                val addedTrackIdSet = TrackOverlayDataManager.getTrackList().map { it.id }.toSet()
                
                val items = recentTracks.map { trackState ->
                    val displayName = trackState.name ?: "未命名轨迹"
                    com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem(
                        id = trackState.trackId,
                        name = displayName,
                        distance = trackState.distance.toDouble(),
                        duration = trackState.duration.toInt(),
                        lineColor = null,
                        occurtime = trackState.startTime / 1000,
                        source = com.brivelin.sixfootPro.biz.record2.model.TrackSource.RECENT,
                        startPlaceName = trackState.startPlaceName,
                        isAdded = addedTrackIdSet.contains(trackState.trackId)
                    )
                }.sortedBy { it.isAdded }
                
                setLoading(false)
                showTracks(items)
            } catch (e: Exception) {
                LogX.e(TAG, "loadRecent error: ${e.message}")
                setLoading(false)
            }
        }
    }

    /**
     * The progress bar and the list are always shown in opposite states.
     */
    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (loading) View.GONE else View.VISIBLE
    }

    /**
     * An empty list leaves the adapter's rows unchanged and only swaps visibility. Non-empty input
     * replaces all rows.
     */
    private fun showTracks(items: List<com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem>) {
        if (items.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            adapter.setItems(items)
        }
    }

    override fun onDestroy() {
        // Cancels any request still running, so no callback touches the binding after the activity
        // is gone.
        disposables.dispose()
        super.onDestroy()
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener {
            finish()
        }
    }
}
