package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordStartCameraPolicy
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.LocationUpdateOrder
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.ui.LoadingDialog
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import io.realm.RealmResults
import java.util.Timer
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener, AMapEventListener, NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    companion object {
        private const val TAG = "RecordAMapFragmentV2"
        private const val ARROW_DEBUG_TAG = "[arrow-debug]"
    }

    private lateinit var amap: AMap

    private var canRequestLocation = false

    private var cachedLocation: Location? = null

    private var cameraLocation: Location? = null

    private var pendingKey: String? = null

    private var detached = false

    private var isFirstLocation = true

    private var routePlanningController: AMapRoutePlanningController? = null

    private val locationOnScreen = IntArray(2)

    private var autoFollow = false

    private var initialLocationSource: RecordInitialLocationDiagnostics.Source? = null

    private val initialLocationPolicy = RecordInitialLocationPolicy()

    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()

    private var currentTeamId: Int = 0

    private var currentUserId: String? = null

    private var selectedIndex: Int? = null

    private var currentTitle = ""

    private var locationJob: Job? = null

    private var trackJob: Job? = null

    private var refreshTimer: Timer? = null

    private val loadingState = mutableStateOf(false)

    private var loadingDialog: LoadingDialog? = null

    private var referenceSelectionRequest: ReferenceSelectionRequest? = null

    private val pendingRunnables = mutableListOf<Runnable>()

    private var footprintObserver: Observer<RealmResults<RMFootprintTable>>? = null

    private val cameraState = mutableStateOf(Pair(0f, false))

    private var compassEnabled = false

    private var hasCenteredCamera = false

    private val overlayState = mutableStateOf(false)

    private var retryCount = 0

    private var realm: Realm? = null

    private var awaitingContinueGps = false

    private var awaitingResumeGpsForPaused = false

    private lateinit var initialLocationObservation: InitialLocationObservation

    private val pendingTrackIds = mutableSetOf<Long>()

    private var pendingCallback: (() -> Unit)? = null

    private fun refreshFootprintViews() {
        updateFootprintIcon()
        updateKmMarkerIcon()
    }

    fun setRoutePlanningMode(mode: Int) {
        routePlanningController?.setMode(mode)
    }

    private fun updateFootprintIcon() {
        binding.ivFootprint.setImageResource(
            if (overlayDecorators.isDisplayFootprint) {
                R.drawable.icon_foot_print_showing
            } else {
                R.drawable.icon_foot_print_show
            }
        )
    }

    /**
     * Returns true only when the camera move was actually issued. Anything else (a record status
     * other than 1, the fragment not resumed, a policy block, or a failed move) returns false so
     * the caller falls back to a plain overlay refresh.
     */
    private fun requestInitialCamera(
        location: Location,
        source: RecordInitialLocationDiagnostics.Source,
        now: Long,
    ): Boolean {
        val reason = if (RecordHelper.getRecordStatus() != 1.toByte()) {
            RecordInitialLocationDiagnostics.Reason.RECORD_STATE
        } else if (!isResumed) {
            RecordInitialLocationDiagnostics.Reason.NOT_RESUMED
        } else {
            when (
                initialLocationPolicy.checkCenterBlock(
                    location.latitude,
                    location.longitude,
                    location.time,
                    now,
                    hasLaunchSource(),
                )
            ) {
                // A null block from the policy means centering is allowed, so the reason stays
                // null and the move goes ahead.
                null -> null
                RecordInitialLocationPolicy.CenterBlock.USER_CONTROLLED ->
                    RecordInitialLocationDiagnostics.Reason.USER_CONTROLLED
                RecordInitialLocationPolicy.CenterBlock.ALREADY_REQUESTED ->
                    RecordInitialLocationDiagnostics.Reason.ALREADY_REQUESTED
                RecordInitialLocationPolicy.CenterBlock.EXPLICIT_TARGET ->
                    RecordInitialLocationDiagnostics.Reason.EXPLICIT_TARGET
                RecordInitialLocationPolicy.CenterBlock.STALE_OR_INVALID_LOCATION ->
                    RecordInitialLocationDiagnostics.Reason.STALE_OR_INVALID_LOCATION
            }
        }
        if (reason != null) {
            // This runs on every accepted fix while centering is blocked, so logging is throttled
            // by shouldLogBlocked rather than writing one entry per update.
            if (initialLocationDiagnostics.shouldLogBlocked(SystemClock.elapsedRealtime())) {
                initialLocationDiagnostics.log(
                    event = RecordInitialLocationDiagnostics.Event.CENTER_BLOCKED,
                    elapsedRealtimeMillis = SystemClock.elapsedRealtime(),
                    ageMs = now - location.time,
                    accuracyM = location.accuracy,
                    source = source,
                    reason = reason,
                    context = diagnosticsContext(),
                )
            }
            return false
        }

        // The overlay gets the fix before the camera moves, so the marker is already at this
        // position even if the move below fails.
        selfLocationOverlayV2.refreshImmediately(location = location)
        if (!moveCameraToLocation(location)) {
            initialLocationDiagnostics.log(
                event = RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED,
                elapsedRealtimeMillis = SystemClock.elapsedRealtime(),
                source = source,
                reason = RecordInitialLocationDiagnostics.Reason.REQUEST_FAILED,
            )
            return false
        }

        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The center is marked as requested only after the move succeeds, so a failed move is not
        // counted as a request.
        initialLocationPolicy.markCenterRequested(elapsedRealtime)
        // A copy is stored so later changes to the caller's Location object cannot alter the
        // cached fix.
        cachedLocation = Location(location)
        initialLocationDiagnostics.log(
            event = RecordInitialLocationDiagnostics.Event.CAMERA_REQUESTED,
            elapsedRealtimeMillis = elapsedRealtime,
            ageMs = now - location.time,
            accuracyM = location.accuracy,
            source = source,
        )
        onInitialCameraRequested()
        return true
    }

    /**
     * This is a one-shot animation. autoFollow is cleared before animating, so later fixes do not
     * restart it.
     */
    private fun animateToStartLocation(location: Location?) {
        location ?: return
        if (!autoFollow || !isAdded || !::amap.isInitialized) return
        if (!RecordStartCameraPolicy.isValidFix(
                latitude = location.latitude,
                longitude = location.longitude,
                locationTimeMs = location.time,
                nowMs = System.currentTimeMillis(),
            )
        ) {
            return
        }

        // With no zoom level available, this returns before autoFollow is cleared, so a later fix
        // can still trigger the animation.
        val initZoomLevel = initialZoomLevel() ?: return
        val targetLatLng = AMapUtils.toLatLng(location, selfLocationOverlayV2.needOffset())

        autoFollow = false
        // The overlay's camera hold uses the same 900 ms as the animation below.
        selfLocationOverlayV2.holdCameraFor(900L)
        amap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(targetLatLng, initZoomLevel),
            900L,
            null
        )
    }

    private fun registerListeners() {
        eventDispatcher.addListener(this)
        eventDispatcher.addListener(selfLocationOverlayV2)
        eventDispatcher.addListener(selfLocationOverlay)
        eventDispatcher.addListener(mapHelper)
        eventDispatcher.addListener(trackOverlay)
        eventDispatcher.addListener(referenceOverlay)
        eventDispatcher.addListener(teamOverlay)
        eventDispatcher.addListener(footprintOverlay)
        eventDispatcher.addListener(overlayDecorators)
        eventDispatcher.addListener(markerMapOverlay)
        eventDispatcher.addListener(navigationRouteOverlay)
        // The contour overlay receives the map before it is registered, so it has a map when
        // dispatcher events reach it.
        contourOverlay.setMap(amap)
        eventDispatcher.addListener(contourOverlay)
        eventDispatcher.setMarkerClickInterceptor(markerMapOverlay::interceptMarkerClick)
        eventDispatcher.setSingleTapMapClicksEnabled(true)
        // start runs after every listener and the marker-click interceptor are registered, so all
        // of them are in place before the first event is delivered.
        eventDispatcher.start(amap, assumeStarted = true)
        binding.radarView.bindMap(amap)

        binding.btnLocate.setOnClickListener(this)
        binding.btnTrackSetting.setOnClickListener(this)
        binding.btnRoadBookList.setOnClickListener(this)
        binding.btnPoi.setOnClickListener(this)
        binding.gpsSignalView.setOnLongClickListener(::copyDiagnosticsToClipboard)
        binding.accuracyView.setOnLongClickListener(::copyDiagnosticsToClipboard)
        binding.debugInfoView.setOnLongClickListener(::copyDiagnosticsToClipboard)
        binding.btnSearch.setOnClickListener(this)
        binding.btnMore.setOnClickListener(this)
        binding.btnPhotoList.setOnClickListener(this)
        binding.btnRoadBook.setOnClickListener(this)
        binding.btnLayers.setOnClickListener(this)
        binding.btnPhoto.contentDescription = "短按拍照，长按更多"
        binding.btnPhoto.setOnClickListener(this)
        binding.btnPhoto.setOnLongClickListener { onPhotoLongClick(it) }
        binding.btnShare.setOnClickListener(this)
        binding.btnTeam.setOnClickListener(this)
        binding.btnMarker.setOnClickListener(this)
        binding.btnMarker.setOnLongClickListener { onMarkerLongClick(it) }
        binding.btnReference.setOnClickListener(this)
        binding.btnCompass.setOnClickListener(this)
        binding.btnZoomIn.setOnClickListener(this)
        binding.btnRecordData.setOnClickListener(this)
        binding.tvRecordData.setOnClickListener(this)
        binding.btnZoomOut.setOnClickListener(this)
        binding.recordPanel.btnStop.setOnClickListener(this)
        binding.recordPanel.btnPause.setOnClickListener(this)
        binding.recordPanel.btnContinue.setOnClickListener(this)
        binding.recordPanel.btnSettings.setOnClickListener(this)
        refreshFootprintViews()
        resolveOfflineSource("init-listener")
        refreshRecordViews()
        viewModel.latestLocation.observe(viewLifecycleOwner) { initialLocation ->
            onInitialLocation(initialLocation)
        }
        viewModel.mapSetting.observe(viewLifecycleOwner) {
            onMapSettingChanged(it)
        }
        // repeatOnLifecycle restarts this block on each STARTED, so the empty-uid login check runs
        // again on every start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (TextUtils.isEmpty(AccountHelper.maybeGetUid())) {
                    viewModel.autoLogin()
                }
                viewModel.loadingState.collectLatest { state ->
                    when (state) {
                        is ScreenState.Loading -> {
                            loadingDialog?.setLoadingMessage(text = state.tip)
                            loadingState.value = true
                            if (loadingDialog?.isShowing == false) loadingDialog?.show()
                        }

                        is ScreenState.Success -> {
                            loadingState.value = false
                            loadingDialog?.dismiss()

                            // Only ids waiting in pendingTrackIds are acted on, and each id is
                            // removed first so one result triggers navigation once.
                            if (pendingTrackIds.contains(state.id)) {
                                pendingTrackIds.remove(state.id)
                                viewModel.goToViewTrack(
                                    track = state.track,
                                    trackOverlay = trackOverlay,
                                    trackListener = { position ->
                                        mapHelper.goToPosition(position)
                                    })
                            }
                        }

                        is ScreenState.Finish -> {
                            loadingState.value = false
                            loadingDialog?.dismiss()

                            // Same one-shot rule as Success: a Finish for an id not in
                            // pendingTrackIds only hides the loading UI.
                            if (pendingTrackIds.contains(state.id)) {
                                pendingTrackIds.remove(state.id)
                                viewModel.resetAndReload()
                                showToast(state.message.toString()).show()
                            }
                        }
                    }
                }
            }
        }
        val observer = Observer<RealmResults<RMFootprintTable>> { tables ->
            onFootprintsLoaded(tables)
        }
        footprintObserver = observer

        TripDataInstance.getInstance().footprintsLiveData.observe(viewLifecycleOwner, observer)
        binding.zoomBar.setListener {
            zoomMap(it)
        }
        binding.zoomBar.setOnTouchStateChanged {
            setPanelHidden(it)
        }
        binding.zoomBar.setOnClick {
            hideMainActivityPanel()
        }
        Trace.log(TAG, "【排查记录黑屏问题】RecordAmapFragment2-initListener 结束")
    }

    override fun locationChanged(location: Location?, channel: String) {
        // After detach, every update is dropped, including the diagnostics for a missing fix.
        if (detached) return
        if (location == null) {
            initialLocationDiagnostics.log(
                event = RecordInitialLocationDiagnostics.Event.LOCATION_MISSING,
                elapsedRealtimeMillis = SystemClock.elapsedRealtime(),
            )
            return
        }
        // cameraLocation only moves forward in time: an older fix never replaces a newer one, even
        // if it is otherwise valid.
        if (
            RecordLocationPolicy.isValidLocation(location = location) &&
            RecordLocationPolicy.isNotBeforeTime(
                cameraLocation?.time,
                location.time,
            )
        ) {
            cameraLocation = Location(location)
        }
        val now = System.currentTimeMillis()
        val source = RecordInitialLocationDiagnostics.Source.fromProvider(location.provider)
        initialLocationDiagnostics.log(
            event = RecordInitialLocationDiagnostics.Event.LOCATION,
            elapsedRealtimeMillis = SystemClock.elapsedRealtime(),
            ageMs = now - location.time,
            accuracyM = location.accuracy,
            source = source,
        )
        // The valid-fix check uses the same now as the age logged above, so both figures describe
        // the same moment.
        if (
            RecordStartCameraPolicy.isValidFix(
                latitude = location.latitude,
                longitude = location.longitude,
                locationTimeMs = location.time,
                nowMs = now,
            )
        ) {
            initialLocationDiagnostics.recordValidFix(
                SystemClock.elapsedRealtime(),
                now - location.time,
                location.accuracy,
                source,
            )
        }
        // Out-of-order fixes, judged against the overlay's last location, stop here. By this point
        // cameraLocation and the diagnostics above have already been updated.
        if (
            !LocationUpdateOrder.accepts(
                currentTimeMs = selfLocationOverlayV2.lastLocation?.time,
                candidateTimeMs = location.time,
            )
        ) {
            initialLocationDiagnostics.log(
                event = RecordInitialLocationDiagnostics.Event.LOCATION_IGNORED,
                elapsedRealtimeMillis = SystemClock.elapsedRealtime(),
                ageMs = now - location.time,
                accuracyM = location.accuracy,
                source = source,
            )
            return
        }
        canRequestLocation = true
        initialLocationSource = source
        if (initialLocationPolicy.isAwaitingInitialCenter()) {
            // The cache prefers GPS. A valid GPS fix always replaces it, while a valid non-GPS fix
            // replaces it only when the cached fix did not come from the "gps" provider.
            if (
                RecordStartCameraPolicy.isValidFix(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    locationTimeMs = location.time,
                    nowMs = now,
                ) &&
                (
                    source == RecordInitialLocationDiagnostics.Source.GPS ||
                        cachedLocation?.provider != "gps"
                    )
            ) {
                cachedLocation = Location(location)
            }
        }
        setMyPositionWithLocation(location)
        changeGpsSign(location)

        val recordStatus = RecordHelper.getRecordStatus()
        val shouldRefreshLocation =
            !(selfLocationOverlayV2.prepared() && recordStatus == 2.toByte() && !canRequestLocation)

        Trace.log(
            TAG,
            "$ARROW_DEBUG_TAG locationChanged channel=$channel status=$recordStatus " +
                    "continue=${RecordHelper.getRecordingTrackIsContinue()} " +
                    "lat=${location.latitude} lon=${location.longitude} time=${location.time} " +
                    "shouldRefresh=$shouldRefreshLocation prepared=${selfLocationOverlayV2.prepared()} " +
                    "isFirst=$isFirstLocation " +
                    "awaitingContinueGps=$awaitingContinueGps " +
                    "awaitingResumeGpsForPaused=$awaitingResumeGpsForPaused"
        )

        if (shouldRefreshLocation) {
            Trace.log(
                TAG,
                "$ARROW_DEBUG_TAG-3 locationChanged action=refresh channel=$channel " +
                        "lat=${location.latitude} lon=${location.longitude} time=${location.time}"
            )
            val initialCameraRequested = requestInitialCamera(
                location = location,
                source = source,
                now = now,
            )
            // On success, requestInitialCamera has already pushed the fix to the overlay, so no
            // second refresh is done here.
            if (initialCameraRequested) {
                isFirstLocation = false
            } else {
                // While the initial center is still pending but blocked or failed, the camera is
                // refreshed through the regular path instead.
                if (initialLocationPolicy.isAwaitingInitialCenter()) {
                    refreshCamera()
                }
                // Only the first fix seen while the record status is not 1 is passed with isChange
                // = true. Every later fix uses the default.
                if (isFirstLocation && recordStatus != 1.toByte()) {
                    selfLocationOverlayV2.refresh(
                        location = location,
                        isChange = true,
                    )
                } else {
                    selfLocationOverlayV2.refresh(
                        location = location,
                    )
                }
            }
            // The first-fix flag is cleared whichever branch ran, so isChange = true is sent at
            // most once.
            isFirstLocation = false
            viewModel.updateLatestLocation(location)
            // The two waiting flags are cleared by the first fix that reaches the refresh path
            // after they were set.
            if (awaitingContinueGps) {
                awaitingContinueGps = false
            }
            if (awaitingResumeGpsForPaused) {
                awaitingResumeGpsForPaused = false
            }
        }

        // Auto-follow needs record status 2 and a fresh valid fix. It is checked again with the
        // current time because the time of the earlier now may have passed.
        if (
            autoFollow &&
            RecordHelper.getRecordStatus() == 2.toByte() &&
            RecordStartCameraPolicy.isValidFix(
                latitude = location.latitude,
                longitude = location.longitude,
                locationTimeMs = location.time,
                nowMs = System.currentTimeMillis(),
            )
        ) {
            // This is posted so onLocationUpdated runs after locationChanged returns, using the
            // captured fix.
            binding.mapContainer.post { onLocationUpdated(location = location) }
        }

        // The navigation route overlay receives fixes only while a navigation exists.
        if (NavigationStore.hasNavigation()) {
            navigationRouteOverlay.refreshSelfLocation(location = location)
        }

        selfLocationOverlay.refresh(location = location)

        // Until the team overlay is prepared, the latest own location is saved on it instead.
        if (!teamOverlay.prepared()) {
            teamOverlay.saveSelfLocation(latestLocation = location)
        }
    }

    // 跳转过来的标注：定位到该标注，然后展示该标注卡片
    internal fun focusUserMarker(marker: UserMarker) {
        // Set first so the marker position is treated as already centered and is not overridden by
        // the start-location camera.
        hasCenteredCamera = true
        val activity = requireActivity()
        val intent = activity.intent
        // The extra is removed so the same marker is not focused again when the activity intent is
        // read later.
        intent.removeExtra("show_user_marker_id")
        when (val geometry = marker.geometry) {
            is MarkerGeometry.Area -> {
                val builder = LatLngBounds.builder()
                // The first flatten takes polygons to rings, and the second takes rings to
                // coordinates. Every vertex of every polygon ends up in the bounds.
                geometry.polygonsAlias
                    .flatten()
                    .flatten()
                    .forEach { coordinate ->
                        val latLng = if (mapHelper.needTransform()) {
                            val (lat, lng) = OverlayUtil.gps84ToGcj02(
                                lat = coordinate.latitudeAlias,
                                lng = coordinate.longitudeAlias
                            )
                            LatLng(lat, lng)
                        } else LatLng(
                            coordinate.latitudeAlias,
                            coordinate.longitudeAlias
                        )
                        builder.include(latLng)
                    }
                // The bounds move is posted to run after the current message instead of
                // immediately.
                binding.mapContainer.post {
                    moveCameraToBounds(builder)
                }
            }

            else -> {
                // Geometries other than Area and Point fall back to the marker's centroid
                // coordinate.
                val coordinate = (geometry as? MarkerGeometry.Point)?.coordinateAlias ?: marker.centroidCoordinate
                val location = if (mapHelper.needTransform()) {
                    val (lat, lng) = OverlayUtil.gps84ToGcj02(
                        lat = coordinate.latitudeAlias,
                        lng = coordinate.longitudeAlias
                    )
                    LatLng(lat, lng)
                } else LatLng(coordinate.latitudeAlias, coordinate.longitudeAlias)
                amap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(location, 15f)
                )
            }
        }
        // The card is shown right after the camera request for either geometry, without waiting
        // for the animation to finish.
        showMarkerCard(marker, false)
        compassEnabled = true
    }

}
