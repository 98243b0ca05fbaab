package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.marker.map.SpatialRecordLayerController
import com.brivelin.sixfootPro.biz.record2.FootprintGuideActivityV2
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.ReferenceFootprint
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.AudioPlayerUtils
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFFlutterInvoker
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import de.greenrobot.event.EventBus
import io.realm.Realm
import io.realm.RealmResults
import java.util.Timer
import kotlinx.coroutines.Job
import org.jetbrains.anko.intentFor

/**
 * Map page of the recording screen on AMap. It handles its own buttons, footprint taps, map events
 * and navigation callbacks, and tears all of them down in onDestroyView.
 */
@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener, AMapEventListener, NavigatingCallback , FootprintFragmentV3.FootprintClickCallBackV3 {

    private var referenceSelectionRequest: ReferenceSelectionRequest? = null

    // 服务：覆盖物
    private var trackOverlay: AMapTrackOverlay? = null

    private var footprintObserver: Observer<RealmResults<RMFootprintTable>>? = null

    /**
     * Realm 实例
     */
    private var realm: Realm? = null

    private var retryCount2 = 0

    private var loadJob: Job? = null

    private var cameraMoving = false

    private var isFirstFix = false

    private lateinit var polylines: List<Polyline>

    private var locationJob: Job? = null

    private var trackJob: Job? = null

    private var referenceJob: Job? = null

    private var routePlanningActive = false

    private var autoFollow = false

    private var isFirstInit = true

    /**
     * AMap 实例
     */
    private lateinit var amap: AMap

    private var spatialLayerController: SpatialRecordLayerController? = null

    private var referenceFootprintObserver: Observer<ReferenceFootprint>? = null

    private var mapSetting: MapSetting? = null

    private var refreshTimer: Timer? = null

    private var detached = false

    private var footprintReceiver: BroadcastReceiver? = null

    private var pendingIndex: Int? = null

    private var lastCenter: DoubleArray? = null

    private val locationOnScreen = IntArray(2)

    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener

    private var trackId = 0L

    private val loadedIds = mutableSetOf<Long>()

    private lateinit var locationRunnable: Runnable

    private var locationMode = LocationMode.NORMAL

    private val initialLocationDiagnostics = RecordInitialLocationDiagnostics()

    private val pendingRunnables = mutableListOf<Runnable>()

    private lateinit var initialLocationObservation: Runnable

    private val tileOverlays = mutableMapOf<String, TileOverlay>()
    private val geoJsonProviders = mutableMapOf<String, GeoJSONUtils.GeoJSONTileProvider>()

    private val trackVisibility = mutableMapOf<String, Boolean>()

    companion object

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Every exit from this method must call onClickEventExit and trackViewOnClick after
        // onClickEventEnter, so each early return below repeats both calls. Keep them paired when
        // adding a return.
        NBSActionInstrumentation.onClickEventEnter(view)
        // While the overlay is enabled, every click is swallowed. No button below reacts until it
        // is turned off.
        if (viewModel.isOverlayEnabled) {
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view) {
            binding.mapSourceButton -> {
                // 切换地图源
                AnalyticsUtil.trackButtonClick("切换地图源", "记录页")
                (activity as RecordMainActivityV2).showMapSourceSelector()
            }
            binding.geoJsonButton -> {
                // GeoJSON管理
                AnalyticsUtil.trackButtonClick("GeoJSON管理", "记录页")
                context?.startActivity(context?.intentFor<GeoJSONManagerActivity>())
            }
            binding.locationModeButton -> {
                // 定位模式切换
                AnalyticsUtil.trackButtonClick(
                    "定位切换",
                    "记录页",
                    mapOf("location_mode" to locationMode.name))
                // The mode changes only after location permission is granted. A denial only shows
                // a toast.
                PermissionManager.requestLocationPermissionX(
                    this.requireActivity(),
                    onGranted = { onLocationModeClick(this) },
                    onDenied = { showLocationPermissionToast() })
            }
            binding.routeCenterButton -> {
                // 回到规划路线中心
                AnalyticsUtil.trackButtonClick("回到规划路线中心", "记录页")
                centerOnRoute()
            }
            binding.referenceTrackButton -> {
                AnalyticsUtil.trackButtonClick("参考轨迹", "记录页")
                com.brivelin.sixfoot.activity.ReferenceListActivity.start(this@RecordAMapFragmentV2)
            }
            binding.settingsButton -> {
                // 设置按钮 => 侧边栏（抽屉）
                AnalyticsUtil.trackButtonClick("设置", "记录页")
                (activity as RecordMainActivityV2).toggleLeftSidebar()
            }
            binding.teamButton -> {
                AnalyticsUtil.trackButtonClick("小队", "记录页")
                // Guest users are sent to login. The two Flutter calls answer asynchronously
                // through their callbacks.
                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
                } else {
                    SFFlutterInvoker.invoke("getTeamIdLoadedInMap", "") { o -> openTeamChat(o) }
                    SFFlutterInvoker.invoke("clearUnReadCount", "") { o -> hideMuteBadge(this@RecordAMapFragmentV2, o) }
                }

            }
            binding.cameraButton -> {
                AnalyticsUtil.trackButtonClick("拍照", "记录页")
                // 拍照
                (activity as RecordMainActivityV2).takePhoto()
            }
            binding.topActionSwitchButton -> {
                // isFirstFix is the current state of the top action buttons and is flipped here.
                // The preference "show_top_action" always gets the new state.
                if (isFirstFix) {
                    EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
                        .edit { putBoolean("show_top_action", false) }
                    isFirstFix = false
                    refreshTopButtons(false)
                } else {
                    EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
                        .edit { putBoolean("show_top_action", true) }
                    isFirstFix = true
                    // 按钮首次激活时，自动打开一次覆盖物
                    EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).let {
                        // The flag is written before the overlay is shown, so the overlay opens
                        // automatically at most once per install, even if showing it fails.
                        if (!it.getBoolean("pref_track_overlay_auto_shown", false)) {
                            it.edit { putBoolean("pref_track_overlay_auto_shown", true) }
                            (context as RecordMainActivityV2).showTrackOverlay()
                        }
                    }
                    refreshTopButtons(true)
                }
            }
            binding.refreshButton -> {
                AnalyticsUtil.trackButtonClick("刷新", "记录页")
                // It first retries only the failed paths. A full loadPath runs only when
                // retryFailedPaths reports nothing to retry.
                if (!referenceOverlay.retryFailedPaths()) {
                    referenceOverlay.loadPath()
                }
            }
            binding.compassButton -> {
                AnalyticsUtil.trackButtonClick("指南针", "记录页")
                // In ROTATE mode the compass only drops back to NORMAL and leaves the bearing as
                // is. The bearing is reset to north only in other modes.
                if (locationMode == LocationMode.ROTATE) {
                    locationMode = LocationMode.NORMAL
                    applyLocationMode(locationMode)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                resetBearingToNorth()
            }
            binding.footprintSwitchButton -> {
                // 脚印
                overlayDecorators.handleDisplayFootprint()
                updateFootprintIcon()
            }
            binding.kmMarkerSwitchButton -> {
                // km 标注
                referenceOverlay.handleDisplayKM()
                renderNavigationPreview()
                updateKmMarkerIcon()
            }
            binding.radarChartSwitchButton -> {
                var radarChartOn =
                    SharedPrefrenceUtils.getBoolean(context, "radar_chart_on", false)
                // The preference is read, inverted and saved before the overlay and buttons
                // refresh, so they read the new value.
                radarChartOn = !radarChartOn
                SharedPrefrenceUtils.saveBoolean(
                    context,
                    "radar_chart_on",
                    radarChartOn)
                setRadarOverlayEnabled(radarChartOn)
                refreshTopButtons(null)
                if (activity is RecordMainActivityV2) {
                    (activity as RecordMainActivityV2).refreshMapTools()
                }
            }
            binding.compassSwitchButton -> {
                val isCompassOn =
                    SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
                SharedPrefrenceUtils.saveBoolean(context, "compass_show", !isCompassOn)
                setCompassVisible(!isCompassOn)
                refreshTopButtons(null)
                if (activity is RecordMainActivityV2) {
                    (activity as RecordMainActivityV2).refreshMapTools()
                }
            }
            binding.contourButton -> {
                toggleContourLayer()
            }
            binding.userMarkerSwitchButton -> {
                // 用户标注可见性控制
                val currentSettings = SixfootApp.getApp().overlaySettingsRepository.settingsFlow.value
                // The settings are read at click time and replaced with a copy in which only
                // showUserMarkers is flipped.
                SixfootApp.getApp().overlaySettingsRepository
                    .updateSettings(currentSettings.copy(showUserMarkers = !currentSettings.showUserMarkers))
            }
            binding.backButton -> {
                // While route planning is open, back closes the planning and does not leave the
                // page.
                if (routePlanningActive) {
                    AnalyticsUtil.trackButtonClick("关闭线路规划", "记录页")
                    recordMainActivity?.closeRoutePlanning()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                AnalyticsUtil.trackButtonClick("返回", "记录页")
                activity?.onBackPressed()
            }
            binding.footprintCard.navigateButton -> {
                // Before any footprint has set lastCenter, the tap is ignored. Index 0 is latitude
                // and index 1 is longitude, as the analytics keys show.
                val center = lastCenter ?: run {
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                AnalyticsUtil.trackButtonClick(
                    "导航到脚印",
                    "记录页",
                    mapOf("lat" to center[0], "lng" to center[1]))
                OpenNavigationMapUtils.navigateToLatLng(
                    context,
                    center[0],
                    center[1])
            }

            // These buttons are matched so they fall through without any action.
            binding.footprintCard.firstActionButton,
            binding.footprintCard.secondActionButton -> {
            }
            binding.footprintCard.detailButton -> {
                AnalyticsUtil.trackButtonClick(
                    "查看脚印详情",
                    "记录页",
                    mapOf(
                        "position" to overlayDecorators.selectedPosition,
                        "is_collected" to (trackId > 0)))
                AudioPlayerUtils.getInstance().resetStatus()
                // A selected overlay position takes priority over trackId. When neither is set
                // (position < 0, trackId <= 0), nothing opens. The selection is cleared only on
                // the trackId path.
                if (overlayDecorators.selectedPosition >= 0) {
                    FootprintGuideActivityV2.start(requireContext(), overlayDecorators.selectedPosition)
                } else if (trackId > 0) {
                    FootprintGuideActivity.start(context, trackId, true)
                    footprintOverlay.clearSelection()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SuppressLint("MissingPermission")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Trace.a(
            "RecordAMapFragmentV2",
            "needFocusTrackMap: $needFocusTrackMap"
        )

        // The map view needs the saved state forwarded here so it can restore itself.
        binding.mapView.onCreate(savedInstanceState)
        binding.indicatorView.e()
        createLoadingDialog()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }




    public override fun onDestroy() {
        super.onDestroy()
        // The observers are removed by the same references they were added with. A null field
        // means nothing was observed.
        referenceFootprintObserver?.let { viewModel.referenceFootprint.removeObserver(it) }
        footprintObserver?.let {
            TripDataInstance.getInstance().footprintsLiveData.removeObserver(it)
        }

        // A failure while destroying the map is printed and swallowed so onDestroy still finishes.
        try {
            destroyMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public override fun onDestroyView() {
        detached = true
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_DESTROYED,
            SystemClock.elapsedRealtime()
        )
        // Drops any pending initial location check so it cannot run after the view is gone.
        binding.mapView.removeCallbacks(initialLocationObservation)
        setStatusText(null)
        setLoading(false)
        setLoadingState(false)
        setVisibleState(false)
        setTrackId(currentRevision() + 1)
        resetCameraState()
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, so the
        // removal runs only while it is alive.
        view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        trackJob?.cancel()
        trackJob = null
        spatialLayerController?.dispose()
        spatialLayerController = null
        mapSetting = null
        autoFollow = false
        resetRecordState()
        (activity as? RecordMainActivityV2)?.detachMarkerCardView(binding.markerDetailCard)
        setUserMarkerPresentation(null)
        // super.onDestroyView runs here. Everything after it still uses binding, amap and the
        // overlays, and must not rely on the view being usable.
        super.onDestroyView()

        resetPanelState()

        trackOverlay?.onDestroy()


        loadJob?.cancel()
        loadJob = null

        referenceJob?.cancel()
        referenceJob = null

        // These only drop the stored references and visibility flags. The entries are rebuilt on
        // the next view.
        tileOverlays.clear()
        geoJsonProviders.clear()
        trackVisibility.clear()
        mapHelper.releaseForMapDestroy()
        // Without a context the method returns here. The zoom is not saved, listeners stay
        // registered with the dispatcher, and the receiver, EventBus and Realm are left as they
        // are.
        val ctx = context ?: return
        try {
            val preference = EasySharePreference.getPrefInstance(ctx)
            // The last zoom level is saved so the next map can open at the same scale.
            preference.edit {
                putFloat(
                    "last_zoom_size",
                    amap.cameraPosition.zoom
                )
            }

            referenceOverlay.onDestroy()
            eventDispatcher.stop(amap)
            overlayDecorators.release()
            markerMapOverlay.destroy()
            recordTrackOverlay.onDestroy()
            selfLocationOverlayV2.onDestroy()
            teamOverlay.cleanup()
            binding.mapView.onPause()
            navigationRouteOverlay.clear()
            binding.indicatorView.f()
            contourOverlay.destroy()
            cameraMoving = false
            locationJob?.cancel()
            eventDispatcher.removeListener(contourOverlay)
            eventDispatcher.removeListener(this@RecordAMapFragmentV2)
            eventDispatcher.removeListener(selfLocationOverlayV2)
            eventDispatcher.removeListener(selfLocationOverlay)
            eventDispatcher.removeListener(mapHelper)
            trackOverlay?.let { eventDispatcher.removeListener(it) }
            eventDispatcher.removeListener(referenceOverlay)
            eventDispatcher.removeListener(teamOverlay)
            eventDispatcher.removeListener(footprintOverlay)
            eventDispatcher.removeListener(overlayDecorators)
            eventDispatcher.removeListener(markerMapOverlay)
            eventDispatcher.removeListener(poiInfoOverlay)
            poiInfoOverlay.clear()
        } catch (e: IllegalStateException) {
            Log.w("RecordAMapFragmentV2", "onDestroyView: Fragment not attached", e)
        }

        // The field is cleared after unregistering so a second pass cannot unregister the same
        // receiver again.
        footprintReceiver?.let { ctx.unregisterReceiver(it) }
        footprintReceiver = null

        // EventBus is unregistered only when this fragment is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Realm is closed last, after every overlay and observer that might read from it has been
        // released.
        realm?.close()
        realm = null
    }

}
