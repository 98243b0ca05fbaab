package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.marker.map.MarkerMapOverlay
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRequestGate
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.NavigationRouteOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlayV2
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener, AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {
    companion object {
        private const val TAG = "RecordAMapFragmentV2"
    }

    var lastLocation: Location? = null
    var selectedMarkerId: String? = null
    var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null
    var popupWindow: PopupWindow? = null
    var contourForced = false
    var routePlanningController: AMapRoutePlanningController? = null
    var ignoreMapClick = false
    var navigationPreviewRecording = false
    lateinit var amap: AMap
    var timer: Timer? = null
    var pendingIndex: Int? = null
    var awaitingContinueGps = false
    var suppressOnce = false
    var awaitingResumeGpsForPaused = false
    var trackDrawingSuspended = false
    var lastTimestampMs = 0L

    /**
     * These lazy overlays require `amap` to be assigned and the fragment to have a context on
     * first access; otherwise `lateinit` or `requireContext` throws.
     */
    val navigationRouteOverlay: NavigationRouteOverlay by lazy { NavigationRouteOverlay(requireContext(), amap) }
    val selfLocationOverlayV2: SelfLocationOverlayV2 by lazy { SelfLocationOverlayV2(requireContext(), amap) }
    val markerMapOverlay: MarkerMapOverlay by lazy { MarkerMapOverlay(requireContext(), amap) }
    val previewRequestGate = NavigationPreviewRequestGate()
    val initialLocationDiagnostics = RecordInitialLocationDiagnostics()
    val pendingMapActions: MutableList<Runnable> = mutableListOf()
    val initialLocationObservation = object : Observer<Location> {
        override fun onChanged(value: Location) {
            refreshArrowLocation(value)
        }
    }
    var isFirstLocation = true
    val selfLocationOverlay: SelfLocationOverlay by lazy { SelfLocationOverlay(requireContext(), amap) }
    val geoJsonFeatures: MutableMap<String, List<GeoJSONUtils.GeoJSONFeature>> = mutableMapOf()
    val mainlandChinaRegionDetector: MainlandChinaRegionDetector by lazy { MainlandChinaRegionDetector(requireContext()) }

    fun isRoutePlanning(): Boolean {
        return routePlanningController?.isPlanning() == true
    }

    /**
     * Returns false instead of throwing when any step fails, including access to `amap` before it
     * is assigned. `lastLocation` is non-null only for the duration of this call: the finally
     * block clears it on both success and failure.
     */
    fun moveCameraToLocation(location: Location): Boolean {
        return runCatching {
                lastLocation = location
                try {
                    val locLatLng = selfLocationOverlayV2.locationOnMap(location)
                    initialLocationDiagnostics.record(
                        RecordInitialLocationDiagnostics.Event.CAMERA_MOVE_CALLED,
                        SystemClock.elapsedRealtime(),
                        source = RecordInitialLocationDiagnostics.Source.fromProvider(location.provider)
                    )
                    // Moves without animation, to the position returned by `locationOnMap` rather
                    // than the raw fix.
                    amap.moveCamera(CameraUpdateFactory.newLatLng(locLatLng))
                } finally {
                    lastLocation = null
                }
            }.isSuccess
    }

    fun isNotNavigating(): Boolean {
        return !NavigationStore.isNavigating()
    }

    fun hasPlannedRoute(): Boolean {
        return routePlanningController?.hasRoute() == true
    }

    fun restartLocationUpdatesIfResumed() {
        if (isAdded && isResumed) {
            startLocationUpdates()
        }
    }

    fun showAndLocateCollectedFootprint() {
        if (!isAdded || activity == null || view == null) {
            Trace.log(TAG, "showAndLocateCollectedFootprint skip: fragment not attached")
            return
        }
        footprintOverlay.showCollectedFootprint()
    }

    fun isRoutePlanningActive(): Boolean {
        return routePlanningController?.isPlanning() == true
    }

    /**
     * A null location is dropped before anything else runs, including the receive-time update. For
     * statuses other than 2 and 3, only `lastReceiveLocationTime` changes.
     */
    fun onNewPointAdded(location: Location?) {
        if (location == null) return
        lastReceiveLocationTime = System.currentTimeMillis()
        val recordStatus = RecordHelper.getRecordStatus().toInt()
        val recordingTrackIsContinue = RecordHelper.getRecordingTrackIsContinue()
        val gpsLocation = viewModel.gpsLocation.value
        // A point is stale when it is older than the latest GPS value in the view model. With no
        // GPS value yet, nothing counts as stale.
        val stale = gpsLocation != null && location.time < gpsLocation.time
        val shouldWaitForGpsInit = !selfLocationOverlayV2.prepared() && isFirstLocation
        // Ignore the arrow while a continued track still waits for a fresh GPS fix
        val suppressContinue = suppressOnce && recordingTrackIsContinue &&
            (awaitingContinueGps || stale || (gpsLocation != null && gpsLocation.distanceTo(location) > 50f) || shouldWaitForGpsInit)
        val suppressPausedResume = recordStatus == 3 && awaitingResumeGpsForPaused
        Trace.log(
            TAG,
            "[arrow-debug] onNewPointAdded status=$recordStatus continue=$recordingTrackIsContinue" +
                " lat=${location.latitude} lon=${location.longitude} time=${location.time}" +
                " prepared=${selfLocationOverlayV2.prepared()} isFirst=$isFirstLocation" +
                " gpsLat=${gpsLocation?.latitude} gpsLon=${gpsLocation?.longitude} gpsTime=${gpsLocation?.time}" +
                " awaitingContinueGps=$awaitingContinueGps awaitingResumeGpsForPaused=$awaitingResumeGpsForPaused" +
                " suppressOnce=$suppressOnce stale=$stale shouldWaitForGpsInit=$shouldWaitForGpsInit" +
                " ignoreArrow=${suppressContinue || suppressPausedResume}"
        )
        // In status 2 the track point is still recorded even when the arrow update is suppressed.
        // `suppressOnce` is then cleared unconditionally, so continue-suppression covers at most
        // one point here.
        if (recordStatus == 2) {
            if (!trackDrawingSuspended) {
                trackOverlay.addNewPoint(location, true)
            }
            if (!suppressContinue && !stale) {
                refreshArrowLocation(location)
            }
            suppressOnce = false
            return
        }
        // In status 3 nothing is drawn on the track. `suppressOnce` is cleared only when the arrow
        // actually refreshes, so a skipped point keeps suppression armed for the next one.
        if (recordStatus == 3) {
            if (!suppressContinue && !suppressPausedResume) {
                Trace.log(
                    TAG,
                    "[arrow-debug-3] pausedOnNewPoint action=refresh lat=${location.latitude} lon=${location.longitude} time=${location.time}"
                )
                refreshArrowLocation(location)
                suppressOnce = false
                return
            }
            Trace.log(
                TAG,
                "[arrow-debug-3] pausedOnNewPoint action=skip lat=${location.latitude} lon=${location.longitude} time=${location.time}" +
                    " suppressContinue=$suppressContinue suppressPausedResume=$suppressPausedResume"
            )
        }
    }

    fun showNavigationPreview(
        trackId: Long,
        isLocal: Boolean,
        zoom: Int,
        recording: Boolean,
        onShown: () -> Unit
    ) {
        // The request id is taken before the IO work starts. A later call, or a detached fragment,
        // makes this result non-current, and it is then discarded on the main thread.
        if (!isAdded || view == null) return
        clearInitialLocation()
        val requestId = previewRequestGate.nextRequestId()
        clearRouteOverlays()
        navigationPreviewSnapshot = null
        navigationPreviewRecording = recording
        val isRandomColorForNavigation = TrackOverlayColorManager.isRandomColorEnabled(requireContext())
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val snapshot = fetchNavigationPreview(trackId, isLocal, isRandomColorForNavigation)
            withContext(Dispatchers.Main) {
                val progress = previewRequestGate.resolve(requestId, isAdded)
                if (!progress.isCurrent) return@withContext
                navigationPreviewSnapshot = snapshot
                Trace.log(TAG, "showTrack trackId=$trackId, points=${snapshot.points.size}, hasPlan=${snapshot.navigationPlan != null}, usedPlan=${snapshot.usedExternalPlan}")
                // A route needs at least two points. With fewer, the snapshot is kept but nothing
                // is drawn and location updates resume.
                if (snapshot.points.size < 2) {
                    restartLocationUpdatesIfResumed()
                    return@withContext
                }
                navigationRouteOverlay.apply {
                    setNavigatingCallback(this@RecordAMapFragmentV2)
                    setNavigiationPlan(snapshot.navigationPlan)
                }
                // Points from an external plan are passed through unchanged; only internally built
                // points are thinned first.
                val previewPoints = if (snapshot.usedExternalPlan) snapshot.points else snapshot.points.dropBunchForInternal()
                val started = navigationRouteOverlay.addPoints(
                    previewPoints,
                    recording
                )
                if (started) {
                    // `addPoints` can report true without navigation having started. That case is
                    // handled as a failure so that location updates are not left stopped.
                    if (!navigationRouteOverlay.hasStartedNavigation()) {
                        val failureStage = navigationRouteOverlay.getNavigationFailureStage()
                        Trace.log(
                            TAG,
                            "NavigationRouteOverlay.addPoints returned true but navigation not started, failureStage=$failureStage"
                        )
                        restartLocationUpdatesIfResumed()
                        return@withContext
                    }
                    navigationRouteOverlay.useOriginalPoints = !snapshot.usedExternalPlan
                    clearPoiOverlay()
                    releaseMarkerLocationConsumer(this@RecordAMapFragmentV2)
                    // Own location updates stop once the route overlay has taken over. Every
                    // failure branch restarts them, but only if the fragment is resumed.
                    stopLocationUpdates()
                    if (!recording) {
                        mapHelper.applyMapRotation(amap, true)
                    }
                    // The camera centres on the overlay's last point, converted through
                    // `locationOnMap` like the live position.
                    mapHelper.toSafeCameraUpdate(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                selfLocationOverlayV2.locationOnMap(
                                    navigationRouteOverlay.getLastPoint().toLocation()
                                ),
                                zoom.toFloat()
                            )
                        ),
                        amap
                    )
                    showTaskBar()
                    onShown.invoke()
                } else if (recording) {
                    Trace.log(TAG, "switch to recording mode")
                    releaseMarkerLocationConsumer(this@RecordAMapFragmentV2)
                    showNavigationToRecord2()
                    restartLocationUpdatesIfResumed()
                } else {
                    Trace.log(TAG, "showNavigationPreview failed to start route overlay")
                    restartLocationUpdatesIfResumed()
                }
            }
        }
    }

    fun adjustCameraToGeoJSON(uri: Uri) {
        // Uses the fragment's lifecycle scope, not the view's, so `isAdded` is rechecked before
        // touching the map. Read and parse errors are printed and otherwise ignored, and the
        // camera does not move.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val ctx = context ?: return@launch
                val stream = ctx.contentResolver.openInputStream(uri)
                val fileContent = stream?.bufferedReader()?.use { it.readText() }
                stream?.close()
                if (fileContent != null) {
                    val bounds = GeoJSONUtils.parseBoundsFromJson(fileContent)
                    withContext(Dispatchers.Main) {
                        clearInitialLocation()
                        // 50 is the padding around the bounds, in pixels.
                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        if (isAdded) {
                            mapHelper.toSafeCameraUpdate(cameraUpdate, amap)
                        } else {
                            Trace.log(TAG, "adjustCameraToGeoJSON: 已脱离Activity，跳过移动")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun needTransform(): Boolean {
        return mapHelper.needTransform()
    }

    /**
     * Order matters: an ignored click or one consumed by a marker stops here. An open marker panel
     * is then only dismissed, and just a true blank click reaches the activity and clears POIs.
     */
    fun handleMapClick(latLng: LatLng) {
        if (ignoreMapClick || markerMapOverlay.consumeClick(latLng)) {
            return
        }
        if (selectedMarkerId != null) {
            dismissMarkerPanel()
            return
        }
        (activity as? RecordMainActivityV2)?.onMapBlankClicked()
        clearPoiOverlay()
    }

    /**
     * The map source from the view model wins when it is non-blank; otherwise the stored
     * preference, or its default, is used.
     */
    fun currentMapId(): String {
        val mapId = viewModel.mapSetting.value?.mapSourceV2?.mapSource?.id
        if (!mapId.isNullOrBlank()) {
            return mapId
        }
        return EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")
    }

    // Intentionally empty
    fun onMapZoomChanged2(zoom: Float) {
    }

    /**
     * Yields null when no track row exists, when `webTrackId` is not positive, or when Realm
     * throws. `use` closes the Realm instance in every case.
     */
    fun queryWebTrackId(trackId: Long): Long? {
        return runCatching {
            Realm.getDefaultInstance().use { realm ->
                realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                    ?.webTrackId
                    ?.takeIf { it > 0L }
            }
        }.getOrNull()
    }

    fun applyChatLocationIfNeeded(animate: Boolean) {
        if (!isAdded || activity == null || view == null) {
            Trace.log(TAG, "applyChatLocationIfNeeded skip: fragment not attached")
            return
        }
        // Runs only when the intent carries the flag. Missing coordinates default to 0.0 and zoom
        // to 18.
        activity?.intent?.takeIf { it.getBooleanExtra("extra_show_chat_location", false) }?.let { intent ->
            applyChatLocation(
                intent.getDoubleExtra("extra_show_chat_location_lat", 0.0),
                intent.getDoubleExtra("extra_show_chat_location_lng", 0.0),
                intent.getIntExtra("extra_show_chat_location_zoom", 18),
                animate
            )
        }
    }

    /**
     * Contours show if any source enables them: the preference, a forced flag, or offline contour
     * records.
     */
    fun isContourVisible(): Boolean {
        return isContourOverlayEnabled() || contourForced || hasContourOfflineRecords()
    }

    fun showOverlayOptionsPopup() {
        // The popup is built once and reused, so later calls only show it again with the same
        // listeners.
        if (popupWindow == null) {
            val popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_overlay_options, null)
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            popupView.findViewById<View>(R.id.itemXunji)?.setOnClickListener { onSelectTrackClick(it) }
            popupView.findViewById<View>(R.id.itemLeida)?.setOnClickListener { onRadarClick(it) }
            popupView.findViewById<View>(R.id.itemDaZhinanzhen)?.setOnClickListener { onCompassClick(it) }
        }
        // Shown at the top centre of the root view, 150 px down.
        popupWindow?.showAtLocation(binding.root, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 150)
    }

    fun isContourOverlayEnabled(): Boolean {
        return EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("contour_overlay", false)
    }

}
