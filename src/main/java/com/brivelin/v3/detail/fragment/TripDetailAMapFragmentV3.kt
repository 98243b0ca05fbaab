/*
 * Hosts an AMap view on the trip detail screen and draws one trip on it, either from Realm rows
 * for a local track or from remote LiveData in the shared TripDetailXViewModel. onViewCreated
 * connects an AMapEventDispatcher to this fragment and to the lazily built overlays. Observers
 * then pass footprints, geobuf features, way points and preview hints to OverlayDecoratorsV3.
 * After each draw, the viewport code fits the camera to the space above the bottom sheet. Each of
 * these callbacks first checks the MapView and trip id it captured, so a late result for a
 * replaced view or trip does nothing. The map source comes from a preference resolved through
 * TripDetailMapSourceResolver and is applied by RecordMapHelper, and the approval text below the
 * status bar follows whichever source is applied.
 */
package com.brivelin.v3.detail.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.obverio.maps.applib.view.IMoveListener
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.databinding.ProFragmentTripAmapV3Binding
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity
import com.brivelin.sixfootPro.biz.trip.FootprintHybridHorizontalAdapter
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.map.amap.OverlayDecoratorsV3
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapPoiInfoOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.map.overlays.IOnTapedPointListener
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackGeometryEligibility
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.trackprocessor.toEligibleDisplayPoint
import com.brivelin.sixfootPro.ui.ConfirmCancelDialogStyler
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.sixfootPro.utils.ext.getStatusBarHeight
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.FootprintGuideActivityV3
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.map.TripDetailAmapContourOverlay
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.TrackDetailViewportState
import com.brivelin.v3.detail.model.TrackPreviewHint
import com.brivelin.v3.detail.viewmodel.FootprintsViewModel
import com.brivelin.v3.detail.viewmodel.MapToolsViewModel
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.realm.Sort
import org.velrolor.osm.util.GeoPoint
import kotlin.math.roundToInt

/**
 * V3 详情页的高德地图宿主 Fragment
 *
 * 负责地图渲染、覆盖物交互和工具栏事件分发。
 * 页面状态收敛在 [TripDetailXViewModel]。
 */
