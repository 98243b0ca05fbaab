package com.brivelin.sixfootPro.biz.record2.fragment

import android.content.Context
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.model.Marker
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.ReferenceFootprintBackfillUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.entity.TeamItemV4
import io.realm.Realm
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordAMapFragmentV2 :
    GPSLocationFragment(),
    View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    com.brivelin.v3.detail.fragment.FootprintFragmentV3.FootprintClickCallBackV3 {
    companion object {
        private const val TAG = "RecordAMapFragmentV2"
    }

    /**
     * These fields are Compose state, so Compose readers of the getters below recompose when the
     * values change.
     */
    private val presentationState = androidx.compose.runtime.mutableStateOf<UserMarkerCardPresentation?>(null)
    val displayedPresentation: UserMarkerCardPresentation?
        get() = presentationState.value
    private val arrowState = androidx.compose.runtime.mutableStateOf(false)
    val arrowCount: Boolean
        get() = arrowState.value
    private val overlayState = androidx.compose.runtime.mutableStateOf(false)
    val overlayCount: Boolean
        get() = overlayState.value

    private val lastTapTimeState = androidx.compose.runtime.mutableStateOf(0L)
    val lastTapTime: Long
        get() = lastTapTimeState.value

    /** Set while a team position load is running. */
    private var isDestroyed = false
    /**
     * Guards isDestroyed and lastDrawTime in loadTeamPeoplePosition.
     */
    private val lock = Any()
    private var realm: Realm? = null
    private var selectedIndex: Int? = null
    private var endMarker: Marker? = null
    private val locationOnScreen = IntArray(2)
    private var awaitingResumeGpsForPaused = false

    var pendingCallback: (() -> Unit)? = null

    private var teamItems: List<TeamItemV4>? = null

    /** Start time of the last team position load, used for throttling. */
    @Volatile
    private var lastDrawTime: Long = 0

    /** Team id that [teamItems] belongs to. */
    private var lastDrawTeamId: Int = 0

    private val pendingRunnables = mutableListOf<Runnable>()
    private var refreshTimer: java.util.Timer? = null
    private var refreshTask: java.util.TimerTask? = null

    private val userInfoObserver = Observer<ResponseUserInfo> { _ ->
    }
    var locationMode: LocationMode = LocationMode.Hight_Accuracy

    var planningMode: String = ""

    var routePlanningActive: Boolean = false
    var routePlanningController: AMapRoutePlanningController? = null

    fun buildNavigationPreview(
        trackId: Long,
        isLocalTrack: Boolean,
        nightAmap: Boolean
    ): NavigationPreviewSnapshot {
        val realmInstance = SixfootRealm.getInstance()
        // use closes this Realm when the block ends, so only plain copies of the values go into
        // the snapshot.
        return realmInstance.realm.use { realm ->
            val rawPoints = ArrayList<NavigationPreviewRawPoint>()
            // Local points are matched by trackId and remote points by webTrackId. Both are
            // ordered by time, and null entries are skipped.
            if (isLocalTrack) {
                val localPoints = realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll()
                    .sort("time")
                localPoints.forEach { point ->
                    if (point != null) {
                        rawPoints.add(
                            NavigationPreviewRawPoint(
                                point.latitude,
                                point.longitude,
                                point.distance,
                                point.flag
                            )
                        )
                    }
                }
            } else {
                val remotePoints = realm.where(RMRemotePointTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findAll()
                    .sort("time")
                remotePoints.forEach { point ->
                    if (point != null) {
                        rawPoints.add(
                            NavigationPreviewRawPoint(
                                point.latitude,
                                point.longitude,
                                point.distance,
                                point.flag
                            )
                        )
                    }
                }
            }

            val trackStyle = if (isLocalTrack) {
                realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                    ?.let { it.trackLineColor to it.randomColor }
            } else {
                realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findFirst()
                    ?.let { it.trackLineColor to it.randomColor }
            }
            // The fixed default color is used when no track row exists or the reference color
            // comes back as 0.
            val trackColor = if (trackStyle != null) {
                TrackOverlayColorManager
                    .getReferenceColor(trackStyle.first, trackStyle.second, nightAmap)
                    .takeIf { it != 0 }
                    ?: -16733696
            } else {
                -16733696
            }

            NavigationPreviewSnapshot(
                rawPoints,
                trackColor
            )
        }
    }

    /**
     * Clears the overlays several times over about six seconds.
     */
    fun scheduleClearOverlays() {
        // Earlier delayed clears are cancelled first, so calling this again restarts the sequence
        // instead of stacking a second set of runnables.
        clearPendingCallbacks()
        val delays = listOf(350L, 1100L, 2500L, 5000L, 6200L)
        for (delay in delays) {
            val r = Runnable { clearOverlays() }
            // Each runnable is kept so the pending clears can be removed from the map container
            // before they run.
            pendingRunnables.add(r)
            binding.mapContainer.postDelayed(r, delay)
        }
    }

    fun stopTeamMemberPolling() {
        try {
            refreshTask?.cancel()
            refreshTimer?.cancel()
        } catch (_: Exception) {
        } finally {
            // These fields are cleared in finally, so they end up null even if a cancel call
            // throws.
            refreshTask = null
            refreshTimer = null
            selectedIndex = null
        }
        Trace.f(TAG, "DBG stopTeamMemberPolling")
        Trace.a(TAG, "stopTeamMemberPolling")
    }

    fun scheduleReportDelays() {
        binding.mapContainer.postDelayed({ reportDelay600ms() }, 600L)
        binding.mapContainer.postDelayed({ reportDelay1800ms() }, 1800L)
    }

    fun syncRoutePlanningTransform() {
        // Does nothing while no controller is set.
        routePlanningController?.setNeedTransform(
            mapHelper.needTransform()
        )
    }

    fun bindRoutePlanningController(controller: AMapRoutePlanningController?) {
        controller?.setOnPlanningChangedListener { active ->
            invokeLoadedCallback(active)
        }
    }

    fun updateRoutePlanningVisibility() {
        // The bar needs at least two route points. A missing controller counts as zero.
        val shouldShow = routePlanningActive && ((routePlanningController?.routePoints?.size ?: 0) >= 2)
        binding.routePlanningBar.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updateDrawLineEnabled() {
        val enabled = routePlanningActive && planningMode == "drawLine"
        binding.drawLineView.setDrawEnabled(enabled)
        // Turning drawing off also erases what was drawn.
        if (!enabled) {
            binding.drawLineView.clear()
        }
    }

    fun loadReferenceTrack(index: Int, position: Int): Boolean {
        // Any earlier instance is closed before a new one is opened. The new one stays in the
        // realm field because the footprint results handed to the sheet are read from it. Every
        // failure path below closes it and clears the field.
        realm?.close()
        val realmInstance = SixfootRealm.getInstance().realm
        realm = realmInstance

        val candidates = queryVisibleReferenceTracks(realmInstance)
        if (index < 0 || index >= candidates.size) {
            realmInstance.close()
            realm = null
            return false
        }
        val selected = candidates.getOrNull(index)
        if (selected == null) {
            realmInstance.close()
            realm = null
            return false
        }
        // A local trackId wins over webTrackId. Footprints are then looked up under whichever id
        // was chosen.
        val referenceTrackId = if (selected.trackId > 0) selected.trackId else selected.webTrackId
        if (selected.webTrackId > 0) {
            ReferenceFootprintBackfillUtils.backfill(realmInstance, selected.webTrackId)
        }

        val footprints = realmInstance.where(RMFootprintTable::class.java)
            .equalTo("trackId", referenceTrackId)
            .findAll()
            .sort("time")
        // With no footprints the call returns false at once. A remote fetch is started only when a
        // webTrackId exists.
        if (footprints.isEmpty()) {
            if (selected.webTrackId > 0) {
                fetchReferenceFootprints(index, position, selected.webTrackId)
            }
            realmInstance.close()
            realm = null
            return false
        }

        val trackTable = if (selected.trackId > 0) {
            realmInstance.where(RMTrackTable::class.java)
                .equalTo("trackId", selected.trackId)
                .findFirst()
        } else {
            val remoteTrackTable = realmInstance.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", selected.webTrackId)
                .findFirst()
            // For a remote-only track, an RMTrackTable is built here with the webTrackId in both
            // id fields. Distance comes from the remote info, then from the last footprint, then
            // 0.
            RMTrackTable().apply {
                setTrackId(selected.webTrackId)
                setWebTrackId(selected.webTrackId)
                setDistance(
                    remoteTrackTable?.info?.distance
                        ?: footprints.lastOrNull()?.distance
                        ?: 0f
                )
                setName(remoteTrackTable?.info?.name)
            }
        }
        if (trackTable == null) {
            realmInstance.close()
            realm = null
            return false
        }

        // The sheet is reset before its new data is set, and refresh runs only after every setter.
        footprintSheetViewModel.reset()
        footprintSheetViewModel.setSelectedId(referenceTrackId)
        footprintSheetViewModel.setTrackTable(trackTable)
        footprintSheetViewModel.setFootprints(footprints)
        if (selected.webTrackId > 0) {
            val wayPoints = realmInstance.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", selected.webTrackId)
                .findAll()
                .sort("time")
                .takeIf { !it.isEmpty() }
                ?.let { remotePoints ->
                    ResponseWayPoints().apply {
                        // time, latitude, longitude, altitude, speed in km/h, distance
                        data = remotePoints.map { point ->
                            doubleArrayOf(
                                point?.time?.toDouble() ?: 0.0,
                                point?.latitude ?: 0.0,
                                point?.longitude ?: 0.0,
                                point?.altitude ?: 0.0,
                                ((point?.speed ?: 0f) * 3.6f).toDouble(),
                                point?.distance ?: 0.0
                            )
                        }
                    }
                }
            if (wayPoints != null) {
                footprintSheetViewModel.setWayPoints(wayPoints)
            }
        }
        footprintSheetViewModel.refresh()

        // The last known position is passed on so the sheet has a location before the next fix
        // arrives.
        selfLocationOverlayV2.lastLocation?.let { location ->
            footprintSheetViewModel.postLocation(location)
        }

        viewModel.onReferenceTrackLoaded(index, position)
        return true
    }

    fun setSuppressedTrack(trackId: Long, isLocalTrack: Boolean) {
        referenceOverlay.setSuppressedTrack(trackId, isLocalTrack)
    }

    /**
     * Loads every GeoJSON file in the app's "geojson" folder that is marked visible.
     */
    fun loadVisibleGeoJsonFiles() {
        lifecycleScope.launch {
            try {
                // The launched block may run after the fragment has detached, so attachment is
                // checked before the context is used.
                if (!isAdded || activity == null || getView() == null) {
                    Trace.a(
                        TAG,
                        "【GeoJSON】loadVisibleGeoJSONFiles skip: fragment not attached"
                    )
                    return@launch
                }
                val ctx = context ?: return@launch
                val geojsonDir = java.io.File(ctx.filesDir, "geojson")
                if (!geojsonDir.exists()) {
                    Trace.a(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 目录不存在")
                    return@launch
                }

                val files =
                    geojsonDir.listFiles()?.filter { it.extension.equals("geojson", ignoreCase = true) }
                Trace.a(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 找到 ${files?.size ?: 0} 个 geojson 文件")
                files?.forEach { file ->
                    if (!isAdded) {
                        return@launch
                    }
                    val fileName = file.nameWithoutExtension
                    val isVisible =
                        ctx.getSharedPreferences("geojson_manager", Context.MODE_PRIVATE)
                            .getBoolean("visible_" + fileName, true)
                    Trace.a(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: file=" + fileName + ", isVisible=" + isVisible)
                    if (isVisible) {
                        loadGeoJsonFromApi(fileName)
                    }
                }
            } catch (e: Exception) {
                Trace.c(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 异常 " + e)
            }
        }
    }

    // Skips while a load is running or within 5 seconds of the last one
    fun loadTeamPeoplePosition(teamId: Int) {
        if (teamId <= 0) return
        val now = System.currentTimeMillis()
        synchronized(lock) {
            if (isDestroyed) {
                Trace.f(
                    TAG,
                    "DBG skip loadTeamPeoplePosition teamId=$teamId reason=in_progress"
                )
                return
            }
            val elapsedSinceLastDrawMs = now - lastDrawTime
            // The throttle counts from when the last load started, not when it finished. With a
            // last start at 10000 ms, a call at 14999 is skipped and one at 15000 proceeds. A
            // negative gap, from the clock moving backwards, is not throttled.
            if (elapsedSinceLastDrawMs in 0 until 5000) {
                Trace.f(
                    TAG,
                    "DBG skip loadTeamPeoplePosition teamId=$teamId reason=throttle elapsedMs=$elapsedSinceLastDrawMs"
                )
                return
            }
            // The in-progress flag and the start time are set together under the same lock, so two
            // callers that arrive at once can't both start a load.
            isDestroyed = true
            lastDrawTime = now
        }

        LogX.d(TAG, "loadTeamPeoplePosition start: teamId=$teamId")

        // Cached members of the same team: only refresh their locations
        val cached = teamItems?.takeIf { lastDrawTeamId == teamId }
        if (cached != null) {
            LogX.d(
                TAG,
                "loadTeamPeoplePosition: use cached members, locations only teamId=$teamId cachedCount=${cached.size}"
            )
            enqueueTeamMemberLocations(teamId, cached)
            return
        }

        loadTeamMembers(teamId)
    }
}
