package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Point
import android.location.Location
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.isRecordActive
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningDrawOverlayView
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.RecordOverlayDecorators
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.OfflineBundleIntegrityCache
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import io.reactivex.ObservableSource
import kotlin.math.roundToInt

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    private var pendingKey: String? = null

    private var mapLoaded = false

    private var toolsPopup: PopupWindow? = null

    private var trackNum = 0

    private var pendingCallback: (() -> Unit)? = null

    private var routePlanningController: AMapRoutePlanningController? = null

    private var routePlanningActive = false

    private var tapPointListener: ((Float, Float) -> Unit)? = null

    private var teamItems: List<TeamItemV4>? = null

    private var teamId = 0

    // 地图控制
    private lateinit var amap: AMap

    private var teamRefreshPending = false

    private var awaitingContinueGps = false

    private var trackIsContinue = false

    private var awaitingResumeGpsForPaused = false

    private var historySamplingEnabled = false

    private var followLocation = true

    private val overlayState: MutableState<Any?>

    private val loadingState: MutableState<Any?>

    private val preDrawListener: ViewTreeObserver.OnPreDrawListener

    private var retryCount2 = 0

    private val renderedTrackIds: MutableSet<Long>

    private val eventDispatcherLazy: Lazy<AMapEventDispatcher>

    // 路线规划模式："drawLine" / "tapPoint"
    private var currentTitle: String

    private val footprintSheetViewModelLazy: Lazy<FootprintSheetViewModel>

    private val trackOverlayLazy: Lazy<AMapTrackOverlay>

    private val renderedPolylines: MutableList<Polyline>

    private val initialLocationDiagnostics: RecordInitialLocationDiagnostics

    private val pendingMapActions: MutableList<Runnable>

    private val overlayDecoratorsLazy: Lazy<RecordOverlayDecorators>

    private val offlineSourceStates: MutableMap<String, Boolean>

    private val footprintSheetViewModel: FootprintSheetViewModel
        get() = footprintSheetViewModelLazy.value

    private val trackOverlay: AMapTrackOverlay
        get() = trackOverlayLazy.value

    private fun refreshOnResume() {
        if (isAdded && view != null && context != null) {
            if (NavigationStore.hasPendingNavigation()) {
                applyPendingNavigation()
                val recordStatus = RecordHelper.getRecordStatus()
                val type = NavigationStore.resolveSportType(viewModel.sportType.value)
                // While a record is active, only the sport type is switched. Otherwise navigation
                // starts, and only if the resident type is not already Navigating.
                if (isRecordActive(recordStatus)) {
                    requireMainActivity().switchSportType(type.tag, type.title)
                } else {
                    if (viewModel.residentType.value != ResidentType.Navigating) {
                        requireMainActivity().startNavigation(type.tag)
                        viewModel.setResidentType(ResidentType.Navigating)
                    }
                }
                // The resolved sport type is stored in both branches.
                viewModel.updateSportType(type)
            }
            val trackId = (activity as RecordMainActivityV2?)?.getRecordingTrackId()
            val recordStatus = RecordHelper.getRecordStatus()
            // Both flags take the same value. awaitingContinueGps can be cleared later while
            // trackIsContinue keeps it.
            awaitingContinueGps = RecordHelper.getRecordingTrackIsContinue()
            trackIsContinue = awaitingContinueGps
            var forceReload = true
            // A full history reload is skipped only when the status byte is 3 or 2 and the
            // self-location overlay is already prepared. Any other status, or an unprepared
            // overlay, reloads everything.
            val needFullLoad = !(recordStatus == 3.toByte() && selfLocationOverlayV2.prepared() ||
                    recordStatus == 2.toByte() && selfLocationOverlayV2.prepared())
            awaitingResumeGpsForPaused = recordStatus == 3.toByte()
            val showReference = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
                .getBoolean("showOrHideReference", true)
            if (needFullLoad) {
                if (historySamplingEnabled) {
                    // The callback can run after the fragment has left the resumed state, so
                    // isAdded and RESUMED are checked again before the position is moved.
                    trackOverlay.loadHistoryAsync(trackId, false, false) { restored ->
                        if (recordStatus == 2.toByte() && isAdded &&
                            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                        ) {
                            updateSelfLocation(restored)
                        }
                    }
                } else {
                    val location = trackOverlay.loadHistory(trackId, false, false)
                    if (recordStatus == 2.toByte() && location != null) {
                        updateSelfLocation(location)
                    }
                }
            } else {
                var location = trackOverlay.loadHistoryIfLatestPointChanged(trackId, false, false)
                if (recordStatus == 2.toByte() && selfLocationOverlayV2.prepared()) {
                    // 取历史最新点与当前定位中较新的一个
                    val latest = viewModel.latestLocation.value
                    // A missing current location counts as time 0, so the history point wins. If
                    // both are null, the position is not updated.
                    if (location == null || location.time < (latest?.time ?: 0L)) {
                        location = latest
                    }
                    if (location != null) {
                        updateSelfLocation(location)
                    }
                }
            }
            refreshRecordingState()
            val currentTrackNum = AMapUtils.getReferenceTrackCount()
            Trace.d(
                "RecordAMapFragmentV2",
                "[onResume] 检查参考轨迹数量: currentTrackNum=$currentTrackNum, trackNum=$trackNum & showTrack2: $showReference & showTrack: $followLocation"
            )
            // forceReload stays true whenever there is a navigation track or any reference track,
            // now or at the previous resume. Only the case with none at all can skip the reload.
            if (!NavigationStore.hasNavigationTrack() && currentTrackNum <= 0 && trackNum <= 0) {
                forceReload = false
            }
            // 参考轨迹数量或显隐状态变化时重新加载
            if (!forceReload && currentTrackNum == trackNum && showReference == followLocation) {
                Trace.d("RecordAMapFragmentV2", "[onResume] 轨迹数量未变化，跳过 loadPath()")
            } else {
                Trace.d(
                    "RecordAMapFragmentV2",
                    "[onResume] 触发 loadPath() force=$forceReload 旧值=$trackNum 新值=$currentTrackNum"
                )
                // The count is stored before loading, so the next resume compares against the
                // count drawn now.
                trackNum = currentTrackNum
                Trace.d("RecordAMapFragmentV2", "[onResume] trackNum 已更新为 $trackNum")
                referenceOverlay.loadPathIfChanged()
            }
            applyMapSetting()
            // This must stay after the comparison above. followLocation holds the showReference
            // value seen at this resume, which the next resume compares against.
            followLocation = showReference
            overlayDecorators.drawReferenceFootprints()
            refreshMapOverlays()
            footprintOverlay.load()
            refreshTopButtons(null)
        }
    }

    private fun acceptUsableRecord(record: OfflineMapRecord): Boolean {
        return isOfflineRecordUsable(record)
    }

    @SensorsDataInstrumented
    private fun onRadarClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        toolsPopup?.dismiss()
        ToastGlobal.showToast("雷达功能开发中")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 离线包已下载完成、未暂停且文件完整
     */
    private fun isOfflineRecordUsable(record: OfflineMapRecord): Boolean {
        // Only the MISSING and DIRTY health states reject a bundle. Any other state passes,
        // provided it is at least 100 percent and not paused.
        if (record.percentage >= 100 && !record.paused) {
            val health = OfflineBundleIntegrityCache.resolve(record.id, record.includeContourVectorZip)
            if (health.state != OfflineBundleIntegrityCache.BundleHealthState.MISSING &&
                health.state != OfflineBundleIntegrityCache.BundleHealthState.DIRTY
            ) {
                return true
            }
        }
        return false
    }

    private fun isRecordNearOrUnknown(latLng: LatLng?, record: OfflineMapRecord): Boolean {
        return latLng == null || isWithinRecordBounds(record, latLng.latitude, latLng.longitude)
    }

    @SensorsDataInstrumented
    private fun onCompassClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        toolsPopup?.dismiss()
        ToastGlobal.showToast("大指南针功能开发中")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onTeamSelected(id: Int) {
        startTeamMemberPolling(id)
    }

    /**
     * 优先使用启动参数指定的离线包，其次是附近的离线包，最后按排序取覆盖当前位置的离线包
     */
    private fun resolveLaunchRecord(): OfflineMapRecord? {
        val latLng = resolveInitialLatLng()
        // An id of 0 means none was given. A missing extra or a detached fragment also gives 0.
        val bundleId = activity?.intent?.getLongExtra("offline_bundle_id", 0L) ?: 0L
        if (bundleId > 0L) {
            val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(bundleId)
                ?.takeIf { isOfflineRecordUsable(it) }
                ?.takeIf { latLng == null || isWithinRecordBounds(it, latLng.latitude, latLng.longitude) }
            if (record != null) {
                return record
            }
        }
        val nearRecord = findRecordNear(latLng)
        if (nearRecord != null) {
            return nearRecord
        }
        return OfflineMapManagerUtils.getInstance().fetchRecords().asSequence()
            .filter { isOfflineRecordUsable(it) }
            .filter { latLng != null && isWithinRecordBounds(it, latLng.latitude, latLng.longitude) }
            .sortedWith(Comparator { first, second ->
                compareValues(getContourAwareIdOf(second), getContourAwareIdOf(first))
            })
            .firstOrNull()
    }

    /**
     * An exact 0.0 in either coordinate is rejected. For example, (0.0, 120.0) is invalid even
     * though it is in range.
     */
    private fun isValidLatLng(latitude: Double, longitude: Double): Boolean {
        return latitude != 0.0 && longitude != 0.0 &&
                latitude >= -90.0 && latitude <= 90.0 &&
                longitude >= -180.0 && longitude <= 180.0
    }

    private fun createEventDispatcher(): AMapEventDispatcher {
        return AMapEventDispatcher()
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            // Showing requires the overlay to be enabled and the view not already shown. Hiding is
            // unconditional.
            if (!binding.loadingView.isShown && isOverlayEnabled()) {
                binding.loadingView.visibility = View.VISIBLE
            }
        } else {
            binding.loadingView.visibility = View.GONE
        }
    }

    private fun requireMainActivity(): RecordMainActivityV2 {
        // Throws if the fragment is detached or hosted by another activity.
        return activity as RecordMainActivityV2
    }

    private fun onInitialLocationReady() {
        if (resolveOfflineSource("initial-location")) {
            locateInitialPosition()
            applyInitialCamera()
        }
    }

    private fun toChatTrackInfoResult(response: ResponseBase<ResponseTrackDetail>): ChatTrackInfoResult {
        // Data is dropped only when both ret and success are false. Either flag alone is enough to
        // keep it.
        return ChatTrackInfoResult(if (!response.ret && !response.success) null else response.data)
    }

    private fun onReferenceSelectionReady() {
        restoreReferenceSelection()
    }

    private fun onOfflineMapChanged() {
        // Reloading needs the fragment attached. Changes that arrive while it is detached are
        // dropped.
        if (!isAdded) {
            return
        }
        reloadOfflineMap()
    }

    private fun onTeamMembersChanged(count: Int) {
        // The pending flag is cleared before the update, so a refresh requested during the update
        // is not lost.
        teamRefreshPending = false
        updateTeamMembers(count)
    }

    private fun onMapLoaded() {
        runPendingMapActions()
    }

    private fun onChatTrackInfoError(trackId: Long, error: Throwable): ChatTrackInfoResult {
        Trace.e(
            "RecordAMapFragmentV2",
            "downloadAndRenderChatTrack: getTrackInfo failed trackId=$trackId, error=${error.message}"
        )
        // The error is turned into an empty result so the way-point download can still go on.
        return ChatTrackInfoResult(null)
    }

    private fun onChatLocationChanged() {
        applyChatLocationIfNeeded()
    }

    private fun onChatLocationForced() {
        applyChatLocationIfNeeded(true)
    }

    private fun loadChatTrackWayPoints(
        track: IServiceTrack,
        trackId: Long,
        infoResult: ChatTrackInfoResult
    ): ObservableSource<ChatTrackDownloadResult> {
        return track.getTrackWayPoints(trackId).map { wayPoints: ResponseWayPoints ->
            ChatTrackDownloadResult(infoResult.detail, wayPoints)
        }
    }

    private fun onStrokeSamples(samples: List<InlineRoutePlanningDrawOverlayView.StrokeSample>) {
        // Strokes are used only in drawLine mode. In tapPoint mode they are ignored.
        if (!routePlanningActive || currentTitle != "drawLine") {
            return
        }
        val projection = amap.projection ?: return
        val latLngs = ArrayList<LatLng>(samples.size)
        samples.forEach { sample ->
            val latLng = projection.fromScreenLocation(Point(sample.x.roundToInt(), sample.y.roundToInt())) ?: return@forEach
            if (latLngs.isNotEmpty()) {
                val last = latLngs.last()
                val results = FloatArray(1)
                Location.distanceBetween(
                    last.latitude,
                    last.longitude,
                    latLng.latitude,
                    latLng.longitude,
                    results
                )
                // 与上一个点过近的采样点忽略
                if (results[0] < 0.08f) {
                    return@forEach
                }
            }
            latLngs.add(latLng)
        }
        // With fewer than two distinct points, no route is sent and the mode stays drawLine.
        if (latLngs.size >= 2) {
            routePlanningController?.onStrokeSamples(latLngs)
            // After one accepted stroke, the mode switches to tapPoint, so later strokes are
            // ignored.
            currentTitle = "tapPoint"
            updateRoutePlanningModeUi()
            recordMainActivity?.handleTapPoint()
        }
    }

    private fun onWaysCleared() {
        cleanWays()
    }

    private fun onRoutePlanningTap(x: Float, y: Float) {
        // The point-added step runs even when no tap listener is set.
        tapPointListener?.invoke(x, y)
        onRoutePlanningPointAdded()
    }

    private fun createOverlayDecorators(): RecordOverlayDecorators {
        return RecordOverlayDecorators(requireContext(), amap, true, this)
    }

    companion object {

    }

}