class TripDetailAMapFragmentV3 :
    GPSLocationFragment(),
    IOnTapedPointListener,
    IMoveListener,
    FootprintClickListenerV3,
    View.OnClickListener,
    AMapEventListener,
    FootprintFragmentV2.FootprintClickCallBackV2 {

    // ==================== ViewBinding ====================

    private var _binding: ProFragmentTripAmapV3Binding? = null
    /**
     * Non-null access to the inflated layout. The !! throws NullPointerException whenever _binding
     * is null, as it is before onCreateView runs. Callbacks that may fire after the view has
     * changed read _binding?.mapView instead and compare it with the MapView they captured.
     */
    val binding: ProFragmentTripAmapV3Binding get() = _binding!!

    // ==================== 共享 ViewModel ====================

    val mapToolsViewModel: MapToolsViewModel by activityViewModels()
    val footprintsViewModel: FootprintsViewModel by activityViewModels()
    private val tripDetailViewModel: TripDetailXViewModel by activityViewModels()

    /**
     * Viewport bookkeeping held per fragment instance, so it outlives a single view. Observers and
     * lifecycle callbacks set its track id, preview hint and pending flag. applyPreviewHint and
     * applyTrackBoundsWhenReady read them back to decide whether a camera move is still wanted.
     * Within this class, only code paths for remote trips write to it.
     */
    private val viewportState = TrackDetailViewportState()
    /**
     * Read through to the view model on each access, so every perf event from this fragment lands
     * in the session owned by the activity-scoped model.
     */
    val perfSession: TrackDetailPerfSession
        get() = tripDetailViewModel.perfSession

    /**
     * Turns a stored source id into a MapSourceV2 by handing the resolver two lookups: a Realm
     * query by numeric id for custom sources, and MapSourceUtils by string id for official ones.
     * runCatching turns any exception from the resolver or either lookup into null. Callers
     * therefore treat a broken id and an unknown id alike and fall back to their own default or
     * skip the change.
     */
    fun resolveMapSource(sourceId: String?): MapSourceV2? {
        return runCatching {
            TripDetailMapSourceResolver.resolve(
                key = sourceId,
                findCustom = ::queryCustomMapSource,
                findOfficial = ::createOfficialMapSource
            )
        }.getOrNull()
    }

    /**
     * Wraps whatever MapSourceUtils returns for the id. It passes the fragment's nullable context,
     * which is null once the fragment is detached.
     */
    private fun createOfficialMapSource(sourceId: String): MapSourceV2 {
        return MapSourceV2(MapSourceUtils.getInstance().findMapSource(context, sourceId))
    }

    /**
     * Opens its own Realm instance and closes it in finally. The row is therefore copied out with
     * copyFromRealm first, because a managed object cannot be read after its instance closes.
     * Returns null when no row has this id.
     */
    private fun queryCustomMapSource(customSourceId: Long): MapSourceV2? {
        val realm = SixfootRealm.getInstance().realm
        return try {
            realm.where(RMCustomMapSource::class.java)
                .equalTo("id", customSourceId)
                .findFirst()
                ?.let { realm.copyFromRealm(it) }
                ?.let { MapSourceV2(customSource = it) }
        } finally {
            realm.close()
        }
    }

    // ==================== 核心依赖 ====================

    val overlayDecorators: OverlayDecoratorsV3 by lazy {
        // Created on first access, which happens in onViewCreated after aMap is assigned. The
        // decorators receive the aMap value current at that moment, so reading this property
        // before onViewCreated sets aMap would hand them a null map. It is bound to the current
        // tripId as soon as it is built.
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] mOverlayDecorators lazy init start, sinceOnCreate=${System.currentTimeMillis() - createdAtMillis}ms")
        OverlayDecoratorsV3(
            requireContext(),
            aMap,
            tripDetailViewModel.isLocal,
            this,
            tripDetailViewModel.perfSession,
        ).also {
            // Every observer and the local loader call bindTrack again before drawing, so the
            // binding follows tripId even after this first call.
            it.bindTrack(tripDetailViewModel.tripId)
        }
            .also { Trace.debug(TAG, "[PERF] mOverlayDecorators lazy init done, cost=${System.currentTimeMillis() - start}ms") }
    }

    /**
     * Compass-aware own-location overlay on the same map. It is also passed to the POI overlay and
     * to both tool bars, and footprint selection reads its lastLocation.
     */
    val selfLocationOverlay: SelfLocationOverlay by lazy {
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] mSelfLocationOverlay lazy init start, sinceOnCreate=${System.currentTimeMillis() - createdAtMillis}ms")
        SelfLocationOverlay(requireContext(), aMap, InternalCompassOrientationProvider(context), false, false, false)
            .also { Trace.debug(TAG, "[PERF] mSelfLocationOverlay lazy init done, cost=${System.currentTimeMillis() - start}ms") }
    }

    /**
     * Shares the own-location overlay. onMapClicked uses the result of dismissPresentation to
     * consume a tap that only closes an open POI panel.
     */
    private val poiInfoOverlay: AMapPoiInfoOverlay by lazy {
        AMapPoiInfoOverlay(childFragmentManager, requireContext(), aMap, selfLocationOverlay)
    }
    /**
     * Fans AMap events out to the listeners registered in onViewCreated. start(aMap) is called
     * only after all five listeners have been added.
     */
    private val eventDispatcher: AMapEventDispatcher by lazy {
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] dispatcher lazy init start, sinceOnCreate=${System.currentTimeMillis() - createdAtMillis}ms")
        AMapEventDispatcher().also {
            Trace.debug(TAG, "[PERF] dispatcher lazy init done, cost=${System.currentTimeMillis() - start}ms")
        }
    }

    /**
     * Applies map source changes to aMap for setMapSource and applyMapSetting. onDestroy shuts it
     * down.
     */
    private val mapHelper: RecordMapHelper by lazy {
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] mapHelper lazy init start, sinceOnCreate=${System.currentTimeMillis() - createdAtMillis}ms")
        RecordMapHelper(requireContext(), aMap).also {
            Trace.debug(TAG, "[PERF] mapHelper lazy init done, cost=${System.currentTimeMillis() - start}ms")
        }
    }
    /**
     * Contour layer. It gets the map through setMap in onViewCreated, receives events through the
     * dispatcher, and is released in onDestroyView.
     */
    private val contourOverlay: TripDetailAmapContourOverlay by lazy { TripDetailAmapContourOverlay() }

    // ==================== 辅助组件 ====================

    private var footprintLayoutManager: LinearLayoutManager? = null
    /**
     * Built in onCreate with this fragment as its callback. The local footprint observer fills it
     * through setLocalFootprints and the remote one through setDetails.
     */
    private var footprintAdapter: FootprintHybridHorizontalAdapter? = null
    /**
     * Assigned from the MapView in onViewCreated and stays null until then. Each lazy map helper
     * captures it on first access.
     */
    var aMap: AMap? = null
        private set

    // ==================== 页面状态 ====================

    private var trackLoadThread: Thread? = null
    /**
     * Id of the source last applied by setMapSource or applyMapSetting. It is null until then, and
     * readers fall back to the saved preference.
     */
    private var selectedMapSourceId: String? = null
    private var collectedFootprintPresenter: CollectedFootprintPresenterImpl? = null
    /**
     * Cached so the left tool bar, which is bound one message after view creation, still receives
     * a value set before it was bound.
     */
    private var offlineMapDownloaded = false
    private var clickListener: View.OnClickListener? = null
    /**
     * Pixel height set through setBottomSheetHeight, 0 until first set. adjustMapToBottomSheet
     * subtracts it from the screen height for the collapsed layout.
     */
    private var bottomSheetHeight: Int = 0
    /**
     * Last mode passed to adjustMapToBottomSheet. updateMapCamera passes !expanded to the scale
     * view.
     */
    private var expanded: Boolean = false
    private var sourceTextVisibility: Int = 0
    /**
     * The running margin animation. Starting a new one cancels the old one, and onDestroyView
     * cancels it as well.
     */
    private var paddingAnimator: ValueAnimator? = null

    // ==================== 工具栏引用（直接访问） ====================

    private val mFootprint get() = binding.footprint
    private val mapSource get() = binding.source
    private val mapToolsLeft get() = binding.mapToolsLeft
    private val mapTools get() = binding.mapTools
    private val mapView get() = binding.mapView
    private val mapScaleView get() = binding.mapScaleView

    // 工具栏当前是否可见
    private var toolsVisible: Boolean = true

    override fun onCenterPointChanged(x: Int, y: Int, x1: Int, y1: Int) {
    }

    // ==================== 生命周期 ====================

    companion object {
        const val TAG = "TripDetailAMapFragmentV3"
    }

    /**
     * Set in onCreate right after super.onCreate. The sinceOnCreate and sincePageCreate log values
     * subtract it. In onAttach it is still 0, so the values logged there are raw clock times.
     */
    private var createdAtMillis: Long = 0L

    /**
     * Keeps the host as a click listener only when it is a TripDetailActivityV3. With any other
     * host, clickListener stays null.
     */
    override fun onAttach(context: Context) {
        val attachStart = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onAttach start, sincePageCreate=${attachStart - createdAtMillis}ms")
        super.onAttach(context)
        if (context is TripDetailActivityV3) {
            clickListener = context as View.OnClickListener
        }
        Trace.debug(TAG, "[PERF] onAttach end, cost=${System.currentTimeMillis() - attachStart}ms, sincePageCreate=${System.currentTimeMillis() - createdAtMillis}ms")
    }

    /**
     * Builds the helpers that do not depend on the view, once per fragment instance: a horizontal
     * layout manager and an adapter for the footprint strip, and a collect presenter. The
     * presenter's view is the host only when the host implements CollectFootprintView; otherwise
     * the as? cast yields null.
     */
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION])
    override fun onCreate(savedInstanceState: Bundle?) {
        val start = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        createdAtMillis = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onCreate start, tripId=${tripDetailViewModel.tripId}, isLocal=${tripDetailViewModel.isLocal}")

        val layoutStart = System.currentTimeMillis()
        footprintLayoutManager = LinearLayoutManager(context)
        footprintLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        Trace.debug(TAG, "[PERF] onCreate LinearLayoutManager created, cost=${System.currentTimeMillis() - layoutStart}ms")

        val adapterStart = System.currentTimeMillis()
        footprintAdapter = FootprintHybridHorizontalAdapter(this)
        Trace.debug(TAG, "[PERF] onCreate FootprintHybridHorizontalAdapter created, cost=${System.currentTimeMillis() - adapterStart}ms")

        val presenterStart = System.currentTimeMillis()
        collectedFootprintPresenter = CollectedFootprintPresenterImpl()
        collectedFootprintPresenter?.setView(getTripDetailActivity() as? CollectFootprintView)
        Trace.debug(TAG, "[PERF] onCreate CollectedFootprintPresenter created, cost=${System.currentTimeMillis() - presenterStart}ms")
        Trace.debug(TAG, "[PERF] onCreate end, totalCost=${System.currentTimeMillis() - start}ms")
    }

    /**
     * Inflates the binding and asks the host activity to start loadPoints before the map exists. A
     * start and end perf event bracket the call, and the end event carries the inflate time as a
     * field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val start = System.currentTimeMillis()
        val perfStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "map_fragment_create_view", status = "start")
        Trace.debug(TAG, "[PERF] onCreateView start, sinceOnCreate=${start - createdAtMillis}ms")

        _binding = ProFragmentTripAmapV3Binding.inflate(inflater, container, false)
        val inflateCost = System.currentTimeMillis() - start
        Trace.debug(TAG, "[PERF] onCreateView after inflate, cost=${inflateCost}ms")

        val loadStart = System.currentTimeMillis()
        // Skipped only when there is no activity at all.
        getTripDetailActivity()?.loadPoints()
        val loadEnd = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onCreateView after loadPoints, cost=${loadEnd - loadStart}ms, totalSinceOnCreate=${loadEnd - createdAtMillis}ms")

        Trace.debug(TAG, "[PERF] onCreateView end, totalCost=${loadEnd - start}ms, totalSinceOnCreate=${loadEnd - createdAtMillis}ms")
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_fragment_create_view",
            status = "end",
            startedAtMs = perfStartedAt,
            fields = mapOf("inflateMs" to inflateCost)
        )
        return binding.root
    }

    /**
     * Wires the map in a fixed order: it takes the map, starts the dispatcher, forwards onCreate
     * to the MapView, and attaches the footprint strip. It then registers all LiveData observers
     * and applies the saved map source. Zoom-control hiding and tool bar binding are deferred with
     * post, so both run after this method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val start = System.currentTimeMillis()
        val perfStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "map_fragment_view_created", status = "start")
        Trace.debug(TAG, "[PERF] onViewCreated start, sinceOnCreate=${start - createdAtMillis}ms")

        // 获取地图
        val mapStart = System.currentTimeMillis()
        // aMap must be set before anything touches overlayDecorators, selfLocationOverlay,
        // poiInfoOverlay or mapHelper, because each captures aMap the first time its lazy block
        // runs.
        aMap = mapView.map
        // For remote trips, the decorators' automatic first camera move starts switched off.
        // onResume switches it back on only while viewportState is active.
        if (!tripDetailViewModel.isLocal) {
            overlayDecorators.setAutomaticInitialCameraEnabled(false)
        }
        Trace.debug(TAG, "[PERF] onViewCreated got map, cost=${System.currentTimeMillis() - mapStart}ms, mapIsNull=${aMap == null}")

        // Top padding equal to the status bar height keeps the approval text below the status bar.
        mapSource.setPadding(0, getStatusBarHeight(requireContext()).toInt(), 0, 0)

        // 注册地图事件监听并启动分发器
        val dispatcherStart = System.currentTimeMillis()
        // The dispatcher is started only after all listeners are added and contourOverlay has the
        // map, so its first events already reach each of them.
        eventDispatcher.addListener(this)
        eventDispatcher.addListener(overlayDecorators)
        eventDispatcher.addListener(selfLocationOverlay)
        eventDispatcher.addListener(poiInfoOverlay)
        eventDispatcher.addListener(contourOverlay)
        contourOverlay.setMap(aMap)
        eventDispatcher.start(aMap)
        val dispatcherCost = System.currentTimeMillis() - dispatcherStart
        Trace.debug(TAG, "[PERF] dispatcher setup (immediate) done, cost=${dispatcherCost}ms")

        val mapCreateStart = System.currentTimeMillis()
        // Forwards the saved state to the MapView. The perf event closes the map_init stage and
        // carries the MapView's own creation cost.
        mapView.onCreate(savedInstanceState)
        val mapCreateCost = System.currentTimeMillis() - mapCreateStart
        Trace.debug(TAG, "[PERF] mapView.onCreate done, cost=${mapCreateCost}ms")
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_init",
            status = "end",
            startedAtMs = perfStartedAt,
            fields = mapOf("mapCreateMs" to mapCreateCost)
        )

        val footprintLayoutMgrStart = System.currentTimeMillis()
        mFootprint.layoutManager = footprintLayoutManager
        mFootprint.adapter = footprintAdapter
        Trace.debug(TAG, "[PERF] footprint layoutManager set, cost=${System.currentTimeMillis() - footprintLayoutMgrStart}ms")

        val observerStart = System.currentTimeMillis()
        // Explicit receiver used inside the observer and post lambdas below. It is the same object
        // as this.
        val fragmentReferenceHost = this
        // A null list is ignored. Each non-null list rebinds the decorators to the current trip,
        // redraws all local footprints on the map, and hands the same list to the strip adapter.
        tripDetailViewModel.localFootprintsLiveData.observe(viewLifecycleOwner) { rmFootprintList ->
            val observeStart = System.currentTimeMillis()
            Trace.debug(TAG, "[PERF] localFootprintsLiveData arrive, sinceOnCreate=${observeStart - fragmentReferenceHost.createdAtMillis}ms, size=${rmFootprintList?.size}")
            rmFootprintList ?: return@observe
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "local_footprints_observer",
                fields = mapOf("footprints" to rmFootprintList.size)
            )
            val drawStart = System.currentTimeMillis()
            fragmentReferenceHost.overlayDecorators.bindTrack(fragmentReferenceHost.tripDetailViewModel.tripId)
            fragmentReferenceHost.overlayDecorators.drawFootprints(rmFootprintList)
            fragmentReferenceHost.footprintAdapter?.setLocalFootprints(rmFootprintList)
            Trace.debug(TAG, "[PERF] localFootprintsLiveData drawFootprints done, cost=${System.currentTimeMillis() - drawStart}ms, totalSinceArrive=${System.currentTimeMillis() - observeStart}ms")
        }
        // Same flow as the local footprint observer, except that the adapter is updated through
        // setDetails before the map redraw.
        tripDetailViewModel.remoteFootprintsLiveData.observe(viewLifecycleOwner) { footprintList ->
            val observeStart = System.currentTimeMillis()
            Trace.debug(TAG, "[PERF] remoteFootprintsLiveData arrive, sinceOnCreate=${observeStart - fragmentReferenceHost.createdAtMillis}ms, size=${footprintList?.size}")
            footprintList ?: return@observe
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "remote_footprints_observer",
                fields = mapOf("footprints" to footprintList.size)
            )
            val drawStart = System.currentTimeMillis()
            fragmentReferenceHost.overlayDecorators.bindTrack(fragmentReferenceHost.tripDetailViewModel.tripId)
            fragmentReferenceHost.footprintAdapter?.setDetails(footprintList)
            fragmentReferenceHost.overlayDecorators.drawFootprints(footprintList)
            Trace.debug(TAG, "[PERF] remoteFootprintsLiveData drawFootprints done, cost=${System.currentTimeMillis() - drawStart}ms, totalSinceArrive=${System.currentTimeMillis() - observeStart}ms")
        }
        // Remote trips only. The hint is stored in viewportState first and then read back, so
        // applyPreviewHint receives the stored value. applyPreviewHint compares its argument
        // against that same stored value.
        tripDetailViewModel.previewHintLiveData.observe(viewLifecycleOwner) { hint ->
            if (fragmentReferenceHost.tripDetailViewModel.isLocal) return@observe
            fragmentReferenceHost.viewportState.setTrackId(fragmentReferenceHost.tripDetailViewModel.tripId)
            fragmentReferenceHost.viewportState.setPreviewHint(hint)
            fragmentReferenceHost.viewportState.getPreviewHint()?.let { fragmentReferenceHost.applyPreviewHint(it) }
        }
        // Draws the remote track from geobuf features and ignores null results and empty feature
        // lists. For remote trips with at least one feature that has coordinates, viewportState is
        // asked for a preview fit before the draw starts. The draw callback rechecks attachment,
        // the captured MapView and the captured trip id, so a draw that finishes after the view or
        // trip changed is dropped.
        tripDetailViewModel.remoteGeobufLiveData.observe(viewLifecycleOwner) { geobufResult ->
            geobufResult ?: return@observe
            if (geobufResult.featureList.isEmpty()) return@observe
            val trackId = fragmentReferenceHost.tripDetailViewModel.tripId
            val boundMapView = fragmentReferenceHost.mapView
            fragmentReferenceHost.overlayDecorators.bindTrack(trackId)
            if (!fragmentReferenceHost.tripDetailViewModel.isLocal) {
                val hasDrawablePoints = geobufResult.featureList.any { it.coordinates.isNotEmpty() }
                if (hasDrawablePoints) {
                    fragmentReferenceHost.viewportState.setTrackId(trackId)
                    fragmentReferenceHost.viewportState.onPreviewRequested()
                }
            }
            Trace.debug(TAG, "[PERF] remoteGeobufLiveData arrive, sinceOnCreate=${System.currentTimeMillis() - fragmentReferenceHost.createdAtMillis}ms, featureCount=${geobufResult.featureList.size}")
            Trace.debug(
                TAG,
                "[OfflineRenderDiag] remoteGeobufLiveData trigger draw, isLocal=${fragmentReferenceHost.tripDetailViewModel.isLocal}, featureCount=${geobufResult.featureList.size}"
            )
            val drawStart = System.currentTimeMillis()
            val drawStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "remote_geobuf_draw",
                status = "start",
                fields = mapOf(
                    "features" to geobufResult.featureList.size,
                    "points" to geobufResult.featureList.sumOf { it.coordinates.size }
                )
            )
            // Uses the sport type from the remote detail if it is already loaded, and null
            // otherwise.
            fragmentReferenceHost.overlayDecorators.setSportType(fragmentReferenceHost.tripDetailViewModel.remoteDetailLiveData.value?.activity)
            // Reads the line color from the remote track row matching webTrackId. use closes the
            // Realm instance afterwards, and only the Int is taken out, so no managed object
            // outlives the close.
            val customColor = SixfootRealm.getInstance().realm.use { realm ->
                realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", fragmentReferenceHost.tripDetailViewModel.tripId)
                    .findFirst()
                    ?.trackLineColor
            }
            // Both null and 0 mean no custom color, and the override is skipped.
            if (customColor != null && customColor != 0) {
                fragmentReferenceHost.overlayDecorators.setCustomTrackLineColor(customColor)
            }
            fragmentReferenceHost.overlayDecorators.drawLocationLine(geobufResult) {
                if (fragmentReferenceHost.isAdded && fragmentReferenceHost.view != null) {
                    if (fragmentReferenceHost._binding?.mapView != boundMapView || fragmentReferenceHost.tripDetailViewModel.tripId != trackId) return@drawLocationLine
                    val drawEnd = System.currentTimeMillis()
                    Trace.debug(TAG, "[PERF] remoteGeobufLiveData drawLocationLine done, cost=${drawEnd - drawStart}ms, sinceOnCreate=${drawEnd - fragmentReferenceHost.createdAtMillis}ms")
                    // For a remote trip this requests a preview and then fits the camera once the
                    // map is laid out and the decorators report bounds.
                    fragmentReferenceHost.fitMapToBottomSheet()
                    fragmentReferenceHost.onRemoteTrackDrawn()
                    TrackDetailPerfTrace.logEvent(
                        session = fragmentReferenceHost.perfSession,
                        stage = "remote_geobuf_draw",
                        status = "end",
                        startedAtMs = drawStartedAt
                    )
                }
            }
        }
        // Draws the remote track from plain way points. For any non-null payload it still rebinds,
        // updates viewportState when points exist, and logs. It draws only when the geobuf
        // LiveData holds no features at that moment. If way points are drawn first, a later geobuf
        // result draws again through its own observer.
        tripDetailViewModel.remoteWayPointsLiveData.observe(viewLifecycleOwner) { wayPoints ->
            val observeStart = System.currentTimeMillis()
            Trace.debug(TAG, "[PERF] remoteWayPointsLiveData arrive, sinceOnCreate=${observeStart - fragmentReferenceHost.createdAtMillis}ms, pointCount=${wayPoints?.data?.size}")
            wayPoints ?: return@observe
            val trackId = fragmentReferenceHost.tripDetailViewModel.tripId
            val boundMapView = fragmentReferenceHost.mapView
            fragmentReferenceHost.overlayDecorators.bindTrack(trackId)
            if (!fragmentReferenceHost.tripDetailViewModel.isLocal && !wayPoints.data.isNullOrEmpty()) {
                fragmentReferenceHost.viewportState.setTrackId(trackId)
                fragmentReferenceHost.viewportState.onPreviewRequested()
            }
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "remote_points_observer",
                fields = mapOf("points" to (wayPoints.data?.size ?: 0))
            )
            // Geobuf already shown: skipping here avoids drawing the same track twice.
            val geobufResult = fragmentReferenceHost.tripDetailViewModel.remoteGeobufLiveData.value
            if (geobufResult != null && !geobufResult.featureList.isNullOrEmpty()) {
                Trace.debug(TAG, "[PERF] remoteWayPointsLiveData skip map draw because remoteGeobufLiveData is active")
                Trace.debug(
                    TAG,
                    "[OfflineRenderDiag] remoteWayPointsLiveData skip draw, reason=remoteGeobufActive, isLocal=${fragmentReferenceHost.tripDetailViewModel.isLocal}, remotePoints=${wayPoints.data?.size}"
                )
                return@observe
            }
            val drawStart = System.currentTimeMillis()
            val drawStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "remote_points_draw",
                status = "start"
            )
            fragmentReferenceHost.overlayDecorators.setSportType(fragmentReferenceHost.tripDetailViewModel.remoteDetailLiveData.value?.activity)
            val customColor = SixfootRealm.getInstance().realm.use { realm ->
                realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", fragmentReferenceHost.tripDetailViewModel.tripId)
                    .findFirst()
                    ?.trackLineColor
            }
            if (customColor != null && customColor != 0) {
                fragmentReferenceHost.overlayDecorators.setCustomTrackLineColor(customColor)
            }
            Trace.debug(TAG, "[PERF] remoteWayPointsLiveData start drawLocationLine, pointCount=${wayPoints.data?.size}")
            Trace.debug(
                TAG,
                "[OfflineRenderDiag] remoteWayPointsLiveData trigger draw, isLocal=${fragmentReferenceHost.tripDetailViewModel.isLocal}, remotePoints=${wayPoints.data?.size}"
            )
            fragmentReferenceHost.overlayDecorators.drawLocationLine(wayPoints) {
                // Besides the view and trip checks, this callback also requires a live activity
                // before fitting the camera.
                if (!fragmentReferenceHost.isAdded || fragmentReferenceHost.view == null || fragmentReferenceHost.activity == null ||
                    fragmentReferenceHost._binding?.mapView != boundMapView || fragmentReferenceHost.tripDetailViewModel.tripId != trackId
                ) {
                    Trace.warn(TAG, "[PERF] remoteWayPointsLiveData callback: Fragment not attached, skip")
                    return@drawLocationLine
                }
                val drawEnd = System.currentTimeMillis()
                Trace.debug(TAG, "[PERF] remoteWayPointsLiveData drawLocationLine done, cost=${drawEnd - drawStart}ms, sinceOnCreate=${drawEnd - fragmentReferenceHost.createdAtMillis}ms")

                val adjustStart = System.currentTimeMillis()
                Trace.debug(TAG, "[PERF] remoteWayPointsLiveData start adjustMapToBottomSheet")
                // Same fit path as the geobuf draw: request a preview, then wait for layout and
                // bounds.
                fragmentReferenceHost.fitMapToBottomSheet()
                val adjustEnd = System.currentTimeMillis()
                Trace.debug(TAG, "[PERF] remoteWayPointsLiveData adjustMapToBottomSheet done, cost=${adjustEnd - adjustStart}ms, totalSinceArrive=${adjustEnd - observeStart}ms")

                fragmentReferenceHost.onRemoteTrackDrawn()
                TrackDetailPerfTrace.logEvent(
                    session = fragmentReferenceHost.perfSession,
                    stage = "remote_points_draw",
                    status = "end",
                    startedAtMs = drawStartedAt
                )
                val allDone = System.currentTimeMillis()
                Trace.debug(TAG, "[PERF] remoteWayPointsLiveData all done, totalSinceArrive=${allDone - observeStart}ms, sinceOnCreate=${allDone - fragmentReferenceHost.createdAtMillis}ms")
                Trace.debug(TAG, "[PERF] ========== remoteWayPointsLiveData SUMMARY ==========")
                Trace.debug(TAG, "[PERF] Network delay (onCreate -> data arrive): ${observeStart - fragmentReferenceHost.createdAtMillis}ms")
                Trace.debug(TAG, "[PERF] ======================================================")
            }
        }
        // The sport type is pushed even when the detail is null, so a null detail passes null to
        // the decorators.
        tripDetailViewModel.remoteDetailLiveData.observe(viewLifecycleOwner) { responseTrackDetail ->
            Trace.debug(TAG, "[PERF] remoteDetailLiveData arrive, sinceOnCreate=${System.currentTimeMillis() - fragmentReferenceHost.createdAtMillis}ms")
            val renderStart = System.currentTimeMillis()
            fragmentReferenceHost.overlayDecorators.setSportType(responseTrackDetail?.activity)
            fragmentReferenceHost.renderRemoteTripInfo(responseTrackDetail)
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "remote_detail_render",
                fields = mapOf("ready" to (responseTrackDetail != null))
            )
            Trace.debug(TAG, "[PERF] remoteDetailLiveData renderTripInfo done, cost=${System.currentTimeMillis() - renderStart}ms")
        }
        // On every emission, including null, this renders the local info and schedules a local
        // point load 500 ms later on the MapView's queue.
        tripDetailViewModel.localDetailLiveData.observe(viewLifecycleOwner) { rmTrackItem ->
            Trace.debug(TAG, "[PERF] localDetailLiveData arrive, sinceOnCreate=${System.currentTimeMillis() - fragmentReferenceHost.createdAtMillis}ms")
            val renderStart = System.currentTimeMillis()
            fragmentReferenceHost.overlayDecorators.setSportType(rmTrackItem?.sportType)
            fragmentReferenceHost.renderLocalTripInfo(rmTrackItem)
            TrackDetailPerfTrace.logEvent(
                session = fragmentReferenceHost.perfSession,
                stage = "local_detail_render",
                fields = mapOf("ready" to (rmTrackItem != null))
            )
            Trace.debug(TAG, "[PERF] localDetailLiveData renderTripInfo done, cost=${System.currentTimeMillis() - renderStart}ms")
            // 本地轨迹渲染触发方式
            val boundMapView = fragmentReferenceHost.mapView
            val requestedTrackId = fragmentReferenceHost.tripDetailViewModel.tripId
            // After the delay, the block rechecks the fragment, the captured MapView and the trip
            // id. It skips the load while remote geobuf features are present. Otherwise
            // startLocalTrackLoad reads the points on a background thread.
            boundMapView.postDelayed({
                if (!fragmentReferenceHost.isAdded || view == null) return@postDelayed
                if (fragmentReferenceHost._binding?.mapView != boundMapView || fragmentReferenceHost.tripDetailViewModel.tripId != requestedTrackId) {
                    return@postDelayed
                }
                val geobufResult = fragmentReferenceHost.tripDetailViewModel.remoteGeobufLiveData.value
                if (geobufResult != null && !geobufResult.featureList.isNullOrEmpty()) {
                    Trace.debug(TAG, "[track-local] skip loadLocalTrackPoints because cached segmented geojson is active")
                    Trace.debug(
                        TAG,
                        "[OfflineRenderDiag] localDetailLiveData skip local draw, reason=remoteGeobufActive, tripId=${fragmentReferenceHost.tripDetailViewModel.tripId}"
                    )
                    return@postDelayed
                }
                Trace.debug(
                    TAG,
                    "[OfflineRenderDiag] localDetailLiveData schedule loadLocalTrackPoints, tripId=${fragmentReferenceHost.tripDetailViewModel.tripId}, isLocal=${fragmentReferenceHost.tripDetailViewModel.isLocal}"
                )
                fragmentReferenceHost.startLocalTrackLoad()
            }, 500)
        }
        val observerEnd = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] all LiveData observers setup done, cost=${observerEnd - observerStart}ms")

        // 在下一帧隐藏缩放控件
        mapView.post {
            val hintStart = System.currentTimeMillis()
            fragmentReferenceHost.overlayDecorators.hintZoomControl()
            Trace.debug(TAG, "[PERF] hintZoomControl done (delayed), cost=${System.currentTimeMillis() - hintStart}ms")
        }

        // 设置地图源
        val mapSourceStart = System.currentTimeMillis()
        // After the source is applied, a hint that viewportState stored before this view existed
        // is applied as well.
        setMapSource()
        viewportState.getPreviewHint()?.let { applyPreviewHint(it) }
        Trace.debug(TAG, "[PERF] setMapSource done, cost=${System.currentTimeMillis() - mapSourceStart}ms")

        // 在下一帧初始化左右工具栏
        mapView.post {
            val toolsStart = System.currentTimeMillis()
            fragmentReferenceHost.mapTools.bindHost(
                fragmentReferenceHost.aMap,
                fragmentReferenceHost.requireActivity(),
                fragmentReferenceHost,
                true,
                fragmentReferenceHost.selfLocationOverlay,
            ) { setting: MapSetting ->
                fragmentReferenceHost.applyMapSetting(setting)
            }
            Trace.debug(TAG, "[PERF] mMapToolsView.setupView done (delayed), cost=${System.currentTimeMillis() - toolsStart}ms")

            val toolsLeftStart = System.currentTimeMillis()
            fragmentReferenceHost.mapToolsLeft.bind(
                fragmentReferenceHost.aMap,
                fragmentReferenceHost.requireActivity(),
                fragmentReferenceHost,
                fragmentReferenceHost.selfLocationOverlay,
                fragmentReferenceHost.overlayDecorators,
            )
            fragmentReferenceHost.mapToolsLeft.setOfflineMapDownloaded(fragmentReferenceHost.offlineMapDownloaded)
            Trace.debug(TAG, "[PERF] mMapToolsLeftView.setupView done (delayed), cost=${System.currentTimeMillis() - toolsLeftStart}ms")
        }

        val end = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onViewCreated end, totalSinceOnCreate=${end - createdAtMillis}ms, totalCost=${end - start}ms")
        Trace.debug(TAG, "[PERF] ========== onViewCreated SUMMARY ==========")
        Trace.debug(TAG, "[PERF] onCreate: ${System.currentTimeMillis() - createdAtMillis}ms since onCreate")
        Trace.debug(TAG, "[PERF] ===========================================")
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Forwards resume to the MapView. For remote trips it re-enables the automatic first camera
     * only while viewportState.isActive. One message later it reapplies any stored preview hint
     * and completes a pending bounds fit, provided the captured MapView and trip id still match.
     */
    override fun onResume() {
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onResume start, sinceOnCreate=${start - createdAtMillis}ms")
        super.onResume()
        mapView.onResume()
        if (!tripDetailViewModel.isLocal) {
            viewportState.setTrackId(tripDetailViewModel.tripId)
            overlayDecorators.setAutomaticInitialCameraEnabled(viewportState.isActive)
            val boundMapView = mapView
            val trackId = tripDetailViewModel.tripId
            // Posted so the MapView has had a chance to lay out first. Both calls it makes also
            // wait for layout on their own.
            boundMapView.post {
                if (!isAdded || view == null || _binding?.mapView != boundMapView || tripDetailViewModel.tripId != trackId) {
                    return@post
                }
                viewportState.getPreviewHint()?.let(::applyPreviewHint)
                applyTrackBoundsWhenReady()
            }
        }
        val end = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onResume end, cost=${end - start}ms")
    }

    /**
     * Mirrors onResume: for remote trips the automatic camera is switched off before the MapView
     * pauses.
     */
    override fun onPause() {
        val start = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onPause start, sinceOnCreate=${start - createdAtMillis}ms")
        super.onPause()
        if (!tripDetailViewModel.isLocal) {
            overlayDecorators.setAutomaticInitialCameraEnabled(false)
        }
        mapView.onPause()
        val end = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] onPause end, cost=${end - start}ms")
    }

    /**
     * Stops background work before tearing down the view. The loader thread is interrupted and
     * cleared, so its posted result fails the identity check. Pending draws are cancelled. Only
     * then are the listeners removed, the contour overlay released and the padding animation
     * cancelled.
     */
    override fun onDestroyView() {
        TrackDetailPerfTrace.logEvent(perfSession, "map_fragment_view", status = "destroy")
        cancelLoadThread()
        overlayDecorators.cancelPendingDraws()
        super.onDestroyView()
        Trace.debug(TAG, "[onDestroyView]")

        // 移除事件监听器
        eventDispatcher.removeListener(this)
        eventDispatcher.removeListener(overlayDecorators)
        eventDispatcher.removeListener(poiInfoOverlay)
        eventDispatcher.removeListener(contourOverlay)
        contourOverlay.release()
        paddingAnimator?.cancel()
        paddingAnimator = null

        mapView.onPause()
    }

    /**
     * Releases the decorators, the map helper and the MapView. The MapView is reached through
     * binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        Trace.debug(TAG, "[onDestroy]")
        overlayDecorators.release()
        mapHelper.onDestroy()
        mapView.onDestroy()
    }

    override fun onClick(view: View) {
    }

    // ==================== 地图操作 ====================

    private fun setMapSource() {
        val start = System.currentTimeMillis()
        val prefStart = System.currentTimeMillis()
        val sourceId = EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")
        Trace.debug(TAG, "[PERF] setMapSource getPref, cost=${System.currentTimeMillis() - prefStart}ms")
        // getString can still return null despite the default, and then no source is applied.
        if (sourceId != null) {
            val queryStart = System.currentTimeMillis()
            val mapSourceV2 = resolveMapSource(sourceId)
            if (mapSourceV2 != null) {
                Trace.debug(TAG, "[PERF] setMapSource querySourceById, cost=${System.currentTimeMillis() - queryStart}ms")

                val modifyStart = System.currentTimeMillis()
                mapHelper.modifyMapSource(
                    mapSourceV2,
                    EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true),
                    EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
                )
                Trace.debug(TAG, "[PERF] setMapSource modifyMapSource, cost=${System.currentTimeMillis() - modifyStart}ms")

                val dispatchStart = System.currentTimeMillis()
                val source = mapSourceV2.toMapSource()
                selectedMapSourceId = source.id
                // Uses the dispatcher's default for the second argument, whereas applyMapSetting
                // passes false.
                eventDispatcher.dispatchOnMapSourceChanged(source)
                Trace.debug(TAG, "[PERF] setMapSource dispatchOnMapSourceChanged, cost=${System.currentTimeMillis() - dispatchStart}ms")

                val zoomStart = System.currentTimeMillis()
                // The zoom limits come from the new source, and the current camera zoom is shown
                // again against them. Nothing is set while aMap is null.
                mapTools.setZoomLimits(source)
                aMap?.cameraPosition?.zoom?.let { mapTools.setMapCurrentZoomLevel(it) }
                Trace.debug(TAG, "[PERF] setMapSource resetZoomRange, cost=${System.currentTimeMillis() - zoomStart}ms")

                val textStart = System.currentTimeMillis()
                val approvalText = MapApprovalText.forSource(source.id, source.name)
                // An empty or null approval text hides the label with GONE, which frees its space
                // instead of leaving it blank.
                if (!TextUtils.isEmpty(approvalText)) {
                    mapSource.visibility = View.VISIBLE
                    mapSource.text = approvalText
                    sourceTextVisibility = View.VISIBLE
                } else {
                    mapSource.visibility = View.GONE
                    sourceTextVisibility = View.GONE
                }
                Trace.debug(TAG, "[PERF] setMapSource setSourceText, cost=${System.currentTimeMillis() - textStart}ms")
            }
        }
        Trace.debug(TAG, "[PERF] setMapSource total, cost=${System.currentTimeMillis() - start}ms")
    }

    /**
     * Called by the right tool bar with a source that is already resolved. It does the same work
     * as setMapSource but leaves the zoom limits alone, writes no preference, and passes false as
     * the second argument of dispatchOnMapSourceChanged.
     */
    private fun applyMapSetting(setting: MapSetting) {
        val start = System.currentTimeMillis()
        mapHelper.modifyMapSource(
            setting.mapSource,
            EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true),
            EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
        )
        val source = setting.mapSource.toMapSource()
        selectedMapSourceId = source.id
        eventDispatcher.dispatchOnMapSourceChanged(source, false)
        val approvalText = MapApprovalText.forSource(source.id, source.name)
        if (!TextUtils.isEmpty(approvalText)) {
            mapSource.visibility = View.VISIBLE
            mapSource.text = approvalText
            sourceTextVisibility = View.VISIBLE
        } else {
            mapSource.visibility = View.GONE
            sourceTextVisibility = View.GONE
        }
        Trace.debug(TAG, "[PERF] mMapToolsView.setupView onMapSourceChanged done, cost=${System.currentTimeMillis() - start}ms")
    }

    /**
     * Prefers the id last applied on this fragment and falls back to the saved preference and its
     * default. Returns null when resolution fails.
     */
    fun getCurrentMapSource(): MapSource? {
        val sourceId = selectedMapSourceId
            ?: EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")
        return resolveMapSource(sourceId)?.mapSource
    }

    // ==================== V3 新增：地图工具栏 UI 支持 ====================

    /**
     * 设置离线地图是否已下载
     *
     * @param downloaded 是否已下载
     */
    fun setOfflineMapDownloaded(downloaded: Boolean) {
        // Cached in the field even when the view is gone, so the next binding of the left tool bar
        // picks it up.
        offlineMapDownloaded = downloaded
        _binding?.mapToolsLeft?.setOfflineMapDownloaded(downloaded)
    }

    /**
     * Guests are sent to the login page instead. A remote list takes priority: an item already
     * collected asks for confirmation before the presenter updates it, and an item not yet
     * collected is updated at once. For a local list the item's webId decides. A missing or
     * non-positive id shows an upload prompt. Otherwise a row in the collected table of the host's
     * Realm chooses delete, and no row chooses collect.
     */
    override fun onFootprintCollect(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        Trace.debug(TAG, "[onFootprintCollect] bean: $bean")

        // 检查游客模式
        if (UserInfoInstance.instance.isGuestUser) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            return
        }

        val index = bean.position
        val mRemoteFootprintDetailList = tripDetailViewModel.remoteFootprintsLiveData.value
        if (mRemoteFootprintDetailList != null) {
            // bean.position indexes the current remote list directly, so the list must still match
            // the strip that produced the bean.
            val item = mRemoteFootprintDetailList[index]
            if (item?.isCollected == true) {
                // 之前已收藏，再次收藏就是取消收藏
                val alertDialog = AlertDialog.Builder(requireContext())
                    .setTitle(com.brivelin.sixfoot.R.string.dialog_title_notice)
                    .setMessage("移除收藏吗？")
                    .setPositiveButton("确认") { _, _ ->
                        collectedFootprintPresenter?.updateFootprintDetail(item)
                    }
                    .setNegativeButton("取消", null)
                    .create()
                // The dialog is styled in its show listener, after the dialog has been created and
                // is being shown.
                alertDialog.setOnShowListener {
                    ConfirmCancelDialogStyler.apply(alertDialog)
                }
                alertDialog.show()
            } else {
                collectedFootprintPresenter?.updateFootprintDetail(item)
                Trace.debug(TAG, "onFootprintCollect: ${item?.isCollected}")
                val updatedItem = mRemoteFootprintDetailList[index]
                Trace.debug(TAG, "onFootprintCollect: ${updatedItem?.isCollected}")
            }
        } else if (tripDetailViewModel.localFootprintsLiveData.value != null) {
            val mLocalFootprintList = tripDetailViewModel.localFootprintsLiveData.value!!
            val item = mLocalFootprintList[index]
            val id = item?.webId ?: 0L
            if (id > 0L) {
                // Queries the collected table through the host activity's own Realm instance, on
                // the calling thread.
                val collected = getTripDetailActivity()?.realm?.where(RMCollectedFootprintTable::class.java)?.equalTo("id", id)?.findFirst()
                if (collected != null) {
                    collectedFootprintPresenter?.deleteFootprints(id)
                } else {
                    collectedFootprintPresenter?.collectFootprint(id)
                }
            } else {
                ToastGlobal.showToast("请先上传")
            }
        }
    }

    /**
     * Opening the detail and opening the footprint share one path.
     */
    override fun onFootprintDetail(bean: FootprintFragmentV2.FootprintDataBeanV2) = onFootprintOpen(bean)

    override fun onFootprintOpen(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        Trace.debug(TAG, "[onFootprintClick] bean: $bean")
        // A null tripId is sent as 0. The remote footprint list and the local detail are passed as
        // they currently are, either of which may be null.
        FootprintGuideActivityV3.navigateForResult(
            requireActivity(),
            bean.position,
            tripDetailViewModel.isOwner,
            tripDetailViewModel.isLocal,
            tripDetailViewModel.remoteFootprintsLiveData.value,
            tripDetailViewModel.tripId ?: 0L,
            tripDetailViewModel.localDetailLiveData.value,
        )
    }

    override fun onFootprintNavigate(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        val latitude = bean.latitude
        val longitude = bean.longitude
        // Opens external navigation to the footprint's coordinates.
        OpenNavigationMapUtils.navigateToLatLng(context, latitude, longitude)
    }

    /**
     * Only the gallery url is filled in, so the crop screen receives an otherwise empty detail
     * object.
     */
    fun onFootprintShare(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        val detail = ResponseFootprintDetail()
        detail.gallery_url = bean.url
        ShareFootprintCropActivity.start(requireActivity(), detail)
    }

    override fun onPageScrolledBack(item: Int) {
        Trace.debug(TAG, "[onPreFootprint] position: $item")
        // Paging the strip back or forward moves the map's collected-footprint highlight by the
        // same position.
        overlayDecorators.showPreviousCollectedFootprint(item)
    }

    override fun onPageScrolledForward(item: Int) {
        Trace.debug(TAG, "[onNextFootprint] position: $item")
        overlayDecorators.showNextCollectedFootprint(item)
    }

    // ==================== 地图事件处理（OnTapedPointListener 实现） ====================

    override fun onTapedPoint(point: GeoPoint?) {
        Trace.debug(TAG, "[onTapedPoint] point: $point")
    }

    override fun onMoveDetected() {
        Trace.debug(TAG, "[onMoveDetected]")
    }

    override fun onZoomDetected() {
        Trace.debug(TAG, "[onZoomDetected]")
    }

    override fun onCenterDetected() {
        Trace.debug(TAG, "[onCenterDetected]")
    }

    /**
     * Null fixes are dropped. Each real fix moves the own-location marker and is also published to
     * the view model.
     */
    override fun locationChanged(location: Location?) {
        if (location != null) {
            selfLocationOverlay.refresh(location)
            tripDetailViewModel.updateLocation(location)
        }
    }

    // ==================== AMapEventListener 实现（新事件分发器）====================

    /**
     * 地图点击事件 - 通过 AMapEventListener 回调
     */
    override fun onMapClicked(latLng: LatLng) {
        // Handles a map tap in priority order and stops at the first case that applies. An open
        // POI panel is closed first. Next, an expanded web panel is collapsed along with the
        // footprint selection. Next, if firstFlag is true, dismissMapTools clears the selection
        // and toggles the flag. Next, a footprint card is closed. If none of these apply, both
        // tool bars are toggled.
        if (poiInfoOverlay.dismissPresentation()) return
        super.onMapClicked(latLng)
        val activity = getTripDetailActivity()
        val webExpend = activity != null && activity.isWebExpanded()
        Trace.debug(TAG, "[onMapClicked] webExpend: $webExpend")
        if (webExpend) {
            clearFootprintSelection()
            activity?.collapseWeb()
            return
        }

        if (mapToolsViewModel.firstFlag.value == true) {
            Trace.debug(TAG, "[onMapClicked] 切换分析图层显示/隐藏")
            dismissMapTools()
            return
        }

        if (footprintsViewModel.point.value != null) {
            Trace.debug(TAG, "[onMapClicked] 先隐藏脚印卡片")
            footprintsViewModel.clearPoint()
            return
        }

        // The tap toggles the stored flag, so the next plain tap reverses it.
        toolsVisible = !toolsVisible
        setMapToolsVisible(toolsVisible)
    }

    /**
     * 脚印选中回调
     */
    override fun onFootprintClicked(position: Int, footprintId: String) {
        // Ignored while detached. When the web panel is expanded, a tap only collapses it.
        // Otherwise the analysis flag is cleared and the position is published together with the
        // last known own location.
        if (!isAdded || activity == null) {
            Trace.debug(TAG, "[onFootprintSelected] Fragment not attached, skip")
            return
        }
        val activity = getTripDetailActivity()
        val webExpend = activity != null && activity.isWebExpanded()
        Trace.debug(TAG, "[onFootprintSelected]: $position & expanded: $webExpend")
        if (webExpend) {
            clearFootprintSelection()
            activity?.collapseWeb()
            return
        }

        mapToolsViewModel.clearFirstFlag()
        footprintsViewModel.publishPosition(position, selfLocationOverlay.lastLocation)
    }

    /**
     * 脚印取消点击回调
     */
    override fun onFootprintDeselected() {
        // Ignored while detached. Otherwise the published footprint point is cleared.
        if (!isAdded || activity == null) {
            Trace.debug(TAG, "[onFootprintDeselected] Fragment not attached, skip")
            return
        }
        Trace.debug(TAG, "[onFootprintDeselected]")
        footprintsViewModel.clearPoint()
    }

    /**
     * 参考脚印选中回调
     */
    override fun onReferenceFootprintSelected(x: Int, y: Int, footprintId: String) {
        Trace.debug(TAG, "[onReferenceFootprintSelected]: $x & $y & $footprintId")
    }

    /**
     * 地图滚动开始事件（用户手动拖拽地图）
     */
    override fun onMapScrollStart() {
        // Any user drag ends automatic viewport fitting for remote trips.
        super.onMapScrollStart()
        resetViewportOnScroll()
    }

    /**
     * 地图滚动结束事件（用户手动拖拽地图）
     */
    override fun onMapScrollEnd(center: LatLng) {
        super.onMapScrollEnd(center)
        Trace.debug(TAG, "[onMapScrollEnd] center: $center")
        // The map no longer follows the own location once the user has dragged it.
        mapTools.setFollowState(false)
    }

    /**
     * 地图缩放事件
     * @param zoom 当前缩放级别
     */
    override fun onMapZoomChanged(zoom: Float) {
        // Keeps the zoom readout and the scale bar in step with every zoom change, whether the
        // user or the code caused it.
        super.onMapZoomChanged(zoom)

        Trace.debug(TAG, "[onMapZoomChanged] zoom: $zoom & expanded: $expanded")
        mapTools.setMapCurrentZoomLevel(zoom)
        updateMapCamera()
    }

    fun clearFootprintSelection() {
        Trace.debug(TAG, "[dismissSelectedFootprint]")
        overlayDecorators.clearSelection()
    }

    /**
     * For remote trips, marks viewportState exhausted for the current trip, turns the automatic
     * first camera off and stops any running camera animation. A user drag or zoom therefore ends
     * both pending and running fits. Local trips are left alone.
     */
    fun resetViewportOnScroll() {
        if (tripDetailViewModel.isLocal) return
        viewportState.setTrackId(tripDetailViewModel.tripId)
        viewportState.markExhausted()
        overlayDecorators.setAutomaticInitialCameraEnabled(false)
        aMap?.stopAnimation()
    }

    /**
     * The scale depends on the latitude at the camera target as well as the zoom. The third
     * argument is true when the sheet is collapsed.
     */
    private fun updateMapCamera() {
        aMap?.cameraPosition?.let { camera ->
            mapScaleView.update(camera.target.latitude, camera.zoom, !expanded)
        }
    }


    /**
     * 显示/隐藏工具栏
     */
    fun setMapToolsVisible(visible: Boolean) {
        mapToolsLeft.visibility = if (visible) View.VISIBLE else View.GONE
        mapTools.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            sourceTextVisibility = mapSource.visibility
        }
    }

    /**
     * 当前地图源是否为离线地图源：非高德卫星且类型为 0
     */
    fun isOfflineMapSource(): Boolean {
        // Returns false when the source cannot be resolved or is "mapgaode_satellite". Otherwise
        // it returns true exactly when tileSourceType is 0.
        val sourceId = selectedMapSourceId
            ?: EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")

        val source = resolveMapSource(sourceId)?.mapSource ?: return false
        if (source.id == "mapgaode_satellite") return false
        return source.tileSourceType == 0
    }

    /** Analysis button of the map tools: shows or hides the analysis layer. */
    fun toggleAnalysis() {
        // Toggles the shared firstFlag. onMapClicked reads the same flag to decide whether a tap
        // should close the layer.
        mapToolsViewModel.toggleFirstFlag()
    }

    /** The zoom buttons move the camera for the user: automatic viewport fitting stops. */
    fun beforeUserMoveCamera() {
        // The zoom buttons end automatic fitting the same way a drag does.
        resetViewportOnScroll()
    }

    // ==================== 工具栏操作 ====================

    /**
     * 清除脚印选中并切换分析图层显示
     */
    fun dismissMapTools() {
        // Clears the map selection, then flips the shared analysis flag.
        clearFootprintSelection()
        mapToolsViewModel.toggleFirstFlag()
    }

    /**
     * 检查是否有远程轨迹数据
     */
    fun hasRemoteTrackData(): Boolean {
        // Geobuf counts only when some feature has coordinates, and way points only when the list
        // is non-empty. applyPreviewHint uses this to stop applying a hint once real track data
        // exists.
        val hasGeobuf = tripDetailViewModel.remoteGeobufLiveData.value?.featureList?.any { it.coordinates.isNotEmpty() } == true
        val hasWayPoints = tripDetailViewModel.remoteWayPointsLiveData.value?.data?.isNotEmpty() == true
        return hasGeobuf || hasWayPoints
    }

    /**
     * 轨迹绘制完成后适配视图
     *
     * 本地轨迹直接按展开模式适配；远程轨迹在有数据时请求预览，待布局就绪后适配。
     */
    fun fitMapToBottomSheet() {
        // Local trips fit right away in expanded mode. Remote trips fit only when track data
        // exists: a preview is requested and applyTrackBoundsWhenReady waits for layout and
        // bounds.
        if (tripDetailViewModel.isLocal) {
            adjustMapToBottomSheet(true)
            return
        }
        if (!hasRemoteTrackData()) return
        viewportState.onPreviewRequested()
        applyTrackBoundsWhenReady()
    }

    /**
     * 远程轨迹绘制完成回调
     */
    fun onRemoteTrackDrawn() {
    }

    /**
     * 按底部偏移量（像素）以动画调整左右工具栏的底部边距
     */
    fun setMapToolsBottomPadding(bottomPaddingPx: Int) {
        // Animates both tool bar bottom margins toward targets derived from the offset. Example:
        // where dpToPx returns the dp value unchanged, an offset of 300 gives a left target of 65
        // + 300 = 365 and a right target of 300 + 5 = 305. An offset of 0 or less gives 120 and 70
        // instead.
        if (!isAdded || view == null) {
            Trace.debug(TAG, "[setMapToolsBottomPadding] Fragment not ready, skip")
            return
        }
        val params = mapToolsLeft.layoutParams as FrameLayout.LayoutParams
        val paramsRight = mapTools.layoutParams as FrameLayout.LayoutParams
        // Uses the application context, so the conversion does not need the fragment to be
        // attached at this point.
        val context = SixfootApp.getInstance().applicationContext
        val targetMarginLeft = if (bottomPaddingPx > 0) dpToPx(65, context) + bottomPaddingPx else dpToPx(120, context)
        val targetMarginRight = if (bottomPaddingPx > 0) bottomPaddingPx + dpToPx(5, context) else dpToPx(70, context)

        val startLeft = params.bottomMargin
        val startRight = paramsRight.bottomMargin
        // Already at both targets: no animation is started, and any running one keeps going.
        if (startLeft == targetMarginLeft && startRight == targetMarginRight) return

        paddingAnimator?.cancel()
        // Animates a 0 to 1 fraction over 100 ms and interpolates both margins from their start
        // values. Example: start 120, target 365, fraction 0.5 gives 120 + 245 × 0.5 = 242.5,
        // which roundToInt makes 243. The layoutParams are reassigned only when a rounded value
        // changes, and each reassignment asks for a new layout.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        paddingAnimator = animator
        animator.duration = 100L
        animator.addUpdateListener { animation ->
            if (!isAdded || view == null) {
                animation.cancel()
                return@addUpdateListener
            }
            val frac = animation.animatedFraction
            val lMap = (startLeft + (targetMarginLeft - startLeft) * frac).roundToInt()
            val rMap = (startRight + (targetMarginRight - startRight) * frac).roundToInt()
            if (params.bottomMargin != lMap) {
                params.bottomMargin = lMap
                mapToolsLeft.layoutParams = params
            }
            if (paramsRight.bottomMargin != rMap) {
                paramsRight.bottomMargin = rMap
                mapTools.layoutParams = paramsRight
            }
        }
        animator.start()
    }

    /**
     * 适配地图视野到底部 Sheet
     *
     * @param expanded true=展开模式, false=折叠模式
     */
    fun adjustMapToBottomSheet(expanded: Boolean) {
        // Acts only while attached and RESUMED. An earlier request is dropped, not queued.
        // applyTrackBoundsWhenReady keeps its own pending flag, and onResume retries it.
        if (!isAdded || context == null) {
            Trace.warn(TAG, "adjustMapToBottomSheet: Fragment not attached, skip")
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Trace.debug(TAG, "[adjustMapToBottomSheet] Fragment not resumed, skip expanded=$expanded")
            return
        }
        this.expanded = expanded
        val adjustStart = System.currentTimeMillis()
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        val theSheetHeight = bottomSheetHeight + dpToPx(0, requireContext())
        // Height of the map left above the sheet. Example: a screen 2400 px high with an 800 px
        // sheet gives 1600, so collapsed mode centers the camera point at half the width and y =
        // 800.
        val mapShowHeight = screenHeight - theSheetHeight

        Trace.debug(
            TAG,
            "[PERF] adjustMapToBottomSheet start, expanded: $expanded & bottomSheetHeight: $bottomSheetHeight & mapShowHeight: $mapShowHeight & appHeight: $screenHeight, sinceOnCreate=${System.currentTimeMillis() - createdAtMillis}ms"
        )

        if (expanded) {
            val appStatusBarHeight = getStatusBarHeight(requireContext()).toInt()
            // The top inset is the status bar plus 20dp for local trips or 32dp for remote ones.
            val topPadding = appStatusBarHeight + if (tripDetailViewModel.isLocal) dpToPx(20, requireContext()) else dpToPx(32, requireContext())

            // Local trips assume a fixed 65% of the screen plus 20dp; for example, 0.65 × 2000 =
            // 1300 px plus 20dp. Remote trips measure the actual sheet through
            // calculateBottomPadding.
            val bottomPadding: Double = if (tripDetailViewModel.isLocal) {
                screenHeight * 0.65 + dpToPx(20, requireContext()).toDouble()
            } else {
                calculateBottomPadding(mapView).toDouble()
            }
            Trace.debug(TAG, "[PERF] adjustMapToBottomSheet: bottomPadding=$bottomPadding, appStatusBarHeight=$appStatusBarHeight")
            val moveStart = System.currentTimeMillis()
            overlayDecorators.scaleMapToTopViewport(bottomPadding, topPadding)
            Trace.debug(TAG, "[PERF] adjustMapToBottomSheet scaleMapToTopViewport, cost=${System.currentTimeMillis() - moveStart}ms")
            // Expanded mode hides both tool bars but resets toolsVisible to true, so the next
            // collapsed adjustment shows them again.
            mapToolsLeft.visibility = View.GONE
            mapTools.visibility = View.GONE
            toolsVisible = true
        } else {
            // 折叠模式：居中显示全轨迹
            val centerStart = System.currentTimeMillis()
            // Collapsed mode moves the map's center point to the middle of the visible area above
            // the sheet, then scales to the whole track.
            aMap?.setPointToCenter(screenWidth / 2, mapShowHeight / 2)
            Trace.debug(TAG, "[PERF] adjustMapToBottomSheet setPointToCenter, cost=${System.currentTimeMillis() - centerStart}ms")
            val moveStart = System.currentTimeMillis()
            overlayDecorators.scaleMapToFullTrack(theSheetHeight)
            Trace.debug(TAG, "[PERF] adjustMapToBottomSheet scaleMapToFullTrack, cost=${System.currentTimeMillis() - moveStart}ms")
            setMapToolsVisible(toolsVisible)
        }

        val adjustEnd = System.currentTimeMillis()
        Trace.debug(TAG, "[PERF] adjustMapToBottomSheet end, totalCost=${adjustEnd - adjustStart}ms")
        // Ends by reapplying any stored hint. applyPreviewHint returns at once for local trips or
        // once track data exists.
        viewportState.getPreviewHint()?.let(::applyPreviewHint)
    }

    /**
     * Fits the camera to a summary hint before real track data is drawn. It does nothing for local
     * trips, for a hint that is no longer the stored one, or once hasRemoteTrackData is true. If
     * the MapView is already laid out it acts now; otherwise it waits for the next layout change.
     * Either way the same checks are repeated, and it skips when 40dp or less of height remains.
     * The hint is marked matched only when scaleMapToPreviewHint reports success.
     */
    fun applyPreviewHint(hint: TrackPreviewHint) {
        if (tripDetailViewModel.isLocal || viewportState.getPreviewHint() != hint || hasRemoteTrackData()) return
        val boundMapView = _binding?.mapView ?: return
        val trackId = tripDetailViewModel.tripId
        if (boundMapView.isLaidOut && !boundMapView.isLayoutRequested) {
            if (!isAdded || view == null || _binding?.mapView != boundMapView ||
                tripDetailViewModel.tripId != trackId || viewportState.getPreviewHint() != hint ||
                hasRemoteTrackData() || !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            ) return
            val toolsHeight = calculateBottomPadding(boundMapView)
            val top = getStatusBarHeight(requireContext()).toInt() + dpToPx(20, requireContext())
            // Height left between the top inset and the obstructed bottom. Example: a map 2000 px
            // high with 1360 px obstructed and a 100 px top leaves 540 px.
            val available = boundMapView.height - toolsHeight - top
            if (available <= dpToPx(40, requireContext())) return
            if (overlayDecorators.scaleMapToPreviewHint(hint, top, toolsHeight, boundMapView.width, boundMapView.height)) {
                viewportState.markHintMatched(hint)
                TrackDetailPerfTrace.logEvent(perfSession, "summary_viewport_applied", fields = mapOf("bbox" to (hint.validBounds != null)))
            }
            return
        }
        // A one-shot listener: it removes itself on the first layout change, then rechecks
        // everything captured, because that change can arrive after the view, trip or hint has
        // moved on.
        boundMapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                if (!isAdded || this@TripDetailAMapFragmentV3.view == null || _binding?.mapView != boundMapView ||
                    tripDetailViewModel.tripId != trackId || viewportState.getPreviewHint() != hint ||
                    hasRemoteTrackData() || !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                ) return
                val toolsHeight = calculateBottomPadding(boundMapView)
                val topOffset = getStatusBarHeight(requireContext()).toInt() + dpToPx(20, requireContext())
                val available = boundMapView.height - toolsHeight - topOffset
                if (available <= dpToPx(40, requireContext())) return
                if (overlayDecorators.scaleMapToPreviewHint(hint, topOffset, toolsHeight, boundMapView.width, boundMapView.height)) {
                    viewportState.markHintMatched(hint)
                    TrackDetailPerfTrace.logEvent(perfSession, "summary_viewport_applied", fields = mapOf("bbox" to (hint.validBounds != null)))
                }
            }
        })
    }

    /**
     * 计算地图底部被底部 Sheet 遮挡的高度（含 20dp 补偿）
     */
    fun calculateBottomPadding(view: View): Int {
        // When the activity's bottom_sheet view is laid out with a positive height, the obstructed
        // part is the map height below the sheet's top edge, measured in window coordinates.
        // Otherwise 65% of the map height is assumed. 20dp is added in both cases. Example: a map
        // at y = 0 with height 2000 and a sheet top at y = 1400 gives 2000 − 1400 = 600, plus
        // 20dp.
        val topCompensation = dpToPx(20, requireContext())
        val sheet = activity?.findViewById<View>(com.brivelin.sixfoot.R.id.bottom_sheet)
        val obstructedHeight = if (sheet != null && sheet.isLaidOut && sheet.height > 0) {
            val mapLocation = IntArray(2)
            val sheetLocation = IntArray(2)
            view.getLocationInWindow(mapLocation)
            sheet.getLocationInWindow(sheetLocation)
            // The clamp bounds the sheet offset to the map's height. A sheet top above the map
            // counts the full height as obstructed, and one below the map's bottom counts 0.
            view.height - (sheetLocation[1] - mapLocation[1]).coerceIn(0, view.height)
        } else {
            (view.height * 0.65).toInt()
        }
        return obstructedHeight + topCompensation
    }

    /**
     * Completes a fit requested through onPreviewRequested once the map is laid out, the view
     * lifecycle is RESUMED and the decorators report bounds. clearPending runs before the fit, so
     * each request is consumed once. If any check fails, the request stays pending for the next
     * call from onResume or a later draw callback.
     */
    fun applyTrackBoundsWhenReady() {
        if (!viewportState.isPending) return
        val boundMapView = _binding?.mapView ?: return
        val trackId = tripDetailViewModel.tripId
        if (boundMapView.isLaidOut && !boundMapView.isLayoutRequested) {
            if (!isAdded || view == null || _binding?.mapView != boundMapView ||
                tripDetailViewModel.tripId != trackId || !viewportState.isPending ||
                !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                overlayDecorators.getBounds() == null
            ) return
            viewportState.clearPending()
            adjustMapToBottomSheet(true)
            return
        }
        // Waits for a single layout change only. If the checks fail then, the request stays
        // pending but no new listener is added until this method is called again.
        boundMapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                if (!isAdded || this@TripDetailAMapFragmentV3.view == null || _binding?.mapView != boundMapView ||
                    tripDetailViewModel.tripId != trackId || !viewportState.isPending ||
                    !viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                    overlayDecorators.getBounds() == null
                ) return
                viewportState.clearPending()
                adjustMapToBottomSheet(true)
            }
        })
    }

    /**
     * 设置底部弹窗高度
     *
     * @param sliderHeight 底部弹窗高度（像素）
     */
    fun setBottomSheetHeight(sliderHeight: Int) {
        // Stored only. It takes effect at the next adjustMapToBottomSheet call.
        bottomSheetHeight = sliderHeight
    }

    fun renderRemoteTripInfo(detail: com.brivelin.sixfoot.http.response.ResponseTrackDetail?) {
    }

    fun renderLocalTripInfo(track: RMTrackTable?) {
    }

    /**
     * 在后台线程读取本地轨迹点并在主线程绘制
     */
    fun startLocalTrackLoad() {
        // Reads the trip's points on a new thread with its own Realm instance, converts them to
        // plain maps, and posts the draw to the captured MapView. Any earlier loader is
        // interrupted first. Imported tracks keep the stored order and all others are sorted by
        // time ascending. Processed coordinates are used only when the eligibility check allows
        // it, and an interrupt during that check ends the thread without drawing.
        val trackId = tripDetailViewModel.tripId
        val boundMapView = _binding?.mapView ?: return
        cancelLoadThread()
        val snapshotStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "local_points_snapshot", status = "start")
        trackLoadThread = Thread {
            val currentThread = Thread.currentThread()
            val loadStart = System.currentTimeMillis()
            // Realm instances are confined to the thread that opened them, so the loader opens its
            // own instance and closes it in finally. All data the posted block needs is copied
            // into plain maps and an Int first.
            val realm = SixfootRealm.getInstance().realm
            try {
                val track = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                val imported = track != null && TrackSource.isImported(track.source, track.sportType)
                var points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
                if (!imported) {
                    points = points.sort("time", Sort.ASCENDING)
                }
                // A null trip id is checked as 0.
                val postprocessed = LocalTrackPostprocessor.isPostprocessUpToDate(trackId ?: 0L, realm)
                val sortedPoints = points
                val useProcessedGeometry = try {
                    // The two lambdas give the raw and processed time, latitude and longitude at
                    // an index, or null when no point is there. The third is polled during the
                    // check and throws on interrupt, which ends the load quietly.
                    LocalTrackGeometryEligibility.isGeometryEligible(
                        postprocessed,
                        sortedPoints.size,
                        { index: Int ->
                            sortedPoints[index]?.let { doubleArrayOf(it.time.toDouble(), it.latitude, it.longitude) }
                        },
                        { index: Int ->
                            sortedPoints[index]?.let { doubleArrayOf(it.time.toDouble(), it.processedLatitude, it.processedLongitude) }
                        },
                        {
                            if (Thread.currentThread().isInterrupted) {
                                throw InterruptedException()
                            }
                        }
                    )
                } catch (e: InterruptedException) {
                    return@Thread
                }
                // Position, elevation, speed and line flag come from the chosen display geometry,
                // while bearing, accuracy and time always come from the raw point.
                val localPoints = points.map { point ->
                    val displayPoint = point.toEligibleDisplayPoint(postprocessed, useProcessedGeometry)
                    mapOf(
                        "latitude" to displayPoint.latitude,
                        "longitude" to displayPoint.longitude,
                        "altitude" to displayPoint.elevationMeters,
                        "speed" to displayPoint.speedMetersPerSecond,
                        "bearing" to point.bearing,
                        "accuracy" to point.accuracy,
                        "time" to point.time,
                        "flag" to displayPoint.lineFlag,
                    )
                }
                Trace.debug(TAG, "[PERF] loadLocalTrackPoints: size=${localPoints.size}, cost=${System.currentTimeMillis() - loadStart}ms")
                TrackDetailPerfTrace.logEvent(
                    session = perfSession,
                    stage = "local_points_snapshot",
                    status = "end",
                    startedAtMs = snapshotStartedAt,
                    fields = mapOf("points" to localPoints.size)
                )
                Trace.debug(
                    TAG,
                    "[OfflineRenderDiag] loadLocalTrackPoints loaded, tripId=${tripDetailViewModel.tripId}, isLocal=${tripDetailViewModel.isLocal}, pointCount=${localPoints.size}"
                )
                val customColor = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                    ?.trackLineColor
                // Last interrupt check before handing the result to the main thread.
                if (currentThread.isInterrupted) return@Thread
                boundMapView.post {
                    // Only the loader currently held in the field may draw. It clears the field
                    // itself, so a later cancelLoadThread no longer targets it.
                    if (trackLoadThread !== currentThread) return@post
                    trackLoadThread = null
                    if (currentThread.isInterrupted || !isAdded || view == null) return@post
                    if (_binding?.mapView != boundMapView || tripDetailViewModel.tripId != trackId) return@post
                    overlayDecorators.bindTrack(trackId)
                    if (customColor != null && customColor != 0) {
                        overlayDecorators.setCustomTrackLineColor(customColor)
                    }
                    Trace.debug(
                        TAG,
                        "[OfflineRenderDiag] loadLocalTrackPoints trigger draw, pointCount=${localPoints.size}, hasCustomColor=${customColor != null && customColor != 0}"
                    )
                    // The draw callback checks the view and trip once more, then fits the local
                    // track in expanded mode.
                    overlayDecorators.drawLocationLine(localPoints) {
                        if (!isAdded || view == null || _binding?.mapView != boundMapView || tripDetailViewModel.tripId != trackId) return@drawLocationLine
                        adjustMapToBottomSheet(true)
                    }
                }
            } finally {
                realm.close()
            }
        }
        trackLoadThread?.start()
    }

    /**
     * Interruption is cooperative. The loader sees it while the eligibility check polls and before
     * it posts, and the posted block also fails the identity check because the field is cleared
     * here.
     */
    fun cancelLoadThread() {
        trackLoadThread?.interrupt()
        trackLoadThread = null
    }

    /**
     * 取消自动跟踪定位
     */
    fun cancelAutoFollow() {
        // Stops following on both the overlay and the tool bar button, so the two stay in
        // agreement.
        selfLocationOverlay.cancelAutoFollow()
        mapTools.setFollowState(false)
    }

    /**
     * 判断轨迹回放是否正在播放
     *
     * @return 是否正在播放回放
     */
    fun isReplayPlaying(): Boolean {
        // Returns false while detached, without touching the decorators.
        return if (isAdded) overlayDecorators.is3DReplayPlaying() else false
    }

    fun start3DReplay() {
    }

    /**
     * 停止正在播放的 3D 轨迹回放
     */
    fun stop3DReplay() {
        overlayDecorators.stop3DReplayIfPlaying()
    }

    /**
     * 在地图上显示分析游标点
     */
    fun showAnalysisCursor(index: Int) {
        // Ignored while detached. The index is handed to the decorators unchanged.
        if (!isAdded) return
        overlayDecorators.showAnalysisCursorPoint(index)
    }

    fun clearAnalysisCursor() {
    }

    /**
     * 应用离线等高线图层。
     */
    fun applyOfflineContourOverlay(
        offlineMapVersion: Long,
        offlineMapLatitude: Double,
        offlineMapLongitude: Double,
        offlineMapSpan: Double,
        offlineMapLngSpan: Double,
        transformLonLatFromMercator: Boolean? = null
    ) {
        // Also passes the current map source's category, or null when the source cannot be
        // resolved.
        contourOverlay.setBundleSource(
            offlineMapVersion,
            offlineMapLatitude,
            offlineMapLongitude,
            offlineMapSpan,
            offlineMapLngSpan,
            getCurrentMapSource()?.category,
            transformLonLatFromMercator
        )
    }

    fun clearContourOverlay() {
        // Clears the contour overlays through clearOverlaysOnMain.
        contourOverlay.clearOverlaysOnMain()
    }

    fun getTripDetailActivity(): TripDetailActivityV3? {
        // The as TripDetailActivityV3? cast yields null only when there is no activity. A host of
        // any other type throws ClassCastException.
        return activity as TripDetailActivityV3?
    }
}
