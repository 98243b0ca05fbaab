package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.os.SystemClock
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.RecordFragmentAmapBinding
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.SpatialLayerNavigation
import com.brivelin.sixfootPro.biz.marker.map.MarkerMapOverlay
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.map.RecordAmapContourOverlay
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapPoiInfoOverlay
import com.brivelin.sixfootPro.map.amap.overlay.AMapTeamOverlay
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.NavigationRouteOverlay
import com.brivelin.sixfootPro.map.amap.overlay.ReferenceOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlayV2
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import kotlinx.coroutines.Job
import kotlin.Lazy

/**
 * 高德地图记录片段 V2 版本
 */
@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener, AMapEventListener, NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    private lateinit var amap: AMap

    private val footprintLazy: Lazy<RecordViewModel> = viewModels()
    private val viewModel: RecordViewModel get() = footprintLazy.value

    /**
     * 是否启用抽稀采点，作用于新建的 [AMapTrackOverlay]。
     */
    private var historySamplingEnabled: Boolean = true

    // 最近创建的轨迹图层
    private var currentTrackOverlay: AMapTrackOverlay? = null

    // 定位模式
    private var locationMode = LocationMode.NORMAL

    // 初始定位诊断数据
    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()

    // 状态变量
    private var onFollowModeChanged: ((Boolean) -> Unit)? = null
    private var onDrawModeChanged: ((Boolean) -> Unit)? = null
    private var loadedCallback: ((Boolean) -> Unit)? = null
    private var pendingAction: (() -> Unit)? = null
    private var userInteracting = false
    private var locationRefreshEnabled = false
    private var isRefreshPosted = false

    // 传给地图源切换的离线地图标识
    private var offlineMapId: Long = 0

    // 缓存的布局位置数组
    private val locationOnScreen = IntArray(2)
    private val panelLocationOnScreen = IntArray(2)

    private var lastTimestamp: Long = 0

    private var retryCount = 0

    private val geoJsonFeatures: MutableMap<String, List<GeoJSONUtils.GeoJSONFeature>> = mutableMapOf()

    private var locationJob: Job? = null
    private var menuPopupWindow: PopupWindow? = null

    private var aMapRoutePlanningController: AMapRoutePlanningController? = null

    companion object

    // ======== 图层与组件创建 =======

    private fun createSelfLocationOverlay() =
        SelfLocationOverlay(
            requireContext(),
            amap,
            InternalCompassOrientationProvider(context),
            false,
            false,
            false,
            false
        )

    /**
     * The overlay starts enabled when either the overlay or recording is enabled.
     */
    private fun createSelfLocationOverlayV2() = SelfLocationOverlayV2(
        requireContext(),
        amap,
        InternalCompassOrientationProvider(context),
        isOverlayEnabled() || isRecordingEnabled(),
        LocationMode.NORMAL
    )

    private fun createBinding(): RecordFragmentAmapBinding =
        RecordFragmentAmapBinding.inflate(layoutInflater)

    private fun createMapHelper(): RecordMapHelper =
        RecordMapHelper(requireContext(), binding.mapView.map)

    /**
     * needTransform is evaluated on each call of the lambda, not once at creation.
     */
    private fun createMarkerOverlay(): MarkerMapOverlay =
        MarkerMapOverlay(
            requireContext(),
            amap,
            { mapHelper.needTransform() },
        ) { marker: UserMarker ->
            showUserMarker(marker)
        }

    private fun createTrackOverlay(): AMapTrackOverlay =
        AMapTrackOverlay(
            requireContext(),
            amap
        ).apply {
            // The flag is read only when an overlay is created, so later changes affect only
            // overlays built after them. The newest overlay is kept in currentTrackOverlay.
            setHistorySamplingEnabled(historySamplingEnabled)
        }.also { currentTrackOverlay = it }

    private fun createRouteOverlay(): NavigationRouteOverlay =
        NavigationRouteOverlay(
            amap,
            requireContext(),
            this,
        )

    private fun createReferenceOverlay() =
        ReferenceOverlay(
            amap,
            isOverlayEnabled()
        ).apply {
            setOnTrackSelectedListener(this@RecordAMapFragmentV2::onReferenceTrackSelected)
            setOnTrackDeselectedListener(this@RecordAMapFragmentV2::onReferenceTrackDeselected)
            setOnMapBlankClick(this@RecordAMapFragmentV2::onReferenceMapBlankClick)
            setOnDiagnosticEvent { trackId, fields ->
                trackOverlay.recordReferenceLoadDiagnostic(trackId, fields)
            }
        }

    private fun createRegionDetector() = MainlandChinaRegionDetector(requireContext())
    private fun createContourOverlay() = RecordAmapContourOverlay()
    private fun createTeamOverlay() = AMapTeamOverlay(
        requireContext(),
        amap
    )

    private fun createPoiInfoOverlay(): AMapPoiInfoOverlay =
        AMapPoiInfoOverlay(
            childFragmentManager,
            requireContext(),
            amap,
            selfLocationOverlay,
        ) { latLng: LatLng ->
            (activity as? RecordMainActivityV2)?.showLongPressInfo(
                latLng,
                selfLocationOverlay.needOffset(),
                selfLocationOverlay.currentLocation,
            )
        }

    // ======== 回调 =======

    private fun recenterAfterShortDelay() {
        // Only a label is passed to retryInitialCamera; this method itself does not wait.
        retryInitialCamera("delay=600ms")
    }

    private fun recenterAfterLongDelay() {
        retryInitialCamera("delay=1800ms")
    }

    private fun onRecordingLocationChanged(location: Location) {
        // Updates are dropped unless the fragment is attached with a view, refresh is enabled and
        // the record status is 2.
        if (isAdded && view != null && locationRefreshEnabled && RecordHelper.getRecordStatus() == 2) {
            selfLocationOverlayV2.refreshImmediately(location)
            viewModel.updateLocation(location)
            handleLocationUpdate(location)
        }
    }

    private fun notifyDrawModeChanged(enabled: Boolean) {
        onDrawModeChanged?.invoke(enabled)
    }

    private fun notifyLoaded(loaded: Boolean) {
        loadedCallback?.invoke(loaded)
    }

    private fun notifyFollowModeChanged(enabled: Boolean) {
        onFollowModeChanged?.invoke(enabled)
    }

    private fun teamItemUserId(item: TeamItemV4): Int = item.user_id

    /**
     * Zero and negative ids are rejected.
     */
    private fun isPositiveUserId(userId: Int): Boolean = userId > 0

    private fun runPostedRefresh() {
        // The flag is cleared before refreshing, so a refresh requested while this one runs can be
        // posted again.
        isRefreshPosted = false
        refreshMapState()
    }

    /** 底部面板遮挡右侧操作栏内容时隐藏右侧操作栏 */
    private fun updateRightPanelVisibility(): Boolean {
        val bottomSheet = activity?.findViewById<View>(com.brivelin.sixfoot.R.id.bottom_sheet)
        val panelContent = binding.layoutRightActionPanelContent
        // A sheet that is missing, not shown, fully transparent or zero height cannot cover the
        // panel, so the panel stays visible.
        val visibility = if (bottomSheet != null && bottomSheet.isShown && bottomSheet.alpha > 0f && bottomSheet.height > 0) {
            // Reuses the cached arrays instead of allocating new ones on every call.
            bottomSheet.getLocationOnScreen(locationOnScreen)
            panelContent.getLocationOnScreen(panelLocationOnScreen)
            // The panel is hidden once the sheet's top edge reaches the panel content's padded
            // top. Example: sheet top y=900, panel y=880 with paddingTop 30 gives 900 <= 910, so
            // it is hidden.
            if (locationOnScreen[1] <= panelLocationOnScreen[1] + panelContent.paddingTop) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        } else {
            View.VISIBLE
        }
        if (binding.layoutRightActionPanel.visibility != visibility) {
            binding.layoutRightActionPanel.visibility = visibility
        }
        // Always returns true, whichever visibility was chosen.
        return true
    }

    private fun shouldOpenSpatialLayer(): Boolean {
        // Both extras are read, and the decision is left to hasNavigationTarget, which also
        // receives null when an extra is absent.
        val spatialLayerId = activity?.intent?.getStringExtra("spatial_layer_id")
        val markerId = activity?.intent?.getStringExtra("show_user_marker_id")
        return SpatialLayerNavigation.hasNavigationTarget(spatialLayerId, markerId)
    }

    /** 长按复制定位诊断信息 */
    private fun copyLocationDiagnostics(view: View): Boolean {
        captureLocationDiagnostics()
        val location = getLastKnownLocation()
        // Location.time is wall-clock milliseconds, so its age is measured against
        // currentTimeMillis. Diagnostic events use elapsedRealtime instead.
        val ageMs = location?.let { System.currentTimeMillis() - it.time }
        val accuracy = location?.accuracy
        val source = location?.let { RecordInitialLocationDiagnostics.Source.fromProvider(it.provider) }
        // With no known location the distance is recorded as NaN rather than zero.
        val distance = location?.let { distanceFromCamera(it) } ?: Float.NaN
        // The camera snapshot is recorded before the copied event, and both come before
        // buildReport, so the copied text includes them.
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.CAMERA_AT_COPY,
            SystemClock.elapsedRealtime(),
            ageMs,
            accuracy,
            source,
            distance,
            snapshot = buildLocationSnapshot()
        )
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.DIAGNOSTIC_COPIED,
            SystemClock.elapsedRealtime()
        )
        Tools.copyToClipboard(initialLocationDiagnostics.buildReport())
        ToastGlobal.showToast("\u5b9a\u4f4d\u8bca\u65ad\u5df2\u590d\u5236\uff0c\u8bf7\u7c98\u8d34\u53d1\u9001\u7ed9\u5ba2\u670d")
        return true
    }

    // ======== 地图源与离线数据 =======

    // 本地有等高线缓存时使用带偏移的键
    private fun resolveOfflineMapKey(record: OfflineMapRecord): Long {
        val id = record.id
        // Records with a contour cache on disk get a key offset by 1,000,000,000, so switching
        // sources sees a different key once contours become available. Example: id 42 becomes
        // 1000000042. Keys stay distinct only while ids are below the offset.
        return if (ContourOfflineHelper.hasContourCacheOnDisk(record.id)) id + 1000000000L else id
    }

    private fun applyMapSetting() {
        // Does nothing until the view model has a map setting.
        val value = viewModel.mapSetting.value ?: return
        mapHelper.modifyMapSource(value.mapSource, value.layerSource, value.sourceConfig, offlineMapId)
    }

    private fun logDebug(message: String) {
        LogX.d("RecordAMapFragmentV2", message)
    }

    private fun isInsideRecord(record: OfflineMapRecord, lat: Double, lng: Double): Boolean {
        // Invalid coordinates never count as inside any record.
        if (!isValidCoordinate(lat, lng)) {
            return false
        }
        // Taking min and max lets the start and end corners come in either order. Example:
        // startLat 30 and endLat 29 give the range 29..30. Bounds are inclusive.
        val minLat = minOf(record.startLat, record.endLat)
        val maxLat = maxOf(record.startLat, record.endLat)
        val minLng = minOf(record.startLng, record.endLng)
        val maxLng = maxOf(record.startLng, record.endLng)
        return minLat <= lat && lat <= maxLat && minLng <= lng && lng <= maxLng
    }

    /**
     * A null location leaves the icon unchanged.
     */
    private fun changeGpsSign(location: Location?) {
        if (location != null) {
            // Accuracy of 0 or less is treated as unknown and shows the weakest icon.
            if (location.accuracy <= 0f) {
                binding.ivGpsSign.setImageResource(com.brivelin.sixfoot.R.drawable.icon_gps_small)
                return
            }
            // Accuracy of 20 m or less shows the strongest icon, up to 50 m the middle one,
            // anything worse the weakest. Example: 35 m shows icon_gps_big.
            if (location.accuracy <= 20f) {
                binding.ivGpsSign.setImageResource(com.brivelin.sixfoot.R.drawable.icon_gps_bigger)
                return
            }
            if (location.accuracy <= 50f) {
                binding.ivGpsSign.setImageResource(com.brivelin.sixfoot.R.drawable.icon_gps_big)
                return
            }
            binding.ivGpsSign.setImageResource(com.brivelin.sixfoot.R.drawable.icon_gps_small)
        }
    }

    private fun hasOfflineContourForCurrentArea(): Boolean {
        val list = OfflineMapManagerUtils.getInstance().fetchRecords()
        // With no downloaded records there is no contour coverage.
        if (list != null && list.isEmpty()) {
            return false
        }
        for (record in list) {
            // A record counts only if it covers the current location and also has contour data
            // cached on disk.
            if (coversCurrentLocation(record) && ContourOfflineHelper.hasContourCacheOnDisk(record.id)) {
                return true
            }
        }
        return false
    }

}
