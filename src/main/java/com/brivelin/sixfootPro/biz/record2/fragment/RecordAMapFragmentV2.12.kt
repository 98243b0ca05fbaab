package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordStartCameraPolicy
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapRecordingRenderDiagnosticsSnapshot
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.v2.APIService
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener, AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    companion object {
        private const val TAG: String = "RecordAMapFragmentV2"
    }

    private var pendingReferenceSelectionRequest: ReferenceSelectionRequest? = null
    private var trackOverlay: AMapTrackOverlay? = null
    private var lastLocation: Location? = null
    private var realm: Realm? = null
    private var pendingAction: (() -> Unit)? = null
    private lateinit var amap: AMap
    private var currentShowingTeamId: Int? = null
    private var autoViewedOnce = false
    private var selectedReferenceIndex: Int = -1

    private val polylines: MutableList<Polyline> = ArrayList()

    // Track ids whose remote reference footprints are currently being loaded
    private val pendingTrackIds = mutableSetOf<Long>()

    private val initialLocationPolicy = RecordInitialLocationPolicy()
    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()

    private val geoJsonLazy = lazy {
    }

    fun ensureSingleRemoteReferenceFootprintsAsync(index: Int, page: Int, trackId: Long) {
        // Zero or negative ids are never loaded. add() returns false while the same id is already
        // loading, so repeated calls never start a second load for one track.
        if (trackId > 0L && pendingTrackIds.add(trackId)) {
            lifecycleScope.launch {
                val shouldUpdate = try {
                    withContext(Dispatchers.IO) {
                        loadSingleReferenceChanged(trackId)
                    }
                } finally {
                    pendingTrackIds.remove(trackId)
                }
                // The fragment may have been detached while the IO work ran, so nothing is drawn
                // unless it is still added.
                if (isAdded && shouldUpdate) {
                    referenceDecorators.drawReferenceFootprints()
                    // Re-select only if the user's selection still matches the index and page this
                    // load was started for.
                    if (isCurrentReferenceSelection(index, page)) {
                        selectReferenceFootprint(index)
                        recordMainActivity?.selectReferencePage(page)
                    }
                }
            }
        }
    }

    fun logInitialLocationEvent(
        event: RecordInitialLocationDiagnostics.Event,
        position: CameraPosition
    ) {
        val now = SystemClock.elapsedRealtime()
        // The same timestamp gates and records, so the check and the entry agree on time.
        if (!initialLocationDiagnostics.shouldRecord(event, now)) {
            return
        }
        // With no known location, the source and distance are recorded as null.
        val location = lastLocation ?: getLatestLocation()
        initialLocationDiagnostics.record(
            event = event,
            nowElapsedRealtime = now,
            sourceProvider = location?.let { RecordInitialLocationDiagnostics.Source.fromProvider(it.provider) },
            locationDistanceMeters = location?.let { distanceToCameraCenter(it, position.target) },
            context = getDiagnosticsContext()
        )
        recordCameraObservation(position.target)
    }

    fun setContourOverlayEnabled(enabled: Boolean) {
        val prefs = com.brivelin.sixfoot.lib.utils.EasySharePreference.getPrefInstance(
            com.brivelin.sixfoot.lib.SixfootLibApplication.getInstance()
        )
        // apply() writes in the background, so the overlay is configured from the argument rather
        // than by rereading the preference.
        prefs.edit().putBoolean("contour_overlay", enabled).apply()
        getContourOverlay().configure(
            enabled,
            getSelectedMapId(),
            resolveMapSource()?.category
        )
    }

    fun refreshContourOverlay() {
        updateContourOverlay()
        // The contour overlay is updated before it is reconfigured with the current map id and
        // category.
        getContourOverlay().configure(
            shouldRefreshOverlays(),
            getSelectedMapId(),
            resolveMapSource()?.category
        )
    }

    override fun onBeanPlanned(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        val detail = ResponseFootprintDetail().apply {
            gallery_url = bean.url
        }
        ShareFootprintCropActivity.start(requireActivity(), detail)
    }

    fun ensureVisibleRemoteReferenceFootprintsAsync() {
        lifecycleScope.launch {
            val trackIds = withContext(Dispatchers.IO) {
                loadWebTrackIds()
            }
            if (trackIds.isEmpty()) return@launch
            var changed = false
            for (trackId in trackIds) {
                // Ids already loading through either path are skipped. The rest load one at a
                // time, each released in finally even on failure.
                if (!pendingTrackIds.add(trackId)) continue
                try {
                    val shouldUpdate = withContext(Dispatchers.IO) {
                        loadSingleWebTrackChanged(trackId)
                    }
                    if (shouldUpdate) changed = true
                } finally {
                    pendingTrackIds.remove(trackId)
                }
            }
            // Redraw once after all loads finish, and only if at least one track changed.
            if (changed && isAdded) referenceDecorators.drawReferenceFootprints()
        }
    }

    fun handleShowTeamSos(body: String, isSos: Boolean) {
        // A body that is not a number becomes -1 and is still passed to the overlay.
        val teamId = body.toIntOrNull() ?: -1
        getTeamOverlay().setSosState(teamId, isSos)
        // The in-memory id wins. The stored value is read only when it is null, and its default of
        // 0 counts as no team shown.
        val currentTeamId = currentShowingTeamId
            ?: com.brivelin.sixfoot.lib.utils.EasySharePreference.getPrefInstance(context).getInt(
                "currentShowingTeamId", 0
            )
        if (currentTeamId > 0) {
            // Deferred to the map view's queue rather than run inside this call.
            binding.mapView.post { dispatchIntUpdate(currentTeamId) }
        } else {
            Trace.f(TAG, "DBG handleShowTeamSos but no current team showing")
        }
    }

    fun logFallbackSkipped(reason: RecordInitialLocationDiagnostics.Reason?) {
        initialLocationDiagnostics.record(
            event = RecordInitialLocationDiagnostics.Event.FALLBACK_SKIPPED,
            nowElapsedRealtime = SystemClock.elapsedRealtime(),
            reason = reason
        )
    }

    fun setFeedbackUnreadDot(show: Boolean) {
        val dot = binding.root.findViewById<View>(R.id.feedback_unread_dot)
        dot?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateFollowedTrack() {
        // At most one followed id is non-zero. Passing 0 clears that kind of track.
        if (NavigationStore.hasNavigation()) {
            if (NavigationStore.isLocal()) {
                getReferenceOverlay().setFollowedTrackId(NavigationStore.getId())
                getReferenceOverlay().setFollowedWebTrackId(0)
            } else {
                getReferenceOverlay().setFollowedTrackId(0)
                getReferenceOverlay().setFollowedWebTrackId(NavigationStore.getId())
            }
        } else {
            getReferenceOverlay().setFollowedTrackId(0)
            getReferenceOverlay().setFollowedWebTrackId(0)
        }
    }

    override fun onPageScrolledBack(index: Int) {
        // -1 means no reference is selected, so page scrolls are ignored.
        if (selectedReferenceIndex >= 0) {
            getOverlayDecorators().onReferenceSelectedFootprintChange(selectedReferenceIndex, index)
        }
    }

    fun fetchTeamMembersMergeWithLocations(teamId: Int, prevLocations: List<TeamMemberLocationInfoV4>) {
        val memberCall = APIService.create().getTeamMembersV4(teamId)
        // Reading the request only feeds the log. Any exception is swallowed so the call is still
        // enqueued.
        try {
            val req = memberCall.request()
            Trace.a(TAG, "TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url().encodedPath()} method=${req.method()}")
            Trace.f(TAG, "DBG TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url().encodedPath()}")
        } catch (e: Exception) {
        }
        memberCall.enqueue(
            fetchTeamMembersMergeWithLocationsCallback(
                teamId,
                prevLocations
            )
        )
    }

    fun resolveClampedZoom(): Float? {
        val source = getViewModel().mapSetting.value?.source?.toMapSource()
        // Uses the overlap of the map's zoom range and the source's range. For example, map 3..20
        // and source 1..18 give 3..18.
        val minZoom = max(amap.minZoomLevel, source?.zoomMinLevel ?: amap.minZoomLevel)
        val maxZoom = min(amap.maxZoomLevel, source?.zoomMaxLevel ?: amap.maxZoomLevel)
        // A source range outside the map's range, for example a source minimum of 21 against a map
        // maximum of 20, leaves no overlap and yields null.
        if (minZoom <= maxZoom) {
            return RecordStartCameraPolicy.startZoom(minZoom, maxZoom)
        }
        return null
    }

    fun applyLocationMode(mode: LocationMode) {
        binding.run {
            when (mode) {
                LocationMode.NORMAL -> {
                    imFocus.setImageResource(R.drawable.focus_v2)
                    val vPadding = dpToPx(6, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }

                LocationMode.FOLLOW -> {
                    imFocus.setImageResource(R.drawable.follow_v2)
                    val vPadding = dpToPx(8, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }

                LocationMode.ROTATE -> {
                    imFocus.setImageResource(R.drawable.follow_v2_at)
                    // Zero padding lets the rotate icon fill the button.
                    val vPadding = dpToPx(0, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }
            }
        }
    }

    override fun distanceToRoute(distanceMeters: Float) {
    }

    fun resolveReferenceSelectionRequest(): ReferenceSelectionRequest? {
        // A pending request is used once and cleared before it is returned. After it come the
        // built request, the activity's saved selection, then active navigation.
        pendingReferenceSelectionRequest?.let { request ->
            pendingReferenceSelectionRequest = null
            return request
        }
        buildReferenceSelectionRequest()?.let {
            return it
        }
        (activity as? RecordMainActivityV2)?.getSavedReferenceSelection()?.let { saved ->
            return ReferenceSelectionRequest(
                saved.first,
                saved.second,
                false,
                isNavigatingFastest()
            )
        }
        if (NavigationStore.hasNavigation()) {
            val trackId = NavigationStore.getId()
            // A navigation id of 0 or less yields no request.
            if (trackId > 0) {
                return ReferenceSelectionRequest(
                    trackId,
                    NavigationStore.isLocal(),
                    false,
                    false
                )
            }
        }
        return null
    }

    fun fetchTeamMembersThenLocations(teamId: Int) {
        val memberCall = APIService.create().getTeamMembersV4(teamId)
        try {
            val req = memberCall.request()
            LogX.d(TAG, "TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url().encodedPath()} method=${req.method()}")
        } catch (e: Exception) {
        }
        memberCall.enqueue(
            fetchTeamMembersThenLocationsCallback(teamId)
        )
    }

    fun getRenderDiagnosticsSnapshot(): AMapRecordingRenderDiagnosticsSnapshot {
        // With no track overlay yet, an empty snapshot is returned instead of null.
        return trackOverlay?.diagnosticsSnapshot() ?: AMapRecordingRenderDiagnosticsSnapshot()
    }
}
