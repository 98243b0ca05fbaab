package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.TileOverlay
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.sixfoot.utils.NetworkUtils
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordLongPressPoint
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordMapDestroySequence
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.biz.share.MapLocationShare
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.CollectedFootprintOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.utils.LocationServiceHelper
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.RealmResults
import kotlinx.coroutines.Job
import java.util.Timer

@NBSInstrumented
class RecordAMapFragmentV2: GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener, AMapEventListener, NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    private var cameraMoving = false
    private var isContourShown = false
    private var isRecording = false

    private val destroySequence = RecordMapDestroySequence()

    private var locationMode = LocationMode.NORMAL
    private var isFollowMode = false
    private var hasCenteredCamera = false
    private var lastLocation: Location? = null

    private val trackVisibility = mutableMapOf<String, Boolean>()

    // 瓦片图层列表
    private val tileOverlays = mutableMapOf<String, TileOverlay>()

    // GeoJSON管理
    private val geoJsonProviders = mutableMapOf<String, GeoJSONUtils.GeoJSONTileProvider>()
    private val geoJsonFeatures = mutableMapOf<String, List<GeoJSONUtils.GeoJSONFeature>>()

    private var contourId = 0L
    private var offlineMapRecord: OfflineMapRecord? = null
    private var isDestroyed = false

    private lateinit var amap: AMap
    private var currentTeamId: Int = 0
    private var selectedIndex: Int? = null
    private var mapSetting: MapSetting? = null
    private val locationOnScreen = IntArray(2)
    private var pendingCallback: (() -> Unit)? = null
    private var onDrawModeChanged: ((Boolean) -> Unit)? = null
    private var trackJob: Job? = null
    private var refreshTimer: Timer? = null

    private var currentUserId: String? = null
    private var retryCount = 0
    private var pendingKey: String? = null
    private var referenceSelectionRequest: ReferenceSelectionRequest? = null
    private var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null

    private val recordViewModel: RecordViewModel by lazy { createRecordViewModel() }

    /**
     * Initialisation is not synchronised, so first access must come from a single thread.
     */
    private val eventDispatcher: AMapEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        AMapEventDispatcher(this)
    }

    private var routePlanningController: AMapRoutePlanningController? = null

    /**
     * Returns false without touching state when both the contour id and the record id match the
     * current lookup. Otherwise it stores both and returns true. With no record found, the contour
     * id becomes 0.
     */
    private fun resolveOfflineSource(source: String): Boolean {
        val currentOfflineMapRecord = findOfflineMapRecord()
        val nextContourId = currentOfflineMapRecord?.id ?: 0L
        if (contourId == nextContourId && offlineMapRecord?.id == currentOfflineMapRecord?.id) {
            return false
        }
        offlineMapRecord = currentOfflineMapRecord
        contourId = nextContourId
        Trace.log(
            TAG,
            "[RecordOffline] resolved source=$source bundleId=$nextContourId contour=${isContourEnabled()}"
        )
        return true
    }

    @SensorsDataInstrumented
    fun onCompassToggleClick(isShown: Boolean, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // The stored flag and the compass both take the inverse of the current state.
        SharedPrefrenceUtils.saveBoolean(context, "compass_show", !isShown)
        setCompassVisible(!isShown)
        updateControlsState(null)
        (activity as? RecordMainActivityV2)?.onCompassSettingChanged()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun refreshMyLocation() {
        updateMyLocation()
    }

    fun restorePendingMapSetting() {
        // The held setting is re-applied only when the view model already has a source id. It is
        // dropped either way.
        if (recordViewModel.mapSetting.value?.mapSource?.sourceId != null) {
            mapSetting?.let { recordViewModel.applyMapSetting(it) }
        }
        mapSetting = null
    }

    fun onRoutePointsSelected(points: List<LatLng>?) {
        // Callers must pass a non-null list; null throws a NullPointerException. A null result
        // from the overlay clears the current selection.
        val selectedPoint = navigationRouteOverlay.setSelectedPoint(points!!)
        if (selectedPoint == null) {
            clearSelectedRoutePoint()
        } else {
            showSelectedRoutePoint(selectedPoint)
        }
    }

    @SensorsDataInstrumented
    fun onToolClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        performToolAction()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A custom source in the view model's setting always wins. Only without one is the saved id
     * tried. Any exception in either path yields null.
     */
    private fun resolveMapSource(): MapSource? {
        return runCatching {
            val customMapSource = recordViewModel.mapSetting.value?.mapSource?.customMapSource
            if (customMapSource == null) {
                val sourceId = savedMapSourceId
                // Numeric ids are skipped here. For example, "123" gives null, while a non-numeric
                // id such as "osm" is looked up through MapSourceUtils.
                if (sourceId != null && sourceId.isNotBlank() && sourceId.toLongOrNull() == null) {
                    MapSourceUtils.getInstance().getMapSource(context, sourceId)
                } else {
                    null
                }
            } else {
                val mapSourceV2 = MapSourceV2(
                    customMapSource = customMapSource
                )
                mapSourceV2.toMapSource()
            }
        }.getOrNull()
    }

    fun onFootprintsLoaded(footprints: RealmResults<*>) {
        overlayDecorators.drawFootprints(footprints)
        val selectedPosition = overlayDecorators.selectedPosition
        // A negative position means no footprint is selected.
        if (selectedPosition >= 0) {
            selectFootprint(selectedPosition, null)
        }
    }

    fun updateTeamChatEntry(showEntry: Any?) {
        // Only a Boolean true shows the entry; null or any other type hides it.
        val shouldShow = (showEntry as? Boolean) == true
        val mutedTeamId: String? = EasySharePreference.getPrefInstance(context).getString("muteTeamId", "")
        val showingTeamId: String? = EasySharePreference.getPrefInstance(context).getString("currentShowingTeam", "")
        // hidden while the team being shown is the muted one
        val visible = shouldShow && (mutedTeamId.isNullOrEmpty() || mutedTeamId != showingTeamId)
        try {
            binding.teamChatEntry.visibility = if (visible) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // the view may no longer be available
        }
    }

    @SuppressLint("DefaultLocale")
    private fun setMyPositionWithLocation(location: Location?) {
        // A null location leaves the previous text in place.
        if (location != null) {
            val position = String.format("%s", LocationUtils.formatLocation(location))
            val altitude = if (location.hasAltitude()) {
                // Altitude is truncated toward zero, so 123.9 shows as 123.
                String.format("海拔%d米", location.altitude.toInt())
            } else {
                "海拔:-"
            }
            val accuracy = if (location.hasAccuracy()) {
                // Accuracy shows two decimals, so 5.0 shows as "5.00m".
                String.format("定位误差%.2fm", location.accuracy)
            } else {
                "定位误差:-"
            }
            binding.tvLocationInfo.text = String.format("%s %s %s", position, altitude, accuracy)
        }
    }

    fun zoomMapTo(zoom: Float) {
        amap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    @SensorsDataInstrumented
    fun onCallbackButtonClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // The callback is optional, but the controls are updated even when it is null.
        pendingCallback?.invoke()
        updateControlsState(true)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun queryDisplayName(uri: Uri): String? {
        return try {
            requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun setToolbarHidden(hidden: Boolean) {
        binding.toolbarContainer.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun positionLongPressPopup(x: Int, y: Int, offsetY: Int) {
        val width = binding.longPressLayout.popupView.width
        // place the popup centred above the pressed point, 80dp higher
        val top = y.toFloat() - binding.longPressLayout.popupView.height -
                requireContext().resources.displayMetrics.density * 80 + offsetY
        // Subtracting half the width centres the popup horizontally on x.
        binding.longPressLayout.popupView.x = x - width / 2.0f
        binding.longPressLayout.popupView.y = top
    }

    fun onUserInfoUpdated(userInfo: ResponseUserInfo) {
        // Markers are reloaded only when the account's user id differs from the one held, and the
        // view is still attached.
        if (MarkerFeature.currentAccount.userId != currentUserId && isAdded && view != null) {
            reloadMarkers()
        }
    }

    fun onMapToolRequest() {
        (context as RecordMainActivityV2).onMapToolRequested()
    }

    fun onLocationModeClick() {
        startLocating()
        if (!LocationServiceHelper.isLocationServiceEnabled(requireContext())) {
            LocationServiceHelper.showLocationServiceDialog(requireActivity())
            return
        }
        val previousMode = locationMode
        // The modes cycle NORMAL → FOLLOW → ROTATE → NORMAL. This only happens once location
        // services are on; otherwise the dialog is shown and the mode is kept.
        locationMode = when (previousMode) {
            LocationMode.NORMAL -> LocationMode.FOLLOW
            LocationMode.FOLLOW -> LocationMode.ROTATE
            LocationMode.ROTATE -> LocationMode.NORMAL
        }
        applyLocationMode(locationMode)
        // Leaving ROTATE resets both the compass icon and the map bearing to north.
        if (previousMode == LocationMode.ROTATE && locationMode == LocationMode.NORMAL) {
            binding.ivCompass.rotation = 0f
            resetMapRotation()
        }
    }

    fun createCollectedFootprintOverlay(): CollectedFootprintOverlay {
        val context = requireContext()
        return CollectedFootprintOverlay(
            context,
            amap,
            this,
            requireActivity().intent.getLongExtra("ftid", -1L)
        )
    }

    fun hideTeamChatEntry(event: Any?) {
        try {
            binding.teamChatEntry.visibility = View.GONE
        } catch (e: Exception) {
            // the view may no longer be available
        }
    }

    fun destroyMap() {
        val cleanupStartedAt = SystemClock.elapsedRealtime()
        val textureMapView = binding.mapView
        val map = getAMap()
        val glSurfaceView = findGlSurfaceView(textureMapView)
        val mainHandler = Handler(Looper.getMainLooper())
        Trace.log(
            TAG,
            "[RecordLifecycle] map destroy begin gl=${glSurfaceView != null}"
        )
        // work on the GL thread only when both the surface and the map are present
        val glRunner: ((() -> Unit) -> Unit)? = if (glSurfaceView != null && map != null) {
            { action -> runOnGlSurface(glSurfaceView, action) }
        } else {
            null
        }
        // The GL runner is null unless both the GL surface and the map were found. The sequence
        // receives it alongside the map and texture-view teardown steps.
        destroySequence.execute(
            glRunner,
            { destroyAMap(map, cleanupStartedAt) },
            { action -> postOnHandler(mainHandler, action) },
            { destroyTextureMapView(textureMapView, cleanupStartedAt) },
            { e -> onMapDestroyError(e) }
        )
        // This is posted 500 ms after the teardown starts, on the main looper, separately from
        // whatever the sequence posts.
        mainHandler.postDelayed({ afterMapDestroy(this) }, 500)
    }

    /**
     * Returns 0 when no route-planning controller exists.
     */
    fun getPlannedDistance(): Float = routePlanningController?.getDistance() ?: 0f

    fun isRoutePlanning() = routePlanningController?.isPlanning() == true

    fun toggleDistanceMeasurement(isOpen: Boolean) {
        selfLocationOverlay.onDistanceMeasurementToggle(isOpen)
        traceEvent("onDistanceMeasurementToggle: 测距:$isOpen")
    }

    fun shareMarker(marker: UserMarker) {
        // Sharing is refused while offline, and the user is told to connect first.
        if (!NetworkUtils.isConnected(requireContext())) {
            ToastGlobal.showToast("联网后可分享此标记")
            return
        }
        val coordinate = marker.coordinate
        // A blank code falls back to the identifier with slashes removed, so "a/b" becomes "ab".
        val code = marker.code.ifBlank { marker.identifier.replace("/", "") }
        MapLocationShare.share(
            requireActivity(),
            marker.markerId,
            code,
            RecordLongPressPoint.fromCoordinate(
                coordinate.latitude,
                coordinate.longitude,
                false
            )
        )
    }


    companion object {
        private const val TAG = "RecordAMapFragmentV2"

        /**
         * The shared store owner makes every caller get the same RecordViewModel instance for as
         * long as that store holds it.
         */
        fun createRecordViewModel(): RecordViewModel {
            return ViewModelProvider(CustomViewModelStoreOwner, ViewModelProvider.NewInstanceFactory())
                .get(RecordViewModel::class.java)
        }

        fun showToastMessage(message: String) {
            ToastGlobal.showToast(message)
        }

        fun showLocationPermissionToast() {
            ToastGlobal.showToast("请先打开位置权限")
        }

        fun openTeamChat(teamId: Any?) {
            val trimmedId = ((teamId as? String) ?: "").trim()
            // Blank ids, non-String ids and the literals "null" or "undefined" (any case) all open
            // the team list instead of a chat.
            if (trimmedId.isNotEmpty() && !trimmedId.equals("null", true) && !trimmedId.equals("undefined", true)) {
                val params = HashMap<String, Any>()
                params["teamId"] = trimmedId
                params["type"] = "2"
                SFRouter.pushToFlutter("flutter://chatPage", params)
            } else {
                SFRouter.pushToFlutter("flutter://teamList", HashMap<String, Any>())
            }
        }

        fun includeBoundsPoint(
            convertToGcj02: Boolean,
            builder: LatLngBounds.Builder,
            latitude: Double,
            longitude: Double
        ) {
            // The point is converted from WGS-84 to GCJ-02 only when asked. The pair is read as
            // (latitude, longitude).
            val latLng = if (convertToGcj02) {
                val converted = OverlayUtil.gps84ToGcj02(latitude, longitude, false)
                LatLng(converted.first, converted.second)
            } else {
                LatLng(latitude, longitude)
            }
            builder.include(latLng)
        }

        fun logInitialLocation(event: String) {
            Trace.log(TAG, "[initial-location] $event")
        }
    }
}
