package com.brivelin.sixfootPro.biz.navigation

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityNavigationMainV2Binding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.navigation.fragment.MapSourceSelectorFragmentV2
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigationBottomFragment
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigationState
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.utils.RecordHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The navigation screen: the map (NavigationMapFragment) with a bottom sheet for the route panel.
 * Opened for a track (extra "rtid") it confirms that track's route; opened without one the user picks a
 * target on the map. Starting saves the route to NavigationStore and hands over to the record screen,
 * which follows it. The fragments read the launch extras through [getIntent].
 */
class NavigationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNavigationMainV2Binding

    private val viewModel: NavigationViewModel by lazy {
        ViewModelProvider(NavigationViewModelStoreOwner.instance, ViewModelProvider.NewInstanceFactory())
            .get(NavigationViewModel::class.java)
    }

    private var state: NavigationState = NavigationState.Init.instance

    private var estimate: NavigationEstimatedData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNavigationMainV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnOfflineMap.visibility = View.GONE
        binding.cardOfflineMapProgress.visibility = View.GONE
        binding.btnOfflineMap.setOnClickListener { openOfflineMapDownload() }

        viewModel.bottomFragment.observe(this) { showBottomFragment(it) }
        // A map source sheet the system restored (rotation, process death) reports to the view model again.
        (supportFragmentManager.findFragmentByTag(MapSourceSelectorFragmentV2.TAG) as? MapSourceSelectorFragmentV2)
            ?.onSure = { setting -> viewModel.setMapSetting(setting) }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, NavigationMapFragment())
                .commit()
            if (intent.getLongExtra("rtid", -1L) > 0) {
                setState(NavigationState.ConfirmRouter.instance)
                viewModel.setBottomFragment(NavigationBottomFragment.TrackStart.instance)
            } else {
                clearSearchState()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the view model lives in a process-wide store: the next navigation starts fresh
        if (isFinishing) NavigationViewModelStoreOwner.instance.clear()
    }

    fun currentState(): NavigationState = state

    fun setState(state: NavigationState) {
        this.state = state
    }

    /** Drops the chosen target's panel: the user is back to picking a target. */
    fun clearSearchState() {
        supportFragmentManager.findFragmentById(R.id.bottom_sheet_content)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        binding.bottomSheet.visibility = View.GONE
    }

    fun isLocationEnabled(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /** A track route with points can be started, and its map downloaded for offline use. */
    fun setRouteEnabled(enabled: Boolean) {
        binding.btnOfflineMap.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun updateEstimate(data: NavigationEstimatedData) {
        estimate = data
    }

    fun openMapSourceSelector() {
        MapSourceSelectorFragmentV2({ setting -> viewModel.setMapSetting(setting) })
            .show(supportFragmentManager, MapSourceSelectorFragmentV2.TAG)
    }

    /** Saves the route for the record screen, which follows it from its next resume. */
    fun startNavigation() {
        NavigationStore.save(estimate ?: viewModel.estimatedData.value)
        setState(NavigationState.Running.instance)
        if (intent.getBooleanExtra("from_trip_detail", false)) {
            // A recording continued from a track (续记) stays a continuation there, as when the record tab opens it.
            val continued = RecordHelper.getRecordStatus() != 1.toByte() && RecordHelper.getRecordingTrackIsContinue()
            startActivity(Intent(this, RecordMainActivityV2::class.java).putExtra(RecordMainActivityV2.IS_CONTINUE, if (continued) 1 else 0))
        }
        finish()
    }

    private fun showBottomFragment(type: NavigationBottomFragment) {
        binding.bottomSheet.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag(type.tag) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.bottom_sheet_content, type.fragment, type.tag)
                .commitAllowingStateLoss()
        }
        BottomSheetBehavior.from(binding.bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun openOfflineMapDownload() {
        val data = estimate ?: return
        val bounds = NavigationOfflineMapDownloadHelper.computeTrackBounds(data) ?: return
        val sourceId = EasySharePreference.getPrefInstance(this).getString("selected_map_id", "mapgaode_satellite")
        NavigationOfflineMapDownloadActivity.start(
            this,
            NavigationOfflineBounds(bounds.minLat, bounds.minLng, bounds.maxLat, bounds.maxLng),
            data,
            sourceId ?: "mapgaode_satellite",
            data.formatted
        )
    }

    companion object {

        /** From the record screen's track list. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, trackId: Long, location: Location?, sport: String, autoFollow: Boolean, isLocal: Boolean = false) {
            context.startActivity(
                Intent(context, NavigationActivity::class.java)
                    .putExtra("rtid", trackId)
                    .putExtra("EXTRA_LOCATION", location)
                    .putExtra("sport", sport)
                    .putExtra("autoFollow", autoFollow)
                    .putExtra("handoff_is_local", isLocal)
            )
        }

        /** From a track's detail page; navigationId is the track navigated. */
        @JvmStatic
        fun start(context: Context, trackId: Long, isLocal: Boolean, location: Location?, sport: String, navigationId: Long) {
            context.startActivity(
                Intent(context, NavigationActivity::class.java)
                    .putExtra("rtid", if (trackId > 0) trackId else navigationId)
                    .putExtra("EXTRA_LOCATION", location)
                    .putExtra("sport", sport)
                    .putExtra("from_trip_detail", true)
                    .putExtra("handoff_is_local", isLocal)
            )
        }

        /** The record screen, once a track is prepared for navigation. */
        @JvmStatic
        fun startNavigation(context: Context, trackId: Long, location: Location?, sport: String, autoFollow: Boolean) {
            start(context, trackId, location, sport, autoFollow)
        }
    }
}
