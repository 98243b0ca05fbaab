package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.CollectResult
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRequestGate
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordMapDestroySequence
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackScene
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlayV2
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import io.realm.RealmResults
import java.util.Timer

class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
        FootprintClickListener, AMapEventListener, NavigatingCallback,
        FootprintFragmentV3.FootprintClickCallBackV3 {
    private var footprintRealmResultsObserver: Observer<RealmResults<RMFootprintTable>>? = null
    private var lastLocation: Location? = null
    var pendingKey: String? = null
    private var initialLocationObserving = false
    private var popupWindow: PopupWindow? = null
    private var mapMode = 0
    private var pendingCallback: (() -> Unit)? = null
    private var initialLocationAttempts = 0
    private var initialLocationSource: RecordInitialLocationDiagnostics.Source? = null
    private lateinit var amap: AMap
    private var refreshTimer: Timer? = null
    private var isMapLoaded = false
    var selectedIndex: Int? = null
    private var mapMode2D = true
    private val selectedPointMarkerState = mutableStateOf(false)
    private val startPoiInfoState = mutableStateOf(false)
    private val endPoiInfoState = mutableStateOf(false)
    private val elapsedTimeState = mutableStateOf(0L)
    private val fullScreenLoadingState = mutableStateOf<MapLoading?>(null)
    private val visibleFootprintKeys = mutableSetOf<String>()
    private var isFirstLocation = true
    private val mapLocationOnScreen = IntArray(2)
    private val actionLocationOnScreen = IntArray(2)
    /**
     * The listener returns onMapPreDraw()'s result, and a false return cancels the current draw
     * pass.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { onMapPreDraw() }
    private var lastPointTime = -1L
    private var selectedFootprintPosition = -1
    private val pendingTrackIds = mutableSetOf<Long>()
    private val deferredTask = Runnable { runDeferredTask() }
    private val navigationRouteOverlay by lazy { createNavigationRouteOverlay() }
    private val contourOverlay by lazy { createContourOverlay() }
    private val userInfoObserver = Observer<ResponseUserInfo> { info -> onUserInfoChanged(info) }
    private val selectedPointIcon: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(
                SixfootLibApplication.getInstance(),
                R.drawable.reference_selected_point
            )
        )
    }
    private var selectedPointTag = "tapPoint"
    val binding by lazy { inflateBinding() }
    private val viewModel by lazy { provideRecordViewModel() }
    private val footprintSheetViewModel by activityViewModels<FootprintSheetViewModel>()
    private val destroySequence = RecordMapDestroySequence()
    private val layerOverlay by lazy { createLayerOverlay() }
    private val selfLocationOverlayLazy: Lazy<SelfLocationOverlayV2> = lazy { createSelfLocationOverlay() }
    private val isCompatMode by lazy { detectCompatMode() }
    private val trackOverlay by lazy { createTrackOverlay() }
    private val decorators by lazy { createOverlayDecorators() }
    val markerMapOverlay by lazy { createMarkerMapOverlay() }
    private val mapHelper: RecordMapHelper by lazy { createMapHelper() }
    private val footprintOverlay by lazy { createFootprintOverlay() }
    private val referenceOverlay by lazy { createReferenceOverlay() }
    private val previewPolylines = mutableListOf<Polyline>()
    private val previewOutlinePolylines = mutableListOf<Polyline>()
    private val previewMarkers = mutableListOf<Marker>()
    private val previewEndpointMarkers = mutableListOf<Marker>()
    private val previewRequestGate = NavigationPreviewRequestGate()
    private val teamOverlay by lazy { createTeamOverlay() }
    private val eventDispatcher by lazy { createEventDispatcher() }
    private var locationMode: LocationMode = LocationMode.NORMAL
    private val initialLocationPolicy = RecordInitialLocationPolicy()
    /**
     * The diagnostics baseline is taken when the fragment object is constructed, not when the map
     * or view is created.
     */
    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics(
        initialUptimeMillis = SystemClock.elapsedRealtime(),
        checkpointLogger = { message -> logInitialLocation(message) }
    )
    private val pendingMapActions = mutableListOf<Runnable>()

    // Keeps re-checking the initial location every 5 seconds while the diagnostics still observe it
    private val initialLocationObservation = object : Runnable {
        override fun run() {
            // The chain stops once the fragment is detached, has lost its view or is paused.
            // Nothing is re-posted, so resuming has to schedule it again.
            if (isAdded && view != null && isResumed) {
                refreshInitialLocation()
                // Re-posts itself only while the diagnostics still ask for observation. Elapsed
                // time is read from the monotonic clock, so wall-clock changes do not affect it.
                if (initialLocationDiagnostics.shouldContinueObserving(SystemClock.elapsedRealtime())) {
                    binding.mapContainer.postDelayed(this, 5000L)
                }
            }
        }
    }
    private var isInitialLocationPending = true
    private val lock = Any()
    private val legacySelfLocationOverlay by lazy { createLegacySelfLocationOverlay() }
    private val poiInfoOverlay by lazy { createPoiInfoOverlay() }
    /**
     * Linked maps keep GeoJSON layers in insertion order, and the four maps share the same layer
     * keys.
     */
    private val geoJsonLayerVisibility = linkedMapOf<String, Boolean>()
    private val geoJsonTileOverlays = linkedMapOf<String, TileOverlay>()
    private val geoJsonTileProviders = linkedMapOf<String, GeoJSONUtils.GeoJSONTileProvider>()
    private val geoJsonFeatures = linkedMapOf<String, List<GeoJSONUtils.GeoJSONFeature>>()
    private var initialCenterFlag = true
    val regionDetector by lazy { createRegionDetector() }
    private var shouldRestoreCamera = true
    private val layoutUpdateRunnable = Runnable { runPendingLayoutUpdate() }

    /**
     * queueEvent runs the action later on the map's GL thread, never synchronously on the caller's
     * thread.
     */
    private fun glThreadExecutor(surfaceView: IGLSurfaceView): (() -> Unit) -> Unit = { action ->
        surfaceView.queueEvent { action() }
    }

    /**
     * The toast is shown for every result, including failures.
     */
    private fun onFootprintCollectResult(bean: FootprintFragmentV2.FootprintDataBeanV2, result: CollectResult) {
        ToastGlobal.showToast(result.message)
        if (result is CollectResult.Success) {
            // The new collect state is the inverse of bean.isCollected, so the bean must still
            // hold the value from before the collect action.
            recordActivity?.updateCollectState(!bean.isCollected)
            viewModel.updateFootprintCollect(selectedFootprintPosition, bean.footprintId)
        }
    }

    /**
     * Keeps target, zoom and tilt, and only turns the map north-up with an animation.
     */
    private fun resetMapBearing() {
        val cameraPosition = amap.cameraPosition
        val position = CameraPosition.Builder()
            .target(cameraPosition.target)
            .zoom(cameraPosition.zoom)
            .bearing(0f)
            .tilt(cameraPosition.tilt)
            .build()
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(position))
    }

    /**
     * The map may be null here; clear() is skipped then, but the log line is still written. The
     * log records whether this ran on the main looper and how long it took since startTime.
     */
    private fun clearOverlaysOnGlThread(map: AMap?, startTime: Long) {
        map?.clear()
        Trace.i(
            TAG,
            "[RecordLifecycle] overlays cleared on GL thread=${Thread.currentThread().name}" +
                " main=${Looper.myLooper() == Looper.getMainLooper()}" +
                " durationMs=${SystemClock.elapsedRealtime() - startTime}"
        )
    }

    private fun applyZoomLimits(source: MapSource) {
        binding.zoomControlView.setMaxZoom(source.zoomMaxLevel)
        binding.zoomControlView.setMinZoom(source.zoomMinLevel)
    }

    /**
     * Always posts, even if the caller is already on the handler's thread, so the action runs
     * after the current message.
     */
    private fun mainThreadExecutor(handler: Handler): (() -> Unit) -> Unit = { action ->
        handler.post { action() }
    }

    private fun refreshActivityPanel() {
        val activity = activity as? RecordMainActivityV2
        activity?.refreshPanel()
    }

    private fun destroyMapView(mapView: TextureMapView, startTime: Long) {
        // onDestroy releases the map view, so it must not be used after this call.
        mapView.onDestroy()
        Trace.i(TAG, "[RecordLifecycle] map destroy end durationMs=${SystemClock.elapsedRealtime() - startTime}")
    }

    private fun openTrackFromMap(trackId: Long, isLocal: Boolean) {
        clearSelection()
        val activity = activity as? RecordMainActivityV2
        activity?.openTrack(trackId, isLocal)
    }

    /** Picks the navigation start point, then the current fix, the system fix or the camera target. */
    private fun resolveNavigationPreviewCenter(): LatLng? {
        // Only the first route segment is used. Its first two values are read as latitude then
        // longitude, so a pair with fewer than two values falls through to the live fix.
        val coordinates = NavigationStore.routeCoordinates().firstOrNull()
        if (coordinates != null && coordinates.size >= 2) {
            return LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
        }
        val location = viewModel.currentLocation.value
        if (location != null && isValidCoordinate(location.latitude, location.longitude)) {
            return LatLng(location.latitude, location.longitude)
        }
        val activity = activity
        // The system last-known fix is only consulted with location permission, and only if its
        // coordinates pass validation.
        if (activity != null && PermissionManager.hasLocationPermission(activity)) {
            val systemLastKnownLocation = LocationHelper.getSystemLastKnownLocation()
            if (systemLastKnownLocation != null &&
                isValidCoordinate(systemLastKnownLocation.latitude, systemLastKnownLocation.longitude)
            ) {
                return LatLng(systemLastKnownLocation.latitude, systemLastKnownLocation.longitude)
            }
        }
        // amap is lateinit and may not be set yet before the map is created; this check prevents
        // an UninitializedPropertyAccessException.
        if (::amap.isInitialized) {
            val cameraPosition = amap.cameraPosition
            if (cameraPosition != null) {
                val target = cameraPosition.target
                if (target != null && isValidCoordinate(target.latitude, target.longitude)) {
                    return target
                }
            }
        }
        // Null when no source yields a valid coordinate; callers must handle that.
        return null
    }

    /**
     * Only logs the failure; the overlays are not cleared again on the UI thread.
     */
    private fun onMapTeardownFailed(error: Throwable) {
        Trace.e(TAG, "[RecordLifecycle] map teardown failed; no UI-thread clear retry", error)
    }

    /**
     * Does nothing unless the fragment is resumed, observation is active and a source was
     * recorded. If there is no last location, no new request is made either.
     */
    private fun retryStaleInitialLocation() {
        if (isAdded && isResumed && initialLocationObserving) {
            val source = initialLocationSource
            if (source != null) {
                val location = selfLocationOverlay.lastLocation
                // A fix that applyInitialLocation rejects triggers a fresh location request
                // instead of being reused.
                if (location != null && !applyInitialLocation(location, source)) {
                    requestInitialLocation()
                }
            }
        }
    }

    private fun findOfflineMapRecord(latLng: LatLng): OfflineMapRecord? {
        // With no travel keys the offline store is not queried at all.
        val travelKeys = getOfflineTravelKeys()
        if (travelKeys.isEmpty()) {
            return null
        }
        // Returns the first record that is both usable and covers the point; the order comes from
        // the store's result list.
        return OfflineMapManagerUtils.getInstance()
            .findRecordsByTravelKeysOrName(travelKeys, "")
            .asSequence()
            .filter { record -> isOfflineRecordUsable(record) }
            .filter { record -> isOfflineRecordCovering(latLng, record) }
            .firstOrNull()
    }

    private fun onSelectTrackClick(view: View) {
        // The popup is dismissed before the selection screen is opened, so it does not stay over
        // the new screen.
        popupWindow?.dismiss()
        val activity = activity as? RecordMainActivityV2
        if (activity != null) {
            SelectTrackActivity.start(activity, 9001, SelectTrackScene.OVERLAY)
        }
    }

    private fun warnIfMapDestroyPending() {
        // Only logs while the destroy sequence is unfinished; it does not force completion.
        if (!destroySequence.isCompleted()) {
            Trace.w(TAG, "[RecordLifecycle] map destroy pending after 500ms")
        }
    }

    companion object {
        private const val TAG = "RecordAMapFragmentV2"
    }
}
