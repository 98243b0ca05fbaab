package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.os.Bundle
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.map.SpatialRecordLayerController
import com.brivelin.sixfootPro.biz.record2.FlexibleType
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.team.TeamEventBus
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV3

import de.greenrobot.event.EventBus
import java.util.Timer

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(),
    View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    private lateinit var amap: AMap

    private val viewModel: RecordViewModel by activityViewModels()

    private var pendingAction: Pair<Int, () -> Unit>? = null
    private var pendingCallback: (() -> Unit)? = null
    private lateinit var currentTitle: String
    private var lastTimestamp: Long = 0
    private var retryCount = 0

    private val userInfoObserver: Observer<ResponseUserInfo> = Observer {
        setUserMarkerCardContent()
    }

    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener

    private var detached: Boolean = false

    // 路线规划
    private var routePlanningActive = false
    private var routePlanningController: AMapRoutePlanningController? = null

    private var autoFollow = false

    private lateinit var locationMode: LocationMode
    private lateinit var initialLocationPolicy: RecordInitialLocationPolicy
    private lateinit var initialLocationDiagnostics: RecordInitialLocationDiagnostics
    private lateinit var initialLocationObservation: Runnable
    private var initialLocationSource: RecordInitialLocationDiagnostics.Source? = null
    private var lastKnownLocation: Location? = null

    private var offlineMapRecord: OfflineMapRecord? = null
    private var selectedIndex: Int? = null
    private var currentTeamId = 0
    private var refreshTimer: Timer? = null
    private var isDestroyed: Boolean = false
    private lateinit var lastTapTimeState: MutableState<Long>
    private lateinit var locationRunnable: Runnable

    private var awaitingResumeGpsForPaused = false

    private var locationJob: Job? = null
    private var spatialLayerController: SpatialRecordLayerController? = null

    override fun onFootprintDeselected() {
        binding.footprintPopup.popupCard.visibility = View.GONE
        // 如果当前是基于基地脚印的模式，取消选中时切换到默认模式
        if (viewModel.flexibleType.value == FlexibleType.ReferenceFootprint) {
            viewModel.resetFlexibleType()
        }
    }

    override fun onFootprintSelected(index: Int, footprintId: String, footprintModel: RMCollectedFootprintTable?) {
        refreshSelectedMarkerCard()
        binding.footprintPopup.popupCard.visibility = View.VISIBLE
        Trace.d("RecordAMapFragmentV2", "[onFootprintSelected]: $index")
        renderFootprintPopupView(index, footprintModel)
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super<AMapEventListener>.onMapCameraChange(cameraPosition)
        spatialLayerController?.updateRadius()
        // The compass turns opposite to the camera; a bearing of 30° gives a rotation of -30°,
        // keeping its needle on north.
        binding.compass.rotation = -cameraPosition.bearing
        reportCameraEvent(
            RecordInitialLocationDiagnostics.Event.CAMERA_MOVING,
            cameraPosition,
        )
    }

    override fun onMapCameraChangeFinished(cameraPosition: CameraPosition) {
        reportCameraEvent(
            RecordInitialLocationDiagnostics.Event.CAMERA_FINISHED,
            cameraPosition,
        )
    }

    override fun onMapClicked(latLng: LatLng) = Unit

    override fun onMapLongPress(latLng: LatLng) {
        // While route planning is active, a long press is swallowed unless currentTitle is
        // "tapPoint". The haptic feedback below therefore fires only for presses that are actually
        // handled.
        if (routePlanningActive && currentTitle != "tapPoint") {
            return
        }
        binding.mapView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if (!routePlanningActive) {
            poiInfoOverlay.onMapLongPress(latLng)
        } else {
            routePlanningController?.addTapPoint(latLng)
        }
    }

    override fun onMapScroll() {
        resetCameraState()
        // A scroll cancels the pending initial-location callbacks only while recording status is 1
        // and the first fix is still awaited, so a queued camera move cannot pull the map away
        // from where the user just dragged it. The move is logged as USER_MOVED_MAP.
        if (RecordHelper.getRecordStatus() == 1 &&
            initialLocationPolicy.isWaitingForInitialLocation()
        ) {
            clearPendingCallbacks()
            initialLocationDiagnostics.record(
                RecordInitialLocationDiagnostics.Event.USER_MOVED_MAP,
                SystemClock.elapsedRealtime(),
            )
        }
    }

    override fun onMapScrollEnd(center: LatLng) {
        super<AMapEventListener>.onMapScrollEnd(center)
        // Map settings and the source are refreshed only when resolveOfflineSource reports true.
        if (resolveOfflineSource("scroll")) {
            applyMapSetting()
            refreshMapSource()
        }
        // Any manual scroll ends auto-follow and falls back to NORMAL mode. applyLocationMode is
        // called only when the mode actually changes.
        autoFollow = false
        if (locationMode != LocationMode.NORMAL) {
            locationMode = LocationMode.NORMAL
            applyLocationMode(locationMode)
        }
    }

    override fun onMapScrollStart() {
        super<AMapEventListener>.onMapScrollStart()
    }

    override fun onMapSourceChanged(mapSource: MapSource, isOffmap: Boolean) {
        super<AMapEventListener>.onMapSourceChanged(mapSource, isOffmap)
    }

    override fun onMapZoomChanged(zoom: Float) {
        super<AMapEventListener>.onMapZoomChanged(zoom)
        binding.scaleView.refresh()
        applyZoomLevel(zoom)
        updateCameraPosition()
    }

    override fun onMarkerClick(marker: Marker) {
        super<AMapEventListener>.onMarkerClick(marker)
    }

    override fun onPause() {
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_PAUSED,
            SystemClock.elapsedRealtime(),
        )
        // The initial-location observation is dropped first so it cannot run while the page is
        // paused.
        binding.mapView.removeCallbacks(initialLocationObservation)
        setStatusText(null)
        setVisibleState(false)
        setTrackId(currentTrackId() + 1)
        resetCameraState()
        LocationHelper.stopLocation()
        super.onPause()
        clearPendingCallbacks()
        selfLocationOverlayV2.onPause()
        binding.mapView.removeCallbacks(locationRunnable)
        binding.mapView.onPause()
        binding.liveIndicator.pause()
    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return super<AMapEventListener>.onPolylineClick(polyline)
    }

    override fun onReferenceFootprintSelected(position: Int, referenceId: Int, footprintId: String) {
        // Invalid references are ignored. For valid ones, the position is kept in retryCount
        // before the footprint page opens.
        if (!isValidReference(position, referenceId)) return
        retryCount = position
        getRecordMainActivity()?.showFootprintPage(referenceId)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()

        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_RESUMED,
            SystemClock.elapsedRealtime(),
            context = getDiagnosticsContext(),
        )
        // Remove before post so repeated resumes leave at most one queued observation.
        binding.mapView.removeCallbacks(initialLocationObservation)
        binding.mapView.post(initialLocationObservation)
        setVisibleState(true)
        startLocationUpdates()

        // repeatOnLifecycle already restarts its block on every RESUMED entry, so the previous job
        // is cancelled first. Otherwise each onResume would stack another collector. startRecord
        // runs only when the state equals RECORD_START_NET.
        locationJob?.cancel()
        locationJob = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (viewModel.getRecordState().value == RecordHelper.RECORD_START_NET) {
                    viewModel.startRecord()
                }
            }
        }
        selfLocationOverlayV2.onResume()
        binding.mapView.removeCallbacks(locationRunnable)
        binding.mapView.onResume()

        binding.mapView.post {
            checkPendingLocation(this)
        }
        if (initialLocationPolicy.shouldRequestInitialLocation()) {
            startInitialLocationRequest()
        }

        binding.liveIndicator.resume()

        binding.mapView.post {
            onResumeRefresh(this)
        }

        val prefs = EasySharePreference.getPrefInstance(context)
        val teamIdTmp = prefs.getInt("currentShowingTeamId", 0)
        Trace.d("RecordAMapFragmentV2", "onResume: currentShowingTeamId=$teamIdTmp inProgress=$isDestroyed")
        // Only a stored team id above 0 is applied; 0 is the default when none is saved. The
        // selection is posted so it runs after the map view is laid out.
        if (teamIdTmp > 0 && !isDestroyed) {
            binding.mapView.post {
                applySelection(teamIdTmp)
            }
        }

        requestUnreadCount()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    /**
     * AMap's MapView must receive lifecycle and state calls forwarded from its host, as in onPause
     * and onResume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be recreated, so the detached flag is reset on every creation.
        detached = false
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        amap = binding.mapView.map
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_READY,
            SystemClock.elapsedRealtime(),
        )
        // A click action set before the view existed is replayed once the map is available.
        pendingAction?.let {
            setClickAction(it.first, it.second)
        }

        // The starting zoom is derived from the map's own max and min levels, so it stays inside
        // the supported range.
        amap.moveCamera(
            CameraUpdateFactory.zoomTo(
                AMapUtils.clampZoom(
                    amap.maxZoomLevel,
                    amap.minZoomLevel
                )
            )
        )
        // 处理基地脚印的加载状态
        referenceOverlay.setOnLoadingDialogStateListener { isLoading ->
            setLoadingVisible(isLoading)
        }
        // On STARTED the current visibility is applied first, then both flows are collected. The
        // child launches are cancelled on STOPPED and relaunched on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 是否显示区域
                setSpatialRecordEnabled(UserInfoInstance.getSpatialRecordEnabled())
                launch {
                    UserInfoInstance.instance.getSpatialRecordFlow().collect {
                        htmlContent -> updateSpatialRecord(content = htmlContent)
                    }
                }
                launch {
                    UserInfoInstance.instance.getSpatialRecordVisibility().collect { isVisible ->
                        setSpatialRecordEnabled(isVisible)
                    }
                }
            }
        }
        registerListeners()
        // The card is handed to the activity, so its composition is disposed when the view tree's
        // lifecycle is destroyed, not when the card is detached.
        binding.markerDetailCard.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setUserMarkerCardContent()
        (activity as? RecordMainActivityV2)?.attachMarkerCardView(binding.markerDetailCard)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        UserInfoInstance.instance.observe(viewLifecycleOwner, userInfoObserver)
        observeUserMarkers()
        // 初始化标记图层
        initMarkerLayers()
        refreshLocation()
        applyInitialLocationMode(locationMode)
        observeNavigation()
        // Startup work is staggered by delay, so it runs in this order: refreshMapState at 1000
        // ms, updateTrackDisplay at 1500, reloadPaths at 2000, handleInitialLocation at 2200,
        // showFootprints at 3200.
        binding.mapView.postDelayed({
            handleInitialLocation()
        }, 2200)

        binding.mapView.postDelayed({
            refreshMapState()
        }, 1000)

        // 注册GeoJSON接收器
        registerGeoJsonReceiver()
        
        // 检查并更新轨迹显示
        binding.mapView.postDelayed({ updateTrackDisplay() }, 1500)
        
        binding.mapView.postDelayed({ reloadPaths() }, 2000)
        binding.mapView.postDelayed({ showFootprints() }, 3200)
        // greenrobot EventBus throws if the same subscriber registers twice. The fragment may
        // create its view more than once, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // This collector is bound to the fragment's lifecycle, not the view's, so it outlives a
        // destroyed view.
        lifecycleScope.launch {
            TeamEventBus.events.collect { event ->
                handleTeamEvent(event)
            }
        }
        observeTrackList()
        binding.strokeDrawingView.setOnStrokeFinished { samples ->
            onStrokeSamples(samples)
        }
        enableMapGestures()
    }

    fun stopRoutePlanning2() {
        // The controller is stopped before its references are released.
        routePlanningController?.stop()
        releaseRoutePlanning()
    }

    fun getCameraLatLngZoom(): Triple<Double, Double, Int> {
        val lat = amap.cameraPosition.target.latitude
        val lng = amap.cameraPosition.target.longitude
        // The zoom is truncated, so 15.8 becomes 15.
        val zoom = amap.cameraPosition.zoom.toInt()
        return Triple(lat, lng, zoom)
    }


}
