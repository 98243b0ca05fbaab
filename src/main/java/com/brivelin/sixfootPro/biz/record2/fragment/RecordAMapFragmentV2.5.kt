package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.Activity
import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.marker.data.SpatialRasterResource
import com.brivelin.sixfootPro.biz.marker.map.SpatialRecordLayerController
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.ReferenceFootprint
import com.brivelin.sixfootPro.biz.record2.fragment.FootprintFragmentV2.FootprintDataBeanV2
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.LoadingDialog
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener,
    AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    data class TrackUiState(
        val record: RMTrackTable,
        val selected: Boolean,
        val planned: Boolean,
        val sport: Int?,
        val points: Array<LatLng>,
        val creator: String,
        val distance: Int?,
        val regionLabel: String?,
        val createTime: String?,
        val statusText: String?
    )

    data class ReferenceUiState(
        val key: String,
        val latLng: LatLng?,
        val label: String,
        val selected: Boolean,
        val iconTrack: Int?,
        val iconReference: Int?,
        val listBean: FootprintDataBeanV2?
    )

    data class MarkerUiState(
        val key: String,
        val marker: UserMarker,
        val preferRemoteImage: Boolean
    )

    data class ReferenceSelectionRequest(
        val channel: String?
    )

    data class TeamMemberOverlayItem(
        val memberId: Int,
        val latLng: LatLng,
        val title: String,
        val snippet: String?,
        val markerKey: String?,
        val iconPath: String?
    )

    private val initialLocationPolicy = RecordInitialLocationPolicy()
    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()
    private val pendingMarkerIds = mutableSetOf<String>()
    private var initialLocation: Location? = null
    private var isInitialLocationPending = false
    private var spatialLayerController: SpatialRecordLayerController? = null
    private val lock = Any()
    private var trackJob: Job? = null
    private var showTrackFlag: Boolean? = null
    private var contourId: Long = 0L
    private var mapSetting: MapSetting? = null
    private var mapMode = 0
    private var detached = false
    private var isFirstFix = false
    private var lastDrawTime = 0L
    private var selectedIndex: Int? = null
    private var teamItems: MutableList<TeamItemV4>? = null
    private var loadingDialog: LoadingDialog? = null
    private val trackVisibility = mutableMapOf<String, Boolean>()
    private var autoFollow = true
    private var currentTeamId = -1
    private var isContourShown: Boolean = false
    private var referenceJob: Job? = null
    private var loadJob: Job? = null
    private var pendingReferenceSelection: ReferenceSelectionRequest? = null
    private var referenceFootprintObserver: Observer<ReferenceFootprint>? = null

    /**
     * The first read needs the fragment to be attached, because requireActivity throws otherwise.
     */
    private val isFocusTrackMap: Boolean by lazy {
        requireActivity().intent?.getBooleanExtra("isFocusTrackMap", false) ?: false
    }

    private val eventDispatcher by lazy { AMapEventDispatcher(this) }
    lateinit var amap: AMap
    private var isReady: Boolean = false
    private var refreshTask: TimerTask? = null
    /**
     * Created on first use, so binding.mapView must already exist at that point.
     */
    private val mapHelper : RecordMapHelper by lazy {
        RecordMapHelper(binding.mapView, lifecycleScope, mapListener = amapListener(), mapEventListener = mapEventListener(),
            markerCallback = markerCallback(), referenceOverlay = referenceOverlay, polylineOverlay = polylineOverlay)
    }

    private var cachedLocation : Location? = null
    private var isDestroyed : Boolean = false
    private val locationRunnable: Runnable = Runnable {  }
    private var isFirstLocation : Boolean = false
    private var retryCount : Int = 0

    /**
     * Each call re-checks the region in two steps: a quick guess, then a refined one. The map
     * source is updated after each step, so the fallback can apply before the slower check
     * finishes. Any region other than OUTSIDE_MAINLAND_CHINA turns isContourShown on.
     * applySatelliteMapIfNeeded runs only once the map is ready.
     */
    private fun refreshMapSourceRegionPolicy(targetLocation: Location? = viewModel.currentLocation.value) {
        initialLocation = targetLocation
        // Each call gets a new token so that results of outdated checks are dropped
        val token = ++mapMode
        lifecycleScope.launch {
            val quickRegion = regionDetector.detectQuickRegion(targetLocation)
            // A newer call has bumped mapMode during the suspend, so this result is out of date
            // and must not overwrite the newer one.
            if (token != mapMode) return@launch
            isContourShown = quickRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA
            if (isReady) {
                applySatelliteMapIfNeeded()
            }
            val refinedRegion = regionDetector.detectRefinedRegion(targetLocation)
            // Checked again because detectRefinedRegion suspends too, and a newer location may
            // have arrived meanwhile.
            if (token != mapMode) return@launch
            isContourShown = refinedRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA
            if (isReady) {
                applySatelliteMapIfNeeded()
            }
        }
    }

    /**
     * 位置移动超过 100 米时重新判断境内外
     */
    private fun onLocationChangedForRegion(location: Location?) {
        val lastLocation = initialLocation
        // A null location is ignored, and the first non-null one always triggers a check. Each
        // refresh stores its location as initialLocation, so the 100 m is measured from the last
        // re-check, not from the first fix.
        if (location != null && (lastLocation == null || lastLocation.distanceTo(location) >= 100.0f)) {
            refreshMapSourceRegionPolicy(location)
        }
    }

    private fun markerCallback(): MarkerEventCallback = WrapperMarkerAnnotationManager.MarkerEventCallback { _, _ ->
    }

    private fun amapListener(): AMapEventListener = this

    /**
     * The mapListener is preferred when set. The fallback feeds both scroll callbacks into tile
     * warm-up through recordCameraObservation.
     */
    private fun mapEventListener(): OnMapEventListener = mapListener ?: object : OnMapEventListener{
        override fun onMapScrollBy(centerLat: Double, centerLng: Double, scrollX: Float, scrollY: Float, scrollZ: Float, scale: Float, mapScroll: Boolean) {
            Trace.i("RecordFragmentMap", "onMapScrolledTo：centerLat==$centerLat; centerLng==$centerLng")
            recordCameraObservation(LatLng(centerLat, centerLng))
        }

        override fun onMapScrollTo(centerLat: Double, centerLng: Double, scrollX: Float, scrollY: Float, scrollZ: Float, scale: Float, mapScroll: Boolean) {
            Trace.i("RecordFragmentMap", "onMapScrollTo：centerLat==$centerLat; centerLng==$centerLng")
            recordCameraObservation(LatLng(centerLat, centerLng))
        }
    }

    /**
     * 执行切换地图源
     */
    private fun setMapSource() {
        Trace.a("RecordAMapFragmentV2", "【排查记录黑屏问题】RecordAmapFragment2-setMapSource 初始化开始")
        // Runs on Dispatchers.Default because the custom-source branch queries Realm.
        lifecycleScope.launch(Dispatchers.Default) {
            val mapId = EasySharePreference.getPrefInstance(context).getString("selected_map_id",
                "mapgaode_satellite")
            mapId?.let {
                // Ids made only of digits are custom map source rows in Realm. Any other id is
                // resolved as a built-in source. The default is "mapgaode_satellite".
                val mapSource = if (!TextUtils.isDigitsOnly(it)) {
                    MapSourceV2(MapSourceUtils.c.a().g(context, it))
                } else {
                    val realm = SixfootRealm.getInstance().realm
                    val rmSource = realm.where(RMCustomMapSource::class.java)
                        .equalTo("id", it.toLong())
                        .findFirst()
                    // Copied out of Realm before close(), because a managed object cannot be read
                    // after its Realm is closed. A missing row gives a MapSourceV2 with a null
                    // customSource.
                    val ms = if (rmSource == null) null else realm.copyFromRealm(rmSource)
                    realm.close()
                    MapSourceV2(customSource = ms)
                }
                Trace.a("RecordAMapFragmentV2", "setMapSource：mId==> $it")
                // View-model and map updates must happen on the main thread.
                withContext(Dispatchers.Main) {
                    applyMapSourceSelection(mapSource)
                }
            }
        }
    }

    private fun applyMapSourceSelection(mapSource: MapSourceV2) {
        // Drops results that arrive after the fragment is detached, or before any MapSetting
        // exists.
        if (detached) return
        val setting = viewModel.mapSetting.value ?: return
        viewModel.updateMapSetting(setting.copy(mapSource))
    }

    /**
     * 检查是否需要处理足迹等级
     */
    fun shouldRefreshOverlays(): Boolean {
        // Checked first because reading an unassigned lateinit amap would throw.
        if (!::amap.isInitialized) return false
        return isReady
    }

    override fun onMapReady(map: AMap) {
        this.amap = map
        runCatching {
            amap.setOnMapTouchListener {
                eventDispatcher.dispatchOnMapScroll()
            }
        }
        // Loading the source is deferred until amap is assigned, since applying it needs the map.
        setMapSource()
    }

    companion object {
        /**
         * Zoom level used whenever the camera is centred on a location.
         */
        private const val MAP_SCALE_STAND: Float = 12.0f
        private const val TAG = "RecordAmapFragment2"
    }

    override fun onBeanSelected(bean: FootprintDataBeanV2) {
    }

    override fun onBeanDeselected(bean: FootprintDataBeanV2) {
    }

    override fun onBeanPlanned(bean: FootprintDataBeanV2) {
    }

    override fun onBeanDetail(bean: FootprintDataBeanV2) {
    }

    override fun onFirstPageScrollBy() {
    }

    override fun onPageScrollForward(deltaPage: Int) {
    }

    fun redrawNavigationPreview() {
    }

    override fun onNavigationPreviewUpdated(snapshot: NavigationPreviewSnapshot?, autoEnterNavigation: Boolean, startNearestIndex: Int) {
        enqueue {
            // A null snapshot is ignored and nothing is drawn.
            drawNavigationPreview(snapshot ?: return@enqueue, autoEnterNavigation, startNearestIndex, true)
        }
    }

    override fun onNavigationPreviewReleased() {
    }

    fun focusUserMarker(marker: UserMarker?) {
        if (marker == null) return
        mapListener?.setHighlightedUserMarker(marker.getBeanId())
    }

    override fun onLocationChanged(p0: Location?) {
        super.onLocationChanged(p0)
    }

    override fun onRequestFailed(errorCode: Int) {
        super.onRequestFailed(errorCode)
    }

    fun drawNavigationPreview(
        snapshot: NavigationPreviewSnapshot,
        autoEnterNavigation: Boolean,
        startNearestIndex: Int,
        openInfoSheet: Boolean
    ) {
    }

    fun alignCameraToLocation(location: Location? = cachedLocation) {
        // Falls back from the argument to cachedLocation, then to initialLocation. If all are
        // null, the camera does not move. The chosen location is cached for later calls.
        val loc = location ?: cachedLocation ?: initialLocation ?: return
        cachedLocation = loc
        val mapStatusUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(loc.latitude, loc.longitude), MAP_SCALE_STAND)
        // The camera update is built now but applied later on the lifecycle scope. Any exception
        // from moveCamera is ignored, including one from amap not yet being assigned.
        enqueue {
            try {
                amap.moveCamera(mapStatusUpdate)
            } catch (e: Exception) {}
        }
    }

    private fun updateSelfLocation() {
        // A location passed in the activity intent wins over the map's own fix. amap is checked
        // because it may not be assigned yet.
        val location = extractLocationFromIntent(activity?.intent) ?: if (::amap.isInitialized) {
            amap.myLocation
        } else {
            null
        }
        showLocation(location)
    }

    private fun showLocation(location: Location?) {
        // The cache is overwritten even with null, so a missing fix also clears the earlier
        // location.
        cachedLocation = location
        if (location == null) {
            return
        }
        recordCameraObservation(LatLng(location.latitude, location.longitude))
    }

    fun recordCameraObservation(nextLatLng: LatLng? = null) {
        mapHelper.collectPendingTileWarmupCamera(nextLatLng)
    }

    /**
     * The action does not run inline. It is launched on lifecycleScope, runs after the caller
     * returns, and is cancelled when the lifecycle ends.
     */
    private inline fun enqueue(crossinline action: () -> Unit) {
        lifecycleScope.launch {
            action.invoke()
        }
    }

    abstract class StateListing {
        abstract fun onPageScrolledForward(deltaPage: Int)
        abstract fun onPageScrolledReverse()
    }

    fun refreshMapOverlays() {
        // Local raster sources carry a rasterId. Footprint overlays are not loaded over them.
        if (mapSetting?.currentSource?.rasterId != null) {
            return
        }
        onFootPrintLoad()
    }

    private fun onFootPrintLoad() {
    }

    private val polylines: MutableList<Polyline> = mutableListOf()

    private fun consumeReferenceFootprint(footprint: ReferenceFootprint?) {
        Trace.i(TAG, "【收藏足迹】预览足迹: ${footprint?.footprintId}")
        footprint ?: return
        if (isContourShown) return
    }

    fun onBeanFootPrintSelected(item: FootprintDataBeanV2?) {
        setFootprintRead(item)
    }

    fun onBeanFootPrintDeselected(item: FootprintDataBeanV2?) {
    }

    fun onBeanFootPrintPlanned(item: FootprintDataBeanV2?) {
        item ?: return
        val points = RMTrackTable.loadTrackLatLng(item)
    }

    private fun openMarkerEditor(marker: UserMarker) {
        mapListener?.setHighlightedUserMarker(marker.getBeanId())
    }

    override fun onCameraMoving(p0: CameraPosition?) {
        p0?.target?.let {
            recordCameraObservation(it)
        }
    }

    fun applyTrackDetail(record: RMTrackTable?, trackId: Long, trackData: ResponseTrackDetail, moveCamera: Boolean) {
        record ?: return
        Trace.i(TAG, "applyTrackDetail: ${trackData.getName()}")
        lifecycleScope.launch {
            alignCameraToLocation()
        }
        // Without any polyline there is nothing to fit, so only the location alignment above
        // happens.
        if (polylines.isEmpty()) return
        val boundsBuilder = LatLngBounds.Builder()
        polylines.forEach { polyline -> polyline.points.forEach { boundsBuilder.include(it) } }
        // Posted so that fitting bounds runs after the map view has been laid out. The 72 is
        // padding in pixels around the bounds.
        binding.mapView.post { animateCameraToBounds(boundsBuilder) }
    }

    private fun animateCameraToBounds(builder: LatLngBounds.Builder) {
        runCatching {
            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 72))
        }
    }

    private fun onCameraButtonLongClick(view: View): Boolean {
        val recordActivity = activity as RecordMainActivityV2
        recordActivity.requestCaptureMenuFromMap(binding.btmCamera)
        return true
    }

    private fun onReferenceOverlayLongClick(view: View): Boolean {
        referenceOverlay.recordFailureSnapshot()
        (activity as? RecordMainActivityV2)?.openDiagnostics()
        return true
    }

    private fun hideLayoutIfNotReady(targetView: ConstraintLayout) {
        // While the initial location is still pending, the layout stays as it is.
        if (!isInitialLocationPending) {
            targetView.visibility = View.INVISIBLE
        }
    }

    private fun updateZoomLevel(zoom: Float) {
        binding.zoomIndicator.setCurrentZoom(zoom)
    }

    fun setStatusText(text: String) {
    }

    private var selectedMapId: String = ""

    private val cameraState : MutableState<CameraPosition?> = mutableStateOf(null)

    fun initSpatialLayer() {
    }

    private fun toggleRadarChart(isRadarOn: Boolean) {
        // isRadarOn is the current state, so the stored and applied value is its inverse.
        SharedPrefrenceUtils.saveBoolean(context, "radar_chart_on", !isRadarOn)
        setRadarOverlayEnabled(!isRadarOn)
        refreshTopButtons(null)
        (activity as? RecordMainActivityV2)?.onRadarChartToggled()
    }

    private fun toggleReferenceLayer(isShowing: Boolean) {
        val prefs = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
        // Same as the radar toggle: isShowing is the current state, so the stored flag is flipped.
        prefs.edit().putBoolean("showOrHideReference", !isShowing).apply()
        refreshTopButtons(null)
        refreshMapOverlays()
    }

    fun setRadarOverlayEnabled(enabled: Boolean) {
    }

    private fun updateRadarChartData() {
    }

    fun refreshTopButtons(forceHide: Boolean?) {
    }

    fun updateOptionWhenTeamChanged(team: TeamItemV4) {
        loadTrack(true)
        if (team.getMode() == 1) {
            updateRadarChartData()
        }
    }

    fun checkPendingLocation() {
        // Runs only when both a map source and an initial location are known.
        if (mapSetting?.currentSource != null && initialLocation != null) {
            locationRunnable.run()
        }
    }

    var chatRoomDialog: Boolean = true

    fun isSkinConfigChanged(result: Int) {
        mapSetting = viewModel.mapSetting.value
        lifecycleScope.launch(Dispatchers.Main) {
            mapSetting?.let { onMapSettingChanged(it) }
        }
    }

    private fun onMapSettingChanged(newSetting: MapSetting) {
        if (detached) {
            return
        }
        val mapSource = newSetting.currentSource
        // Inside the contour region a source that needs fallback is swapped first. Nothing else
        // here runs for that setting.
        if (isContourShown && needsRegionFallback(mapSource)) {
            applySatelliteMapIfNeeded(newSetting)
            return
        }

        // elapsedRealtime is monotonic, so the gap between CHANGING and APPLIED stays valid across
        // wall-clock changes.
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_SOURCE_CHANGING,
            SystemClock.elapsedRealtime()
        )

        (activity as? RecordMainActivityV2)?.onMapSourceChanging()
        val source = newSetting.currentSource.toMapSource()
        eventDispatcher.dispatchOnMapSourceChanged(source)
        applyZoomLimits(source)
        resolveOfflineSource("map-source")
        // The source is applied before the spatial layer is set up. setLocalRasterActive then
        // reflects whether the new source is a raster.
        mapHelper.modifyMapSource(newSetting.currentSource, newSetting.overlayEnabled, newSetting.labelsEnabled, contourId)
        initSpatialLayer()
        spatialLayerController?.setLocalRasterActive(newSetting.currentSource.rasterId != null)
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_SOURCE_APPLIED,
            SystemClock.elapsedRealtime()
        )
        if (initialLocationPolicy.shouldRefreshLocationAfterSourceChange()) {
            // Posted so the refresh runs after the map view has processed the source change.
            binding.mapView.post {
                refreshLocation()
            }
        }
        redrawNavigationPreview()
        refreshFlexiblePanel()

        val sourceId = mapSource.mapSource?.g()
        // A custom source's name wins. Otherwise a raster source gets the local-raster label, and
        // any other source null. A null text shows as empty.
        val sourceName = mapSource.customSource?.getName()
            ?: if (mapSource.rasterId != null) {
                "本地栅格"
            } else {
                null
            }
        binding.tvMapApproval.text = MapApprovalText.forSource(sourceId, sourceName).orEmpty()

        updateContourOverlay()
        if (shouldRefreshOverlays()) {
            contourOverlay.bindMapSource(selectedMapId, this.resolveMapSource()?.c())
        }
        // Cancels any overlay refresh still running, so only the one for this setting completes.
        referenceJob?.cancel(null)
        referenceJob = lifecycleScope.launch {
            refreshMapOverlays()
        }

        val shouldShowTrack = mapHelper.needTransform()
        // On the first change showTrackFlag is null, so the location reload always happens once.
        // After that it reruns only when the need for coordinate transform flips.
        if (showTrackFlag != null && showTrackFlag == shouldShowTrack) {
            Trace.a("RecordAMapFragmentV2", "【GeoJSON】地图源切换，坐标转换需求无变化(${shouldShowTrack})，跳过重载")
            return
        }
        showTrackFlag = shouldShowTrack
        loadJob?.cancel(null)
        loadJob = lifecycleScope.launch {
            updateSelfLocation()
        }
    }

    private fun onSpatialRasterSelected(raster: SpatialRasterResource, provider: TileProvider) {
        val value = viewModel.mapSetting.value
        if (!detached && value != null) {
            // Remember the last non-raster setting so it can be restored later
            if (value.currentSource.rasterId == null) {
                mapSetting = value
            }
            val source = MapSource()
            source.A("spatial-raster-" + raster.id)
            source.E(raster.name)
            source.v("TianMap")
            source.L(raster.minZoom)
            source.K(raster.maxZoom)
            // Setting rasterId is what later makes refreshMapOverlays skip footprints and marks
            // the spatial layer as raster-active.
            viewModel.updateMapSetting(value.copy(MapSourceV2(mapSource = source, rasterId = raster.id)))
            // The zoom range given to the helper matches the one stored on the source above.
            mapHelper.useLocalRaster(provider, raster.minZoom, raster.maxZoom)
            binding.tvMapApproval.text = raster.name
        }
    }

    private fun applyZoomLimits(newSource: MapSource) { }

    private fun resolveMapSource() : MapSource? = null

    private fun resolveOfflineSource(reason: String): Boolean = false

    fun refreshFlexiblePanel() {
    }

    private fun refreshLocation() {
    }
    override fun onFootprintUnitMoved(beans: List<FootprintDataBeanV2>?) {}
    override fun onPositionSet(p0: LatLng?) {}
    override fun onMapLoaded() {}
    override fun onFootprintUnitSave(activity: Activity?, beans: MutableList<FootprintDataBeanV2>?) {}
    override fun onDeleteV3(p0: FootprintDataBeanV2?) {}
    override fun onStateScroll(p0: Float) {}
    override fun onFootprintStateChanged(p0: Boolean) {}
}
