package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.map.RecordAmapContourOverlay
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.map.amap.overlay.AMapPoiInfoOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.map.amap.overlay.RecordOverlayDecorators
import com.brivelin.sixfootPro.map.amap.overlay.ReferenceOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlayV2
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import kotlin.Lazy

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener, AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    private lateinit var amap: AMap

    private val contourOverlay: Lazy<RecordAmapContourOverlay> = lazy { RecordAmapContourOverlay(this) }  // 等高线叠加
    private var isDestroyed = false
    private var isMapLoaded = false
    private val selfLocationOverlayV2Lazy: Lazy<SelfLocationOverlayV2> = lazy { SelfLocationOverlayV2(amap) }
    private val decoratorsLazy: Lazy<RecordOverlayDecorators> = lazy { RecordOverlayDecorators(this) }
    private val trackPolylines: MutableList<Polyline> = mutableListOf()

    /** 队伍列表 */
    private var teamItems: List<TeamItemV4>? = null

    /**
     * Read once on first access and cached. Any exception, such as requireContext() throwing
     * before the fragment is attached, makes the value false for the life of this fragment. If the
     * stored setting is missing, true is passed as the fallback.
     */
    private val overlayOptimizationLazy = kotlin.lazy { try {
        val optimizationConfig = com.brivelin.v2.widget.OptimizationConfig(
            context = requireContext()
        )
        optimizationConfig.getConfig(
            com.brivelin.v2.widget.OptimizationConfig.OPTIMIZATION_KEY,
            com.brivelin.v2.widget.OptimizationConfig.OPTIMIZATION_OPTIMIZE_OVERLAY,
            true
        )
    } catch (e: Exception) {
        false // 默认关闭
    } }
    val isOverlayEnabled: Boolean
        get() = overlayOptimizationLazy.value

    private var chatMarker: Marker? = null

    fun applyChatLocation(
        wgsLat: Double,
        wgsLng: Double,
        zoom: Int,
        force: Boolean
    ) {
        // Unless forced, an existing chat marker is kept and the call does nothing. (0.0, 0.0) is
        // treated as no position.
        if (!force && chatMarker != null) return
        if (wgsLat == 0.0 && wgsLng == 0.0) return
        // Input is WGS-84. It is shifted to GCJ-02 only when the map helper says so, otherwise it
        // is used unchanged.
        val needTransform = mapHelper.needTransform()
        val (targetLat, targetLng) = if (needTransform) {
            OverlayUtil.gps84ToGcj02(wgsLat, wgsLng, false)
        } else {
            wgsLat to wgsLng
        }
        val targetLatLng = LatLng(targetLat, targetLng)

        Trace.log(
            "RecordAMapFragmentV2",
            "applyChatLocationWgs: wgs=($wgsLat,$wgsLng) needConvert=$needTransform " +
                    "target=($targetLat,$targetLng) zoom=$zoom"
        )
        // At most one chat marker exists. The old one is removed before the new one is added. Map
        // errors are swallowed so the camera move is still attempted.
        try { chatMarker?.remove() } catch (_: Exception) {}
        val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.place_poi_selected_collected)
        try {
            chatMarker = amap.addMarker(
                MarkerOptions()
                    .position(targetLatLng)
                    .anchor(0.5f, 1f)
                    .icon(bitmap)
                    .title("聊天位置")
            )
        } catch (_: Exception) {
        }

        try {
            amap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, zoom.toFloat()))
        } catch (_: Exception) {
        }
    }

    fun isRoutePlanningActive(): Boolean {
        return routePlanningController?.isActive() == true
    }

    fun clearNavigationRoute() {
        navigationRouteOverlay.clear()
    }

    fun getOverlayDecorators(): RecordOverlayDecorators = decoratorsLazy.value

    private var routePlanningController: AMapRoutePlanningController? = null

    private var compassEnabled = false
    private val referenceOverlay: Lazy<ReferenceOverlay> = lazy { ReferenceOverlay(this) }

    fun getReferenceOverlay(): ReferenceOverlay = referenceOverlay.value
    fun restoreReferenceSelection() {
        val request = createReferenceSelectionRequest() ?: return
        getReferenceOverlay().restoreTrackSelection(
            request.source(),
            request.trackId(),
            request.trackPoints(),
            request.photos(),
            request.bounds()
        )
    }

    fun refreshSelectedMarkerCard() {
        if (pendingKey != null) dismissMarkerPanel()
    }

    /** POI 信息叠加层 */
    private val geoJsonLazy: Lazy<AMapPoiInfoOverlay> = lazy { AMapPoiInfoOverlay(requireContext(), amap) }
    fun getPoiInfoOverlay(): AMapPoiInfoOverlay = geoJsonLazy.value

    private var locationMode = LocationMode.NORMAL
    /** 初始定位策略 */
    private val initialLocationPolicy = RecordInitialLocationPolicy()
    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()
    private val initialLocationObservation = InitialLocationObservation(
        Handler(Looper.getMainLooper()),
        initialLocationPolicy.getDelayMs(),
        ::moveCameraToInitialLocation
    )
    private var isFirstLocation = false

    fun moveCameraToInitialLocation(reason: String) {
        // amap is lateinit, so reading it before assignment would throw. This guard also covers
        // the delayed observation callback firing after the fragment is detached.
        if (!isAdded || !::amap.isInitialized) {
            markInitialLocationSkipped(RecordInitialLocationDiagnostics.Reason.PAGE_NOT_READY)
            return
        }
        if (hasLaunchSource()) {
            Trace.log(
                "RecordAMapFragmentV2",
                "[initial-camera] skip explicit target reason=$reason"
            )
            initialLocationDiagnostics.recordEvent(RecordInitialLocationDiagnostics.Event.EXPLICIT_TARGET, SystemClock.elapsedRealtime())
            return
        }

        val status = RecordHelper.getRecordStatus()
        // Only status 1 is gated by the policy. There, only the first call that acquires the
        // request goes on. Other statuses skip this gate.
        if (status.toInt() == 1 && !initialLocationPolicy.tryAcquireInitialRequest()) {
            markInitialLocationSkipped(RecordInitialLocationDiagnostics.Reason.ALREADY_REQUESTED)
            return
        }

        // Once the self-location overlay is prepared, this fallback never moves the camera, so it
        // cannot override a position already shown.
        if (selfLocationOverlayV2.prepared()) {
            markInitialLocationSkipped(RecordInitialLocationDiagnostics.Reason.OVERLAY_PREPARED)
            Trace.log(
                "RecordAMapFragmentV2",
                "[initial-camera] skip self location prepared reason=$reason"
            )
            return
        }

        // In status 1 the best cached fix is used, falling back to lastKnownLocation. Otherwise
        // the location comes from the recording's stored track history.
        val location: Location? = if (status.toInt() == 1) {
            LocationHelper.getBestLocation() ?: lastKnownLocation
        } else {
            trackOverlay.loadHistoryIfLatestPointChanged(
                (activity as? RecordMainActivityV2)?.getRecordingTrackId(),
                false,
                false
            )
        }
        if (location == null) {
            initialLocationDiagnostics.recordEvent(
                RecordInitialLocationDiagnostics.Event.FALLBACK_MISSING,
                SystemClock.elapsedRealtime()
            )
            return
        }

        if (!isValidLocation(location)) {
            markInitialLocationSkipped(RecordInitialLocationDiagnostics.Reason.STALE_OR_INVALID_LOCATION)
            Trace.log(
                "RecordAMapFragmentV2",
                "[initial-camera] skip invalid location reason=$reason lat=${location.latitude} lon=${location.longitude}"
            )
            return
        }

        Trace.log(
            "RecordAMapFragmentV2",
            "[initial-camera] apply reason=$reason status=$status lat=${location.latitude} lon=${location.longitude} time=${location.time}"
        )
        // Location.time is wall-clock UTC milliseconds, so its age must use currentTimeMillis, not
        // elapsedRealtime. A fix stamped 10,000 read at 12,500 gives an age of 2,500 ms.
        val currentTimeMillis = System.currentTimeMillis()
        initialLocationDiagnostics.recordEvent(
            RecordInitialLocationDiagnostics.Event.FALLBACK_PROVISIONAL,
            SystemClock.elapsedRealtime(),
            currentTimeMillis - location.time,
            location.accuracy
        )
        selfLocationOverlayV2.refreshImmediately(location, updateCamera = true)
        viewModel.updateLocation(location)
        isFirstLocation = false
    }

    private val animationFrameCallback: Runnable = Runnable { applyAnimationFrame() }

    /** 定时器刷新的目标队伍 ID */
    private var currentTeamId = 0

    private var lastKnownLocation: Location? = null
    private var cameraLocation: Location? = null
    private var chatLatLng: LatLng? = null
    private var autoFollow = false
    private var cameraAnimating = false
    private var pendingCallback: (() -> Unit)? = null
    private var pendingKey: String? = null
    private var teamPeopleLoading = false
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null

    /**
     * Picks the newer fix by time. The overlay is only queried if already created, so this call
     * never constructs it.
     */
    fun getLatestLocation(): Location? {
        return listOfNotNull(
            cameraLocation,
            if (selfLocationOverlayV2Lazy.isInitialized()) selfLocationOverlayV2.getLastLocation() else null
        ).maxByOrNull { it.time }
    }

    private var selectedIndex: Int? = null

    fun updateSelfLocation(location: Location?) {
        // Prefers the newest of the argument, the view model's fix and the overlay's last fix. If
        // all three are null, nothing is updated.
        val resolvedLocation = listOf(
            location,
            viewModel.currentLocation.value,
            selfLocationOverlayV2.getLastLocation()
        ).mapNotNull { it }.maxByOrNull { it.time } ?: return
        // The camera animates only until the overlay is first prepared, and never when a launch
        // source sets its own target.
        val shouldAnimate = !selfLocationOverlayV2.prepared() && !hasLaunchSource()
        selfLocationOverlayV2.refreshImmediately(
            resolvedLocation,
            updateCamera = shouldAnimate
        )
        viewModel.updateLocation(resolvedLocation)
        isFirstLocation = false
        selfLocationOverlay.refresh(resolvedLocation)
        setMyPositionWithLocation(resolvedLocation)
        changeGpsSign(resolvedLocation)
        if (NavigationStore.isNavigating()) {
            navigationRouteOverlay.refreshSelfLocation(resolvedLocation)
        }
    }

    fun startTeamMemberPolling(teamIndex: Int) {
        if (teamIndex <= 0) return
        // 队伍切换时清空旧缓存，避免下一轮轮询前误用历史队伍数据。
        if (currentTeamId != teamIndex) {
            teamItems = null
            currentTeamId = teamIndex
        }
        // 轮询已在运行且目标队伍未变：避免重复 schedule 同一任务。
        if (selectedIndex == teamIndex && refreshTimer != null && refreshTask != null) {
            return
        }
        stopTeamMemberPolling()
        selectedIndex = teamIndex
        Trace.logDebug("RecordAMapFragmentV2", "DBG startTeamMemberPolling teamId=$teamIndex")
        Trace.log("RecordAMapFragmentV2", "startTeamMemberPolling: teamId=$teamIndex")

        // The first sync is posted to the main thread at once. The timer then fires its first tick
        // 5,000 ms later and repeats every 5,000 ms on the Timer's own background thread, not the
        // main thread.
        binding.mapContainer.post { onSyncFinished(teamIndex) }
        refreshTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                pendingRequestId?.let { forwardIntUpdate(it) }
            }
        }
        refreshTask = task
        refreshTimer?.schedule(task, 5000L, 5000L)
    }

    /** 设置高德地图的定位显示模式， */
    fun applyLocationMode(mode: LocationMode) {
        if (initialLocationDiagnostics.isObserving(SystemClock.elapsedRealtime())) {
            initialLocationDiagnostics.recordEvent(
                RecordInitialLocationDiagnostics.Event.LOCATION_MODE_CHANGED,
                SystemClock.elapsedRealtime(),
                context = getDiagnosticsContext()
            )
        }
        // A 1×1 fully transparent icon, a hidden dot and a transparent accuracy circle leave the
        // map's own location indicator showing nothing in every mode.
        val locationStyle = MyLocationStyle().apply {
            val px = 1
            val bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
            bmp.eraseColor(0)
            myLocationIcon(BitmapDescriptorFactory.fromBitmap(bmp))
            showMyLocation(false)
            strokeColor(Color.TRANSPARENT)
            radiusFillColor(Color.TRANSPARENT)
        }
        when (mode) {
            LocationMode.NORMAL -> {
                locationStyle.myLocationType(0)
                selfLocationOverlayV2.updateLocationMode(LocationMode.NORMAL)
                syncCameraWithMode(LocationMode.NORMAL)
                Trace.log("RecordAMapFragmentV2", "[applyLocationMode] 切换到普通模式")
            }
            LocationMode.FOLLOW -> {
                selfLocationOverlayV2.updateLocationMode(LocationMode.FOLLOW)
                syncCameraWithMode(LocationMode.FOLLOW)
                Trace.log("RecordAMapFragmentV2", "[applyLocationMode] 切换到跟随模式")
            }
            LocationMode.ROTATE -> {
                locationStyle.myLocationType(3)
                selfLocationOverlayV2.updateLocationMode(LocationMode.ROTATE)
                syncCameraWithMode(LocationMode.ROTATE)
                Trace.log("RecordAMapFragmentV2", "[applyLocationMode] 切换到箭头居中模式（地图旋转）")
            }
        }
        amap.setMyLocationStyle(locationStyle)
        // The built-in my-location layer stays disabled whatever mode is chosen.
        amap.setMyLocationEnabled(false)
    }

    fun getPolicyLocation(): Location? {
        return RecordLocationPolicy.selectRenderLocation(
            listOf(cameraLocation, selfLocationOverlayV2.getLastLocation())
        )
    }

    /**
     * Both bounds are inclusive. An exact 0.0 on either axis is rejected, so (0.0, 116.4) fails
     * even though it is a real point on the equator.
     */
    fun isValidLocation(location: Location): Boolean {
        return location.latitude != 0.0 && location.longitude != 0.0 &&
            location.latitude in -90.0..90.0 &&
            location.longitude in -180.0..180.0
    }

    /** 选择规划路线 */
    fun selectRoutePlan(index: Int) {
        routePlanningController?.selectPlan(index)
    }

    /** 设置规划路线工具类型 */
    fun setRoutePlanningType(type: String) {
        routePlanningController?.setPlanningType(type)
    }

    /** 路线规划地图导航 */
    fun setRouteAutoFollow(isAuto: Boolean) {
        routePlanningController?.setAutoFollow(isAuto)
    }

    fun getRecordMainActivity(): RecordMainActivityV2? {
        return activity as? RecordMainActivityV2
    }

    /** 队伍成员位置刷新 */
    fun onTeamMembersResponse(
        teamId: Int,
        teamItems: List<TeamItemV4>,
        members: List<TeamMemberLocationInfoV4>,
        response: ResponseDataT<List<TeamMemberLocationInfoV4>>
    ) {
        // If the response names members missing from teamItems, the team list is reloaded and this
        // round draws nothing.
        if (hasUnknownMembers(members, teamItems)) {
            reloadTeamItems(teamId, members)
            return
        }
        loadTeamPeoplePosition(buildTeamUserBeans(teamItems, members))
    }

    fun refreshMarkerCard(marker: UserMarker) {
        showMarkerCard(marker, false)
        setStatusText(marker.id)
    }

    fun showMarkerCard(marker: UserMarker, click: Boolean) {
        Trace.log(
            "RecordMarkerPanel",
            "marker ${if (click) "click" else "refresh"} start markerId=${marker.id.take(8)}"
        )
        val shouldDismiss = RecordMarkerCardSelectionPolicy.shouldDismiss(
            pendingKey,
            marker.id,
            pendingKey != null,
            click
        )
        if (shouldDismiss) {
            dismissMarkerPanel()
            return
        }
        val ivFingerprintMark = binding.layoutMapPanel.ivFingerprintMark
        ivFingerprintMark.visibility = View.GONE
        // The compass flag and status text reset only when switching to a different marker.
        // Refreshing the same marker keeps them.
        if (pendingKey != marker.id) compassEnabled = click

        if (pendingKey != marker.id) setStatusText(null)
        pendingKey = marker.id
        setLoading(true)
        fillMissingMarkerAltitude(marker)
        markerMapOverlay.highlightMarker(marker.id)

        // With no current fix, the card gets null coordinates for the viewer's position.
        val me = viewModel.currentLocation.value
        val presentation = UserMarkerCardPresentation(
            marker,
            me?.latitude,
            me?.longitude
        )
        setUserMarkerPresentation(presentation)

        val recordActivity = activity as? RecordMainActivityV2
        if (recordActivity != null) {
            val markerCardView = binding.markerDetailCard
            recordActivity.attachMarkerCardView(markerCardView)
            recordActivity.setMarkerCardVisible(true)
        }
    }

    fun getContourOverlay(): RecordAmapContourOverlay {
        return contourOverlay.value
    }

    /**
     * A manual target cancels auto-follow and pending callbacks, and forces NORMAL mode. Mode is
     * reapplied only if it actually changes.
     */
    fun applyLocationTarget(target: LatLng?) {
         chatLatLng = target
         autoFollow = false
         clearPendingCallbacks()
         if (locationMode != LocationMode.NORMAL) {
             locationMode = LocationMode.NORMAL
             applyLocationMode(locationMode)
         }
         // The cameraAnimating flag keeps at most one frame callback queued, however often targets
         // arrive.
         if (!cameraAnimating) {
             cameraAnimating = true
             binding.mapContainer.postOnAnimation(animationFrameCallback)
         }
     }

    fun downloadAndRenderChatTrack(trackId: Long) {
        val api = SixfootFactory.getService(IServiceTrack::class.java)
        // A failed info request is turned into a failure value, so the points request still runs.
        // The subscriber always receives its result on the main thread.
        api.getTrackInfo(trackId, "1")
            .subscribeOn(Schedulers.io())
            .map { response -> toChatTrackInfo(response) }
            .onErrorReturn { error -> failedChatTrackInfo(trackId, error) }
            .flatMap { infoResult -> fetchChatTrackPoints(api, trackId, infoResult) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DownloadChatTrackSubscriber(trackId, this))
    }

    fun loadTeamPeoplePosition(users: List<TeamUserBean>) {
        LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition merged users size=${users.size}")
        // An empty list clears all team markers. The loading flag resets in both branches.
        if (users.isNotEmpty()) {
            teamOverlay.addTeamPeople(users)
        } else {
            teamOverlay.clearTeamPeoples()
        }
        teamPeopleLoading = false
    }

}
