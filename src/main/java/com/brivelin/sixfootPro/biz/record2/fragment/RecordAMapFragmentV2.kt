/*
 * Hosts the AMap map of the record screen as a fragment. It owns the map view and every overlay
 * drawn on it: the recording track, reference tracks, navigation route and preview, collected and
 * reference footprints, user markers, team members, contour data and GeoJSON tile layers. It
 * routes map events to them through one AMapEventDispatcher. onViewCreated takes the map from the
 * binding, registers each overlay with the dispatcher and schedules staggered refreshes. onResume
 * restarts location and reloads history. onDestroyView and onDestroy unregister everything and
 * tear the map down on its GL thread. Location fixes enter through locationChanged, which drops
 * out-of-order fixes, moves the self-location arrow and the view model, and feeds the
 * initial-camera policy and its diagnostics. Route planning, reference selection and team polling
 * keep their state in fields here and report back to the hosting RecordMainActivityV2.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.content.BroadcastReceiver
import android.location.Location
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Observer
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.brivelin.sixfoot.beans.events.EventShowChatLocation
import com.brivelin.sixfoot.beans.events.EventShowChatTrack
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.marker.map.SpatialRecordLayerController
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRequestGate
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMapDestroySequence
import com.brivelin.sixfootPro.biz.record2.ReferenceFootprint
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlayV2
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.LoadingDialog
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import de.greenrobot.event.EventBus
import io.realm.Realm
import io.realm.RealmResults
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.activityViewModels
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.CollectResult
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackScene
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import android.graphics.Point
import androidx.lifecycle.Lifecycle
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningDrawOverlayView
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.overlay.RecordOverlayDecorators
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.biz.offline.OfflineBundleIntegrityCache
import io.reactivex.ObservableSource
import kotlin.math.roundToInt
import androidx.fragment.app.viewModels
import com.brivelin.sixfoot.databinding.RecordFragmentAmapBinding
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.marker.SpatialLayerNavigation
import com.brivelin.sixfootPro.biz.marker.map.MarkerMapOverlay
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.map.RecordAmapContourOverlay
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector
import com.brivelin.sixfootPro.map.amap.overlay.AMapPoiInfoOverlay
import com.brivelin.sixfootPro.map.amap.overlay.AMapTeamOverlay
import com.brivelin.sixfootPro.map.amap.overlay.NavigationRouteOverlay
import com.brivelin.sixfootPro.map.amap.overlay.ReferenceOverlay
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v3.Tools
import kotlin.Lazy
import android.app.Activity
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.TileProvider
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfootPro.biz.marker.data.SpatialRasterResource
import com.brivelin.v3.detail.fragment.FootprintFragmentV2.FootprintDataBeanV2
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.sixfoot.utils.NetworkUtils
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordLongPressPoint
import com.brivelin.sixfootPro.biz.share.MapLocationShare
import com.brivelin.sixfootPro.map.amap.overlay.CollectedFootprintOverlay
import com.brivelin.sixfootPro.utils.LocationServiceHelper
import com.brivelin.v2.biz.flutter.SFRouter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import android.graphics.Bitmap
import android.graphics.Color
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.biz.record2.RecordLocationPolicy
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.amap.api.maps.model.TileOverlayOptions
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.navigation.NavigationBrowseCameraMotion
import java.io.File
import kotlin.math.round
import android.content.Context
import com.brivelin.sixfootPro.biz.record2.utils.ReferenceFootprintBackfillUtils
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import android.widget.ImageView
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRenderPolicy
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.map.amap.OverlaySettings
import com.brivelin.sixfootPro.map.amap.ReferenceTrackStyle
import com.brivelin.v2.APIService
import com.brivelin.v3.detail.FootprintGuideActivityV3
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.biz.record2.RecordStartCameraPolicy
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity
import com.brivelin.sixfootPro.map.amap.overlay.AMapRecordingRenderDiagnosticsSnapshot
import kotlin.math.max
import kotlin.math.min
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.marker.data.AndroidMarkerLocationRepository
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfoot.activity.ReferenceListActivity
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfootPro.map.amap.overlay.LocationUpdateOrder
import org.velrolor.osm.util.GeoPoint
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import kotlinx.coroutines.flow.collectLatest
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.brivelin.sixfootPro.biz.record2.FootprintGuideActivityV2
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity
import com.brivelin.sixfootPro.utils.AudioPlayerUtils
import com.brivelin.v2.biz.flutter.SFFlutterInvoker
import org.jetbrains.anko.intentFor
import android.view.HapticFeedbackConstants
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.brivelin.sixfootPro.biz.record2.FlexibleType
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.v2.biz.team.TeamEventBus
import androidx.compose.runtime.key
import com.brivelin.sixfootPro.biz.marker.SpatialLayerKey
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import com.bumptech.glide.Glide
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatch

/**
 * The fragment is itself the click listener, footprint listener, map event listener, navigation
 * callback and footprint-sheet callback. It passes itself as `this` to several overlays (route
 * overlay, collected footprint overlay, decorators), so those callbacks land in the methods below.
 */
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {
    /**
     * Constants and helpers that need no fragment instance. Several preference keys here hold the
     * same strings that the code below writes as literals.
     */
    companion object {
        const val TAP_POINT_KEY = "tapPoint"
        const val TAP_POINT_ACTION = 600f
        const val DRAW_LINE_KEY = "drawLine"
        const val DRAW_LINE_ACTION = 601f
        /**
         * Same key under which onDestroyView stores the camera zoom when the view goes away.
         */
        const val LAST_ZOOM_SIZE_KEY = "last_zoom_size"
        const val LAST_ZOOM_ACTION = 602f
        const val SHOW_TOP_ACTION = 603f
        /**
         * Same string that refreshTopButtons reads and the overlay-options button in onClick
         * toggles, so the top action row survives restarts.
         */
        const val SHOW_TOP_ACTION_KEY = "show_top_action"

        const val TAG = "RecordAMapFragmentV2"

        /**
         * 联高程覆盖物的特殊标识
         */
        const val CONTOUR_OVERLAY_KEY = "contour_overlay"

        /**
         * 轨迹覆盖物自动显示状态的 SharedPreferences key
         */
        const val PREF_TRACK_OVERLAY_AUTO_SHOWN_KEY = "pref_track_overlay_auto_shown"

        const val TIMEOUT_MS = 5_000L

        /**
         * onActivityResult accepts a picked file only for request code 1003 and only with
         * RESULT_OK.
         */
        const val ON_REQUEST_CODE: Int = 1003
        /**
         * Zoom used by alignCameraToLocation whenever the camera is centred on a fix in follow or
         * rotate mode.
         */
        private const val MAP_SCALE_STAND: Float = 12.0f

        /**
         * The provider is keyed by a shared singleton store owner, so every call returns the same
         * RecordViewModel instance. That is why both viewModel and recordViewModel below see one
         * state, and it outlives this fragment.
         */
        fun createRecordViewModel(): RecordViewModel {
            return ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory())
                .get(RecordViewModel::class.java)
        }

        fun showToastMessage(message: String) {
            ToastGlobal.showToast(message)
        }

        fun showLocationPermissionToast() {
            ToastGlobal.showToast("请先打开位置权限")
        }

        /**
         * A teamId that is not a String becomes empty. Blank values and the literal texts "null"
         * and "undefined" (any case) all open the team list instead of a chat. For example, " 42 "
         * is trimmed to "42" and opens the chat page with type "2".
         */
        fun openTeamChat(teamId: Any?) {
            val trimmedId = ((teamId as? String) ?: "").trim()
            if (trimmedId.isNotEmpty() && !trimmedId.equals("null", true) && !trimmedId.equals("undefined", true)) {
                val params = HashMap<String, Any>()
                params["teamId"] = trimmedId
                params["type"] = "2"
                SFRouter.pushToFlutter("flutter://chatPage", params)
            } else {
                SFRouter.pushToFlutter("flutter://teamList", HashMap<String, Any>())
            }
        }

        /**
         * Adds one stored WGS-84 point to a bounds builder. When convertToGcj02 is true it first
         * converts the point to GCJ-02, so the bounds match coordinates drawn on a map that needs
         * the transform.
         */
        fun includeBoundsPoint(
            convertToGcj02: Boolean,
            builder: LatLngBounds.Builder,
            latitude: Double,
            longitude: Double
        ) {
            val latLng = if (convertToGcj02) {
                val converted = OverlayUtil.gps84ToGcj02(latitude, longitude, false)
                LatLng(converted.first, converted.second)
            } else {
                LatLng(latitude, longitude)
            }
            builder.include(latLng)
        }

        /**
         * Every initial-location trace line carries the same prefix, so one log filter shows the
         * whole sequence.
         */
        fun logInitialLocation(event: String) {
            Trace.log(TAG, "[initial-location] $event")
        }
        /**
         * Prefix of the arrow-debug lines written by locationChanged.
         */
        private const val ARROW_DEBUG_TAG = "[arrow-debug]"
    }

    /**
     * Written by setReferenceSelection. Restoring a selection goes through
     * resolveReferenceSelectionRequest, which reads pendingReferenceSelectionRequest instead.
     */
    var referenceSelectionRequest: ReferenceSelectionRequest? = null
    /**
     * Overlay that draws the recording's own track. registerListeners creates it once the map
     * exists. Every other use goes through ?., so calls made before then do nothing.
     */
    var trackOverlay: AMapTrackOverlay? = null
    var routePolyline: Polyline? = null

    /**
     * Makes buildReferenceSelectionRequest read the launch intent's rtid only once. Later restores
     * fall through to the saved selection or to navigation.
     */
    var intentConsumed = false

    /**
     * Kept so onDestroy can detach the same observer from TripDataInstance.footprints.
     */
    var footprintObserver: Observer<RealmResults<RMFootprintTable>>? = null
    /**
     * Non-null only while moveCameraToLocation runs. logInitialLocationEvent prefers it over
     * getLatestLocation, so a camera event recorded during that move can point to the fix that
     * caused it.
     */
    var lastLocation: Location? = null
    /**
     * Id of the user marker whose card is open, or null when no card is shown. showMarkerCard,
     * dismissMarkerPanel and dismissPanel keep it in step with the card.
     */
    var pendingKey: String? = null

    /**
     * Last needTransform result that onMapSettingChanged saw. It starts as null, so the first
     * setting change always reloads the self location; later changes reload only when the
     * coordinate system flips.
     */
    var showTrackFlag: Boolean? = null
    /**
     * Set by showMarkerCard from its click flag when a different marker is opened. Set true by
     * focusUserMarker and cleared when the panel is dismissed.
     */
    var compassEnabled: Boolean = false

    /**
     * Set when focusUserMarker moves the camera to a marker. resetRecordState clears it.
     */
    var hasCenteredCamera = false
    var canRequestLocation: Boolean = false

    /**
     * Realm handle that onDestroyView closes and clears. loadReferenceTrackSheet also clears it
     * when the selected track is not stored.
     */
    var realm: Realm? = null

    /**
     * The last built preview. redrawNavigationPreview, applyPreviewMode and
     * renderNavigationPreview redraw from it. clearNavigationPreview sets it back to null.
     */
    var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null

    /**
     * Created on first use in showOverlayOptionsPopup and then reused, so its click listeners are
     * bound only once.
     */
    var popupWindow: PopupWindow? = null

    /**
     * refreshTopButtons shows "轨迹" for 0 and "轨迹(n)" otherwise, for example "轨迹(3)" for 3.
     */
    var trackLabelCount = 0

    /**
     * An icon and click pair that onViewCreated hands to setClickAction once the view exists.
     */
    var pendingAction: Pair<Int, () -> Unit>? = null

    var pendingCallback: (() -> Unit)? = null

    /**
     * Id of the offline bundle chosen by resolveOfflineSource, or 0 when none covers the current
     * location. It is passed to modifyMapSource and to the contour overlay.
     */
    var contourId = 0L

    /**
     * onMapSettingChanged cancels this job before it launches a new one, so only the newest
     * self-location reload runs.
     */
    var loadJob: Job? = null

    /**
     * Used as a generation token by refreshMapSourceRegionPolicy. Each call increments it, and
     * coroutines holding an older value drop their results.
     */
    var mapMode: Int = 0

    /**
     * 跳转指定经纬度的目标点
     */
    var chatLatLng: LatLng? = null

    /**
     * elapsedRealtimeNanos of the previous animation frame. The value 0 means the next frame
     * assumes 1/60 s has passed.
     */
    var lastFrameTime: Long = 0

    /**
     * 相机是否正在移动中
     */
    var cameraMoving: Boolean = false

    var locationJob: Job? = null

    /**
     * The location that the last region check used. onLocationChangedForRegion measures the 100 m
     * threshold from it, and alignCameraToLocation falls back to it.
     */
    var initialLocation: Location? = null

    var trackJob: Job? = null

    /**
     * Owner id that markers were last observed for. onUserInfoUpdated restarts the marker
     * observation when the current owner differs.
     */
    var currentUserId: String? = null

    /**
     * Coroutine that refreshes map overlays after a setting change. It is cancelled before each
     * relaunch and in onDestroyView.
     */
    var referenceJob: Job? = null

    var routePlanningController: AMapRoutePlanningController? = null
    var routePlanningActive: Boolean = false
    /**
     * Receives the planned route's distance and climb (see bindRouteListeners), and the total
     * distance with 0 from setRoutePoints.
     */
    var onZoomChanged: ((Float, Float) -> Unit)? = null
    var onFollowModeChanged: ((Boolean) -> Unit)? = null
    /**
     * Receives the planning-active flag from the route controller, and false when planning is
     * disabled.
     */
    var loadedCallback: ((Boolean) -> Unit)? = null
    var onDrawModeChanged: ((Boolean) -> Unit)? = null

    var navigationStarted: Boolean = false
    var navigationPaused: Boolean = false
    var routePreviewShown: Boolean = false
    /**
     * Provider-based source of the last fix that locationChanged accepted.
     * retryStaleInitialLocation needs it to retry.
     */
    var initialLocationSource: RecordInitialLocationDiagnostics.Source? = null
    var pendingInitialLocation: Location? = null
    var loadingDialog: LoadingDialog? = null
    var teamMembers: List<TeamItemV4>? = null
    /**
     * Created once by initSpatialLayer and disposed and cleared in onDestroyView.
     */
    internal var spatialLayerController: SpatialRecordLayerController? = null
    var spatialLayerVisible: Boolean = false
    /**
     * Arrow texture for the preview line. drawNavigationPreview creates it on first use and
     * clearNavigationPreview recycles it.
     */
    var markerIcon: BitmapDescriptor? = null
    var referenceFootprintObserver: Observer<ReferenceFootprint>? = null
    /**
     * System last-known fix read when location updates start. It is null without location
     * permission.
     */
    var lastKnownLocation: Location? = null

    @Volatile
    var lastLocationTime: Long = 0

    var locationUpdateCount: Int = 0
    var mapSetting: MapSetting? = null
    /**
     * Assigned in onViewCreated, and again in onMapReady. Methods that may run earlier check
     * ::amap.isInitialized first.
     */
    lateinit var amap: AMap
    var timer: Timer? = null
    /**
     * Value that notifyLoadedChanged reports to loadedCallback.
     */
    var mapLoaded: Boolean = false
    /**
     * Offline bundle record chosen by resolveOfflineSource. Its contour box feeds
     * updateContourOverlay.
     */
    var offlineMapRecord: OfflineMapRecord? = null
    var broadcastReceiver: BroadcastReceiver? = null
    var timerTask: TimerTask? = null
    var timerStarted: Boolean = false
    /**
     * Only endMarker is used below (showPositionMarker); it marks the selected route point.
     */
    var startMarker: Marker? = null
    var pendingZoomLevel: Int? = null
    var endMarker: Marker? = null
    var pendingCoordinate: DoubleArray? = null
    var previousLocation: Location? = null
    var isMapVisible: Boolean = false
    var isPaused: Boolean = false
    var isNavigating: Boolean = false
    var isTracking: Boolean = false
    /**
     * True until the first animated camera move to a fix. animateToStartLocation clears it when it
     * moves. Map scrolls and applyLocationTarget also clear it; setInitialLoc sets it again.
     */
    var autoFollow: Boolean = true

    val selectedFootprintState: MutableState<Any?> = mutableStateOf(null)
    var preDrawListenerAdded: Boolean = false
    var lastClickTime: Long = 0
    var clickCount: Int = 0
    /**
     * Observer registered in onViewCreated with the view lifecycle. It forwards each user-info
     * change to onUserInfoUpdated.
     */
    val userInfoObserver: Observer<ResponseUserInfo?> = Observer { onUserInfoUpdated(it) }

    /**
     * Orders the GL-thread clear and the map view destroy that destroyMap hands to it, and reports
     * whether the destroy finished.
     */
    internal val destroySequence: RecordMapDestroySequence = RecordMapDestroySequence()

    /**
     * White outline polylines of the navigation preview. clearRouteOverlays removes them.
     */
    val routePolylines: MutableList<Polyline> = mutableListOf()
    /**
     * Cycles NORMAL → FOLLOW → ROTATE → NORMAL on the position button. Scrolling the map or an
     * explicit target resets it to NORMAL.
     */
    var locationMode: LocationMode = LocationMode.NORMAL
    /**
     * Decides whether and when the camera may jump to the first fix before recording starts. It
     * also tracks whether the user has taken control.
     */
    val initialLocationPolicy: RecordInitialLocationPolicy = RecordInitialLocationPolicy()
    val initialLocationDiagnostics: RecordInitialLocationDiagnostics = RecordInitialLocationDiagnostics()
    /**
     * Posted on each resume and removed on pause and view destroy, so the "observation" attempt
     * runs at most once per resume.
     */
    val initialLocationObservation: Runnable = Runnable { moveCameraToInitialLocation("observation") }
    var mapReady: Boolean = false
    /**
     * Guards isDestroyed and lastDrawTime, which loadTeamPeoplePosition(teamId) reads and writes.
     */
    val lock: Any = Any()
    var geoJsonLoaded: Boolean = false
    var destroyed: Boolean = false

    /**
     * EventBus delivers this on the main thread by method name. force = true replaces any existing
     * chat marker. The sticky event is removed afterwards so that a later registration does not
     * replay it; a failure to remove is ignored.
     */
    fun onEventMainThread(event: EventShowChatLocation) {
        (event.latitude to event.longitude).also {
            applyChatLocation(
                wgsLat = it.first,
                wgsLng = it.second,
                zoom = event.zoom,
                force = true,
            )
        }
        try {
            EventBus.getDefault().removeStickyEvent(EventShowChatLocation::class.java)
        }catch (e: Exception){

        }
    }

    override fun onCenterPointChanged(point: LatLng) {
        super.onCenterPointChanged(point)
    }

    // 当地图中心点发生变化时调用
    override fun onCenterPointChanged(
        deltaX: Int,
        deltaY: Int,
        centerX: Int,
        centerY: Int
    ) {
        // 判断地点详细信息布局是否显示
        if (binding.footprintPopup.root.visibility == View.GONE){
            // Nothing to move while the footprint popup is hidden.
            return
        }
        // Posted so the offset is applied after the current layout pass.
        binding.footprintPopup.root.post {
            positionFloatingView(binding.footprintPopup.root, deltaX, deltaY, centerY)
        }
    }

    /**
     * Turns a track shared in chat into the single shown reference track. First it rebuilds the
     * reference row in one Realm transaction, picking local points, remote points, or a local row
     * without points. If neither kind of point exists it downloads the track and stops. Otherwise
     * it marks references as shown, selects the track and fits the camera to it.
     */
    fun onEventMainThread(event: EventShowChatTrack) {
        Trace.d(TAG, "onEventMainThread EventShowChatTrack: trackId=${event.trackId}, isLocal=${event.isLocal}")

        // 1) 重建参考轨迹记录，并记录要显示的轨迹
        val r = SixfootRealm.getInstance().getRealm()
        var targetTrackId = event.trackId
        var targetIsLocal = event.isLocal
        var needDownload = false
        try {
            r.beginTransaction()

            // The chat id may be either a local trackId or a webTrackId. When a local track row
            // matches by either column, its local id is used. Otherwise the event id itself is
            // used.
            val existing = r.where(RMTrackTable::class.java).equalTo("trackId", event.trackId).findFirst()
            val existingByWebId = r.where(RMTrackTable::class.java).equalTo("webTrackId", event.trackId).findFirst()
            val resolvedLocalTrackId = existing?.trackId ?: existingByWebId?.trackId ?: event.trackId
            // Identity under which the track was already referenced before this rebuild. Further
            // down it decides whether the added-time record is stamped fresh or renamed.
            val previousIdentity =
                if (r.where(RMReferenceTrackTable::class.java).equalTo("trackId", resolvedLocalTrackId).findFirst() != null) {
                    TrackingTrackIdentity(true, resolvedLocalTrackId)
                } else if (r.where(RMReferenceTrackTable::class.java).equalTo("webTrackId", event.trackId).findFirst() != null) {
                    TrackingTrackIdentity(false, event.trackId)
                } else {
                    null
                }

            // 在 Realm 中删除已有的同类标记（按 trackId 优先）
            r.where(RMReferenceTrackTable::class.java)
                .equalTo("trackId", event.trackId)
                .findAll()
                .deleteAllFromRealm()
            // When the resolved local id differs from the event id, rows under that local id are
            // removed too, so the track is never referenced twice.
            if (resolvedLocalTrackId != event.trackId) {
                r.where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", resolvedLocalTrackId)
                    .findAll()
                    .deleteAllFromRealm()
            }

            // Also drops any row that references the same id as a web track.
            r.where(RMReferenceTrackTable::class.java)
                .equalTo("webTrackId", event.trackId)
                .findAll()
                .deleteAllFromRealm()
            // 2) 按本地/远程轨迹点数量决定添加哪条参考轨迹
            val localPointCount = r.where(RMGpsPointTable::class.java).equalTo("trackId", resolvedLocalTrackId).count()
            val remotePointCount = r.where(RMRemotePointTable::class.java).equalTo("webTrackId", event.trackId).count()
            Trace.d(
                TAG,
                "EventShowChatTrack: localTrackId=$resolvedLocalTrackId localPointCount=$localPointCount remotePointCount=$remotePointCount"
            )
            // Download only when no local GPS points and no remote points are stored for this
            // track.
            needDownload = localPointCount == 0L && remotePointCount == 0L
            // Local points win. For example, 120 local points and 0 remote points add a row with
            // trackId = local id and webTrackId = 0, and select it as local.
            val addedIdentity = if (localPointCount > 0) {
                targetTrackId = resolvedLocalTrackId
                targetIsLocal = true
                applyTrackLineColors(r, resolvedLocalTrackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = resolvedLocalTrackId
                    this.webTrackId = 0
                    this.setIsShow(true)
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(true, resolvedLocalTrackId)
            } else if (remotePointCount > 0) {
                targetTrackId = event.trackId
                targetIsLocal = false
                applyRemoteTrackLineColors(r, event.trackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = 0
                    this.webTrackId = event.trackId
                    this.setIsShow(true)
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(false, event.trackId)
            } else if (event.isLocal && (existing != null || existingByWebId != null)) {
                targetTrackId = resolvedLocalTrackId
                targetIsLocal = true
                applyTrackLineColors(r, resolvedLocalTrackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = resolvedLocalTrackId
                    this.webTrackId = 0
                    this.setIsShow(true)
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(true, resolvedLocalTrackId)
            } else {
                null
            }

            // The repository is only updated after r.commitTransaction() returns. Any exception before or inside
            // it skips the added-time bookkeeping.
            r.commitTransaction()
            // The added identity is unchanged from before → nothing to record. A different
            // identity → the stored added time is moved to the new identity. No previous identity
            // → a new time is stamped.
            addedIdentity?.let { identity ->
                val repository = TrackingAddedTimeRepository(
                    SixfootLibApplication.getInstance().applicationContext
                )
                if (previousIdentity == null) {
                    repository.stamp(identity)
                } else if (previousIdentity != identity) {
                    repository.renameIdentity(previousIdentity, identity)
                }
            }
        } catch (e: Exception) {
            // Rolls back only if the transaction is still open. A failure of the rollback itself
            // is swallowed.
            try { if (r.isInTransaction()) r.cancelTransaction() } catch (ignored: Exception) {}
            Trace.e(
                TAG,
                "EventShowChatTrack: add RMReferenceTrackTable failed: ${e.message}"
            )
        } finally {
            try { r.close() } catch (e: Exception) {}
        }

        // 3) 若无轨迹点，先下载轨迹点
        if (needDownload) {
            // The download path renders the track when it arrives, so this method returns before
            // the display steps.
            Trace.d(TAG, "EventShowChatTrack: points empty, start download track waypoints, trackId=${event.trackId}")
            downloadAndRenderChatTrack(event.trackId)
            return
        }

        // 4) 生效显示
        try {
            // Switches reference display on, so the track added above is visible.
            EasySharePreference.getEditorInstance(requireContext())
                .putBoolean("showOrHideReference", true).apply()
            // Only queues a pending selection request. restoreReferenceSelection, called after
            // loadPath, applies it.
            applyTrackDisplay(
                targetTrackId,
                targetIsLocal,
                true,
                isNavigationStopped()
            )
            // The paths are reloaded before the selection is restored, so that the selected track
            // is already on the map.
            getReferenceOverlay().loadPath()
            restoreReferenceSelection()
        } catch (e: Exception) {
            Trace.e(TAG, "EventShowChatTrack: show overlay failed: ${e.message}")
        }

        // 5) 聚焦到轨迹范围
        try {
            // 120 px padding around the track's bounds. getTrackBounds returns null when no points
            // are stored, and then the camera stays.
            getTrackBounds(targetTrackId)?.let { b ->
                amap.animateCamera(CameraUpdateFactory.newLatLngBounds(b, 120))
            }
        } catch (e: Exception) {}

        // 6) 移除事件
        try { EventBus.getDefault().removeStickyEvent(EventShowChatTrack::class.java) } catch (e: Exception) {}
    }
    private var footprintRealmResultsObserver: Observer<RealmResults<RMFootprintTable>>? = null
    /**
     * Set by startInitialLocationRequest. retryStaleInitialLocation only acts while it is true.
     */
    private var initialLocationObserving = false
    private var initialLocationAttempts = 0
    /**
     * Timer of team member polling. stopTeamMemberPolling cancels it and clears it.
     */
    private var refreshTimer: Timer? = null
    private var isMapLoaded = false
    var selectedIndex: Int? = null
    private var mapMode2D = true
    private val selectedPointMarkerState = mutableStateOf(false)
    private val startPoiInfoState = mutableStateOf(false)
    private val endPoiInfoState = mutableStateOf(false)
    private val elapsedTimeState = mutableStateOf(0L)
    private val visibleFootprintKeys = mutableSetOf<String>()
    var isFirstLocation = true
    private val actionLocationOnScreen = IntArray(2)
    private var lastPointTime = -1L
    /**
     * Footprint index set by selectFootprint. onFootprintCollectResult uses it to update the view
     * model.
     */
    private var selectedFootprintPosition = -1
    /**
     * Track ids whose remote footprint backfill is running. add() returning false skips a
     * duplicate request until the running one removes its id.
     */
    private val pendingTrackIds = mutableSetOf<Long>()
    /**
     * Runs the posted map refresh only while the fragment still has a view.
     */
    private val deferredTask = Runnable { runDeferredTask() }
    /**
     * Created on first use, which needs amap to be assigned.
     */
    internal val navigationRouteOverlay by lazy { createNavigationRouteOverlay() }
    /**
     * The getter is renamed because a property named contourOverlay would otherwise get a JVM
     * getter getContourOverlay, which clashes with the explicit getContourOverlay() function
     * below. The same holds for the footprint, reference and POI overlays.
     */
    @get:JvmName("contourOverlayValue")
    private val contourOverlay by lazy { createContourOverlay() }
    private val selectedPointIcon: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(
                SixfootLibApplication.getInstance(),
                R.drawable.reference_selected_point
            )
        )
    }
    private var selectedPointTag = "tapPoint"
    /**
     * Inflated on first access, which happens in onCreate (mapView.onCreate) before onCreateView
     * returns its root.
     */
    val binding: RecordFragmentAmapBinding by lazy { createBinding() }
    /**
     * The same shared instance that createRecordViewModel returns everywhere.
     */
    private val viewModel by lazy { createRecordViewModel() }
    /**
     * Scoped to the activity, so the footprint sheet shown by the activity reads the same state
     * that loadReferenceTrackSheet fills.
     */
    private val footprintSheetViewModel by activityViewModels<FootprintSheetViewModel>()
    private val isCompatMode by lazy { detectCompatMode() }
    private val decorators by lazy { createOverlayDecorators() }
    val markerMapOverlay by lazy { createMarkerOverlay() }
    private val mapHelper: RecordMapHelper by lazy { createMapHelper() }
    @get:JvmName("footprintOverlayValue")
    private val footprintOverlay: CollectedFootprintOverlay get() = cameraLazy.value
    @get:JvmName("referenceOverlayValue")
    private val referenceOverlay by lazy { createReferenceOverlay() }
    private val previewOutlinePolylines = mutableListOf<Polyline>()
    private val previewEndpointMarkers = mutableListOf<Marker>()
    /**
     * clearNavigationPreview bumps its request counter when it removes the preview.
     */
    val previewRequestGate = NavigationPreviewRequestGate()
    val teamOverlay by lazy { createTeamOverlay() }
    private val eventDispatcher by lazy { createEventDispatcher() }
    /**
     * Written by setMapChromeVisible and cleared once the initial camera request succeeds.
     * hideLayoutIfNotReady reads it.
     */
    private var isInitialLocationPending = true
    private val legacySelfLocationOverlay by lazy { createLegacySelfLocationOverlay() }
    @get:JvmName("poiInfoOverlayValue")
    private val poiInfoOverlay by lazy { createPoiInfoOverlay() }
    /**
     * True until the first frame of a camera animation toward chatLatLng. resetCameraState sets it
     * back.
     */
    var initialCenterFlag = true
    val regionDetector by lazy { createRegionDetector() }
    private var shouldRestoreCamera = true
    private val layoutUpdateRunnable = Runnable { runPendingLayoutUpdate() }

    /**
     * Returns an executor that queues each action on the surface's GL render thread through
     * queueEvent. destroyMap uses it to clear overlays on that thread.
     */
    private fun glThreadExecutor(surfaceView: IGLSurfaceView): (() -> Unit) -> Unit = { action ->
        surfaceView.queueEvent { action() }
    }

    /**
     * The result text is shown in both cases. Only on success is the activity's collect state
     * flipped from the bean's current flag, and the view model updated at the stored footprint
     * position.
     */
    private fun onFootprintCollectResult(bean: FootprintFragmentV2.FootprintDataBeanV2, result: CollectResult) {
        ToastGlobal.showToast(result.str)
        if (result is CollectResult.Success) {
            getRecordMainActivity()?.updateCollectState(!bean.isCollected)
            viewModel.updateFootprintCollect(selectedFootprintPosition, bean.id)
        }
    }

    /**
     * Rebuilds the current camera with bearing 0 and keeps target, zoom and tilt, so only the
     * north-up rotation is animated.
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
     * map.clear() removes every overlay on the map. The log records which thread ran it and how
     * long the teardown has taken so far.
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

    /**
     * The zoom buttons are clamped to the range the selected source serves.
     */
    private fun applyZoomLimits(source: MapSource) {
        binding.zoomControl.maxZoom = source.zoomMaxLevel.toFloat()
        binding.zoomControl.minZoom = source.zoomMinLevel.toFloat()
    }



    /**
     * Returns an executor that posts each action to the given handler's looper.
     */
    private fun mainThreadExecutor(handler: Handler): (() -> Unit) -> Unit = { action ->
        handler.post { action() }
    }

    private fun refreshActivityPanel() {
        val activity = activity as? RecordMainActivityV2
        activity?.refreshAllPanels()
    }

    private fun destroyMapView(mapView: TextureMapView, startTime: Long) {
        mapView.onDestroy()
        Trace.i(TAG, "[RecordLifecycle] map destroy end durationMs=${SystemClock.elapsedRealtime() - startTime}")
    }

    /**
     * Any open footprint or marker selection is cleared before the activity opens the track.
     */
    private fun openTrackFromMap(trackId: Long, isLocal: Boolean) {
        clearSelection()
        val activity = activity as? RecordMainActivityV2
        activity?.openTrack(trackId, isLocal)
    }

    /** Picks the navigation start point, then the current fix, the system fix or the camera target. */
    private fun resolveNavigationPreviewCenter(): LatLng? {
        // Route coordinates hold latitude at index 0 and longitude at index 1. An entry with fewer
        // than two values is skipped.
        val coordinates = NavigationStore.routeCoordinates().firstOrNull()
        if (coordinates != null && coordinates.size >= 2) {
            return LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
        }
        val location = viewModel.location.value
        // isValidLatLng rejects a fix that is exactly 0 on either axis, as well as out-of-range
        // values.
        if (location != null && isValidLatLng(location.latitude, location.longitude)) {
            return LatLng(location.latitude, location.longitude)
        }
        val activity = activity
        // The system last-known fix is only read with location permission.
        if (activity != null && PermissionManager.hasLocationPermission(activity)) {
            val systemLastKnownLocation = LocationHelper.getSystemLastKnownLocation()
            if (systemLastKnownLocation != null &&
                isValidLatLng(systemLastKnownLocation.latitude, systemLastKnownLocation.longitude)
            ) {
                return LatLng(systemLastKnownLocation.latitude, systemLastKnownLocation.longitude)
            }
        }
        // The camera target is the last resort and is only read after the map is assigned.
        if (::amap.isInitialized) {
            val cameraPosition = amap.cameraPosition
            if (cameraPosition != null) {
                val target = cameraPosition.target
                if (target != null && isValidLatLng(target.latitude, target.longitude)) {
                    return target
                }
            }
        }
        return null
    }

    /**
     * Only logged. The clear is not retried on the UI thread.
     */
    private fun onMapTeardownFailed(error: Throwable) {
        Trace.e(TAG, "[RecordLifecycle] map teardown failed; no UI-thread clear retry", error)
    }

    /**
     * Only acts while the fragment is resumed and an initial-location request is being observed.
     * When the policy refuses the arrow's last fix, location updates are restarted to get a
     * fresher one.
     */
    private fun retryStaleInitialLocation() {
        if (isAdded && isResumed && initialLocationObserving) {
            val source = initialLocationSource
            if (source != null) {
                val location = selfLocationOverlay.lastLocation
                if (location != null && !applyInitialLocation(location, source)) {
                    requestInitialLocation()
                }
            }
        }
    }

    /**
     * Keys come from getTravelTags. Without a launch track or a navigation there is no key and no
     * record. Otherwise the first usable record that contains the point is returned (or any usable
     * one when the point is null).
     */
    private fun findOfflineMapRecord(latLng: LatLng): OfflineMapRecord? {
        val travelKeys = getOfflineTravelKeys()
        if (travelKeys.isEmpty()) {
            return null
        }
        return OfflineMapManagerUtils.getInstance()
            .findRecordsByTravelKeysOrName(travelKeys, "")
            .asSequence()
            .filter { record -> isOfflineRecordUsable(record) }
            .filter { record -> isRecordNearOrUnknown(latLng, record) }
            .firstOrNull()
    }

    /**
     * Opens track selection for the overlay scene with request code 9001, after closing the popup.
     */
    private fun onSelectTrackClick(view: View) {
        popupWindow?.dismiss()
        val activity = activity as? RecordMainActivityV2
        if (activity != null) {
            SelectTrackActivity.start(activity, 9001, SelectTrackScene.OVERLAY)
        }
    }

    /**
     * Fires 500 ms after destroyMap starts; it only logs when the destroy sequence has not
     * finished by then.
     */
    private fun warnIfMapDestroyPending() {
        if (!destroySequence.isDestroyed()) {
            Trace.w(TAG, "[RecordLifecycle] map destroy pending after 500ms")
        }
    }

    /**
     * Not created in this class; the radar and compass handlers only dismiss it when present.
     */
    private var toolsPopup: PopupWindow? = null

    /**
     * Reference-track count at the last path load. refreshOnResume compares it with the current
     * count to decide whether to reload.
     */
    private var trackNum = 0

    private var tapPointListener: ((Float, Float) -> Unit)? = null

    var teamItems: List<TeamItemV4>? = null

    /**
     * Set by setTeamId; the member callbacks store the last loaded team there.
     */
    private var teamId = 0

    private var teamRefreshPending = false

    /**
     * Set on resume when the recording continues an earlier track, and cleared by the next fix
     * that refreshes the arrow. While it is true, onNewPointAdded keeps the arrow where it is.
     */
    var awaitingContinueGps = false

    private var trackIsContinue = false

    /**
     * True when the app resumes into a paused recording (status 3). Cleared by the next fix that
     * refreshes the arrow. Until then, paused points do not move the arrow.
     */
    var awaitingResumeGpsForPaused = false

    /**
     * Chooses between the async and the blocking history load in refreshOnResume, and is passed to
     * new track overlays.
     */
    private var historySamplingEnabled = false

    /**
     * Holds the last read value of the "showOrHideReference" preference. refreshOnResume compares
     * it to detect a display change.
     */
    private var followLocation = true

    /**
     * Read through overlayCount, which is true only when the state holds Boolean true.
     */
    private val overlayState: MutableState<Any?> = mutableStateOf(null)

    /**
     * Holds the status text that setStatusText writes.
     */
    private val loadingState: MutableState<Any?> = mutableStateOf(null)



    // 路线规划模式："drawLine" / "tapPoint"
    var currentTitle: String = "tapPoint"






    /**
     * Runs posted from onResume once the view exists. In order it applies a pending navigation,
     * reloads the recording history, refreshes state, reloads reference paths only when needed,
     * then reapplies settings, footprints and buttons.
     */
    private fun refreshOnResume() {
        if (isAdded && view != null && context != null) {
            // A navigation picked elsewhere is applied here. With a recording running the sport
            // type is switched. Otherwise navigation starts, but only if the view model is not
            // already navigating.
            if (NavigationStore.hasPendingNavigation()) {
                applyPendingNavigation()
                val recordStatus = RecordHelper.getRecordStatus()
                val type = NavigationStore.resolveSportType(viewModel.sportType.value)
                if (isRecordActive(recordStatus)) {
                    requireMainActivity().switchSportType(type.tag, type.title)
                } else {
                    if (viewModel.residentType.value != ResidentType.Navigating.INSTANCE) {
                        requireMainActivity().startNavigation(type.tag)
                        viewModel.setResidentType(ResidentType.Navigating.INSTANCE)
                    }
                }
                viewModel.setSportType(type)
            }
            val trackId = (activity as RecordMainActivityV2?)?.getRecordingTrackId()
            val recordStatus = RecordHelper.getRecordStatus()
            // Whether the recording continues an earlier track; the same value is kept in two
            // fields, read by different paths.
            awaitingContinueGps = RecordHelper.getRecordingTrackIsContinue()
            trackIsContinue = awaitingContinueGps
            var forceReload = true
            // A full history load is skipped only when the recording is started (2) or paused (3)
            // and the arrow overlay is already prepared. For example, status 1 always loads fully.
            val needFullLoad = !(recordStatus == 3.toByte() && selfLocationOverlayV2.prepared() ||
                    recordStatus == 2.toByte() && selfLocationOverlayV2.prepared())
            // Status 3 means paused: the arrow waits for a fresh fix before it moves again.
            awaitingResumeGpsForPaused = recordStatus == 3.toByte()
            // Reference display defaults to shown when the preference has never been written.
            val showReference = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
                .getBoolean("showOrHideReference", true)
            if (needFullLoad) {
                // The async loader reports its restored fix through a callback. The arrow is
                // updated only if the recording is still started and the fragment is still resumed
                // when it returns.
                if (historySamplingEnabled) {
                    trackOverlay?.loadHistoryAsync(trackId, false, false) { restored ->
                        if (recordStatus == 2.toByte() && isAdded &&
                            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                        ) {
                            updateSelfLocation(restored)
                        }
                    }
                } else {
                    // The blocking loader returns the newest stored point; it moves the arrow only
                    // while recording.
                    val location = trackOverlay?.loadHistory(trackId, false, false)
                    if (recordStatus == 2.toByte() && location != null) {
                        updateSelfLocation(location)
                    }
                }
            } else {
                // Reloads only when the latest stored point changed since the last load. It
                // returns null otherwise.
                var location = trackOverlay?.loadHistoryIfLatestPointChanged(trackId, false, false)
                if (recordStatus == 2.toByte() && selfLocationOverlayV2.prepared()) {
                    // 取历史最新点与当前定位中较新的一个
                    val latest = viewModel.location.value
                    // The newer of the stored point and the view model's fix wins. For example, a
                    // stored point at t=100 loses to a fix at t=140.
                    if (location == null || location.time < (latest?.time ?: 0L)) {
                        location = latest
                    }
                    if (location != null) {
                        updateSelfLocation(location)
                    }
                }
            }
            refreshRecordingState()
            // Number of reference tracks currently shown, or 0 when none are loaded.
            val currentTrackNum = AMapUtils.loadReferenceTracks().second?.size ?: 0
            Trace.d(
                "RecordAMapFragmentV2",
                "[onResume] 检查参考轨迹数量: currentTrackNum=$currentTrackNum, trackNum=$trackNum & showTrack2: $showReference & showTrack: $followLocation"
            )
            // No navigation track, no reference tracks now and none before: there is nothing to
            // reload unless the counts or the display flag change.
            if (!NavigationStore.hasNavigationTrack() && currentTrackNum <= 0 && trackNum <= 0) {
                forceReload = false
            }
            // 参考轨迹数量或显隐状态变化时重新加载
            if (!forceReload && currentTrackNum == trackNum && showReference == followLocation) {
                // Count and display flag both match the last load, so the paths on the map are
                // current.
                Trace.d("RecordAMapFragmentV2", "[onResume] 轨迹数量未变化，跳过 loadPath()")
            } else {
                Trace.d(
                    "RecordAMapFragmentV2",
                    "[onResume] 触发 loadPath() force=$forceReload 旧值=$trackNum 新值=$currentTrackNum"
                )
                // trackNum is updated before the load, so the next resume compares against this
                // count.
                trackNum = currentTrackNum
                Trace.d("RecordAMapFragmentV2", "[onResume] trackNum 已更新为 $trackNum")
                referenceOverlay.loadPathIfChanged()
            }
            // followLocation is stored after applyMapSetting, so the next resume compares against
            // the value just used.
            applyMapSetting()
            followLocation = showReference
            getOverlayDecorators().drawReferenceFootprints()
            refreshMapOverlays()
            footprintOverlay.load()
            refreshTopButtons(null)
        }
    }

    /**
     * Same test as isOfflineRecordUsable; kept as its own method for filters.
     */
    private fun acceptUsableRecord(record: OfflineMapRecord): Boolean {
        return isOfflineRecordUsable(record)
    }

    @SensorsDataInstrumented
    private fun onRadarClick(view: View) {
        // The enter and exit instrumentation calls wrap the handler body, so the click is timed
        // and tracked.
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
        // A record counts only when its download reached 100 % and is not paused.
        if (record.percentage >= 100 && !record.paused) {
            // A cached integrity check of the bundle files. MISSING and DIRTY reject the record;
            // any other health state accepts it.
            val health = OfflineBundleIntegrityCache.resolve(record.id, record.includeContourVectorZip)
            if (health.state != OfflineBundleIntegrityCache.BundleHealthState.MISSING &&
                health.state != OfflineBundleIntegrityCache.BundleHealthState.DIRTY
            ) {
                return true
            }
        }
        return false
    }

    /**
     * A null point cannot rule a record out, so any usable record qualifies.
     */
    private fun isRecordNearOrUnknown(latLng: LatLng?, record: OfflineMapRecord): Boolean {
        return latLng == null || isInsideRecord(record, latLng.latitude, latLng.longitude)
    }

    @SensorsDataInstrumented
    private fun onCompassClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        toolsPopup?.dismiss()
        ToastGlobal.showToast("大指南针功能开发中")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Selecting a team starts (or keeps) polling of its members' locations.
     */
    private fun onTeamSelected(id: Int) {
        startTeamMemberPolling(id)
    }

    /**
     * 优先使用启动参数指定的离线包，其次是附近的离线包，最后按排序取覆盖当前位置的离线包
     */
    private fun resolveLaunchRecord(): OfflineMapRecord? {
        val latLng = resolveInitialLatLng()
        // 0 when the intent carries no bundle id; only positive ids are looked up.
        val bundleId = activity?.intent?.getLongExtra("offline_bundle_id", 0L) ?: 0L
        if (bundleId > 0L) {
            val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(bundleId)
                ?.takeIf { isOfflineRecordUsable(it) }
                ?.takeIf { latLng == null || isInsideRecord(it, latLng.latitude, latLng.longitude) }
            if (record != null) {
                return record
            }
        }
        val nearRecord = findRecordNear(latLng)
        if (nearRecord != null) {
            return nearRecord
        }
        // The last fallback orders all usable records that contain the point by
        // resolveOfflineMapKey, highest first. A record with contour cache on disk therefore comes
        // before one without.
        return OfflineMapManagerUtils.getInstance().fetchRecords().asSequence()
            .filter { isOfflineRecordUsable(it) }
            .filter { latLng != null && isInsideRecord(it, latLng.latitude, latLng.longitude) }
            .sortedWith(Comparator { first, second ->
                compareValues(resolveOfflineMapKey(second), resolveOfflineMapKey(first))
            })
            .firstOrNull()
    }

    /**
     * Both axes must be non-zero and inside ±90 / ±180. For example, (0.0, 116.4) is rejected
     * because latitude is exactly 0.
     */
    private fun isValidLatLng(latitude: Double, longitude: Double): Boolean {
        return latitude != 0.0 && longitude != 0.0 &&
                latitude >= -90.0 && latitude <= 90.0 &&
                longitude >= -180.0 && longitude <= 180.0
    }

    private fun createEventDispatcher(): AMapEventDispatcher {
        return AMapEventDispatcher()
    }

    /**
     * Showing needs the view not already shown and the overlay optimization switched on. Hiding
     * always applies.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            if (!binding.loadingView.isShown && isOverlayEnabled) {
                binding.loadingView.visibility = View.VISIBLE
            }
        } else {
            binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * A hard cast: a host that is not RecordMainActivityV2 throws ClassCastException.
     */
    private fun requireMainActivity(): RecordMainActivityV2 {
        return activity as RecordMainActivityV2
    }

    /**
     * The camera is realigned only when the offline bundle for the current location changed.
     */
    private fun onInitialLocationReady() {
        if (resolveOfflineSource("initial-location")) {
            locateInitialPosition()
            applyInitialCamera()
        }
    }

    /**
     * The detail is kept when either ret or success is true. Only when both are false does the
     * result carry null.
     */
    private fun toChatTrackInfoResult(response: ResponseBase<ResponseTrackDetail>): ChatTrackInfoResult {
        return ChatTrackInfoResult(if (!response.ret && !response.success) null else response.data)
    }

    private fun onReferenceSelectionReady() {
        restoreReferenceSelection()
    }

    /**
     * Ignored once the fragment is detached, because reloading reads views and the activity.
     */
    private fun onOfflineMapChanged() {
        if (!isAdded) {
            return
        }
        reloadOfflineMap()
    }

    /**
     * Clears the pending flag before the redraw so that a new change can mark it again.
     */
    private fun onTeamMembersChanged(count: Int) {
        teamRefreshPending = false
        updateTeamMembers(count)
    }



    fun onMapLoaded() {}

    /**
     * A failed info request is turned into an empty result. The waypoint download in the chain
     * still runs and the track is stored without details.
     */
    private fun onChatTrackInfoError(trackId: Long, error: Throwable): ChatTrackInfoResult {
        Trace.e(
            "RecordAMapFragmentV2",
            "downloadAndRenderChatTrack: getTrackInfo failed trackId=$trackId, error=${error.message}"
        )
        return ChatTrackInfoResult(null)
    }

    private fun onChatLocationChanged() {
        applyChatLocationIfNeeded(false)
    }

    private fun onChatLocationForced() {
        applyChatLocationIfNeeded(true)
    }

    /**
     * Pairs the (possibly null) track detail with the downloaded waypoints for
     * ChatTrackDownloadObservable.
     */
    private fun loadChatTrackWayPoints(
        track: IServiceTrack,
        trackId: Long,
        infoResult: ChatTrackInfoResult
    ): ObservableSource<ChatTrackDownloadResult> {
        return track.getTrackWayPoints(trackId).map { wayPoints: ResponseWayPoints ->
            ChatTrackDownloadResult(infoResult.detail, wayPoints)
        }
    }

    /**
     * Turns a finished freehand stroke into map points. It only runs while planning in drawLine
     * mode. Each screen sample is rounded to whole pixels and projected. A point closer than 0.08
     * m to the last kept one is dropped. With at least two points the stroke is sent to the
     * controller, and the mode returns to tapPoint.
     */
    private fun onStrokeSamples(samples: List<InlineRoutePlanningDrawOverlayView.StrokeSample>) {
        if (!routePlanningActive || currentTitle != "drawLine") {
            return
        }
        // Without a projection no screen point can be converted, so the whole stroke is dropped.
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
            // For example, samples that project 0.05 m apart are skipped, and one 0.2 m away is
            // kept.
            latLngs.add(latLng)
        }
        if (latLngs.size >= 2) {
            routePlanningController?.onStrokeSamples(latLngs)
            // After one stroke the mode switches back to point tapping, and the activity is told
            // about the switch.
            currentTitle = "tapPoint"
            updateRoutePlanningModeUi()
            getRecordMainActivity()?.handleTapPoint()
        }
    }

    private fun onWaysCleared() {
        cleanWays()
    }

    /**
     * The tap goes to the registered listener first; the route state is refreshed afterwards.
     */
    private fun onRoutePlanningTap(x: Float, y: Float) {
        tapPointListener?.invoke(x, y)
        onRoutePlanningPointAdded()
    }

    /**
     * Needs amap, so it must not be called before onViewCreated assigns the map.
     */
    private fun createOverlayDecorators(): RecordOverlayDecorators {
        return RecordOverlayDecorators(requireContext(), amap, true, this)
    }

    private val footprintLazy: Lazy<RecordViewModel> = viewModels()

    // 最近创建的轨迹图层
    private var currentTrackOverlay: AMapTrackOverlay? = null
    /**
     * Only locationRefreshEnabled and isRefreshPosted are read below: the first gates
     * onRecordingLocationChanged, the second is cleared before a posted refresh runs.
     */
    private var userInteracting = false
    private var locationRefreshEnabled = false
    private var isRefreshPosted = false

    // 传给地图源切换的离线地图标识
    private var offlineMapId: Long = 0

    // 缓存的布局位置数组
    private val locationOnScreen = IntArray(2)
    private val panelLocationOnScreen = IntArray(2)

    private var lastTimestamp: Long = 0

    /**
     * Used as the selected reference footprint index. onReferenceFootprintSelected sets it, and
     * the page and collect handlers compare against it.
     */
    var retryCount = 0
    private var menuPopupWindow: PopupWindow? = null

    private var aMapRoutePlanningController: AMapRoutePlanningController? = null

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
     * The fourth argument is true when overlay optimization or recording is on. The overlay always
     * starts in NORMAL mode.
     */
    private fun createSelfLocationOverlayV2() = SelfLocationOverlayV2(
        requireContext(),
        amap,
        InternalCompassOrientationProvider(context),
        isOverlayEnabled || isRecordingEnabled(),
        LocationMode.NORMAL
    )

    /**
     * Uses the fragment's layoutInflater, so the binding can be created in onCreate before a
     * container exists.
     */
    private fun createBinding(): RecordFragmentAmapBinding =
        RecordFragmentAmapBinding.inflate(layoutInflater)

    /**
     * Built from binding.mapView.map directly instead of amap, so it can be created before amap is
     * assigned.
     */
    private fun createMapHelper(): RecordMapHelper =
        RecordMapHelper(requireContext(), binding.mapView.map)

    /**
     * The transform lambda is called each time the overlay needs it, so it follows map source
     * changes. A marker tap opens the card with click = true.
     */
    private fun createMarkerOverlay(): MarkerMapOverlay =
        MarkerMapOverlay(
            requireContext(),
            amap,
            { mapHelper.needTransform() },
        ) { marker: UserMarker ->
            showUserMarker(marker)
        }

    /**
     * History sampling follows the fragment's current flag. The new overlay is also remembered as
     * currentTrackOverlay.
     */
    private fun createTrackOverlay(): AMapTrackOverlay =
        AMapTrackOverlay(
            requireContext(),
            amap
        ).apply {
            setHistorySamplingEnabled(historySamplingEnabled)
        }.also { currentTrackOverlay = it }

    /**
     * The fragment is passed as the overlay's NavigatingCallback.
     */
    private fun createRouteOverlay(): NavigationRouteOverlay =
        NavigationRouteOverlay(
            amap,
            requireContext(),
            this,
        )

    /**
     * Selection, deselection and blank taps on reference tracks come back to the fragment. Load
     * diagnostics go to the recording track overlay when it exists.
     */
    private fun createReferenceOverlay() =
        ReferenceOverlay(
            amap,
            isOverlayEnabled
        ).apply {
            setOnTrackSelectedListener(this@RecordAMapFragmentV2::onReferenceTrackSelected)
            setOnTrackDeselectedListener(this@RecordAMapFragmentV2::onReferenceTrackDeselected)
            setOnMapBlankClick(this@RecordAMapFragmentV2::onReferenceMapBlankClick)
            setOnDiagnosticEvent { trackId, fields ->
                trackOverlay?.recordReferenceLoadDiagnostic(trackId, fields)
            }
        }

    private fun createRegionDetector() = MainlandChinaRegionDetector(requireContext())
    private fun createContourOverlay() = RecordAmapContourOverlay()
    private fun createTeamOverlay() = AMapTeamOverlay(
        requireContext(),
        amap
    )

    /**
     * A long press on the POI overlay asks the activity to show the info panel. The self-location
     * overlay's offset flag and current fix are passed along.
     */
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
        // Posted 600 ms after scheduleReportDelays. The label only tags the log and diagnostics of
        // this attempt.
        retryInitialCamera("delay=600ms")
    }

    private fun recenterAfterLongDelay() {
        // The second retry, posted 1800 ms after scheduleReportDelays.
        retryInitialCamera("delay=1800ms")
    }

    /**
     * Only while the view exists, refresh is enabled and the recording is started (status 2). The
     * fix moves the arrow immediately, updates the view model and may trigger a new region check.
     */
    private fun onRecordingLocationChanged(location: Location) {
        if (isAdded && view != null && locationRefreshEnabled && RecordHelper.getRecordStatus() == 2.toByte()) {
            selfLocationOverlayV2.refreshImmediately(location)
            viewModel.updateLocation(location)
            onLocationChangedForRegion(location)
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

    private fun isPositiveUserId(userId: Int): Boolean = userId > 0

    /**
     * The flag is cleared first, so a refresh requested during refreshMapState can be posted
     * again.
     */
    private fun runPostedRefresh() {
        isRefreshPosted = false
        refreshMapState()
    }

    /** 底部面板遮挡右侧操作栏内容时隐藏右侧操作栏 */
    private fun updateRightPanelVisibility(): Boolean {
        // Looks the sheet up in the activity, because it belongs to the host layout.
        val bottomSheet = activity?.findViewById<View>(com.brivelin.sixfoot.R.id.bottom_sheet)
        val panelContent = binding.layoutRightActionPanelContent
        // The sheet counts only when it is shown, not fully transparent and has a height.
        val visibility = if (bottomSheet != null && bottomSheet.isShown && bottomSheet.alpha > 0f && bottomSheet.height > 0) {
            bottomSheet.getLocationOnScreen(locationOnScreen)
            panelContent.getLocationOnScreen(panelLocationOnScreen)
            // Compares screen y positions. For example, the sheet top at 800 and the panel content
            // at 780 with 30 px top padding gives 800 ≤ 810, so the panel is hidden.
            if (locationOnScreen[1] <= panelLocationOnScreen[1] + panelContent.paddingTop) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        } else {
            View.VISIBLE
        }
        // Visibility is written only when it changes, which avoids needless relayouts.
        if (binding.layoutRightActionPanel.visibility != visibility) {
            binding.layoutRightActionPanel.visibility = visibility
        }
        return true
    }

    /**
     * Opens the spatial layer when the launch intent names a layer or a marker, non-blank.
     */
    private fun shouldOpenSpatialLayer(): Boolean {
        val spatialLayerId = activity?.intent?.getStringExtra("spatial_layer_id")
        val markerId = activity?.intent?.getStringExtra("show_user_marker_id")
        return SpatialLayerNavigation.INSTANCE.isAnyNonBlank(spatialLayerId, markerId)
    }

    /** 长按复制定位诊断信息 */
    private fun copyLocationDiagnostics(view: View): Boolean {
        // Refreshes lastKnownLocation from the newest known fix before the report is built.
        captureLocationDiagnostics()
        val location = lastKnownLocation
        val ageMs = location?.let { System.currentTimeMillis() - it.time }
        val accuracy = location?.accuracy
        val source = location?.let { RecordInitialLocationDiagnostics.Source.fromProvider(it.provider) }
        val distance = location?.let { distanceFromCamera(it) } ?: Float.NaN
        // Records the camera state at the moment of copying, with the fix's age, accuracy, source
        // and distance from the camera centre. NaN means no distance could be measured.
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
        // The report covers every event recorded so far, including the two just added.
        Tools.copyToClipboard(initialLocationDiagnostics.buildReport())
        ToastGlobal.showToast("\u5b9a\u4f4d\u8bca\u65ad\u5df2\u590d\u5236\uff0c\u8bf7\u7c98\u8d34\u53d1\u9001\u7ed9\u5ba2\u670d")
        return true
    }

    // ======== 地图源与离线数据 =======

    // 本地有等高线缓存时使用带偏移的键
    private fun resolveOfflineMapKey(record: OfflineMapRecord): Long {
        val id = record.id
        // For example, record 57 with contour cache on disk gets key 1000000057 and sorts before a
        // record 900 without cache (key 900).
        return if (ContourOfflineHelper.hasContourCacheOnDisk(record.id)) id + 1000000000L else id
    }

    /**
     * Nothing happens until the view model holds a setting.
     */
    private fun applyMapSetting() {
        val value = viewModel.mapSetting.value ?: return
        mapHelper.modifyMapSource(value.mapSource, value.showFootprint, value.showCollectedFootprint, offlineMapId)
    }

    private fun logDebug(message: String) {
        LogX.d("RecordAMapFragmentV2", message)
    }

    /**
     * start and end corners may come in either order, so min and max are taken on each axis. For
     * example, start (31, 121) and end (30, 120) still contain (30.5, 120.5). Both edges count as
     * inside.
     */
    private fun isInsideRecord(record: OfflineMapRecord, lat: Double, lng: Double): Boolean {
        if (!isValidLatLng(lat, lng)) {
            return false
        }
        val minLat = minOf(record.startLat, record.endLat)
        val maxLat = maxOf(record.startLat, record.endLat)
        val minLng = minOf(record.startLng, record.endLng)
        val maxLng = maxOf(record.startLng, record.endLng)
        return minLat <= lat && lat <= maxLat && minLng <= lng && lng <= maxLng
    }

    /**
     * A null fix leaves the icon unchanged. Accuracy 0 or less shows the small icon. Up to 20 m
     * shows the "bigger" icon, up to 50 m the "big" one, and anything coarser the small one again.
     * For example, 35 m shows "big".
     */
    private fun changeGpsSign(location: Location?) {
        if (location != null) {
            if (location.accuracy <= 0f) {
                binding.ivGpsSign.setImageResource(com.brivelin.sixfoot.R.drawable.icon_gps_small)
                return
            }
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

    /**
     * True when some offline record contains the current location and has contour cache on disk.
     */
    private fun hasOfflineContourForCurrentArea(): Boolean {
        val list = OfflineMapManagerUtils.getInstance().fetchRecords()
        if (list != null && list.isEmpty()) {
            return false
        }
        for (record in list) {
            if (coversCurrentLocation(record) && ContourOfflineHelper.hasContourCacheOnDisk(record.id)) {
                return true
            }
        }
        return false
    }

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



    /**
     * One request to select a reference track. needScale and notifyListener are passed to
     * restoreTrackSelection. forceInitialFocus is filled by buildReferenceSelectionRequest and
     * setReferenceSelection.
     */
    data class ReferenceSelectionRequest(
        val trackId: Long,
        val isLocal: Boolean,
        val needScale: Boolean,
        val notifyListener: Boolean,
        val forceInitialFocus: Boolean = false
    )

    data class TeamMemberOverlayItem(
        val memberId: Int,
        val latLng: LatLng,
        val title: String,
        val snippet: String?,
        val markerKey: String?,
        val iconPath: String?
    )
    /**
     * Ids of markers whose altitude lookup is running. fillMissingMarkerAltitude uses add() to
     * start at most one lookup per marker.
     */
    val pendingMarkerIds = mutableSetOf<String>()
    var detached = false
    /**
     * Mirrors the "show_top_action" preference. refreshTopButtons copies it and the
     * overlay-options button flips it.
     */
    private var isFirstFix = false
    /**
     * Time of the last team location load. Loads within 5 s of it are skipped.
     */
    private var lastDrawTime = 0L
    private val trackVisibility = mutableMapOf<String, Boolean>()
    /**
     * -1 until a team is polled. A change of team drops the cached member list.
     */
    private var currentTeamId = -1
    /**
     * True when the last region check did not return OUTSIDE_MAINLAND_CHINA. onMapSettingChanged
     * then hands non-satellite official sources to applySatelliteMapIfNeeded.
     */
    private var isContourShown: Boolean = false
    var pendingReferenceSelection: ReferenceSelectionRequest? = null

    /**
     * Read from the activity intent on first use only; the result is logged in onCreate.
     */
    private val isFocusTrackMap: Boolean by lazy {
        requireActivity().intent?.getBooleanExtra("isFocusTrackMap", false) ?: false
    }
    /**
     * Gates applySatelliteMapIfNeeded in the region check and is what shouldRefreshOverlays
     * reports.
     */
    private var isReady: Boolean = false
    private var refreshTask: TimerTask? = null

    /**
     * Fix the camera is aligned to. It is filled by requestInitialCamera and by the initial-center
     * logic, and cleared by clearInitialLocation.
     */
    var cachedLocation : Location? = null
    private var isDestroyed : Boolean = false
    private val locationRunnable: Runnable = Runnable {  }

    private fun refreshMapSourceRegionPolicy(targetLocation: Location? = viewModel.location.value) {
        // The location is stored first, so the 100 m threshold is measured from it even before the
        // checks finish.
        initialLocation = targetLocation
        // Each call gets a new token so that results of outdated checks are dropped
        val token = ++mapMode
        // Two checks run in sequence. The quick one updates the flag at once, the refined one may
        // correct it. After each suspension a newer call's token makes this one stop. For example,
        // calls 5 and 6 overlap: call 5 sees mapMode 6 and drops both results.
        lifecycleScope.launch {
            val quickRegion = regionDetector.detectQuickRegion(targetLocation)
            if (token != mapMode) return@launch
            isContourShown = quickRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA
            if (isReady) {
                applySatelliteMapIfNeeded(viewModel.mapSetting.value)
            }
            val refinedRegion = regionDetector.detectRefinedRegion(targetLocation)
            if (token != mapMode) return@launch
            isContourShown = refinedRegion != MainlandChinaRegionDetector.Region.OUTSIDE_MAINLAND_CHINA
            if (isReady) {
                applySatelliteMapIfNeeded(viewModel.mapSetting.value)
            }
        }
    }

    /**
     * 位置移动超过 100 米时重新判断境内外
     */
    private fun onLocationChangedForRegion(location: Location?) {
        // The first fix always triggers a check, because no location has been checked yet.
        val lastLocation = initialLocation
        if (location != null && (lastLocation == null || lastLocation.distanceTo(location) >= 100.0f)) {
            refreshMapSourceRegionPolicy(location)
        }
    }

    private fun amapListener(): AMapEventListener = this

    /**
     * 执行切换地图源
     */
    private fun setMapSource() {
        // Runs on the Default dispatcher for the preference and Realm reads and returns to Main
        // only to apply.
        Trace.debug("RecordAMapFragmentV2", "【排查记录黑屏问题】RecordAmapFragment2-setMapSource 初始化开始")
        lifecycleScope.launch(Dispatchers.Default) {
            val mapId = EasySharePreference.getPrefInstance(context).getString("selected_map_id",
                "mapgaode_satellite")
            mapId?.let {
                // A non-numeric id names a built-in source. A numeric id is the primary key of a
                // custom source stored in Realm.
                val mapSource = if (!TextUtils.isDigitsOnly(it)) {
                    MapSourceV2(MapSourceUtils.getInstance().findMapSource(context, it))
                } else {
                    val realm = SixfootRealm.getInstance().realm
                    val rmSource = realm.where(RMCustomMapSource::class.java)
                        .equalTo("id", it.toLong())
                        .findFirst()
                    // The row is copied out of Realm before the instance is closed, so it stays
                    // readable afterwards. A missing row gives a MapSourceV2 with a null custom
                    // source.
                    val ms = if (rmSource == null) null else realm.copyFromRealm(rmSource)
                    realm.close()
                    MapSourceV2(customSource = ms)
                }
                Trace.debug("RecordAMapFragmentV2", "setMapSource：mId==> $it")
                withContext(Dispatchers.Main) {
                    applyMapSourceSelection(mapSource)
                }
            }
        }
    }

    private fun applyMapSourceSelection(mapSource: MapSourceV2) {
        // Ignored after onDestroyView, and when the view model holds no setting yet.
        if (detached) return
        val setting = viewModel.mapSetting.value ?: return
        // Goes through the view model. The mapSetting observer set up in registerListeners then
        // calls onMapSettingChanged.
        viewModel.requestMapSetting(setting.copy(mapSource))
    }

    /**
     * 检查是否需要处理足迹等级
     */
    fun shouldRefreshOverlays(): Boolean {
        // False before the map exists, whatever isReady says.
        if (!::amap.isInitialized) return false
        return isReady
    }

    fun onMapReady(map: AMap) {
        // Also assigned in onViewCreated; this path additionally forwards touch events to the
        // dispatcher as map scrolls.
        this.amap = map
        runCatching {
            amap.setOnMapTouchListener {
                eventDispatcher.dispatchOnMapScroll()
            }
        }
        setMapSource()
    }

    fun onFirstPageScrollBy() {
    }

    fun onPageScrollForward(deltaPage: Int) {
    }



  fun redrawNavigationPreview() {
    // Redraws with no bottom panel height and without moving the camera. previewFollow is passed
    // as the draw's second argument.
    val snapshot = navigationPreviewSnapshot ?: return
    drawNavigationPreview(snapshot, previewFollow, 0, false)
  }

    fun onNavigationPreviewUpdated(snapshot: NavigationPreviewSnapshot?, autoEnterNavigation: Boolean, startNearestIndex: Int) {
        // Drawn on the lifecycle scope. A null snapshot draws nothing and leaves the current
        // preview in place.
        enqueue {
            drawNavigationPreview(snapshot ?: return@enqueue, autoEnterNavigation, startNearestIndex, true)
        }
    }

    fun onNavigationPreviewReleased() {
    }

    fun focusUserMarker(marker: UserMarker?) {
        if (marker == null) return
        markerMapOverlay.highlightMarker(marker.id)
    }

    fun onLocationChanged(location: Location?) {
        // Fixes from the AMap location source are tagged "amap" in the arrow-debug log.
        locationChanged(location, "amap")
    }

    fun onRequestFailed(errorCode: Int) {
        Trace.w(TAG, "location request failed code=$errorCode")
    }



    /**
     * Draws a track preview: for each segment a white outline under a coloured line, then a
     * textured arrow line, start and end markers, optional kilometre markers, and optionally a
     * camera fit above the bottom panel. Everything it adds goes into the lists that
     * clearRouteOverlays empties.
     */
    fun drawNavigationPreview(
        snapshot: NavigationPreviewSnapshot,
        moveCameraToShowAll: Boolean,
        bottomHeightPx: Int,
        animateCamera: Boolean
    ) {
        // Earlier preview lines and markers are removed first, so repeated draws never stack.
        clearRouteOverlays()

        val rawPoints = snapshot.rawPoints
        // Stored points are WGS-84; they are converted when the current map uses GCJ-02.
        val allPoints = rawPoints.map { toMapLatLng(it.latitude, it.longitude) }
        val pointFlags = rawPoints.map { it.flag }
        // moveCameraToShowAll is passed on as the plan's isReverse flag.
        val previewPlan = NavigationPreviewRenderPolicy.buildPlan(
            points = allPoints,
            flags = pointFlags,
            isReverse = moveCameraToShowAll,
            showKilometerMarkers = referenceOverlay.isDisplayKmMarkers
        )

        // With fewer than two points nothing is drawn, but the old preview has already been
        // cleared.
        if (previewPlan.points.size < 2) return

        val displayPoints = previewPlan.points
        val startPoint = previewPlan.startPoint ?: return
        val endPoint = previewPlan.endPoint ?: return

        // Widths come from the screen density, so lines look the same on every screen.
        val density = resources.displayMetrics.density
        val lineWidth = ReferenceTrackStyle.lineWidthPx(density)

        // 白色轮廓线
        val outlineWidth = ReferenceTrackStyle.selectedStrokeWidthPx(lineWidth)

        // Each segment gets a white outline at z 600 and its coloured line at z 601, so the colour
        // always sits on top of the outline.
        previewPlan.segments.forEach { segment ->
            routePolylines.add(
                amap.addPolyline(
                    PolylineOptions()
                        .addAll(segment.points)
                        .width(outlineWidth)
                        .color(Color.WHITE)
                        .zIndex(600f)
                        .setDottedLine(false)
                )
            )

            // 彩色轨迹线
            val segmentStyle = ReferenceTrackStyle.segmentStyle(segment.flag, snapshot.color)
            // The segment's flag decides colour and dash; the snapshot colour is the base.
            polylines.add(
                amap.addPolyline(
                    PolylineOptions()
                        .addAll(segment.points)
                        .width(lineWidth)
                        .color(segmentStyle.color)
                        .zIndex(601f)
                        .setDottedLine(segmentStyle.isDotted)
                )
            )
        }

        // 箭头纹理
        if (markerIcon == null) {
            // The arrow texture is created once and reused until clearNavigationPreview recycles
            // it.
            markerIcon = BitmapDescriptorFactory.fromResource(com.brivelin.sixfoot.R.drawable.arrow_right)
        }

        // 用纹理箭头线标示方向
        val options = PolylineOptions()
            .addAll(displayPoints)
            .width(
                ReferenceTrackStyle.arrowWidthPx(
                    SixfootApp.getApp().overlaySettingsViewModel.settingsFlow.value.trackWidth
                )
            )
            .zIndex(602f)
        // Colour 0 is fully transparent, so only the repeated arrow texture shows above the
        // coloured line (z 602). The texture indices depend on the number of points.
        routePolyline = amap.addPolyline(
            options.setCustomTextureList(listOf(markerIcon!!))
                .setCustomTextureIndex(ReferenceTrackStyle.arrowTextureIndices(displayPoints.size))
                .setUseTexture(true)
                .color(0)
        )

        // 起点终点 marker
        endpointMarkers.add(
            amap.addMarker(
                MarkerOptions()
                    .position(startPoint)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            OverlayUtil.getBitmapFromVectorDrawable(
                                requireContext(),
                                com.brivelin.sixfoot.R.drawable.reference_start_point
                            )
                        )
                    )
                    .zIndex(603f)
            )
        )

        // The end marker uses the same anchor and z 603 as the start marker, above all preview
        // lines.
        endpointMarkers.add(
            amap.addMarker(
                MarkerOptions()
                    .position(endPoint)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            OverlayUtil.getBitmapFromVectorDrawable(
                                requireContext(),
                                com.brivelin.sixfoot.R.drawable.reference_end_point
                            )
                        )
                    )
                    .zIndex(603f)
            )
        )

        // 公里数标记
        if (previewPlan.showKilometerMarkers) {
            // Kilometre markers are shared with the reference overlay's display flag and stored in
            // distanceMarkers for removal.
            val kilometerMarkers = referenceOverlay.createDistanceMarkersForPreview(
                previewPlan.points,
                603f
            )
            distanceMarkers.addAll(kilometerMarkers)
        }

        // The camera moves only when asked, so redraws keep the user's view.
        if (animateCamera) {
            // 根据底部面板高度调整 fitBounds 的留白
            val builder = LatLngBounds.Builder()
            // The bounds take every displayed point of the plan.
            previewPlan.points.forEach { builder.include(it) }
            // For example, at density 3 with a 600 px panel: left and right 48 px, top 240 px,
            // bottom 648 px.
            val padding = createPreviewPadding(bottomHeightPx, resources.displayMetrics.density)

            amap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(),
                    padding.left,
                    padding.right,
                    padding.top,
                    padding.bottom
                )
            )
        }

    }

    fun alignCameraToLocation(location: Location? = cachedLocation) {
        // Falls back to the cached fix, then to initialLocation. Without any of them nothing
        // moves.
        val loc = location ?: cachedLocation ?: initialLocation ?: return
        cachedLocation = loc
        // Always zoom 12 (MAP_SCALE_STAND), whatever the current zoom is.
        val mapStatusUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(loc.latitude, loc.longitude), MAP_SCALE_STAND)
        // The move runs on the lifecycle scope, and any exception from the map is swallowed.
        enqueue {
            try {
                amap.moveCamera(mapStatusUpdate)
            } catch (e: Exception) {}
        }
    }

    fun alignInitialCamera(location: Location?) {
        // Only while resumed, while the initial-location policy is active, and before recording
        // starts (status 1).
        if (!isAdded || !isResumed) return
        if (!initialLocationPolicy.isActive() || RecordHelper.getRecordStatus() != 1.toByte()) return
        location ?: return
        // NaN when the map or its camera target is not available yet.
        val distance = distanceToCameraCenter(location) ?: Float.NaN
        val source = RecordInitialLocationDiagnostics.Source.fromAndroidProvider(location.provider)
        val nowElapsed = SystemClock.elapsedRealtime()
        // The policy compares the fix with the camera centre. isMapReady reports
        // hasLaunchSource().
        val result = initialLocationPolicy.checkCamera(
            sampleLatitude = location.latitude,
            sampleLongitude = location.longitude,
            fixTimeMillis = location.time,
            nowMillis = System.currentTimeMillis(),
            elapsedRealtimeMillis = nowElapsed,
            distanceToCenterMeters = distance,
            accuracyMeters = location.accuracy,
            isMapReady = hasLaunchSource()
        )
        val cameraEvent = when (result) {
            RecordInitialLocationPolicy.CameraCheck.ALIGNED -> RecordInitialLocationDiagnostics.Event.CAMERA_ALIGNED
            // RETRY moves the camera again. If the move throws, the event is CAMERA_SKIPPED with
            // reason REQUEST_FAILED.
            RecordInitialLocationPolicy.CameraCheck.RETRY -> {
                if (moveCameraToLocation(location)) {
                    RecordInitialLocationDiagnostics.Event.CAMERA_RETRY_REQUESTED
                } else {
                    RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED
                }
            }

            RecordInitialLocationPolicy.CameraCheck.WAIT -> RecordInitialLocationDiagnostics.Event.CAMERA_NOT_ALIGNED
            RecordInitialLocationPolicy.CameraCheck.EXHAUSTED -> RecordInitialLocationDiagnostics.Event.CAMERA_GAVE_UP
            RecordInitialLocationPolicy.CameraCheck.NOT_APPLICABLE -> RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED

        }
        initialLocationDiagnostics.record(
            event = cameraEvent,
            nowElapsedRealtime = nowElapsed,
            source = source,
            distance = distance,
            reason = if (result == RecordInitialLocationPolicy.CameraCheck.RETRY && cameraEvent == RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED) {
                RecordInitialLocationDiagnostics.Reason.REQUEST_FAILED
            } else {
                null
            },
        )
        // When the policy gives up, the delayed retry callbacks are cancelled too.
        if (result == RecordInitialLocationPolicy.CameraCheck.EXHAUSTED) {
            clearPendingCallbacks()
        }
    }



    fun updateSelfLocation() {
        // The route is redrawn before the self location is refreshed on it.
        navigationRouteOverlay.drawRouter()

        // The arrow's last fix is preferred. The view model's fix is used only when the arrow has
        // none.
        val location = selfLocationOverlayV2.getLastLocation()
        if (location != null) {
            navigationRouteOverlay.refreshSelfLocation(location)
            viewModel.updateLocation(location)
            RouteMonitorManager.getInstance().onLocationChanged(location)
            return
        }

        viewModel.location.value?.let { fallback ->
            navigationRouteOverlay.refreshSelfLocation(fallback)
            viewModel.updateLocation(fallback)
            RouteMonitorManager.getInstance().onLocationChanged(fallback)
        }
    }

    private fun showLocation(location: Location?) {
        // The fix is cached even when null, which clears the cache.
        cachedLocation = location
        if (location == null) {
            return
        }
        recordCameraObservation(LatLng(location.latitude, location.longitude))
    }

    private inline fun enqueue(crossinline action: () -> Unit) {
        // Launched on the fragment's lifecycleScope, so queued work is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch {
            action.invoke()
        }
    }

    abstract class StateListing {
        abstract fun onPageScrolledForward(deltaPage: Int)
        abstract fun onPageScrolledReverse()
    }

    fun refreshMapOverlays() {
        // Nothing is reloaded while a local raster source is active.
        if (mapSetting?.mapSource?.rasterId != null) {
            return
        }
        onFootPrintLoad()
    }

    private fun onFootPrintLoad() {
    }

    /**
     * Coloured segment lines of the preview. clearRouteOverlays removes them together with the
     * outlines.
     */
    val polylines: MutableList<Polyline> = mutableListOf()

    private fun consumeReferenceFootprint(footprint: ReferenceFootprint?) {
        Trace.i(TAG, "【收藏足迹】预览足迹: ${footprint?.id}")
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
        onBeanPlanned(item)
    }

    private fun openMarkerEditor(marker: UserMarker) {
        markerMapOverlay.highlightMarker(marker.id)
    }

    fun onCameraMoving(position: CameraPosition?) {
        // Camera movement feeds the initial-location diagnostics with the current target.
        position?.target?.let {
            recordCameraObservation(it)
        }
    }

    private fun animateCameraToBounds(builder: LatLngBounds.Builder) {
        // Any exception from building the bounds or moving the camera is swallowed. Padding is 72
        // px.
        runCatching {
            amap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 72))
        }
    }

    /**
     * Returning true consumes the long press, so the short click does not fire as well.
     */
    private fun onCameraButtonLongClick(view: View): Boolean {
        val recordActivity = activity as RecordMainActivityV2
        recordActivity.requestCaptureMenuFromMap(binding.btmCamera)
        return true
    }

    private fun onReferenceOverlayLongClick(view: View): Boolean {
        // A snapshot of failed reference loads is recorded before the diagnostics screen opens.
        referenceOverlay.recordFailureSnapshot()
        (activity as? RecordMainActivityV2)?.openDiagnostics()
        return true
    }

    private fun hideLayoutIfNotReady(targetView: ConstraintLayout) {
        // Hides the layout only after isInitialLocationPending has been cleared.
        if (!isInitialLocationPending) {
            targetView.visibility = View.INVISIBLE
        }
    }

    private fun updateZoomLevel(zoom: Float) {
        binding.zoomControl.currentZoom = zoom
    }

    /**
     * Map id recorded by the last onMapSettingChanged, used for contour and GeoJSON styling. It is
     * empty until then.
     */
    private var selectedMapId: String = ""

    val cameraState : MutableState<CameraPosition?> = mutableStateOf(null)
    /** Shared by isTrackVisible and setLoading (one state in the merged parts); starts true. */
    val trackVisibleState: MutableState<Boolean> = mutableStateOf(true)



    /**
     * Runs once: later calls return while a controller exists. The controller uses the view
     * lifecycle scope and the map helper's transform. It switches the base map to a raster when a
     * layer needs it and restores the base source afterwards.
     */
    fun initSpatialLayer() {
        spatialLayerController?.let { return }
        val intent = requireActivity().intent
        // The initial layer comes from the launch intent, together with whether it is a raster
        // layer.
        val initialKey = intent.getStringExtra("spatial_layer_id")?.let {
            SpatialLayerKey(it, requireActivity().intent.getBooleanExtra("spatial_layer_raster", false))
        }
        val activeSpatialLayerController = SpatialRecordLayerController(
            repository = MarkerFeature.spatialResourceRepository,
            map = amap,
            scope = viewLifecycleOwner.lifecycleScope,
            density = resources.displayMetrics.density,
            needTransform = mapHelper::needTransform,
            useRaster = { raster, provider ->
                onSpatialRasterSelected(raster, provider)
            },
            restoreBaseSource = {
                removeTileOverlay()
            },
            reportError = { message ->
                showToastMessage(message)
            },
            layerKey = initialKey,
        )
        activeSpatialLayerController.start()
        spatialLayerController = activeSpatialLayerController
    }

    /**
     * isRadarOn is the state before the click; the negated value is saved and applied, and the
     * activity is told.
     */
    private fun toggleRadarChart(isRadarOn: Boolean) {
        SharedPrefrenceUtils.saveBoolean(context, "radar_chart_on", !isRadarOn)
        setRadarOverlayEnabled(!isRadarOn)
        refreshTopButtons(null)
        (activity as? RecordMainActivityV2)?.onRadarChartToggled()
    }

    /**
     * Writes the negated display flag, then redraws the top buttons and the overlays.
     */
    private fun toggleReferenceLayer(isShowing: Boolean) {
        val prefs = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
        prefs.edit().putBoolean("showOrHideReference", !isShowing).apply()
        refreshTopButtons(null)
        refreshMapOverlays()
    }



    fun setRadarOverlayEnabled(visible: Boolean) {
        binding.radarView.setMyEnabled(visible)
        logDebug("updateRadarOverlay: 雷达:${visible}")
    }

    private fun updateRadarChartData() {
    }



    @SuppressLint("UseCompatLoadingForDrawables")
    fun refreshTopButtons(hasRedDot: Boolean? = null) {
        val ctx = context ?: return
        if (!isAdded || view == null) return
        val showReference = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("showOrHideReference", true)
        followLocation = showReference
        val hasLinkedTracks = AMapUtils.countLinkedTracks() > 0
        // The top row is visible only when "show_top_action" is true; it defaults to hidden.
        showTopTracks = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("show_top_action", false)
        isFirstFix = showTopTracks

        if (!showTopTracks) {
            binding.topActionScroll.visibility = View.INVISIBLE
        } else {
            binding.topActionScroll.visibility = View.VISIBLE
        }

        val compassOn = SharedPrefrenceUtils.getBoolean(ctx, "compass_show", false)
        val radarOn   = SharedPrefrenceUtils.getBoolean(ctx, "radar_chart_on", false)
        if (hasRedDot == false) {
            binding.trackLabel.setTextColor(ctx.getColor(com.apm.applog.R.color.E))
            binding.trackArrow.setImageResource(R.drawable.icon_arrow_right_black)
            binding.trackArrow.imageTintList =
                ColorStateList.valueOf(ctx.getColor(R.color.main_color_v2))
        } else if (hasRedDot == true) {
            binding.trackLabel.setTextColor(ctx.getColor(R.color.main_color_v2))
            binding.trackArrow.setImageResource(R.drawable.icon_arrow_right_black)
            binding.trackArrow.imageTintList =
                ColorStateList.valueOf(ctx.getColor(com.apm.applog.R.color.E))
        }
        binding.trackLabel.text = if (trackLabelCount == 0) "轨迹" else "轨迹($trackLabelCount)"
        // The reference eye shows only when linked tracks exist and either references are shown or
        // a navigation is running.
        val showRefEye = hasLinkedTracks && (followLocation || NavigationStore.hasNavigation())
        if (followLocation) {
            binding.referenceEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.referenceEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        binding.referenceEyeContainer.visibility = if (showRefEye) View.VISIBLE else View.GONE
        if (compassOn) {
            binding.compassEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.compassEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        if (radarOn) {
            binding.radarEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.radarEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        updateEyeIcon()
        if (!showTopTracks) {
            binding.trackOverlayIcon.setImageDrawable(ctx.getDrawable(R.drawable.track_overlay_icon))
            binding.trackOverlayLabel.setTextColor(ctx.getColor(R.color.grall_fc333333))
        } else {
            binding.trackOverlayIcon.setImageDrawable(ctx.getDrawable(R.drawable.track_overlay_icon_selected))
            binding.trackOverlayLabel.setTextColor(ctx.getColor(R.color.main_color_v2))
        }
        binding.referenceEyeIcon.setOnClickListener { toggleReferenceLayer(showReference) }
        binding.radarEyeIcon.setOnClickListener { toggleRadarChart(radarOn) }
        binding.compassEyeIcon.setOnClickListener { onCompassToggleClick(compassOn, it) }
        binding.footprintButton.setOnClickListener { onFootprintButtonClick() }
    }

    fun checkPendingLocation() {
        if (mapSetting?.mapSource != null && initialLocation != null) {
            locationRunnable.run()
        }
    }

    var chatRoomDialog: Boolean = true

    fun isSkinConfigChanged(result: Int) {
        // The setting is re-read and then applied on the main dispatcher.
        mapSetting = viewModel.mapSetting.value
        lifecycleScope.launch(Dispatchers.Main) {
            mapSetting?.let { onMapSettingChanged(it) }
        }
    }

    /**
     * Applies a new map setting. It records diagnostics around the switch, notifies the
     * dispatcher, sets zoom limits, picks the offline bundle, switches the helper's source,
     * updates the spatial layer, approval text and contour overlay, and redraws overlays. It
     * reloads the self location only when the coordinate transform changed.
     */
    private fun onMapSettingChanged(newSetting: MapSetting) {
        if (detached) {
            return
        }
        val mapSource = newSetting.mapSource
        // Inside the contour region, an official source that is not satellite is handed to
        // applySatelliteMapIfNeeded, and nothing else here is applied.
        if (isContourShown && needsRegionFallback(mapSource)) {
            applySatelliteMapIfNeeded(newSetting)
            return
        }

        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_SOURCE_CHANGING,
            SystemClock.elapsedRealtime()
        )

        (activity as? RecordMainActivityV2)?.onMapSourceChanging()
        val source = newSetting.mapSource.toMapSource()
        eventDispatcher.dispatchOnMapSourceChanged(source)
        applyZoomLimits(source)
        // The bundle is resolved before modifyMapSource, so the contourId passed on the next line
        // is current.
        resolveOfflineSource("map-source")
        mapHelper.modifyMapSource(newSetting.mapSource, newSetting.showFootprint, newSetting.showCollectedFootprint, contourId)
        // initSpatialLayer does nothing after its first run. The controller is told whether a
        // local raster is now active.
        initSpatialLayer()
        spatialLayerController?.setLocalRasterActive(newSetting.mapSource.rasterId != null)
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_SOURCE_APPLIED,
            SystemClock.elapsedRealtime()
        )
        // The location refresh is posted so that it runs after the map view has taken the new
        // source.
        if (initialLocationPolicy.shouldRefreshLocationAfterSourceChange()) {
            binding.mapView.post {
                refreshLocation()
            }
        }
        // The preview is redrawn so its points are converted for the new source's coordinate
        // system.
        redrawNavigationPreview()
        refreshFlexiblePanel()

        // Approval text: the official source id, plus the custom source's name, or "本地栅格" for a
        // local raster. Otherwise the name is null.
        val sourceId = mapSource.mapSource?.id
        val sourceName = mapSource.customSource?.getName()
            ?: if (mapSource.rasterId != null) {
                "本地栅格"
            } else {
                null
            }
        binding.approvalView.setMapSource(sourceId, sourceName)

        updateContourOverlay()
        selectedMapId = currentMapId()
        // The contour overlay learns the new source only once shouldRefreshOverlays allows it.
        if (shouldRefreshOverlays()) {
            contourOverlay.updateMapSource(selectedMapId, this.resolveMapSource()?.category)
        }
        referenceJob?.cancel(null)
        // The previous overlay refresh is cancelled so that only the newest setting redraws.
        referenceJob = lifecycleScope.launch {
            refreshMapOverlays()
        }

        val shouldShowTrack = mapHelper.needTransform()
        // For example, switching between two GCJ-02 sources keeps needTransform true and skips the
        // reload. Switching to a WGS-84 source reloads.
        if (showTrackFlag != null && showTrackFlag == shouldShowTrack) {
            Trace.debug("RecordAMapFragmentV2", "【GeoJSON】地图源切换，坐标转换需求无变化(${shouldShowTrack})，跳过重载")
            return
        }
        showTrackFlag = shouldShowTrack
        loadJob?.cancel(null)
        loadJob = lifecycleScope.launch {
            updateSelfLocation()
        }
    }

    /**
     * Shows a spatial raster as the base map. The last setting without a raster is kept in
     * mapSetting, so restorePendingMapSetting can return to it. A MapSource with id
     * "spatial-raster-<id>" carries the raster's zoom range. Ignored after detach or before any
     * setting exists.
     */
    private fun onSpatialRasterSelected(raster: SpatialRasterResource, provider: TileProvider) {
        val value = viewModel.mapSetting.value
        if (!detached && value != null) {
            // Remember the last non-raster setting so it can be restored later
            if (value.mapSource.rasterId == null) {
                mapSetting = value
            }
            val source = MapSource()
            // For example, raster "r1" with zoom 5–16 becomes source "spatial-raster-r1", and the
            // zoom buttons are limited to 5–16.
            source.id = "spatial-raster-" + raster.id
            source.name = raster.name
            source.category = "TianMap"
            source.zoomMinLevel = raster.minZoom
            source.zoomMaxLevel = raster.maxZoom
            viewModel.requestMapSetting(value.copy(MapSourceV2(source = source, rasterId = raster.id)))
            mapHelper.useLocalRaster(provider, raster.minZoom, raster.maxZoom)
            binding.approvalView.text = raster.name
        }
    }



    private fun resolveMapSource(): MapSource? {
        // A custom source wins. Otherwise the saved id is looked up as a built-in source only when
        // it is not a number, since numeric ids are custom sources. Any exception gives null.
        return runCatching {
            val customMapSource = recordViewModel.mapSetting.value?.mapSource?.customMapSource
            if (customMapSource == null) {
                val sourceId = savedMapSourceId
                if (sourceId != null && sourceId.isNotBlank() && sourceId.toLongOrNull() == null) {
                    MapSourceUtils.getInstance().findMapSource(context, sourceId)
                } else {
                    null
                }
            } else {
                val mapSourceV2 = MapSourceV2(
                    customSource = customMapSource
                )
                mapSourceV2.toMapSource()
            }
        }.getOrNull()
    }



    private fun resolveOfflineSource(source: String): Boolean {
        // The bundle is chosen by the own location, not by the camera; with no valid fix there is
        // no bundle and the id becomes 0.
        val currentOfflineMapRecord = resolveInitialLatLng()?.let { findOfflineMapRecord(it) }
        val nextContourId = currentOfflineMapRecord?.id ?: 0L
        // Returns false when nothing changed. For example, still inside bundle 12 → false. Moving
        // from 12 to no bundle sets contourId to 0 and returns true.
        if (contourId == nextContourId && offlineMapRecord?.id == currentOfflineMapRecord?.id) {
            return false
        }
        offlineMapRecord = currentOfflineMapRecord
        contourId = nextContourId
        Trace.log(
            TAG,
            "[RecordOffline] resolved source=$source bundleId=$nextContourId contour=${isContourOverlayEnabled()}"
        )
        return true
    }

    fun refreshFlexiblePanel() {
    }

    private fun refreshLocation() {
    }
    fun onFootprintUnitMoved(beans: List<FootprintDataBeanV2>?) {}
    fun onPositionSet(p0: LatLng?) {}
    fun onFootprintUnitSave(activity: Activity?, beans: MutableList<FootprintDataBeanV2>?) {}
    fun onDeleteV3(p0: FootprintDataBeanV2?) {}
    fun onStateScroll(p0: Float) {}
    fun onFootprintStateChanged(p0: Boolean) {}
    /**
     * Set by onRecordingStarted and applyPreviewMode. isRecordingEnabled returns it, and it counts
     * as a launch source.
     */
    var isRecording = false
    private var isFollowMode = false

    // 瓦片图层列表
    val tileOverlays = mutableMapOf<String, TileOverlay>()

    // GeoJSON管理
    val geoJsonProviders = mutableMapOf<String, GeoJSONUtils.GeoJSONTileProvider>()

    /**
     * Same shared instance as viewModel, because both come from createRecordViewModel.
     */
    private val recordViewModel: RecordViewModel by lazy { createRecordViewModel() }

    @SensorsDataInstrumented
    fun onCompassToggleClick(isShown: Boolean, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // isShown is the state before the click. The negation is stored, applied to the compass
        // view and reported to the activity.
        SharedPrefrenceUtils.saveBoolean(context, "compass_show", !isShown)
        setCompassVisible(!isShown)
        refreshTopButtons(null)
        (activity as? RecordMainActivityV2)?.onCompassSettingChanged()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun refreshMyLocation() {
        updateSelfLocation()
    }

    fun restorePendingMapSetting() {
        // The saved setting is restored only while the current setting holds an official source
        // id. The saved copy is dropped either way.
        if (recordViewModel.mapSetting.value?.mapSource?.source?.id != null) {
            mapSetting?.let { recordViewModel.requestMapSetting(it) }
        }
        mapSetting = null
    }

    fun onRoutePointsSelected(points: List<LatLng>?) {
        // Only the first point is used. Without one, or when the overlay returns no point, the
        // marker is removed.
        val point = points!!.firstOrNull()
        val selectedPoint = point?.let { navigationRouteOverlay.setSelectedPoint(listOf(it.latitude, it.longitude)) }
        if (selectedPoint == null) {
            clearSelectedRoutePoint()
        } else {
            showSelectedRoutePoint(selectedPoint)
        }
    }

    @SensorsDataInstrumented
    fun onToolClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        onMapToolRequest()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun onFootprintsLoaded(footprints: RealmResults<RMFootprintTable>) {
        // The decorators keep their selected position across reloads; the selection is reapplied
        // when one exists.
        getOverlayDecorators().drawFootprints(footprints)
        val selectedPosition = getOverlayDecorators().selectedPosition
        if (selectedPosition >= 0) {
            selectFootprint(selectedPosition, null)
        }
    }

    fun updateTeamChatEntry(showEntry: Any?) {
        // Anything but Boolean true hides the entry.
        val shouldShow = (showEntry as? Boolean) == true
        val mutedTeamId: String? = EasySharePreference.getPrefInstance(context).getString("muteTeamId", "")
        val showingTeamId: String? = EasySharePreference.getPrefInstance(context).getString("currentShowingTeam", "")
        // hidden while the team being shown is the muted one
        val visible = shouldShow && (mutedTeamId.isNullOrEmpty() || mutedTeamId != showingTeamId)
        // For example, with muted team "7" and shown team "7" the entry stays hidden; showing team
        // "8" makes it visible.
        try {
            binding.teamChatEntry.visibility = if (visible) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // the view may no longer be available
        }
    }

    @SuppressLint("DefaultLocale")
    private fun setMyPositionWithLocation(location: Location?) {
        if (location != null) {
            val position = String.format("%s", LocationUtils.formatLocation(location))
            val altitude = if (location.hasAltitude()) {
                String.format("海拔%d米", location.altitude.toInt())
            } else {
                "海拔:-"
            }
            val accuracy = if (location.hasAccuracy()) {
                String.format("定位误差%.2fm", location.accuracy)
            } else {
                "定位误差:-"
            }
            binding.tvCurrentLocation.text = String.format("%s %s %s", position, altitude, accuracy)
        }
    }

    fun zoomMapTo(zoom: Float) {
        // An immediate camera move to the zoom, without animation.
        amap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    @SensorsDataInstrumented
    fun onCallbackButtonClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        pendingCallback?.invoke()
        refreshTopButtons(true)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun queryDisplayName(uri: Uri): String? {
        // Reads DISPLAY_NAME from the first row. A missing column, an empty cursor or any
        // exception gives null.
        return try {
            requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun queryFileSize(uri: Uri): Long? {
        // Reads SIZE from the first row; a null cell, a missing column or any exception gives
        // null.
        return try {
            requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (cursor.moveToFirst() && columnIndex >= 0 && !cursor.isNull(columnIndex)) cursor.getLong(columnIndex) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun setToolbarHidden(hidden: Boolean) {
        binding.toolbarContainer.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun positionLongPressPopup(x: Int, y: Int, offsetY: Int) {
        // Centres the popup horizontally on x and sets it above y by its own height plus 80 dp.
        val width = binding.longPressLayout.popupView.width
        // place the popup centred above the pressed point, 80dp higher
        val top = y.toFloat() - binding.longPressLayout.popupView.height -
                requireContext().resources.displayMetrics.density * 80 + offsetY
        // For example, a 200 × 100 px popup at x = 540, y = 1000, density 3 and offset 0 goes to x
        // = 440 and y = 660.
        binding.longPressLayout.popupView.x = x - width / 2.0f
        binding.longPressLayout.popupView.y = top
    }

    fun onUserInfoUpdated(userInfo: ResponseUserInfo?) {
        // Signing out posts null (UserInfoInstance.updateUserInfo(null)). Markers are reloaded only
        // when the account's user id differs from the one held, and the view is still attached.
        if (MarkerFeature.ownerProvider.currentOwnerId() != currentUserId && isAdded && view != null) {
            // Restarts observation, which stores the new owner id and requests a sync for it.
            reloadMarkers()
        }
    }

    fun onMapToolRequest() {
        (context as RecordMainActivityV2).onMapToolRequested()
    }

    fun onLocationModeClick() {
        // Location updates start before the service check, so a fix is on its way once the user
        // enables the service.
        startLocating()
        if (!LocationServiceHelper.isLocationServiceEnabled(requireContext())) {
            LocationServiceHelper.showLocationServiceDialog(requireActivity())
            return
        }
        val previousMode = locationMode
        // Each press moves to the next mode in the cycle.
        locationMode = when (previousMode) {
            LocationMode.NORMAL -> LocationMode.FOLLOW
            LocationMode.FOLLOW -> LocationMode.ROTATE
            LocationMode.ROTATE -> LocationMode.NORMAL
        }
        applyLocationMode(locationMode)
        // Leaving rotate mode also turns the compass icon and the map back to north.
        if (previousMode == LocationMode.ROTATE && locationMode == LocationMode.NORMAL) {
            binding.imMapCompass.rotation = 0f
            resetMapBearing()
        }
    }

    fun createCollectedFootprintOverlay(): CollectedFootprintOverlay {
        val context = requireContext()
        // The launch intent's "ftid" (-1 when absent) tells the overlay which footprint to focus.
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
        // Tears the map down off the UI thread when possible. Overlays are cleared on the GL
        // thread, then the map view is destroyed through the main handler. Any failure goes to
        // onMapTeardownFailed, and a check 500 ms later logs a destroy that is still pending.
        val cleanupStartedAt = SystemClock.elapsedRealtime()
        val textureMapView = binding.mapView
        val map: AMap? = if (::amap.isInitialized) amap else null
        val glSurfaceView = findGLSurfaceView(textureMapView)
        val mainHandler = Handler(Looper.getMainLooper())
        Trace.log(
            TAG,
            "[RecordLifecycle] map destroy begin gl=${glSurfaceView != null}"
        )
        // work on the GL thread only when both the surface and the map are present
        val glRunner: ((() -> Unit) -> Unit)? = if (glSurfaceView != null && map != null) {
            // Without a GL surface or a map no runner is given to the sequence.
            glThreadExecutor(glSurfaceView)
        } else {
            null
        }
        destroySequence.run(
            glRunner,
            { clearOverlaysOnGlThread(map, cleanupStartedAt) },
            mainThreadExecutor(mainHandler),
            { destroyMapView(textureMapView, cleanupStartedAt) },
            { e -> onMapTeardownFailed(e) }
        )
        // Only a log: nothing is retried.
        mainHandler.postDelayed({ warnIfMapDestroyPending() }, 500)
    }

    fun getPlannedDistance(): Float = routePlanningController?.getDistance() ?: 0f

    fun isRoutePlanning() = routePlanningController?.isPlanning() == true



    fun toggleDistanceMeasurement(isOpen: Boolean) {
        // The arrow overlay handles distance measurement itself; the toggle is only logged here.
        selfLocationOverlayV2.onDistanceMeasurementToggle(isOpen)
        traceEvent("onDistanceMeasurementToggle: 测距:$isOpen")
    }

    fun shareMarker(marker: UserMarker) {
        // Sharing needs a network connection; offline, only a hint is shown.
        if (!NetworkUtils.isConnected(requireContext())) {
            ToastGlobal.showToast("联网后可分享此标记")
            return
        }
        // The marker's centroid is WGS-84; a blank address falls back to the region name.
        val coordinate = marker.centroidCoordinate
        // The coordinate is passed as WGS-84 (the false flag), with the marker's name and address.
        MapLocationShare.shareLocation(
            requireActivity(),
            marker.name,
            marker.address.ifBlank { marker.regionName },
            RecordLongPressPoint.create(
                coordinate.latitude,
                coordinate.longitude,
                false
            )
        )
    }
    /**
     * Set while a marker panel is open. A map tap then only closes the panel.
     */
    var selectedMarkerId: String? = null
    var contourForced = false
    /**
     * While true, map taps are ignored entirely.
     */
    var ignoreMapClick = false
    var navigationPreviewRecording = false
    var pendingIndex: Int? = null
    /**
     * When true, the next point of a continued recording may keep the arrow back. onNewPointAdded
     * clears it after a recorded or refreshed point.
     */
    var suppressOnce = false
    /**
     * While true, recorded points are not added to the track overlay; the arrow still moves.
     */
    var trackDrawingSuspended = false
    var lastTimestampMs = 0L
    /**
     * Goes through its Lazy, so getLatestLocation can ask whether the overlay exists before
     * touching it.
     */
    val selfLocationOverlayV2: SelfLocationOverlayV2 get() = selfLocationOverlayV2Lazy.value
    val selfLocationOverlay: SelfLocationOverlay by lazy { createSelfLocationOverlay() }
    val mainlandChinaRegionDetector: MainlandChinaRegionDetector by lazy { MainlandChinaRegionDetector(requireContext()) }

    fun moveCameraToLocation(location: Location): Boolean {
        // Returns false when the projection or the camera move throws. The fix is exposed in
        // lastLocation only for the duration of the move.
        return runCatching {
                lastLocation = location
                try {
                    // Converted the same way the arrow is drawn, so the camera centres on the
                    // arrow.
                    val locLatLng = selfLocationOverlayV2.locationOnMap(location)
                    initialLocationDiagnostics.record(
                        RecordInitialLocationDiagnostics.Event.CAMERA_MOVE_CALLED,
                        SystemClock.elapsedRealtime(),
                        source = RecordInitialLocationDiagnostics.Source.fromProvider(location.provider)
                    )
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
        // Only while resumed, because startLocationUpdates restarts the location service.
        if (isAdded && isResumed) {
            startLocationUpdates()
        }
    }

    fun showAndLocateCollectedFootprint() {
        // Skipped when detached, because the overlay needs the activity and the map.
        if (!isAdded || activity == null || view == null) {
            Trace.log(TAG, "showAndLocateCollectedFootprint skip: fragment not attached")
            return
        }
        footprintOverlay.showCollectedFootprint()
    }



    fun isRoutePlanningActive(): Boolean {
        return routePlanningController?.isActive() == true
    }

    fun onNewPointAdded(location: Location?) {
        // Called for each point the recorder commits. While recording (2) the point is drawn, and
        // the arrow moves unless the fix is suppressed or older than the view model's fix. While
        // paused (3) only the arrow may move. Other states draw nothing.
        if (location == null) return
        lastReceiveLocationTime = System.currentTimeMillis()
        val recordStatus = RecordHelper.getRecordStatus().toInt()
        val recordingTrackIsContinue = RecordHelper.getRecordingTrackIsContinue()
        val gpsLocation = viewModel.location.value
        // A point older than the last GPS fix in the view model is stale: drawn, but the arrow is
        // not moved back to it.
        val stale = gpsLocation != null && location.time < gpsLocation.time
        // Before the arrow overlay is prepared, the very first point is held back.
        val shouldWaitForGpsInit = !selfLocationOverlayV2.prepared() && isFirstLocation
        // Ignore the arrow while a continued track still waits for a fresh GPS fix
        val suppressContinue = suppressOnce && recordingTrackIsContinue &&
            (awaitingContinueGps || stale || (gpsLocation != null && gpsLocation.distanceTo(location) > 50f) || shouldWaitForGpsInit)
        // For a paused recording, points are ignored for the arrow until a fresh fix has arrived.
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
        // For example, a continued track whose point lies 80 m from the current GPS fix adds the
        // point to the line but leaves the arrow where it is.
        if (recordStatus == 2) {
            if (!trackDrawingSuspended) {
                trackOverlay?.addNewPoint(location, true)
            }
            if (!suppressContinue && !stale) {
                refreshArrowLocation(location)
            }
            // suppressOnce holds for one point only while recording.
            suppressOnce = false
            return
        }
        // When paused and suppressed, suppressOnce stays set for the next point.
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

    fun adjustCameraToGeoJSON(uri: Uri) {
        // The file is read and its bounds parsed on IO. Only the camera move runs on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val ctx = context ?: return@launch
                val stream = ctx.contentResolver.openInputStream(uri)
                val fileContent = stream?.bufferedReader()?.use { it.readText() }
                stream?.close()
                if (fileContent != null) {
                    val bounds = GeoJSONUtils.parseBoundsFromJson(fileContent)
                    withContext(Dispatchers.Main) {
                        // Clears pending initial-location callbacks first, so a late initial
                        // camera does not pull the view away from the file.
                        clearInitialLocation()
                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
                        if (isAdded) {
                            // Padding 50 px; the helper applies the update in its safe form, and
                            // nothing moves after detach.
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

    fun handleMapClick(latLng: LatLng) {
        // Taps that a user marker consumes go no further.
        if (ignoreMapClick || markerMapOverlay.consumeClick(latLng)) {
            return
        }
        // With a marker panel open, a tap only closes it.
        if (selectedMarkerId != null) {
            dismissMarkerPanel()
            return
        }
        (activity as? RecordMainActivityV2)?.onMapBlankClicked()
        clearPoiOverlay()
    }

    fun currentMapId(): String {
        // The live setting's source id wins; otherwise the saved id, defaulting to the satellite
        // source.
        val mapId = viewModel.mapSetting.value?.mapSource?.mapSource?.id
        if (!mapId.isNullOrBlank()) {
            return mapId
        }
        return EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")
    }

    // Intentionally empty
    fun onMapZoomChanged2(zoom: Float) {
    }

    fun queryWebTrackId(trackId: Long): Long? {
        // Uses the default Realm and closes it. A missing row or a web id of 0 or less gives null,
        // as does any exception.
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
        // Only when the intent asks for it. The zoom defaults to 18 and the coordinates to 0,
        // which applyChatLocation rejects. The animate argument is passed on as force.
        activity?.intent?.takeIf { it.getBooleanExtra("extra_show_chat_location", false) }?.let { intent ->
            applyChatLocation(
                intent.getDoubleExtra("extra_show_chat_location_lat", 0.0),
                intent.getDoubleExtra("extra_show_chat_location_lng", 0.0),
                intent.getIntExtra("extra_show_chat_location_zoom", 18),
                animate
            )
        }
    }

    fun isContourVisible(): Boolean {
        // Visible when the contour preference is on, when it is forced, or when an offline bundle
        // with contour cache covers the current location.
        return isContourOverlayEnabled() || contourForced || hasContourOfflineRecords()
    }

    fun showOverlayOptionsPopup() {
        // The popup and its item listeners are built once. Later calls only show it again,
        // top-centred 150 px from the top.
        if (popupWindow == null) {
            val popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_overlay_options, null)
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            popupView.findViewById<View>(R.id.itemXunji)?.setOnClickListener { onSelectTrackClick(it) }
            popupView.findViewById<View>(R.id.itemLeida)?.setOnClickListener { onRadarClick(it) }
            popupView.findViewById<View>(R.id.itemDaZhinanzhen)?.setOnClickListener { onCompassClick(it) }
        }
        popupWindow?.showAtLocation(binding.root, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 150)
    }

    fun isContourOverlayEnabled(): Boolean {
        // Defaults to off when the preference has never been written.
        return EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("contour_overlay", false)
    }
    private val selfLocationOverlayV2Lazy: Lazy<SelfLocationOverlayV2> = lazy { createSelfLocationOverlayV2() }
    /**
     * Wraps the decorators lazy, so the decorators are created on the first getOverlayDecorators
     * call (after the map exists).
     */
    val decoratorsLazy: Lazy<RecordOverlayDecorators> = lazy { decorators }
    private val trackPolylines: MutableList<Polyline> = mutableListOf()

    /**
     * The configuration is read once per fragment. Any exception while reading it turns the
     * optimization off.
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

    /**
     * The single chat location marker; applyChatLocation replaces it.
     */
    var chatMarker: Marker? = null

    fun applyChatLocation(
        wgsLat: Double,
        wgsLng: Double,
        zoom: Int,
        force: Boolean
    ) {
        // Without force an existing marker is kept. (0, 0) is treated as no location.
        if (!force && chatMarker != null) return
        if (wgsLat == 0.0 && wgsLng == 0.0) return
        val needTransform = mapHelper.needTransform()
        // Chat coordinates are WGS-84 and are converted only for maps that need GCJ-02.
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
        // The old marker is removed first, so only one chat marker ever exists. Map exceptions are
        // swallowed.
        try { chatMarker?.remove() } catch (_: Exception) {}
        val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.place_poi_selected_collected)
        try {
            // Anchored at the bottom centre, so the pin's tip sits on the location.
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

    fun clearNavigationRoute() {
        navigationRouteOverlay.clear()
    }

    fun getOverlayDecorators(): RecordOverlayDecorators = decoratorsLazy.value

    fun getReferenceOverlay(): ReferenceOverlay = referenceOverlay
    fun restoreReferenceSelection() {
        // Nothing happens when no request resolves. Otherwise it is applied with the request's
        // scale and notify flags.
        val request = resolveReferenceSelectionRequest() ?: return
        getReferenceOverlay().restoreTrackSelection(request.trackId, request.isLocal, request.needScale, request.notifyListener)
    }

    fun refreshSelectedMarkerCard() {
        // Dismisses the marker panel only when one is open.
        if (pendingKey != null) dismissMarkerPanel()
    }

    /** POI 信息叠加层 */
    private val geoJsonLazy: Lazy<AMapPoiInfoOverlay> = lazy { poiInfoOverlay }
    fun getPoiInfoOverlay(): AMapPoiInfoOverlay = geoJsonLazy.value

    fun moveCameraToInitialLocation(reason: String) {
        // Moves the camera to a best-known fix during start-up, before any live fix arrives. It is
        // skipped when the page or map is not ready, when an explicit launch target exists, when
        // before recording the single initial request is taken, or when the arrow is already
        // prepared. A missing or invalid fix is recorded as such.
        if (!isAdded || !::amap.isInitialized) {
            logFallbackSkipped(RecordInitialLocationDiagnostics.Reason.PAGE_NOT_READY)
            return
        }
        if (hasLaunchSource()) {
            Trace.log(
                "RecordAMapFragmentV2",
                "[initial-camera] skip explicit target reason=$reason"
            )
            initialLocationDiagnostics.record(RecordInitialLocationDiagnostics.Event.EXPLICIT_TARGET, SystemClock.elapsedRealtime())
            return
        }

        val status = RecordHelper.getRecordStatus()
        // Before recording starts (status 1), only one such request may pass; later callers are
        // logged as ALREADY_REQUESTED.
        if (status.toInt() == 1 && !initialLocationPolicy.tryAcquireInitialRequest()) {
            logFallbackSkipped(RecordInitialLocationDiagnostics.Reason.ALREADY_REQUESTED)
            return
        }

        if (selfLocationOverlayV2.prepared()) {
            logFallbackSkipped(RecordInitialLocationDiagnostics.Reason.OVERLAY_PREPARED)
            Trace.log(
                "RecordAMapFragmentV2",
                "[initial-camera] skip self location prepared reason=$reason"
            )
            return
        }

        // Not started: the best system fix or the last known one. Recording or paused: the newest
        // stored track point, only when it changed since the last load.
        val location: Location? = if (status.toInt() == 1) {
            LocationHelper.getBestLocation() ?: lastKnownLocation
        } else {
            trackOverlay?.loadHistoryIfLatestPointChanged(
                (activity as? RecordMainActivityV2)?.getRecordingTrackId(),
                false,
                false
            )
        }
        if (location == null) {
            initialLocationDiagnostics.record(
                RecordInitialLocationDiagnostics.Event.FALLBACK_MISSING,
                SystemClock.elapsedRealtime()
            )
            return
        }

        if (!isValidLocation(location)) {
            logFallbackSkipped(RecordInitialLocationDiagnostics.Reason.STALE_OR_INVALID_LOCATION)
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
        val currentTimeMillis = System.currentTimeMillis()
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.FALLBACK_PROVISIONAL,
            SystemClock.elapsedRealtime(),
            currentTimeMillis - location.time,
            location.accuracy
        )
        // Drawn as a first fix, so the overlay may animate to it. The view model gets the same
        // fix.
        selfLocationOverlayV2.refreshImmediately(location, isFirst = true)
        viewModel.updateLocation(location)
        isFirstLocation = false
    }

    /**
     * Posted with postOnAnimation, so each camera step lands on the next display frame.
     */
    val animationFrameCallback: Runnable = Runnable { applyAnimationFrame() }
    /**
     * Copy of the newest valid fix seen by locationChanged. Older fixes never replace it.
     */
    private var cameraLocation: Location? = null
    var cameraAnimating = false
    private var teamPeopleLoading = false

    fun getLatestLocation(): Location? {
        // The newer of the camera fix and the arrow's fix. The arrow overlay is not created just
        // for this.
        return listOfNotNull(
            cameraLocation,
            if (selfLocationOverlayV2Lazy.isInitialized()) selfLocationOverlayV2.getLastLocation() else null
        ).maxByOrNull { it.time }
    }

    fun updateSelfLocation(location: Location?) {
        // Takes the newest of the given fix, the view model's fix and the arrow's fix. For
        // example, given t=100, view model t=120 and arrow t=90, the t=120 fix is used. All null →
        // nothing happens.
        val resolvedLocation = listOf(
            location,
            viewModel.location.value,
            selfLocationOverlayV2.getLastLocation()
        ).mapNotNull { it }.maxByOrNull { it.time } ?: return
        // Animate only before the arrow is prepared and when no launch target decides the camera.
        val shouldAnimate = !selfLocationOverlayV2.prepared() && !hasLaunchSource()
        selfLocationOverlayV2.refreshImmediately(
            resolvedLocation,
            isFirst = shouldAnimate
        )
        viewModel.updateLocation(resolvedLocation)
        isFirstLocation = false
        selfLocationOverlay.refresh(resolvedLocation)
        setMyPositionWithLocation(resolvedLocation)
        changeGpsSign(resolvedLocation)
        // The route overlay follows the fix only during navigation.
        if (NavigationStore.isNavigating()) {
            navigationRouteOverlay.refreshSelfLocation(resolvedLocation)
        }
    }

    fun startTeamMemberPolling(teamIndex: Int) {
        // Team ids of 0 or less are ignored.
        if (teamIndex <= 0) return
        // 队伍切换时清空旧缓存，避免下一轮轮询前误用历史队伍数据。
        if (currentTeamId != teamIndex) {
            // A different team drops the cached member list, so the next load fetches fresh
            // members.
            teamItems = null
            currentTeamId = teamIndex
        }
        // 轮询已在运行且目标队伍未变：避免重复 schedule 同一任务。
        if (selectedIndex == teamIndex && refreshTimer != null && refreshTask != null) {
            return
        }
        // Any previous timer is stopped before the new one starts.
        stopTeamMemberPolling()
        selectedIndex = teamIndex
        Trace.logDebug("RecordAMapFragmentV2", "DBG startTeamMemberPolling teamId=$teamIndex")
        Trace.log("RecordAMapFragmentV2", "startTeamMemberPolling: teamId=$teamIndex")

        // One load runs right away through post. The timer then runs every 5 s after an initial 5
        // s delay. For example, starting at t=0 loads at 0, 5, 10 s and so on.
        binding.mapView.post { onSyncFinished(teamIndex) }
        refreshTimer = Timer()
        val task = object : TimerTask() {
            // Runs on the timer thread, so it only forwards the id. forwardIntUpdate posts the
            // load to the view.
            override fun run() {
                selectedIndex?.let { forwardIntUpdate(it) }
            }
        }
        refreshTask = task
        refreshTimer?.schedule(task, 5000L, 5000L)
    }

    /** 设置高德地图的定位显示模式， */
    fun applyLocationMode(mode: LocationMode) {
        // A mode change is recorded only while the diagnostics are observing start-up.
        if (initialLocationDiagnostics.isObserving(SystemClock.elapsedRealtime())) {
            initialLocationDiagnostics.record(
                RecordInitialLocationDiagnostics.Event.LOCATION_MODE_CHANGED,
                SystemClock.elapsedRealtime(),
                context = getDiagnosticsContext()
            )
        }
        // A 1 × 1 transparent icon with transparent stroke and fill keeps the map's built-in
        // location dot invisible. The self-location overlay draws the arrow instead.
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
        // The built-in location layer stays disabled; the style is only set so the map has one.
        amap.setMyLocationStyle(locationStyle)
        amap.setMyLocationEnabled(false)
        updateLocationModeIcon(mode)
    }

    fun updateLocationModeIcon(mode: LocationMode) {
        // Each mode has its own icon and padding: NORMAL 6 dp, FOLLOW 8 dp, ROTATE none.
        binding.run {
            when (mode) {
                LocationMode.NORMAL -> {
                    imFocus.setImageResource(R.drawable.focus_v2)
                    val vPadding = dpToPx(6, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }

                LocationMode.FOLLOW -> {
                    imFocus.setImageResource(R.drawable.follow_v2)
                    val vPadding = dpToPx(8, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }

                LocationMode.ROTATE -> {
                    imFocus.setImageResource(R.drawable.follow_v2_at)
                    val vPadding = dpToPx(0, requireContext())
                    imFocus.setPadding(vPadding, vPadding, vPadding, vPadding)
                }
            }
        }
    }

    fun getPolicyLocation(): Location? {
        // Only fixes that RecordLocationPolicy considers valid count; the newest one wins.
        return RecordLocationPolicy.findLatestValid(
            listOfNotNull(cameraLocation, selfLocationOverlayV2.getLastLocation())
        )
    }

    fun isValidLocation(location: Location): Boolean {
        // The same rule as isValidLatLng: exactly 0 on either axis is invalid.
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
        // Null when the host is not RecordMainActivityV2.
        return activity as? RecordMainActivityV2
    }

    /** 队伍成员位置刷新 */
    fun onTeamMembersResponse(
        teamId: Int,
        teamItems: List<TeamItemV4>,
        members: List<TeamMemberLocationInfoV4>,
        response: ResponseDataT<List<TeamMemberLocationInfoV4>>
    ) {
        // When any location belongs to a user who is not in the cached member list, the members
        // are fetched again and merged with these locations. Otherwise the cached members are
        // merged directly.
        if (hasMembersNotInTeams(members, teamItems)) {
            fetchTeamMembersMergeWithLocations(teamId, members)
            return
        }
        loadTeamPeoplePosition(mergeTeamUsers(teamItems, members))
    }

    fun refreshMarkerCard(marker: UserMarker) {
        // Redraws the card in refresh mode, then sets the status text to the marker id.
        showMarkerCard(marker, false)
        setStatusText(marker.id)
    }

    fun showMarkerCard(marker: UserMarker, click: Boolean) {
        // Opens or refreshes the card of a user marker. A click on the marker whose card is
        // already open dismisses it, as decided by the selection policy.
        Trace.log(
            "RecordMarkerPanel",
            "marker ${if (click) "click" else "refresh"} start markerId=${marker.id.take(8)}"
        )
        val shouldDismiss = RecordMarkerCardSelectionPolicy.isMarkerSelected(
            pendingKey,
            marker.id,
            pendingKey != null,
            click
        )
        if (shouldDismiss) {
            dismissMarkerPanel()
            return
        }
        val ivFingerprintMark = binding.ivFingerprintMark
        ivFingerprintMark.visibility = View.GONE
        // For a new marker, compassEnabled records whether the card was opened by a click. The
        // status text is reset.
        if (pendingKey != marker.id) compassEnabled = click

        if (pendingKey != marker.id) setStatusText(null)
        pendingKey = marker.id
        // Loading stays on until the card content is ready.
        setLoading(true)
        // Point markers without an altitude get one fetched in the background.
        fillMissingMarkerAltitude(marker)
        markerMapOverlay.highlightMarker(marker.id)

        val me = viewModel.location.value
        // The card gets the current fix, when there is one, to show the distance.
        val presentation = UserMarkerCardPresentation(
            marker,
            me?.latitude,
            me?.longitude
        )
        setUserMarkerPresentation(presentation)

        val recordActivity = activity as? RecordMainActivityV2
        // The card view is attached to the activity's panel and the panel is shown.
        if (recordActivity != null) {
            val markerCardView = binding.markerDetailCard
            recordActivity.attachMarkerCardView(markerCardView)
            recordActivity.setMarkerPanelVisible(true)
        }
    }

    fun getContourOverlay(): RecordAmapContourOverlay {
        return contourOverlay
    }

    fun applyLocationTarget(target: LatLng?) {
         // Sets the target for a frame-by-frame camera glide. Following is switched off, pending
         // initial callbacks are cancelled and the mode drops to NORMAL. The loop starts only when
         // it is not already running.
         chatLatLng = target
         autoFollow = false
         clearPendingCallbacks()
         if (locationMode != LocationMode.NORMAL) {
             locationMode = LocationMode.NORMAL
             applyLocationMode(locationMode)
         }
         if (!cameraAnimating) {
             cameraAnimating = true
             binding.mapView.postOnAnimation(animationFrameCallback)
         }
     }

    fun downloadAndRenderChatTrack(trackId: Long) {
        // Requests the track info on IO, turns a failed or unsuccessful answer into an empty
        // detail, then downloads the waypoints. The result is delivered on the main thread to
        // ChatTrackDownloadObservable.
        val api = SixfootFactory.getService(IServiceTrack::class.java)
        api.getTrackInfo(trackId, "1")
            .subscribeOn(Schedulers.io())
            .map { response -> toChatTrackInfoResult(response) }
            .onErrorReturn { error -> onChatTrackInfoError(trackId, error) }
            .flatMap { infoResult -> loadChatTrackWayPoints(api, trackId, infoResult) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChatTrackDownloadObservable(trackId, this))
    }

    fun loadTeamPeoplePosition(users: List<TeamUserBean>) {
        // An empty list clears the team markers instead of drawing none.
        LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition merged users size=${users.size}")
        if (users.isNotEmpty()) {
            teamOverlay.addTeamPeople(users)
        } else {
            teamOverlay.clearTeamPeoples()
        }
        teamPeopleLoading = false
        // Clears, under the lock, the in-progress flag that loadTeamPeoplePosition(teamId) set, so
        // the next poll may load again.
        synchronized(lock) { isDestroyed = false }
    }

    /** Planning in flight (smart-route requests) is reported through the loaded callback. */
    fun bindRoutePlanningController(controller: AMapRoutePlanningController?) {
        controller?.setOnPlanningChangedListener { active ->
            loadedCallback?.invoke(active)
        }
    }

    fun stopRoutePlanning() {
        // The UI is refreshed after the controller stops.
        routePlanningController?.stopPlanning()
        refreshRoutePlanningState()
    }

    fun loadGeoJSONFromUri(uri: Uri) {
        // Loads a picked GeoJSON file as a tile overlay. Files over 50 MB (52,428,800 bytes) are
        // refused. The size comes from the provider, or from available() when unknown. Parsing
        // runs on IO. A parse failure gives an empty list and a failure hint.
        lifecycleScope.launch {
            try {
                val ctx = context ?: return@launch
                val inputStream = ctx.contentResolver.openInputStream(uri) ?: run { ToastGlobal.showToast("无法打开文件"); return@launch }
                if ((queryFileSize(uri) ?: inputStream.available().toLong()) > 50 * 1024 * 1024) {
                    inputStream.close()
                    ToastGlobal.showToast("文件过大，请选择小于50MB的文件")
                    return@launch
                }
                val features = withContext(Dispatchers.IO) {
                    try {
                        GeoJSONUtils.parseFeatures(inputStream)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<GeoJSONUtils.GeoJSONFeature>()
                    }
                }
                inputStream.close()
                val transform = mapHelper.needTransform()
                if (features.isNotEmpty()) {
                    ToastGlobal.showToast("正在加载图层...")
                    val density = resources.displayMetrics.density
                    // Teal on the satellite map, violet on every other source, so the lines stay
                    // readable on both.
                    val color = if (currentMapId() == "mapgaode_satellite") Color.parseColor("#00ABAC") else Color.parseColor("#786FEF")
                    val provider = GeoJSONUtils.GeoJSONTileProvider(features, density, color, transform)
                    // z 100, a memory cache of 100 tiles and no disk cache. The provider converts
                    // to GCJ-02 when the map needs it.
                    amap.addTileOverlay(TileOverlayOptions().tileProvider(provider).memCacheSize(100).diskCacheEnabled(false).zIndex(100f))
                    ToastGlobal.showToast("已加载叠加图层")
                    // The file is read a second time to fit the camera to its bounds.
                    adjustCameraToGeoJSON(uri)
                } else {
                    ToastGlobal.showToast("解析 GeoJSON 失败或无可显示内容")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastGlobal.showToast("加载失败：${e.message}")
            }
        }
    }

    fun smoothCameraToTarget() {
        // Moves the camera one step toward chatLatLng so the target drifts into the viewport. On
        // the first frame a target more than four screen sizes off is jumped to directly. The step
        // comes from NavigationBrowseCameraMotion and the time since the last frame. The loop ends
        // when the correction is under half a pixel on both axes.
        val target = chatLatLng ?: return
        val viewport = computeViewport() ?: return
        val view = binding.mapView

        var screenLocation = amap.projection.toScreenLocation(target)
        // On the first frame after a reset, jump straight to the target when it is far off screen
        if (initialCenterFlag) {
            // Any running map animation is stopped so that it cannot fight the manual steps.
            initialCenterFlag = false
            amap.stopAnimation()

            val x = screenLocation.x
            val y = screenLocation.y

            val centerX = view.width / 2
            val centerY = view.height / 2

            // For example, on a 1080 px wide view a target at x = 6000 is 5460 px from centre,
            // more than 4320, so the camera jumps.
            val invalidDx = Math.abs(x.toLong() - centerX) > view.width * 4L
            val invalidDy = Math.abs(y.toLong() - centerY) > view.height * 4L
            if (invalidDx || invalidDy) {
                amap.moveCamera(CameraUpdateFactory.newLatLng(target))
                screenLocation = amap.projection.toScreenLocation(target)
            }
        }

        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // The first frame assumes 1/60 s; later frames use the measured gap in seconds.
        val dt =
            if (lastFrameTime == 0L) 1f / 60f
            else (nowNanos - lastFrameTime) / 1_000_000_000f
        lastFrameTime = nowNanos

        val (offsetX, offsetY) = NavigationBrowseCameraMotion.computeCorrection(
            screenLocation.x.toFloat(),
            screenLocation.y.toFloat(),
            viewport,
            dt
        )

        // The target is inside the viewport: the loop stops and the next start uses a fresh frame
        // time.
        if (Math.abs(offsetX) < 0.5f && Math.abs(offsetY) < 0.5f) {
            lastFrameTime = 0L
            return
        }

        // The new centre is the old centre shifted by the correction. For example, an offset (10,
        // −4) on 1080 × 1920 moves the centre to screen point (550, 956).
        val centerX = view.width / 2f
        val centerY = view.height / 2f

        val lng = amap.projection.fromScreenLocation(
            Point(round(centerX + offsetX).toInt(), round(centerY + offsetY).toInt())
        )

        amap.moveCamera(CameraUpdateFactory.newLatLng(lng))
        // The next frame is queued, so the loop continues until the correction ends it.
        cameraAnimating = true
        view.postOnAnimation(animationFrameCallback)
    }

    fun updateContourOverlay() {
        // The bundle's contour box (null without a bundle) is passed along with contourId.
        val bbox = offlineMapRecord?.contourBboxGcjToWgs

        contourOverlay.setPreferredBundle(contourId, bbox)
    }

    lateinit var preferenceLazy: Lazy<AMapTeamOverlay>

    /**
     * Shows one stored GeoJSON file from the app's "geojson" folder. A missing file removes its
     * overlay and provider. Otherwise the file is marked visible, parsed on IO, and added as a
     * tile overlay on Main. An empty parse adds nothing. Ignored after detach.
     */
    private suspend fun loadGeoJSONOverlaySuspend(b1: String) {
        if (detached) return

        try {
            val geojsonDir = File(requireContext().filesDir, "geojson")
            val file = File(geojsonDir, "$b1.geojson")
            if (!file.exists()) {
                withContext(Dispatchers.Main) {
                    val existingOverlay = tileOverlays.remove(b1)
                    existingOverlay?.remove()
                    geoJsonProviders.remove(b1)
                }
                return
            }

            withContext(Dispatchers.Main) {
                // Marked visible before parsing, so focusOnPoint does not start a second load
                // meanwhile.
                tileOverlayVisibility[b1] = true
                trackVisibility[b1] = true
            }

            withContext(Dispatchers.IO) {
                try {
                    file.inputStream().use { GeoJSONUtils.parseFeatures(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList<GeoJSONUtils.GeoJSONFeature>()
                }
            }.let { features ->
                if (features.isEmpty()) return@let
                withContext(Dispatchers.Main) {
                    val density = resources.displayMetrics.density
                    // Same colour rule as loadGeoJSONFromUri: teal on satellite, violet elsewhere.
                    val color = if (currentMapId() == "mapgaode_satellite") Color.parseColor("#00ABAC") else Color.parseColor("#786FEF")
                    val provider = GeoJSONUtils.GeoJSONTileProvider(features, density, color, mapHelper.needTransform())
                    tileOverlays[b1] = amap.addTileOverlay(
                        TileOverlayOptions().tileProvider(provider).memCacheSize(100).diskCacheEnabled(false).zIndex(100f)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyPreviewMode(recording: Boolean) {
        // Needs at least two points. recording both sets isRecording and is passed as the draw's
        // second argument.
        val snapshot = navigationPreviewSnapshot ?: return
        if (snapshot.rawPoints.size < 2) return
        isRecording = recording
        drawNavigationPreview(snapshot, recording, 0, false)
    }

    fun resetCameraState() {
        // Stops the glide loop and resets it, so the next target starts with a first-frame check.
        binding.mapView.removeCallbacks(animationFrameCallback)
        chatLatLng = null
        cameraAnimating = false
        lastFrameTime = 0L
        initialCenterFlag = true
    }

    private val presentationState = androidx.compose.runtime.mutableStateOf<UserMarkerCardPresentation?>(null)
    val displayedPresentation: UserMarkerCardPresentation?
        get() = presentationState.value
    private val arrowState = androidx.compose.runtime.mutableStateOf(false)
    val arrowCount: Boolean
        get() = arrowState.value
    val overlayCount: Boolean
        get() = overlayState.value == true

    private val lastTapTimeState = androidx.compose.runtime.mutableStateOf(0L)
    val lastTapTime: Long
        get() = lastTapTimeState.value

    /** Team id that [teamItems] belongs to. */
    private var lastDrawTeamId: Int = 0

    /**
     * Delayed runnables posted on the map view; clearPendingCallbacks removes every one and
     * empties the list.
     */
    val pendingRunnables = mutableListOf<Runnable>()

    /**
     * Last mode set by setPlanningMode. Only "drawLine" enables the freehand overlay.
     */
    private var planningMode: String = ""

    fun buildNavigationPreview(
        trackId: Long,
        isLocalTrack: Boolean,
        nightAmap: Boolean
    ): NavigationPreviewSnapshot {
        // Reads a track's points sorted by time, from local GPS rows or remote rows, and its
        // colour. The Realm instance is closed by use. A track without a style row, or whose
        // resolved colour is 0, gets a fixed default colour.
        val realmInstance = SixfootRealm.getInstance()
        return realmInstance.realm.use { realm ->
            val rawPoints = ArrayList<NavigationPreviewRawPoint>()
            if (isLocalTrack) {
                val localPoints = realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll()
                    .sort("time")
                localPoints.forEach { point ->
                    if (point != null) {
                        // Points stay in stored WGS-84; drawing converts them through toMapLatLng.
                        rawPoints.add(
                            NavigationPreviewRawPoint(
                                point.latitude,
                                point.longitude,
                                point.distance.toDouble(),
                                point.flag
                            )
                        )
                    }
                }
            } else {
                val remotePoints = realm.where(RMRemotePointTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findAll()
                    .sort("time")
                remotePoints.forEach { point ->
                    if (point != null) {
                        rawPoints.add(
                            NavigationPreviewRawPoint(
                                point.latitude,
                                point.longitude,
                                point.distance.toDouble(),
                                point.flag
                            )
                        )
                    }
                }
            }

            val trackStyle = if (isLocalTrack) {
                realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                    ?.let { it.trackLineColor to it.randomColor }
            } else {
                realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findFirst()
                    ?.let { it.trackLineColor to it.randomColor }
            }
            // The night flag lets the colour manager pick a variant for the night map.
            val trackColor = if (trackStyle != null) {
                TrackOverlayColorManager
                    .getReferenceColor(trackStyle.first, trackStyle.second, nightAmap)
                    .takeIf { it != 0 }
                    ?: -16733696
            } else {
                -16733696
            }

            NavigationPreviewSnapshot(
                rawPoints,
                trackColor
            )
        }
    }

    /**
     * Clears the overlays several times over about six seconds.
     */
    fun scheduleClearOverlays() {
        // Earlier scheduled clears are cancelled first, so calls do not pile up.
        clearPendingCallbacks()
        // Five clears at 350, 1100, 2500, 5000 and 6200 ms after the call.
        val delays = listOf(350L, 1100L, 2500L, 5000L, 6200L)
        for (delay in delays) {
            val r = Runnable { clearOverlays() }
            pendingRunnables.add(r)
            binding.mapView.postDelayed(r, delay)
        }
    }

    fun stopTeamMemberPolling() {
        // The fields are cleared in finally, even when cancel throws. A tick already running then
        // finds selectedIndex null and does nothing.
        try {
            refreshTask?.cancel()
            refreshTimer?.cancel()
        } catch (_: Exception) {
        } finally {
            refreshTask = null
            refreshTimer = null
            selectedIndex = null
        }
        Trace.info(TAG, "DBG stopTeamMemberPolling")
        Trace.debug(TAG, "stopTeamMemberPolling")
    }

    fun scheduleReportDelays() {
        // Two retries of the initial camera, at 600 ms and 1800 ms.
        binding.mapView.postDelayed({ recenterAfterShortDelay() }, 600L)
        binding.mapView.postDelayed({ recenterAfterLongDelay() }, 1800L)
    }

    fun syncRoutePlanningTransform() {
        // The controller converts its points the same way the map does.
        routePlanningController?.setNeedTransform(
            mapHelper.needTransform()
        )
    }

    fun updateRoutePlanningVisibility() {
        // The bar shows only while planning with at least two route points.
        val shouldShow = routePlanningActive && ((routePlanningController?.routePoints?.size ?: 0) >= 2)
        binding.routePlanningBar.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updateDrawLineEnabled() {
        // Drawing is allowed only while planning in drawLine mode. Otherwise any unfinished stroke
        // is cleared.
        val enabled = routePlanningActive && planningMode == "drawLine"
        binding.inlineRoutePlanningDrawOverlay.setDrawEnabled(enabled)
        if (!enabled) {
            binding.inlineRoutePlanningDrawOverlay.clear()
        }
    }

    /**
     * Fills the footprint sheet with the selected reference track (local row, or one built from the
     * remote row) and its footprints; false when the track is not stored.
     */
    fun loadReferenceTrackSheet(
        realmInstance: Realm,
        selected: RMReferenceTrackTable,
        footprints: RealmResults<RMFootprintTable>,
        referenceTrackId: Long,
        index: Int,
        position: Int,
    ): Boolean {
        // A local track uses its stored row. A remote track gets an unmanaged RMTrackTable built
        // in memory from the remote row. Its distance falls back to the last footprint's distance
        // and then to 0.
        val trackTable = if (selected.trackId > 0) {
            realmInstance.where(RMTrackTable::class.java)
                .equalTo("trackId", selected.trackId)
                .findFirst()
        } else {
            val remoteTrackTable = realmInstance.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", selected.webTrackId)
                .findFirst()
            RMTrackTable().apply {
                setTrackId(selected.webTrackId)
                setWebTrackId(selected.webTrackId)
                setDistance(
                    remoteTrackTable?.info?.distance
                        ?: footprints.lastOrNull()?.distance
                        ?: 0f
                )
                setName(remoteTrackTable?.info?.name)
            }
        }
        // Only a local track can be missing. The passed Realm is closed then, and the field is
        // cleared.
        if (trackTable == null) {
            realmInstance.close()
            realm = null
            return false
        }

        // The sheet is reset before filling, so no data of the previous track remains.
        footprintSheetViewModel.reset()
        footprintSheetViewModel.setSelectedId(referenceTrackId)
        footprintSheetViewModel.setTrackTable(trackTable)
        footprintSheetViewModel.setFootprints(footprints)
        if (selected.webTrackId > 0) {
            // Remote tracks also get their waypoint rows, if any are stored.
            val wayPoints = realmInstance.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", selected.webTrackId)
                .findAll()
                .sort("time")
                .takeIf { !it.isEmpty() }
                ?.let { remotePoints ->
                    ResponseWayPoints().apply {
                        // time, latitude, longitude, altitude, speed in km/h, distance
                        data = remotePoints.map { point ->
                            doubleArrayOf(
                                point?.time?.toDouble() ?: 0.0,
                                point?.latitude ?: 0.0,
                                point?.longitude ?: 0.0,
                                point?.altitude ?: 0.0,
                                ((point?.speed ?: 0f) * 3.6f).toDouble(),
                                point?.distance ?: 0.0
                            )
                        }
                    }
                }
            // Speed is stored in m/s and given in km/h. For example, 2.5 m/s becomes 9.0.
            if (wayPoints != null) {
                footprintSheetViewModel.setWayPoints(wayPoints)
            }
        }
        footprintSheetViewModel.refresh()

        // The sheet also gets the current fix when the arrow has one.
        selfLocationOverlayV2.getLastLocation()?.let { location ->
            footprintSheetViewModel.postLocation(location)
        }

        // Finally the view model loads the footprint at this index and page.
        viewModel.loadReferenceFootprint(index, position)
        return true
    }

    fun setSuppressedTrack(trackId: Long, isLocalTrack: Boolean) {
        referenceOverlay.setSuppressedTrack(trackId, isLocalTrack)
    }

    /**
     * Loads every GeoJSON file in the app's "geojson" folder that is marked visible.
     */
    fun loadVisibleGeoJsonFiles() {
        // Loads each .geojson file in the folder whose "visible_<name>" flag in the
        // "geojson_manager" preferences is true. The flag defaults to true. The loop stops when
        // the fragment detaches, and each file loads in its own coroutine.
        lifecycleScope.launch {
            try {
                if (!isAdded || activity == null || getView() == null) {
                    Trace.debug(
                        TAG,
                        "【GeoJSON】loadVisibleGeoJSONFiles skip: fragment not attached"
                    )
                    return@launch
                }
                val ctx = context ?: return@launch
                val geojsonDir = java.io.File(ctx.filesDir, "geojson")
                if (!geojsonDir.exists()) {
                    Trace.debug(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 目录不存在")
                    return@launch
                }

                val files =
                    geojsonDir.listFiles()?.filter { it.extension.equals("geojson", ignoreCase = true) }
                Trace.debug(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 找到 ${files?.size ?: 0} 个 geojson 文件")
                files?.forEach { file ->
                    if (!isAdded) {
                        return@launch
                    }
                    val fileName = file.nameWithoutExtension
                    val isVisible =
                        ctx.getSharedPreferences("geojson_manager", Context.MODE_PRIVATE)
                            .getBoolean("visible_" + fileName, true)
                    Trace.debug(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: file=" + fileName + ", isVisible=" + isVisible)
                    if (isVisible) {
                        loadGeoJsonFromApi(fileName)
                    }
                }
            } catch (e: Exception) {
                Trace.error(TAG, "【GeoJSON】loadVisibleGeoJSONFiles: 异常 " + e)
            }
        }
    }

    // Skips while a load is running or within 5 seconds of the last one
    fun loadTeamPeoplePosition(teamId: Int) {
        // Team ids of 0 or less are ignored.
        if (teamId <= 0) return
        val now = System.currentTimeMillis()
        // isDestroyed serves as the in-progress flag here. It is set under the lock and cleared by
        // loadTeamPeoplePosition(users).
        synchronized(lock) {
            if (isDestroyed) {
                Trace.info(
                    TAG,
                    "DBG skip loadTeamPeoplePosition teamId=$teamId reason=in_progress"
                )
                return
            }
            val elapsedSinceLastDrawMs = now - lastDrawTime
            // For example, a call 3200 ms after the last load is skipped. A negative gap, after a
            // clock change, is not throttled.
            if (elapsedSinceLastDrawMs in 0 until 5000) {
                Trace.info(
                    TAG,
                    "DBG skip loadTeamPeoplePosition teamId=$teamId reason=throttle elapsedMs=$elapsedSinceLastDrawMs"
                )
                return
            }
            isDestroyed = true
            lastDrawTime = now
        }

        LogX.d(TAG, "loadTeamPeoplePosition start: teamId=$teamId")

        // Cached members of the same team: only refresh their locations
        val cached = teamItems?.takeIf { lastDrawTeamId == teamId }
        // Only the locations are requested; the cached member list is reused.
        if (cached != null) {
            LogX.d(
                TAG,
                "loadTeamPeoplePosition: use cached members, locations only teamId=$teamId cachedCount=${cached.size}"
            )
            enqueueTeamMemberLocations(teamId, cached)
            return
        }

        // No cache for this team: members first, then their locations.
        fetchTeamMembersThenLocations(teamId)
    }

    // 起点终点 marker
    val endpointMarkers: MutableList<Marker> = mutableListOf()

    // 公里数 marker
    val distanceMarkers: MutableList<Marker> = mutableListOf()

    // 切换回跟随模式
    fun switchToFollowMode() {
        // Location updates stop before the mode change.
        LocationHelper.stopLocation()
        locationMode = LocationMode.FOLLOW
        applyLocationMode(locationMode)
    }
    private var pendingMapAction: (() -> Unit)? = null


    private var initialLocationSet = false

    private var pendingSelectedTrackIdForAlign: Long = 0L

    /**
     * 更新状态文本
     */
    fun setStatusText(text: String?) {
        // The text is held in Compose state, so the card updates on its own.
        loadingState.value = text
    }

    /**
     * 保存当前显示的队伍，并在地图上显示或清除队伍成员
     */
    fun handleShowTeamMember(teamId: String, isLoadInMap: Boolean) {
        // Stores the shown team in preferences, or clears it, then starts polling or removes the
        // team from the map. A non-numeric id counts as 0.
        val parsedTeamId = teamId.toIntOrNull() ?: 0
        Trace.debug(
            "RecordAMapFragmentV2",
            "DBG handleShowTeamMember teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
        )
        Trace.info(
            "RecordAMapFragmentV2",
            "handleShowTeamMember: teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
        )
        // A failed preference write is logged, and the display still changes.
        runCatching {
            EasySharePreference.getEditorInstance(requireContext())
                .putString(
                    "currentShowingTeam",
                    if (isLoadInMap && parsedTeamId > 0) teamId else ""
                )
                .putInt("currentShowingTeamId", if (isLoadInMap) parsedTeamId else 0)
                .apply()
        }.onFailure {
            Trace.error(
                "RecordAMapFragmentV2",
                "handleShowTeamMember pref write failed, teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
            )
        }

        // Polling starts posted on the map view, after the current frame.
        if (isLoadInMap && parsedTeamId > 0) {
            binding.mapView.post {
                onTeamSelected(parsedTeamId)
            }
            return
        } else {
            //不需要在地图显示用户了
            clearTeamMembers()
            teamOverlay.clearTeamPeoples()

        }
    }

    /**
     * 记录待处理的参考轨迹选择请求
     */
    fun setReferenceSelection(
        subTrackId: Long,
        isTemplateFromLocal: Boolean,
        animate: Boolean,
        restoreSelection: Boolean,
        notifyListener: Boolean
    ) {
        // Ids of 0 or less are ignored. The arguments map in order onto trackId, isLocal,
        // needScale, notifyListener and forceInitialFocus.
        if (subTrackId <= 0L) {
            return
        }
        referenceSelectionRequest = ReferenceSelectionRequest(subTrackId, isTemplateFromLocal, animate, notifyListener, restoreSelection)
    }

    // 根据是否处于路线规划模式调整右侧面板边距和按钮显隐
    fun updateRightPanelPadding() {
        // Switches the right panel between planning and normal padding. Sides are kept and dp are
        // converted with +0.5 rounding.
        val b = binding.layoutRightActionPanelContent
        val originalLeft = b.paddingLeft
        val originalRight = b.paddingRight
        // For example, at density 2.75 the normal top padding is 9 × 2.75 + 0.5 = 25.25, which
        // truncates to 25 px.
        val normalPaddingTop = (9 * resources.displayMetrics.density + 0.5f).toInt()
        val normalPaddingBottom = (14 * resources.displayMetrics.density + 0.5f).toInt()
        val listPanelPaddingTop = (8 * resources.displayMetrics.density + 0.5f).toInt()
        val listPanelPaddingBottom = (8 * resources.displayMetrics.density + 0.5f).toInt()

        // 使用条件表达式更新边距
        val paddingTop = if (routePlanningActive) listPanelPaddingTop else normalPaddingTop
        val paddingBottom = if (routePlanningActive) listPanelPaddingBottom else normalPaddingBottom

        b.setPadding(originalLeft, paddingTop, originalRight, paddingBottom)

        // While planning, only the planning controls stay: the action bars give way to the
        // route-centre button.
        binding.layoutRightActionPanel.visibility = View.VISIBLE
        // While planning, only the planning controls remain.
        binding.lActionBar.visibility = if (routePlanningActive) View.GONE else View.VISIBLE
        binding.lLeftToggleBar.visibility = if (routePlanningActive) View.GONE else View.VISIBLE
        binding.btnInlineRoutePlanningCenter.visibility = if (routePlanningActive) View.VISIBLE else View.GONE
    }

    // 绑定绘制控制器的模式状态到 RecordAMapFragmentV2
    fun observeRoutePlanning(controller: AMapRoutePlanningController?) {
        // The draw-mode callback follows the controller from now on.
        controller?.setOnDrawModeChangedListener { newValue ->
            onDrawModeChanged?.invoke(newValue)
        }
        if (controller != null) {
            // The current mode is reported at once, so the listener is in step from the start.
            onDrawModeChanged?.invoke(controller.isDrawMode())
        }
    }

    // 监听规划状态变化并刷新界面
    fun observeRouteSelection(controller: AMapRoutePlanningController?) {
        // Every planning state change refreshes all planning-dependent UI.
        controller?.setOnPlanningStateChangedListener {
            refreshAllUi()
        }
    }

    // 根据路线规划模式更新底栏
    fun updateBottomBarState() {
        // The top banner names the planning mode while planning and is hidden otherwise.
        binding.routePlanningTopBanner.visibility = if (routePlanningActive) View.VISIBLE else View.GONE
        // The banner text is "绘图中..." in drawLine mode and "选点规划中..." otherwise, with the icon
        // tinted green.
        if (routePlanningActive) {
            // 根据状态设置文本和颜色
            val isDrawLine = currentTitle == "drawLine"
            binding.tvRoutePlanningTopBanner.text = if (isDrawLine) "绘图中..." else "选点规划中..."
            // 设置颜色为绿色 #4DBF7C
            binding.ivRoutePlanningTopBanner.setColorFilter(Color.parseColor("#4DBF7C"))
        }
    }

    // 返回按钮根据模式切换为关闭入口
    fun updateBackButton() {
        // While planning, the back button becomes a close button with a content description.
        // Otherwise the back icon returns without one.
        val iconView: ImageView = binding.ivRecordMapBack
        val buttonView: View = binding.btBack
        if (routePlanningActive) {
            iconView.setImageResource(com.brivelin.sixfoot.R.drawable.ic_record_map_close)
            val closeDescription = getString(com.brivelin.sixfoot.R.string.close)
            iconView.contentDescription = closeDescription
            buttonView.contentDescription = closeDescription
        } else {
            iconView.setImageResource(com.brivelin.sixfoot.R.drawable.back_v2)
            iconView.contentDescription = null
            buttonView.contentDescription = null
        }
    }

    // 统一刷新界面入口
    fun refreshAllUi() {
        // One entry point for every planning-dependent view: title, banner, back button, map
        // controls, right panel, action buttons.
        updateTitleState()
        updateBottomBarState()
        updateBackButton()
        updateMapControlsVisibility()
        updateRightPanelPadding()
        updateActionButtonsState()
    }

    // 恢复参考轨迹的选中状态
    fun restoreTrackSelection(trackId: Long, isLocal: Boolean) {
        // Pending initial-location callbacks are cleared first, so the camera does not jump away
        // from the selected track.
        clearInitialLocation()
        referenceOverlay.restoreTrackSelection(trackId, isLocal, true, true)
    }

    // 处理地图控制按钮显隐
    fun updateMapControlsVisibility() {
        // While planning, the control bar, the map source and position buttons and the top row are
        // hidden. Otherwise the top row is redrawn by refreshTopButtons.
        val visibility = if (routePlanningActive) View.GONE else View.VISIBLE

        binding.lControlBar.visibility = visibility
        if (routePlanningActive) binding.topActionScroll.visibility = View.GONE else refreshTopButtons(null)
        binding.btMapSource.visibility = visibility
        binding.btnMyPosition.visibility = visibility
    }

    // 请求队伍成员位置
    fun enqueueTeamMemberLocations(teamId: Int, teams: List<TeamItemV4>) {
        // Requests the locations of a team's members and merges them with the given members in
        // TeamMemberLocationsCallback. The request is only logged; if reading it throws, the call
        // is still enqueued.
        val call = APIService.create().getTeamMemberLocationsV4(teamId)
        runCatching {
            val request = call.request()
            LogX.d(
                "RecordAMapFragmentV2",
                "TEAM_V4_HTTP_REQ [locations] teamId=$teamId path=${request.url.encodedPath} method=${request.method}"
            )
        }
        call.enqueue(
            TeamMemberLocationsCallback(teamId, this, teams.toMutableList())
        )
    }

    // 按 GeoJSON 图层可见性异步切换显示
    fun handleGeoJSONVisibilityChanged(
        growthId: String,
        show: Boolean
    ) {
        // Shows the file as a tile overlay or removes it, on the lifecycle scope.
        lifecycleScope.launch {
            if (show) loadGeoJSONOverlaySuspend(growthId) else hideTileOverlay(growthId)
        }
    }

    // 定位到目标坐标点，图层未显示时将其显示
    fun focusOnPoint(growthId: String, lat: Double, lng: Double, zoom: Float) {
        // The camera moves first. The file is loaded only when it is not already marked visible.
        amap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom))
        if (trackVisibility.containsKey(growthId) && trackVisibility[growthId] == true) {
            return
        }
        handleGeoJSONVisibilityChanged(growthId, true)
    }

    // 解析并保存本地轨迹的颜色
    fun applyTrackLineColors(realm: Realm, trackId: Long) {
        // 先按 trackId 查找本地轨迹，找不到再按 webTrackId 查找
        val rmTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()

        // Must run inside a Realm write transaction, because it writes to managed rows;
        // onEventMainThread calls it inside one. The row is looked up by trackId first and by
        // webTrackId second. With neither found, nothing changes.
        if (rmTrack != null) {
            val colors = TrackOverlayColorManager.resolveColors(rmTrack.trackLineColor, rmTrack.randomColor)
            rmTrack.trackLineColor = colors.first
            rmTrack.randomColor = colors.second
            return
        }

        val anotherRMTrack =
            realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(anotherRMTrack.trackLineColor, anotherRMTrack.randomColor)
        anotherRMTrack.trackLineColor = colors.first
        anotherRMTrack.randomColor = colors.second
    }

    // 解析并保存远程轨迹的颜色
    fun applyRemoteTrackLineColors(realm: Realm, remoteTrackId: Long) {
        // Also needs an open write transaction. Without a remote track row nothing changes.
        val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", remoteTrackId)
            .findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(remoteTrack.trackLineColor, remoteTrack.randomColor)
        remoteTrack.trackLineColor = colors.first
        remoteTrack.randomColor = colors.second
    }

    override fun onFootprintDetail(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        // The reference track's footprints are not the user's own and open read-only; the sheet
        // holds either the remote list (web track) or the local rows.
        val remoteList = footprintSheetViewModel.getFootprintDetails().value
        // The list is null for a local track, so the guide opens in local mode.
        FootprintGuideActivityV3.navigateForResult(
            requireActivity(),
            bean.position,
            isMyTrip = false,
            isLocal = remoteList == null,
            list = remoteList,
            trackId = footprintSheetViewModel.getTrackId() ?: 0L,
            trackTable = footprintSheetViewModel.getTrackTable().value
        )
    }

    override fun onFootprintNavigate(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        // Hands the footprint's coordinates to an external navigation app.
        OpenNavigationMapUtils.navigateToLatLng(
            context,
            bean.latitude,
            bean.longitude,
        )
    }

    /**
     * 当前轨迹是否可见
     */
    fun isTrackVisible(): Boolean {
        // This reports trackVisibleState, which starts as true.
        return trackVisibleState.value
    }


    // 判断是否有成员不属于任何队伍
    fun hasMembersNotInTeams(members: List<TeamMemberLocationInfoV4>, teams: List<TeamItemV4>): Boolean {
        // Collects the positive user ids of the team items. For example, members 3, 5 and 9
        // against team users 3 and 5 give true, because 9 is not among them.
        val teamIdSet = teams.asSequence()
            .map { teamItemUserId(it) }
            .filter { it > 0 }
            .toSet()
        // With no locations there is nothing unknown.
        if (members.isEmpty()) {
            return false
        }
        return members.any { it.user_id > 0 && !teamIdSet.contains(it.user_id) }// 成员不属于任何队伍
    }

    /**
     * A request left by applyTrackDisplay. resolveReferenceSelectionRequest takes it once and then
     * clears it.
     */
    private var pendingReferenceSelectionRequest: ReferenceSelectionRequest? = null
    private var currentShowingTeamId: Int? = null
    private var autoViewedOnce = false
    /**
     * Reference index whose selected footprint follows page scrolls; −1 means none.
     */
    private var selectedReferenceIndex: Int = -1

    fun ensureSingleRemoteReferenceFootprintsAsync(index: Int, page: Int, trackId: Long) {
        // Fetches one track's remote footprints in the background, at most once at a time per
        // track. When they changed, the footprints are redrawn, and if the index is still the
        // selected one the footprint and page are selected again.
        if (trackId > 0L && pendingTrackIds.add(trackId)) {
            lifecycleScope.launch {
                val shouldUpdate = try {
                    withContext(Dispatchers.IO) {
                        loadSingleReferenceChanged(trackId)
                    }
                } finally {
                    // The id is released even when the fetch throws, so a later call may try
                    // again.
                    pendingTrackIds.remove(trackId)
                }
                if (isAdded && shouldUpdate) {
                    getOverlayDecorators().drawReferenceFootprints()
                    if (isCurrentReferenceSelection(index, page)) {
                        selectReferenceFootprint(index)
                        getRecordMainActivity()?.selectReferencePage(page)
                    }
                }
            }
        }
    }

    fun logInitialLocationEvent(
        event: RecordInitialLocationDiagnostics.Event,
        position: CameraPosition
    ) {
        val now = SystemClock.elapsedRealtime()
        if (!initialLocationDiagnostics.shouldRecord(event, now)) {
            return
        }
        val location = lastLocation ?: getLatestLocation()
        initialLocationDiagnostics.record(
            event = event,
            nowElapsedRealtime = now,
            source = location?.let { RecordInitialLocationDiagnostics.Source.fromProvider(it.provider) },
            distance = location?.let { distanceToCameraCenter(it, position.target) },
            context = getDiagnosticsContext()
        )
        recordCameraObservation(position.target)
    }

    fun setContourOverlayEnabled(enabled: Boolean) {
        // Stores the flag and reconfigures the contour overlay with the current map id and source
        // category.
        val prefs = com.brivelin.sixfoot.lib.utils.EasySharePreference.getPrefInstance(
            com.brivelin.sixfoot.lib.SixfootLibApplication.getInstance()
        )
        prefs.edit().putBoolean("contour_overlay", enabled).apply()
        getContourOverlay().configure(
            enabled,
            selectedMapId,
            resolveMapSource()?.category
        )
    }

    fun refreshContourOverlay() {
        // The bundle is refreshed first. The overlay is enabled only when shouldRefreshOverlays
        // allows it.
        updateContourOverlay()
        getContourOverlay().configure(
            shouldRefreshOverlays(),
            selectedMapId,
            resolveMapSource()?.category
        )
    }

    override fun onBeanPlanned(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        // Only the gallery URL is filled in before the crop screen opens.
        val detail = ResponseFootprintDetail().apply {
            gallery_url = bean.url
        }
        ShareFootprintCropActivity.start(requireActivity(), detail)
    }

    fun ensureVisibleRemoteReferenceFootprintsAsync() {
        // Backfills the remote footprints of every shown web track, one after another. Ids already
        // being fetched are skipped. The footprints are redrawn once at the end when any track
        // changed.
        lifecycleScope.launch {
            val trackIds = withContext(Dispatchers.IO) {
                loadWebTrackIds()
            }
            if (trackIds.isEmpty()) return@launch
            var changed = false
            for (trackId in trackIds) {
                if (!pendingTrackIds.add(trackId)) continue
                try {
                    val shouldUpdate = withContext(Dispatchers.IO) {
                        loadSingleWebTrackChanged(trackId)
                    }
                    if (shouldUpdate) changed = true
                } finally {
                    pendingTrackIds.remove(trackId)
                }
            }
            if (changed && isAdded) getOverlayDecorators().drawReferenceFootprints()
        }
    }

    fun handleShowTeamSos(body: String, isSos: Boolean) {
        // A body that is not a number gives team −1. The map refreshes the team shown now: the
        // field first, the saved preference second.
        val teamId = body.toIntOrNull() ?: -1
        teamOverlay.setSosState(teamId, isSos)
        val currentTeamId = currentShowingTeamId
            ?: com.brivelin.sixfoot.lib.utils.EasySharePreference.getPrefInstance(context).getInt(
                "currentShowingTeamId", 0
            )
        if (currentTeamId > 0) {
            binding.mapView.post { dispatchIntUpdate(currentTeamId) }
        } else {
            Trace.info(TAG, "DBG handleShowTeamSos but no current team showing")
        }
    }

    fun logFallbackSkipped(reason: RecordInitialLocationDiagnostics.Reason?) {
        initialLocationDiagnostics.record(
            event = RecordInitialLocationDiagnostics.Event.FALLBACK_SKIPPED,
            nowElapsedRealtime = SystemClock.elapsedRealtime(),
            reason = reason
        )
    }

    fun setFeedbackUnreadDot(show: Boolean) {
        val dot = binding.root.findViewById<View>(R.id.feedback_unread_dot)
        dot?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateFollowedTrack() {
        // Exactly one of the two followed ids is non-zero during navigation; without navigation
        // both are 0.
        if (NavigationStore.hasNavigation()) {
            if (NavigationStore.isLocal()) {
                getReferenceOverlay().setFollowedTrackId(NavigationStore.getId())
                getReferenceOverlay().setFollowedWebTrackId(0)
            } else {
                getReferenceOverlay().setFollowedTrackId(0)
                getReferenceOverlay().setFollowedWebTrackId(NavigationStore.getId())
            }
        } else {
            getReferenceOverlay().setFollowedTrackId(0)
            getReferenceOverlay().setFollowedWebTrackId(0)
        }
    }

    override fun onPageScrolledBack(index: Int) {
        // Only when a reference index is selected.
        if (selectedReferenceIndex >= 0) {
            getOverlayDecorators().onReferenceSelectedFootprintChange(selectedReferenceIndex, index)
        }
    }

    fun fetchTeamMembersMergeWithLocations(teamId: Int, prevLocations: List<TeamMemberLocationInfoV4>) {
        // Fetches the member list and merges it with locations already received. The request is
        // logged, and the log's failure is ignored.
        val memberCall = APIService.create().getTeamMembersV4(teamId)
        try {
            val req = memberCall.request()
            Trace.debug(TAG, "TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url.encodedPath} method=${req.method}")
            Trace.info(TAG, "DBG TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url.encodedPath}")
        } catch (e: Exception) {
        }
        memberCall.enqueue(
            TeamMembersMergeCallback(teamId, this, prevLocations)
        )
    }

    fun resolveClampedZoom(): Float? {
        // Intersects the map's zoom range with the source's, then lets the start-camera policy
        // pick a zoom inside it. For example, map 3–20 and source 5–18 give 5–18. An empty
        // intersection gives null.
        val source = viewModel.mapSetting.value?.mapSource?.toMapSource()
        val minZoom = max(amap.minZoomLevel, source?.zoomMinLevel?.toFloat() ?: amap.minZoomLevel)
        val maxZoom = min(amap.maxZoomLevel, source?.zoomMaxLevel?.toFloat() ?: amap.maxZoomLevel)
        if (minZoom <= maxZoom) {
            return RecordStartCameraPolicy.INSTANCE.clampZoom(minZoom, maxZoom)
        }
        return null
    }

    override fun distanceToRoute(distanceMeters: Float) {
    }

    fun resolveReferenceSelectionRequest(): ReferenceSelectionRequest? {
        // Priority: the pending request, then the launch intent's rtid (once), then the activity's
        // saved selection, then the navigated track. Otherwise null.
        pendingReferenceSelectionRequest?.let { request ->
            pendingReferenceSelectionRequest = null
            return request
        }
        buildReferenceSelectionRequest()?.let {
            return it
        }
        (activity as? RecordMainActivityV2)?.getSavedReferenceSelection()?.let { saved ->
            return ReferenceSelectionRequest(
                saved.first,
                saved.second,
                false,
                isNavigatingFastest()
            )
        }
        // The navigated track is selected without scaling and without notifying listeners.
        if (NavigationStore.hasNavigation()) {
            val trackId = NavigationStore.getId()
            if (trackId > 0) {
                return ReferenceSelectionRequest(
                    trackId,
                    NavigationStore.isLocal(),
                    false,
                    false
                )
            }
        }
        return null
    }

    fun fetchTeamMembersThenLocations(teamId: Int) {
        // Members first. TeamMembersThenLocationsCallback then requests their locations.
        val memberCall = APIService.create().getTeamMembersV4(teamId)
        try {
            val req = memberCall.request()
            LogX.d(TAG, "TEAM_V4_HTTP_REQ [members] teamId=$teamId path=${req.url.encodedPath} method=${req.method}")
        } catch (e: Exception) {
        }
        memberCall.enqueue(
            TeamMembersThenLocationsCallback(teamId, this)
        )
    }

    fun getRenderDiagnosticsSnapshot(): AMapRecordingRenderDiagnosticsSnapshot {
        // An empty snapshot when no track overlay exists yet.
        return trackOverlay?.diagnosticsSnapshot() ?: AMapRecordingRenderDiagnosticsSnapshot()
    }
  var pendingReferenceRequest: ReferenceSelectionRequest? = null
  var collectJob: Job? = null
  /**
   * Passed by redrawNavigationPreview as the draw's second argument.
   */
  var previewFollow = false
  var userMovedMap = false
  var lastUpdateTime = 0L

  fun setRoutePlanningEnabled(enabled: Boolean) {
    // Turning planning on creates the controller only once and wires its planning, selection,
    // route and draw-mode callbacks. Turning it off removes the route-point marker, destroys the
    // controller and reports that neither planning nor drawing is active.
    routePlanningActive = enabled
    if (enabled) {
      if (routePlanningController == null) {
        routePlanningController =
          AMapRoutePlanningController(requireContext(), amap).also { controller ->
            controller.setNeedTransform(mapHelper.needTransform())
            bindRoutePlanningController(controller)
            observeRouteSelection(controller)
            bindRouteListeners(controller)
            observeRoutePlanning(controller)
          }
      }
    } else {
      removeSelfMarker()
      routePlanningController?.destroy()
      routePlanningController = null
      currentTitle = "tapPoint"
      loadedCallback?.invoke(false)
      onDrawModeChanged?.invoke(false)
    }
    refreshAllUi()
  }

  fun openReferenceList() {
    // Opens the reference list for this fragment.
    ReferenceListActivity.start(this)
  }

  fun buildReferenceSelectionRequest(): ReferenceSelectionRequest? {
    // Consumed on first call, even when the intent carries no usable id.
    if (intentConsumed) return null
    intentConsumed = true
    val intent = activity?.intent ?: return null
    val rtid = intent.getLongExtra("rtid", -1L)
    if (rtid <= 0L) return null
    // Launch selections scale the camera and force the initial focus. They notify only while no
    // navigation runs. isLocal defaults to true.
    return ReferenceSelectionRequest(
      rtid,
      intent.getBooleanExtra("isLocal", true),
      true,
      isNavigationStopped(),
      true,
    )
  }

  fun applyTrackDetail(
    table: RMTrackTable,
    trackId: Long,
    detail: ResponseTrackDetail?,
    cacheWebAlias: Boolean,
  ) {
    if (cacheWebAlias) {
      // The detail's own id wins when positive; otherwise the requested track id is stored.
      table.setWebTrackId(detail?.id?.takeIf { it > 0L } ?: trackId)
      table.setCreatorId(
        detail?.creator_id?.takeIf { it > 0L } ?: UserInfoInstance.instance.userInfo.user_id,
      )
      table.setName("聊天轨迹")
      table.setDescription("")
      table.setSportType("walk")
      table.setStartTime(System.currentTimeMillis())
    } else if (table.getWebTrackId() <= 0L) {
      table.setWebTrackId(detail?.id?.takeIf { it > 0L } ?: trackId)
    }
    detail ?: return
    // A non-blank name replaces the row's name for a new alias, for an empty name, or for the
    // placeholder "聊天轨迹".
    detail.name?.takeIf { it.isNotBlank() }?.let { incomingName ->
      if (cacheWebAlias || table.getName().isNullOrBlank() || table.getName() == "聊天轨迹") {
        table.setName(incomingName)
      }
    }
    table.setDescription(detail.story ?: table.getDescription().orEmpty())
    table.setSportType(detail.activity ?: table.getSportType() ?: "walk")
    table.setSportDifficult(detail.difficulty ?: table.getSportDifficult())
    table.setDistance(detail.distance)
    table.setDuration(detail.duration)
    table.setMoveDuration(detail.move_duration.toLong())
    if (detail.occurtime > 0L) table.setStartTime(detail.getUTCOccurtime())
    table.setStartPlaceName(detail.start_place_name ?: table.getStartPlaceName())
    table.setEndPlaceName(detail.end_place_name ?: table.getEndPlaceName())
    table.setAccumulateUphill(detail.accum_uphill.toFloat())
    table.setAccumulateDownhill(detail.accum_downhill.toFloat())
    table.setElevationMax(detail.elevation_max.toFloat())
    table.setElevationMin(detail.elevation_min.toFloat())
    // Speeds arrive in km/h and are stored in m/s. For example, 18 km/h becomes 5.0.
    table.setSpeedMax(detail.speed_max / 3.6F)
    table.setSpeedAvg(detail.avgc / 3.6F)
    table.setIs_public(detail.is_public)
    table.setCoverImage(detail.img_url ?: detail.sketch_url ?: table.getCoverImage())
  }

  fun hasLaunchSource(): Boolean {
    // Any of these gives the camera an explicit target, so the initial-location move must not
    // override it.
    val intent = activity?.intent ?: return false
    return isOverlayEnabled ||
      isRecordingEnabled() ||
      NavigationStore.hasNavigation() ||
      intent.getBooleanExtra("extra_show_chat_location", false) ||
      intent.getLongExtra("ftid", -1L) > 0L ||
      intent.getLongExtra("rtid", -1L) > 0L
  }

  fun resetRoutePlanning() {
    // The drawing is cleared before the route itself.
    routePlanningController?.clearDrawing()
    clearRoutePlanning()
  }

  fun setSpeedListener(listener: ((print: Float, recorded: Float) -> Unit)?) {
    // The listener is stored in onZoomChanged, which receives route distance and climb. It is
    // refreshed at once.
    onZoomChanged = listener
    refreshRoutePlanning()
  }

  fun toggleContourLayer() {
    // Flips the contour preference and updates the eye icon.
    AnalyticsUtil.trackButtonClick("等高线", "记录页")
    setContourOverlayEnabled(!isContourOverlayEnabled())
    updateEyeIcon()
  }

  override fun onBeanDetail(bean: FootprintFragmentV2.FootprintDataBeanV2) {
    // 访客登录时跳转登录页
    if (UserInfoInstance.instance.isGuestUser) {
      // Guests are sent to the login page instead of collecting.
      SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap<String, Any>())
      return
    }
    val footprint = viewModel.referenceFootprint.value
    // The footprint must be the one on the selected page (retryCount) at the bean's position;
    // otherwise it is not ready.
    if (footprint != null && footprint.index == retryCount && footprint.position == bean.position) {
      viewModel.collectFootprint(footprint) { result -> onFootprintCollectResult(bean, result) }
      return
    }
    ToastGlobal.showToast("脚印数据未就绪")
  }

  fun getTravelTags(): List<String> {
    // Builds the travel tags that key offline bundles. For example, a local rtid 12 whose web id
    // is 900 gives "travel:local:12" and "travel:remote:900". The linked set drops duplicates and
    // keeps insertion order.
    val out = linkedSetOf<String>()
    val intent = activity?.intent
    val rtid = intent?.getLongExtra("rtid", -1L) ?: -1L
    val isLocal = intent?.getBooleanExtra("isLocal", true) ?: true
    if (rtid > 0L) {
      if (isLocal) {
        out += "travel:local:$rtid"
        // 本地轨迹同时加入其线上 ID 的标签
        queryWebTrackId(rtid)?.let { out += "travel:remote:$it" }
      } else {
        out += "travel:remote:$rtid"
      }
    }
    // The navigated track adds its tags the same way.
    if (NavigationStore.hasNavigation()) {
      val navigationId = NavigationStore.id
      if (navigationId > 0L) {
        if (NavigationStore.isLocal()) {
          out += "travel:local:$navigationId"
          queryWebTrackId(navigationId)?.let { out += "travel:remote:$it" }
        } else {
          out += "travel:remote:$navigationId"
        }
      }
    }
    return out.toList()
  }

  fun fillMissingMarkerAltitude(marker: UserMarker) {
    // Only point markers without an altitude, and only one lookup per marker at a time. The
    // altitude is written back through createMarker, and a sync is requested unless the owner is
    // the guest.
    val point = marker.geometry as? MarkerGeometry.Point ?: return
    val coordinate = point.coordinate
    if (coordinate.altitude != null || !pendingMarkerIds.add(marker.id)) return
    viewLifecycleOwner.lifecycleScope.launch {
      try {
        val altitude = AndroidMarkerLocationRepository(requireContext()).fetchAltitude(coordinate)
        if (altitude != null &&
          MarkerFeature.markerRepository.createMarker(
            marker.ownerId,
            marker.id,
            coordinate,
            altitude,
          ) != null &&
          marker.ownerId != "guest"
        ) {
          MarkerFeature.syncRequester.requestSync(marker.ownerId)
        }
      } finally {
        // The id is released even when the lookup throws.
        pendingMarkerIds.remove(marker.id)
      }
    }
  }

  fun setDrawMode(mode: String) {
    // Anything but "drawLine" counts as point tapping.
    currentTitle = if (mode == "drawLine") "drawLine" else "tapPoint"
    refreshAllUi()
  }

  fun noop() {}

  /**
   * Null before the map is assigned, so callers need not catch the uninitialized case.
   */
  val aMap: AMap?
    get() = if (::amap.isInitialized) amap else null

  override fun onPageScrolledForward(position: Int) {
    // Only when a reference page is selected (retryCount ≥ 0).
    if (retryCount >= 0) {
      getOverlayDecorators().onReferenceSelectedFootprintChange(retryCount, position)
    }
  }

  /**
   * 计算定位点到给定点（未给定时取地图相机中心）的距离。
   */
  fun distanceToCameraCenter(
    location: Location,
    centerOverride: LatLng? = null,
  ): Float? {
    // Null when the map or its target is unavailable.
    if (!::amap.isInitialized) return null
    val center = centerOverride ?: amap.cameraPosition?.target ?: return null
    // The fix is converted the same way the arrow is drawn, so both points are in the map's
    // coordinate system.
    val current = selfLocationOverlayV2.locationOnMap(location)
    val distance = FloatArray(1)
    Location.distanceBetween(
      center.latitude,
      center.longitude,
      current.latitude,
      current.longitude,
      distance,
    )
    return distance[0]
  }

  /**
   * 在视图树中递归查找第一个 IGLSurfaceView。
   */
  fun findGLSurfaceView(root: View): IGLSurfaceView? {
    // Depth-first search from the map view for its GL surface. The first match wins and null is
    // returned when none exists.
    if (root is IGLSurfaceView) return root
    if (root !is ViewGroup) return null
    for (index in 0 until root.childCount) {
      findGLSurfaceView(root.getChildAt(index))?.let { return it }
    }
    return null
  }

  fun hasContourCache(): Boolean =
    contourId > 0L && ContourOfflineHelper.hasContourCacheOnDisk(contourId)
    private var onVisibilityCallback: ((Boolean) -> Unit)? = null
    private var onRouteCallback: ((isStart: Boolean) -> Unit)? = null
    private var onOverlayCallback: ((Boolean) -> Unit)? = null
    var footprintReceiver: BroadcastReceiver? = null

    /**
     * Joins team members with their reported locations. Members with show_location == 1 are
     * preferred; when none qualify, every member except the current user is used.
     */
    fun mergeTeamUsers(
        items: List<TeamItemV4>,
        locations: List<TeamMemberLocationInfoV4>
    ): List<TeamUserBean> {
        // One location per user id; if a user appears twice, the later entry wins.
        val locationByUserId = locations.associateBy { it.user_id }
        val builder = StringBuilder()
        locations.forEachIndexed { index, info ->
            builder.append("[")
            builder.append(index)
            builder.append("] user_id=")
            builder.append(info.user_id)
            builder.append(", lat=")
            builder.append(info.lat)
            builder.append(", lon=")
            builder.append(info.lon)
            builder.append(", createat=")
            builder.append(info.createat)
            builder.append("\n")
        }
        LogX.d("RecordAMapFragmentV2", "loadTeamPeoplePosition locations full:\n$builder")
        // The own user never appears among the team markers.
        val selfId = UserInfoInstance.instance.userInfo.user_id.toInt()
        var visibleItems = items.filter {
            it.user_id > 0 && it.show_location == 1 && it.user_id != selfId
        }
        if (visibleItems.isEmpty()) {
            LogX.d(
                "RecordAMapFragmentV2",
                "loadTeamPeoplePosition: show_location==1 is empty, fallback to all members except self. items=" +
                        items.size
            )
            visibleItems = items.filter { it.user_id > 0 && it.user_id != selfId }
        }
        // Members without a location are dropped. For example, members 3, 5 and self with
        // locations for 3 and 8 give one bean, for user 3.
        return visibleItems.mapNotNull { item ->
            val location = locationByUserId[item.user_id] ?: return@mapNotNull null
            LogX.d(
                "RecordAMapFragmentV2",
                "merge user_id=${item.user_id} show_location=${item.show_location} lat=${location.lat} lon=${location.lon}"
            )
            TeamUserBean(
                0f,
                item.nickname ?: "",
                "",
                location.lon,
                location.createat ?: 0L,
                item.user_icon ?: "",
                item.is_leader,
                location.lat,
                item.user_id
            )
        }
    }

    fun setOnRouteCallback(callback: ((isStart: Boolean) -> Unit)?) {
        // The new callback gets the current loaded state at once.
        onRouteCallback = callback
        notifyLoadedChanged()
    }

    fun setOnOverlayCallback(callback: ((Boolean) -> Unit)?) {
        // The new callback gets the current draw-mode state at once.
        onOverlayCallback = callback
        notifyDrawModeChanged(currentTitle == "drawLine")
    }

    fun setOnVisibilityCallback(callback: ((Boolean) -> Unit)?) {
        // The new callback gets the current follow state at once.
        onVisibilityCallback = callback
        notifyFollowModeChanged(autoFollow)
    }

    /** Turns following back on, moves to the last known location and restores the initial zoom. */
    fun setInitialLoc() {
        // animateToStartLocation clears autoFollow when it moves. The zoom step below therefore
        // runs only when that move was skipped (no valid fix).
        autoFollow = true
        animateToStartLocation(selfLocationOverlayV2.getLastLocation())
        if (autoFollow && isAdded && ::amap.isInitialized) {
            resolveClampedZoom()?.let { zoom ->
                selfLocationOverlayV2.holdCameraFor(900L)
                // The arrow overlay stops steering the camera for the 900 ms of the zoom
                // animation.
                amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(zoom), 900L, null)
            }
        }
    }

    fun refreshGeoJsonStyles() {
        if (detached) return
        // Recolours every GeoJSON provider for the current map (teal on satellite, violet
        // elsewhere) and switches its coordinate transform. An overlay is redrawn only when one of
        // the two changed.
        val color = if (selectedMapId == "mapgaode_satellite") {
            Color.parseColor("#00ABAC")
        } else {
            Color.parseColor("#786FEF")
        }
        val mapUseGcj02 = mapHelper.needTransform()

        geoJsonProviders.forEach { (fileId, provider) ->
            var needUpdate = false

            if (provider.color != color) {
                provider.color = color
                needUpdate = true
            }

            if (provider.useGcj02 != mapUseGcj02) {
                provider.useGcj02 = mapUseGcj02
                needUpdate = true
            }

            if (needUpdate) {
                val overlay = tileOverlays[fileId] ?: return@forEach
                Trace.d(
                    "RecordAMapFragmentV2",
                    "【GeoJSON】更新图层样式: fileId=$fileId, Color=$color, " +
                            "NeedConvert=$mapUseGcj02"
                )
                overlay.clearTileCache()
                // Nudging the z-index forces the map to redraw the cleared tiles.
                val zIndex = overlay.getZIndex()
                // For example, z 100 goes to 100.001 and back to 100.
                overlay.setZIndex(zIndex + 0.001f)
                overlay.setZIndex(zIndex)
            }
        }
    }

    fun updateEyeIcon() {
        // The contour preference decides the eye icon. Skipped when detached.
        val ctx = context ?: return
        if (!isAdded || view == null) return
        val iconRes = if (isContourOverlayEnabled()) {
            R.drawable.ic_top_v_eye_s
        } else {
            R.drawable.ic_top_v_eye
        }
        binding.referenceEyeIcon.setImageDrawable(ctx.getDrawable(iconRes))
    }

    fun dismissPanel() {
        // Closes the marker panel. The status text and loading flag are cleared and the selection
        // revision is advanced by one, so the card drops its content. The selected marker and the
        // activity's flexible state are reset.
        Trace.d("RecordMarkerPanel", "hide reason=close markerId=${pendingKey?.take(8)}")
        setStatusText(null)
        setLoading(false)
        setTrackId(getTrackId() + 1L)
        pendingKey = null
        compassEnabled = false
        markerMapOverlay.setSelectedMarkerId(null)
        (activity as? RecordMainActivityV2)?.resetFlexibleState()
    }

    /** Shows the marker at point[1], point[2], or removes it when no usable point is given. */
    fun showPositionMarker(point: DoubleArray?) {
        // Index 0 is not read; the marker sits at point[1], point[2]. The marker is created once
        // and moved afterwards, at z 103.
        if (point != null && point.size >= 3) {
            val latLng = LatLng(point[1], point[2])
            if (endMarker == null) {
                endMarker = amap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(getDefaultMarkerIcon())
                        .zIndex(103f)
                )
            } else {
                endMarker!!.position = latLng
            }
        } else {
            removeSelfMarker()
        }
    }

    fun setRoutePoints(points: List<GeoPoint>) {
        // After setting the points, the total distance is reported with a climb of 0 and the route
        // UI is refreshed.
        routePlanningController?.setPoints(points)
        onZoomChanged?.invoke(routePlanningController?.getTotalDistance() ?: 0f, 0f)
        updateRouteState()
    }

    fun clearPendingCallbacks() {
        // Removes every posted delayed runnable from the map view and forgets it.
        val mapView = binding.mapView
        for (runnable in pendingRunnables) {
            mapView.removeCallbacks(runnable)
        }
        pendingRunnables.clear()
    }

    /** Moves the camera to the centre of the planned route's bounding box. */
    fun centerOnRoute() {
        // With fewer than two points this falls back to fitCameraToPoints.
        val points = routePlanningController?.getPoints().orEmpty()
        if (points.size < 2) { return fitCameraToPoints(points) }
        try {
            val lats = points.mapNotNull { it.latitude }
            val lons = points.mapNotNull { it.longitude }
            // The centre of the bounding box, not the mean of the points. For example, latitudes
            // 30 and 32 and longitudes 120 and 121 give (31.0, 120.5).
            val center = com.amap.api.maps.model.LatLng(
                (lats.min() + lats.max()) / 2.0,
                (lons.min() + lons.max()) / 2.0,
            )
            amap.animateCamera(CameraUpdateFactory.newLatLng(center))
        } catch (e: Exception) {
            fitCameraToPoints(points)
        }
    }

    /** Zooms to a single point, or fits the camera to all points. */
    fun fitCameraToPoints(points: List<GeoPoint>) {
        // Nothing happens with no points. Two or more points are fitted with 120 px padding, and a
        // single point gets zoom 15.
        when {
            points.size >= 2 -> try {
                val bounds = LatLngBounds.Builder().apply {
                    points.forEach { point ->
                        include(com.amap.api.maps.model.LatLng(point.latitude, point.longitude))
                    }
                }.build()
                amap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
            } catch (e: Exception) {
                // The camera stays where it is when the bounds cannot be applied.
            }

            points.firstOrNull() != null -> amap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(points.first().latitude, points.first().longitude),
                    15f,
                )
            )
        }
    }

    fun clearRoutePlanning() {
        routePlanningController?.clear()
        updateRouteState()
    }

    /**
     * Push pixel-coordinate viewport for flexible camera mode, if the map is laid out.
     */
    fun computeViewport(): NavigationBrowseCameraMotion.Viewport? {
        // Returns null until the map view has a size or while detached.
        val binder = binding
        val w = binder.mapView.width
        val h = binder.mapView.height
        if (w <= 0 || h <= 0 || !isAdded) return null

        // 底部面板的实际高度（裁剪下边界用实际高度，别用全部，否则会拖出很远）
        val bottomSheet = activity?.findViewById<View>(R.id.bottom_sheet)
        // The usable height ends at the bottom sheet's top, measured relative to the map view.
        // Without a visible sheet it is the full height.
        val bottomH = if (bottomSheet != null && bottomSheet.isShown) {
            val location = IntArray(2)
            bottomSheet.getLocationInWindow(location)
            val externalLocation = IntArray(2)
            binder.mapView.getLocationInWindow(externalLocation)
            location[1] - externalLocation[1]
        } else h

        // Insets: 32 dp on the left, 100 dp on top, 72 dp on the right, 24 dp above the sheet. For
        // example, 1080 × 1920 px at density 3 with the sheet at 1200 gives (96, 300, 864, 1128).
        val viewport = NavigationBrowseCameraMotion.Viewport(
            dpToPx(32, requireContext()).toFloat(),
            dpToPx(100, requireContext()).toFloat(),
            (w - dpToPx(72, requireContext())).toFloat(),
            (minOf(bottomH, binder.mapView.height) - dpToPx(24, requireContext())).toFloat(),
        )
        // A viewport with no width or height left is null.
        return if (viewport.width > 0f && viewport.height > 0f) viewport else null
    }

    /**
     * NavigatingCallback: refresh self-location arrow + team overlay.
     */
    fun refreshArrowLocation(location: Location) {
        // Moves the arrow, route, legacy overlay and team overlay to the fix and updates the view
        // model and GPS texts. A fix older than the arrow's last one is dropped.
        val existingTime = selfLocationOverlayV2.getLastLocation()?.time
        if (!LocationUpdateOrder.INSTANCE.accepts(existingTime, location.time)) return

        Trace.d(
            "RecordAMapFragmentV2",
            "[arrow-debug] refreshArrowLocation prepared=${selfLocationOverlayV2.prepared()} " +
                "isFirst=$isFirstLocation lat=${location.latitude} lon=${location.longitude} " +
                "time=${location.time}"
        )
        // The first fix is drawn immediately; later ones go through the overlay's normal refresh.
        // Both may start the one-shot camera move.
        if (isFirstLocation) {
            selfLocationOverlayV2.refreshImmediately(location, isFirst = true)
            isFirstLocation = false
            animateToStartLocation(location)
        } else {
            selfLocationOverlayV2.refresh(location)
            animateToStartLocation(location)
        }
        navigationRouteOverlay.refreshSelfLocation(location)
        selfLocationOverlay.refresh(location)
        teamOverlay.saveSelfLocation(location)
        viewModel.updateLocation(location)
        setMyPositionWithLocation(location)
        changeGpsSign(location)
    }

    fun unfavoriteUserMarker(marker: UserMarker) {
        // Only the current owner's markers can be unfavourited.
        val ownerId = MarkerFeature.ownerProvider.currentOwnerId()
        if (marker.ownerId != ownerId) return
        viewLifecycleOwner.lifecycleScope.launch {
            // Failures are logged and told, not thrown. No sync is requested for the guest id.
            runCatching {
                // Deletes the marker and requests a sync unless the owner is the guest.
                MarkerFeature.markerRepository.delete(ownerId, setOf(marker.id))
                if (ownerId != "guest") MarkerFeature.syncRequester.requestSync(ownerId)
                // The card closes only when the removed marker is the one it shows.
                if (pendingKey == marker.id) dismissMarkerPanel()
                ToastGlobal.showToast("已取消收藏")
            }.onFailure {
                Trace.d("RecordAMapFragmentV2", "unfavMarker FAIL ${it.message}")
                ToastGlobal.showToast("取消收藏失败")
            }
        }
    }

    /** 外部可调用：清空所有初始定位状态，停止等待 delayed callbacks */
    fun clearInitialLocation() {
        // Read before clearing, so EXPLICIT_TARGET is recorded only when the policy was still
        // waiting for a location.
        val shouldRecordExplicitTarget = initialLocationPolicy.isAwaitingInitialLocation()
        clearPendingCallbacks()
        cachedLocation = null
        if (shouldRecordExplicitTarget) {
            initialLocationDiagnostics.record(
                RecordInitialLocationDiagnostics.Event.EXPLICIT_TARGET,
                SystemClock.elapsedRealtime(),
            )
        }
    }

    fun initGeoJSONBroadcastReceiver() {
        Trace.d("RecordAMapFragmentV2", "【GeoJSON】initGeoJSONBroadcastReceiver: 开始初始化")
        // Receives visibility and navigate events from the GeoJSON manager screen and hands them
        // to the tile overlay methods. An event without a file id is ignored.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                if (intent == null) {
                    Trace.d("RecordAMapFragmentV2", "【GeoJSON】onReceive: intent 为 null")
                    return
                }
                Trace.d("RecordAMapFragmentV2", "【GeoJSON】onReceive: action=${intent.action}, intent=$intent")
                when (intent.action) {
                    "com.brivelin.geojson.visibility_changed" -> {
                        val fileId = intent.getStringExtra("file_id")
                        val visible = intent.getBooleanExtra("visible", true)
                        Trace.d(
                            "RecordAMapFragmentV2",
                            "【GeoJSON】VISIBILITY_CHANGED: fileId=$fileId, visible=$visible"
                        )
                        if (fileId != null) {
                            dispatchStringFlag(fileId, visible)
                        }
                    }
                    "com.brivelin.geojson.navigate_to_area" -> {
                        val fileId = intent.getStringExtra("file_id")
                        // Missing extras default to (0, 0) and zoom 15.
                        val lat = intent.getDoubleExtra("latitude", 0.0)
                        val lng = intent.getDoubleExtra("longitude", 0.0)
                        val zoom = intent.getFloatExtra("zoom_level", 15f)
                        Trace.d(
                            "RecordAMapFragmentV2",
                            "【GeoJSON】NAVIGATE_TO_AREA: fileId=$fileId, lat=$lat, lng=$lng, zoom=$zoom"
                        )
                        if (fileId != null) {
                            forwardPositionUpdate(fileId, lat, lng, zoom)
                        }
                    }
                    else -> Trace.d("RecordAMapFragmentV2", "【GeoJSON】onReceive: 未知 action=${intent.action}")
                }
            }
        }
        // Stored so onDestroyView can unregister it; registerGeoJsonReceiver registers only when
        // none exists.
        footprintReceiver = receiver
        val filter = IntentFilter()
        filter.addAction("com.brivelin.geojson.visibility_changed")
        filter.addAction("com.brivelin.geojson.navigate_to_area")
        val ctx = context
        // Registered as not exported, so only the app's own broadcasts arrive. Nothing is
        // registered without a context.
        val result = ctx?.let {
            ContextCompat.registerReceiver(it, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        Trace.d("RecordAMapFragmentV2", "【GeoJSON】initGeoJSONBroadcastReceiver: 注册结果=$result")
    }

    /** Converts a WGS-84 coordinate to the map's coordinate system when the map needs it. */
    fun toMapLatLng(lat: Double, lng: Double): LatLng {
        // Maps that work in WGS-84 take the point as it is.
        if (!mapHelper.needTransform()) {
            return LatLng(lat, lng)
        }
        val (gcjLat, gcjLng) = OverlayUtil.gps84ToGcj02(lat, lng, false)
        return LatLng(gcjLat, gcjLng)
    }

    private fun refreshFootprintViews() {
        // Both toggle icons follow their overlay's state.
        updateFootprintIcon()
        updateKmMarkerIcon()
    }

    fun setRoutePlanningMode(mode: Int) {
        routePlanningController?.setMode(mode)
    }

    private fun updateFootprintIcon() {
        // The icon shows whether footprints are displayed.
        binding.footprintShowImg.setImageResource(
            if (getOverlayDecorators().isDisplayFootprint()) {
                R.drawable.icon_foot_print_showing
            } else {
                R.drawable.icon_foot_print_show
            }
        )
    }

    private fun requestInitialCamera(
        location: Location,
        source: RecordInitialLocationDiagnostics.Source,
        now: Long,
    ): Boolean {
        // Checks whether the camera may centre on this fix. The recording must not have started,
        // the page must be resumed, and the policy must not block (user control, an earlier
        // request, an explicit target, or a stale fix). A block is logged at a limited rate.
        val reason = if (RecordHelper.getRecordStatus() != 1.toByte()) {
            RecordInitialLocationDiagnostics.Reason.RECORD_STATE
        } else if (!isResumed) {
            RecordInitialLocationDiagnostics.Reason.NOT_RESUMED
        } else {
            when (
                initialLocationPolicy.checkCenterBlock(
                    location.latitude,
                    location.longitude,
                    location.time,
                    now,
                    hasLaunchSource(),
                )
            ) {
                null -> null
                RecordInitialLocationPolicy.CenterBlock.USER_CONTROLLED ->
                    RecordInitialLocationDiagnostics.Reason.USER_CONTROLLED
                RecordInitialLocationPolicy.CenterBlock.ALREADY_REQUESTED ->
                    RecordInitialLocationDiagnostics.Reason.ALREADY_REQUESTED
                RecordInitialLocationPolicy.CenterBlock.EXPLICIT_TARGET ->
                    RecordInitialLocationDiagnostics.Reason.EXPLICIT_TARGET
                RecordInitialLocationPolicy.CenterBlock.STALE_OR_INVALID_LOCATION ->
                    RecordInitialLocationDiagnostics.Reason.STALE_OR_INVALID_LOCATION
            }
        }
        if (reason != null) {
            if (initialLocationDiagnostics.shouldLogBlocked(SystemClock.elapsedRealtime())) {
                initialLocationDiagnostics.record(
                    event = RecordInitialLocationDiagnostics.Event.CENTER_BLOCKED,
                    nowElapsedRealtime = SystemClock.elapsedRealtime(),
                    ageMs = now - location.time,
                    accuracy = location.accuracy,
                    source = source,
                    reason = reason,
                    context = getDiagnosticsContext(),
                )
            }
            return false
        }

        // The arrow is drawn before the camera moves, so both appear together.
        selfLocationOverlayV2.refreshImmediately(location)
        if (!moveCameraToLocation(location)) {
            initialLocationDiagnostics.record(
                event = RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED,
                nowElapsedRealtime = SystemClock.elapsedRealtime(),
                source = source,
                reason = RecordInitialLocationDiagnostics.Reason.REQUEST_FAILED,
            )
            return false
        }

        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Marks the request so the policy does not allow a second one. A copy of the fix is
        // cached, so later changes to the caller's object do not affect it.
        initialLocationPolicy.markCenterRequested(elapsedRealtime)
        cachedLocation = Location(location)
        initialLocationDiagnostics.record(
            event = RecordInitialLocationDiagnostics.Event.CAMERA_REQUESTED,
            nowElapsedRealtime = elapsedRealtime,
            ageMs = now - location.time,
            accuracy = location.accuracy,
            source = source,
        )
        // The chrome and follow listeners learn that the initial camera has been requested.
        onInitialCameraRequested()
        return true
    }

    private fun animateToStartLocation(location: Location?) {
        // Moves the camera once to a valid fix at the clamped start zoom, while autoFollow is on.
        // The flag is cleared first, so later fixes do not move it again.
        location ?: return
        if (!autoFollow || !isAdded || !::amap.isInitialized) return
        if (!RecordStartCameraPolicy.INSTANCE.isValidFix(location.latitude, location.longitude, location.time, System.currentTimeMillis())
        ) {
            return
        }

        val initZoomLevel = resolveClampedZoom() ?: return
        val targetLatLng = AMapUtils.toLatLng(location, selfLocationOverlayV2.needOffset())

        autoFollow = false
        // The arrow overlay does not steer the camera during the 900 ms animation.
        selfLocationOverlayV2.holdCameraFor(900L)
        amap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(targetLatLng, initZoomLevel),
            900L,
            null
        )
    }

    private fun registerListeners() {
        // Wires every overlay to the map's event dispatcher, then starts it. It also binds button
        // clicks and long clicks and observes location, map setting and footprints for the view's
        // lifetime. It must run after amap is assigned, since several lazy overlays are built from
        // it.
        eventDispatcher.addListener(this)
        eventDispatcher.addListener(selfLocationOverlayV2)
        eventDispatcher.addListener(selfLocationOverlay)
        eventDispatcher.addListener(mapHelper)
        // The recording track is drawn by this overlay; it is made once the map exists.
        val recordTrack = trackOverlay ?: createTrackOverlay().also { trackOverlay = it }
        // The recording track overlay is created here if none exists yet.
        eventDispatcher.addListener(recordTrack)
        eventDispatcher.addListener(referenceOverlay)
        eventDispatcher.addListener(teamOverlay)
        eventDispatcher.addListener(footprintOverlay)
        eventDispatcher.addListener(getOverlayDecorators())
        eventDispatcher.addListener(markerMapOverlay)
        eventDispatcher.addListener(navigationRouteOverlay)
        // The contour overlay gets the map before it starts listening.
        contourOverlay.setMap(amap)
        eventDispatcher.addListener(contourOverlay)
        // Marker clicks go to the marker overlay first, which decides whether others see them.
        eventDispatcher.setMarkerClickInterceptor(markerMapOverlay::interceptMarkerClick)
        eventDispatcher.setSingleTapMapClicksEnabled(true)
        eventDispatcher.start(amap)
        binding.radarView.bindMap(amap)

        listOf(
            binding.btMapSource, binding.btmGeojson, binding.btnMyPosition, binding.btnInlineRoutePlanningCenter,
            binding.btTrack, binding.btmSetting, binding.btmTeam, binding.btmCamera, binding.btmOverlayOptions,
            binding.mRefreshIcon, binding.btCompass, binding.footprintButton, binding.btKmShow, binding.btRadar,
            binding.btmCompass, binding.btContour, binding.btMarker, binding.btBack,
            binding.footprintPopup.btnFootprintNavigationTo, binding.footprintPopup.footprintCover,
        ).forEach { it.setOnClickListener(this) }
        binding.btmCamera.contentDescription = "短按拍照，长按更多"
        binding.btmCamera.setOnLongClickListener { onCameraButtonLongClick(it) }
        // A long press on either GPS view copies the location diagnostics to the clipboard.
        binding.ivGpsSign.setOnLongClickListener { copyLocationDiagnosticsReport() }
        binding.mGPSStateTv.setOnLongClickListener { copyLocationDiagnosticsReport() }
        refreshFootprintViews()
        resolveOfflineSource("init-listener")
        refreshRecordViews()
        // Each fix the view model publishes may realign the initial camera.
        viewModel.location.observe(viewLifecycleOwner) { initialLocation ->
            alignInitialCamera(initialLocation)
        }
        viewModel.mapSetting.observe(viewLifecycleOwner) {
            onMapSettingChanged(it)
        }
        val observer = Observer<RealmResults<RMFootprintTable>> { tables ->
            onFootprintsLoaded(tables)
        }
        footprintObserver = observer

        TripDataInstance.getInstance().footprints.observe(viewLifecycleOwner, observer)
        binding.zoomControl.listener = { zoom -> zoomMapTo(zoom) }
        Trace.log(TAG, "【排查记录黑屏问题】RecordAmapFragment2-initListener 结束")
    }

    override fun locationChanged(location: Location?) {
        // Fixes from the location helper are tagged with their own channel name.
        locationChanged(location, "location-helper")
    }

    fun locationChanged(location: Location?, channel: String) {
        // Handles one fix. Newer valid fixes become the camera fix; the event is recorded; fixes
        // older than the arrow's last one are ignored. Otherwise the texts update, the initial
        // camera may be requested, and the arrow, view model, route and team overlays follow.
        if (detached) return
        if (location == null) {
            initialLocationDiagnostics.record(
                event = RecordInitialLocationDiagnostics.Event.LOCATION_MISSING,
                nowElapsedRealtime = SystemClock.elapsedRealtime(),
            )
            return
        }
        // The camera fix is replaced only by a valid fix that is not older.
        if (
            RecordLocationPolicy.isValidLocation(location = location) &&
            RecordLocationPolicy.isNotBeforeTime(
                cameraLocation?.time,
                location.time,
            )
        ) {
            cameraLocation = Location(location)
        }
        val now = System.currentTimeMillis()
        val source = RecordInitialLocationDiagnostics.Source.fromProvider(location.provider)
        initialLocationDiagnostics.record(
            event = RecordInitialLocationDiagnostics.Event.LOCATION,
            nowElapsedRealtime = SystemClock.elapsedRealtime(),
            ageMs = now - location.time,
            accuracy = location.accuracy,
            source = source,
        )
        if (
            RecordStartCameraPolicy.INSTANCE.isValidFix(location.latitude, location.longitude, location.time, now)
        ) {
            initialLocationDiagnostics.recordValidFix(
                SystemClock.elapsedRealtime(),
                now - location.time,
                location.accuracy,
                source,
            )
        }
        // A fix older than the arrow's last one is recorded as ignored and goes no further.
        if (
            !LocationUpdateOrder.INSTANCE.accepts(
                selfLocationOverlayV2.getLastLocation()?.time,
                location.time,
            )
        ) {
            initialLocationDiagnostics.record(
                event = RecordInitialLocationDiagnostics.Event.LOCATION_IGNORED,
                nowElapsedRealtime = SystemClock.elapsedRealtime(),
                ageMs = now - location.time,
                accuracy = location.accuracy,
                source = source,
            )
            return
        }
        canRequestLocation = true
        initialLocationSource = source
        if (initialLocationPolicy.isAwaitingInitialCenter()) {
            // While waiting for the initial centre, a GPS fix always replaces the cache, and a
            // non-GPS fix only replaces a non-GPS cache. For example, a cached network fix gives
            // way to a GPS fix, but a cached GPS fix is kept when a network fix arrives.
            if (
                RecordStartCameraPolicy.INSTANCE.isValidFix(location.latitude, location.longitude, location.time, now) &&
                (
                    source == RecordInitialLocationDiagnostics.Source.GPS ||
                        cachedLocation?.provider != "gps"
                    )
            ) {
                cachedLocation = Location(location)
            }
        }
        setMyPositionWithLocation(location)
        changeGpsSign(location)

        val recordStatus = RecordHelper.getRecordStatus()
        val shouldRefreshLocation =
            !(selfLocationOverlayV2.prepared() && recordStatus == 2.toByte() && !canRequestLocation)

        Trace.log(
            TAG,
            "$ARROW_DEBUG_TAG locationChanged channel=$channel status=$recordStatus " +
                    "continue=${RecordHelper.getRecordingTrackIsContinue()} " +
                    "lat=${location.latitude} lon=${location.longitude} time=${location.time} " +
                    "shouldRefresh=$shouldRefreshLocation prepared=${selfLocationOverlayV2.prepared()} " +
                    "isFirst=$isFirstLocation " +
                    "awaitingContinueGps=$awaitingContinueGps " +
                    "awaitingResumeGpsForPaused=$awaitingResumeGpsForPaused"
        )

        if (shouldRefreshLocation) {
            Trace.log(
                TAG,
                "$ARROW_DEBUG_TAG-3 locationChanged action=refresh channel=$channel " +
                        "lat=${location.latitude} lon=${location.longitude} time=${location.time}"
            )
            // When the initial camera request succeeds, the overlay was already refreshed inside
            // it.
            val initialCameraRequested = requestInitialCamera(
                location = location,
                source = source,
                now = now,
            )
            if (initialCameraRequested) {
                isFirstLocation = false
            } else {
                if (initialLocationPolicy.isAwaitingInitialCenter()) {
                    refreshCamera()
                }
                // The first fix after recording started is drawn as a source change.
                if (isFirstLocation && recordStatus != 1.toByte()) {
                    selfLocationOverlayV2.refresh(
                        loc = location,
                        isChangeSource = true,
                    )
                } else {
                    selfLocationOverlayV2.refresh(
                        loc = location,
                    )
                }
            }
            isFirstLocation = false
            viewModel.updateLocation(location)
            // A fresh fix ends both waiting states, so later points move the arrow again.
            if (awaitingContinueGps) {
                awaitingContinueGps = false
            }
            if (awaitingResumeGpsForPaused) {
                awaitingResumeGpsForPaused = false
            }
        }

        // While recording with auto-follow on, a valid fix triggers the one-shot start move,
        // posted after this call.
        if (
            autoFollow &&
            RecordHelper.getRecordStatus() == 2.toByte() &&
            RecordStartCameraPolicy.INSTANCE.isValidFix(location.latitude, location.longitude, location.time, System.currentTimeMillis())
        ) {
            binding.mapView.post { onLocationUpdated(location = location) }
        }

        if (NavigationStore.hasNavigation()) {
            navigationRouteOverlay.refreshSelfLocation(location)
        }

        selfLocationOverlay.refresh(location = location)

        // Until the team overlay is prepared, it keeps the own location for later.
        if (!teamOverlay.prepared()) {
            teamOverlay.saveSelfLocation(location)
        }
    }

    // 跳转过来的标注：定位到该标注，然后展示该标注卡片
    internal fun focusUserMarker(marker: UserMarker) {
        // Focuses a marker named by the launch intent, then opens its card. The extra is removed,
        // so the marker collector does not open the card again.
        hasCenteredCamera = true
        val activity = requireActivity()
        val intent = activity.intent
        intent.removeExtra("show_user_marker_id")
        // An area fits its polygon points, converted when the map needs GCJ-02, after layout
        // through post. A point, or the centroid of other shapes, is shown at zoom 15.
        when (val geometry = marker.geometry) {
            is MarkerGeometry.Area -> {
                val builder = LatLngBounds.builder()
                geometry.polygons
                    .flatten()
                    .flatten()
                    .forEach { coordinate ->
                        val latLng = if (mapHelper.needTransform()) {
                            val (lat, lng) = OverlayUtil.gps84ToGcj02(
                                lat = coordinate.latitude,
                                lng = coordinate.longitude
                            )
                            LatLng(lat, lng)
                        } else LatLng(
                            coordinate.latitude,
                            coordinate.longitude
                        )
                        builder.include(latLng)
                    }
                binding.mapView.post {
                    animateCameraToBounds(builder)
                }
            }

            else -> {
                val coordinate = (geometry as? MarkerGeometry.Point)?.coordinate ?: marker.centroidCoordinate
                val location = if (mapHelper.needTransform()) {
                    val (lat, lng) = OverlayUtil.gps84ToGcj02(
                        lat = coordinate.latitude,
                        lng = coordinate.longitude
                    )
                    LatLng(lat, lng)
                } else LatLng(coordinate.latitude, coordinate.longitude)
                amap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(location, 15f)
                )
            }
        }
        showMarkerCard(marker, false)
        compassEnabled = true
    }
    /**
     * Copy of the top-row preference, used to pick the overlay icon and its colour.
     */
    private var showTopTracks = false

    fun setMapChromeVisible(visible: Boolean, animated: Boolean) {
        // Shows or hides the map chrome, with or without a 200 ms fade. A running fade is
        // cancelled first. Hiding something that is already hidden only resets alpha, so a later
        // show is not transparent.
        val chrome = binding.mapChromeContainer
        isInitialLocationPending = visible
        chrome.animate().cancel()
        if (visible) {
            chrome.visibility = View.VISIBLE
            if (!animated) {
                chrome.alpha = 1f
            } else {
                chrome.animate().alpha(1f).setDuration(200).start()
            }
        } else {
            if (chrome.visibility != View.VISIBLE) {
                chrome.alpha = 1f
                return
            }
            if (!animated) {
                chrome.visibility = View.INVISIBLE
                chrome.alpha = 0f
            } else {
                chrome.animate().alpha(0f).setDuration(200)
                    .withEndAction { chrome.visibility = View.INVISIBLE }.start()
            }
        }
    }

    fun updateKmMarkerIcon() {
        // The icon shows whether kilometre markers are displayed.
        binding.kmMarkerIcon.setImageResource(
            if (referenceOverlay.isDisplayKmMarkers) {
                R.drawable.icon_km_showing
            } else {
                R.drawable.icon_km_show
            }
        )
    }

    fun recordCameraObservation(cameraCenter: LatLng) {
        // Outside the detail window only a plain observation is recorded. Inside it, the newest
        // fix's age, accuracy, source, distance to the camera centre and precheck result are
        // added.
        val now = SystemClock.elapsedRealtime()
        if (!initialLocationDiagnostics.shouldRecordCameraDetails(now)) {
            initialLocationDiagnostics.record(
                event = RecordInitialLocationDiagnostics.Event.CAMERA_OBSERVED,
                nowElapsedRealtime = now,
            )
            return
        }
        val location = getLatestLocation()
        val nowMillis = System.currentTimeMillis()
        val locationTime = location?.time
        initialLocationDiagnostics.recordCameraDetails(
            nowElapsedMillis = now,
            fixAgeMillis = locationTime?.let { nowMillis - it },
            accuracyMeters = location?.accuracy,
            source = location?.let { RecordInitialLocationDiagnostics.Source.fromAndroidProvider(it.provider) },
            distanceToCenterMeters = location?.let { distanceToCameraCenter(it, cameraCenter) },
            fixPassedPrecheck = location != null && RecordStartCameraPolicy.INSTANCE.isValidFix(location.latitude, location.longitude, location.time, nowMillis),
            diagnosticsContext = getDiagnosticsContext(),
        )
    }

    fun renderNavigationPreview() {
        // Removes the previous kilometre markers and adds new ones for the stored preview, when
        // they are switched on. Lines and endpoints are not redrawn here.
        clearUserMarkers()
        val previewSnapshot = navigationPreviewSnapshot ?: return
        val points = previewSnapshot.rawPoints.map {
            toMapLatLng(it.latitude, it.longitude)
        }
        val flags = previewSnapshot.rawPoints.map { it.flag }
        val renderPlan = NavigationPreviewRenderPolicy.buildPlan(
            points = points,
            flags = flags,
            isReverse = false,
            showKilometerMarkers = referenceOverlay.isDisplayKmMarkers,
        )
        if (renderPlan.showKilometerMarkers) {
            distanceMarkers.addAll(
                referenceOverlay.createDistanceMarkersForPreview(
                    renderPlan.points,
                    603f
                )
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        // Only result 1003 with a data URI is handled. Read permission is persisted, and only
        // names ending in .geojson (any case) are loaded.
        super.onActivityResult(i, i2, intent)

        if (i == 1003 && i2 == android.app.Activity.RESULT_OK && intent?.data != null) {
            val uri = intent.data!!

            try {
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                val fileName = queryDisplayName(uri)

                if (fileName != null && fileName.endsWith(".geojson", true)) {
                    loadGeoJSONFromUri(uri)
                } else {
                    ToastGlobal.showToast("请选择 .geojson 文件")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                ToastGlobal.showToast("读取文件失败")
            }
        }
    }

    private var isFirstInit = true

    /**
     * [latitude, longitude] of the footprint shown in the popup. The navigate button does nothing
     * while it is null.
     */
    var lastCenter: DoubleArray? = null

    /**
     * Read by the footprint popup's cover click to open a collected footprint when positive.
     */
    private var trackId = 0L

    private val loadedIds = mutableSetOf<Long>()

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // While the record screen is locked (the view model's lock, 锁定/解锁 on the recording panel),
        // every click is swallowed. No button below reacts until it is unlocked.
        if (viewModel.isToggleFlag()) {
            // Instrumentation exit runs on every return path, so every early return repeats it.
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view) {
            binding.btMapSource -> {
                // 切换地图源
                AnalyticsUtil.trackButtonClick("切换地图源", "记录页")
                (activity as RecordMainActivityV2).showMapSourceSelector()
            }
            binding.btmGeojson -> {
                // GeoJSON管理
                AnalyticsUtil.trackButtonClick("GeoJSON管理", "记录页")
                context?.startActivity(context?.intentFor<GeoJSONManagerActivity>())
            }
            // The permission request runs first; the mode changes only after it is granted.
            binding.btnMyPosition -> {
                // 定位模式切换
                AnalyticsUtil.trackButtonClick(
                    "定位切换",
                    "记录页",
                    mapOf("location_mode" to locationMode.name))
                PermissionManager.requestLocationPermissionX(
                    this.requireActivity(),
                    onGranted = { onLocationModeClick() },
                    onDenied = { showLocationPermissionToast() })
            }
            binding.btnInlineRoutePlanningCenter -> {
                // 回到规划路线中心
                AnalyticsUtil.trackButtonClick("回到规划路线中心", "记录页")
                centerOnRoute()
            }
            binding.btTrack -> {
                AnalyticsUtil.trackButtonClick("参考轨迹", "记录页")
                com.brivelin.sixfoot.activity.ReferenceListActivity.start(this@RecordAMapFragmentV2)
            }
            binding.btmSetting -> {
                // 设置按钮 => 侧边栏（抽屉）
                AnalyticsUtil.trackButtonClick("设置", "记录页")
                (activity as RecordMainActivityV2).toggleLeftSidebar()
            }
            binding.btmTeam -> {
                AnalyticsUtil.trackButtonClick("小队", "记录页")
                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
                } else {
                    SFFlutterInvoker.invoke("getTeamIdLoadedInMap", "") { o -> openTeamChat(o) }
                    SFFlutterInvoker.invoke("clearUnReadCount", "") { o -> hideTeamChatEntry(o) }
                }

            }
            binding.btmCamera -> {
                AnalyticsUtil.trackButtonClick("拍照", "记录页")
                // 拍照
                (activity as RecordMainActivityV2).takePhoto()
            }
            binding.btmOverlayOptions -> {
                // Flips the top row. Turning it on for the first time ever also opens the track
                // overlay once.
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
                        if (!it.getBoolean("pref_track_overlay_auto_shown", false)) {
                            it.edit { putBoolean("pref_track_overlay_auto_shown", true) }
                            (context as RecordMainActivityV2).showTrackOverlay()
                        }
                    }
                    refreshTopButtons(true)
                }
            }
            binding.mRefreshIcon -> {
                AnalyticsUtil.trackButtonClick("刷新", "记录页")
                // Failed paths are retried first. Only when nothing failed are all paths loaded
                // again.
                if (!referenceOverlay.retryFailedPaths()) {
                    referenceOverlay.loadPath()
                }
            }
            binding.btCompass -> {
                AnalyticsUtil.trackButtonClick("指南针", "记录页")
                // In rotate mode the button returns to NORMAL, which turns the map north.
                // Otherwise it only resets the bearing.
                if (locationMode == LocationMode.ROTATE) {
                    locationMode = LocationMode.NORMAL
                    applyLocationMode(locationMode)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                resetMapBearing()
            }
            binding.footprintButton -> {
                // 脚印
                getOverlayDecorators().handleDisplayFootprint()
                updateFootprintIcon()
            }
            binding.btKmShow -> {
                // km 标注
                referenceOverlay.handleDisplayKM()
                // Kilometre markers of the preview follow the toggle.
                renderNavigationPreview()
                updateKmMarkerIcon()
            }
            binding.btRadar -> {
                // Reads, negates and stores the radar flag, then applies it and refreshes the
                // tools.
                var radarChartOn =
                    SharedPrefrenceUtils.getBoolean(context, "radar_chart_on", false)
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
            binding.btmCompass -> {
                // Same toggle for the compass view.
                val isCompassOn =
                    SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
                SharedPrefrenceUtils.saveBoolean(context, "compass_show", !isCompassOn)
                setCompassVisible(!isCompassOn)
                refreshTopButtons(null)
                if (activity is RecordMainActivityV2) {
                    (activity as RecordMainActivityV2).refreshMapTools()
                }
            }
            binding.btContour -> {
                toggleContourLayer()
            }
            binding.btMarker -> {
                // 用户标注可见性控制
                val currentSettings = SixfootApp.getApp().overlaySettingsViewModel.settingsFlow.value
                SixfootApp.getApp().overlaySettingsViewModel
                    .updateSettings(currentSettings.copy(showUserMarkers = !currentSettings.showUserMarkers))
            }
            // While planning, back closes the planning mode instead of leaving the screen.
            binding.btBack -> {
                if (routePlanningActive) {
                    AnalyticsUtil.trackButtonClick("关闭线路规划", "记录页")
                    getRecordMainActivity()?.closeInlineRoutePlanning()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                AnalyticsUtil.trackButtonClick("返回", "记录页")
                activity?.onBackPressed()
            }
            binding.footprintPopup.btnFootprintNavigationTo -> {
                // Without a footprint centre nothing opens.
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

            binding.footprintPopup.footprintCover -> {
                AnalyticsUtil.trackButtonClick(
                    "查看脚印详情",
                    "记录页",
                    mapOf(
                        "position" to getOverlayDecorators().selectedPosition,
                        "is_collected" to (trackId > 0)))
                AudioPlayerUtils.getInstance().resetStatus()
                // A footprint selected in the decorators opens its guide. Otherwise a positive
                // trackId opens that collected footprint and clears the selection.
                if (getOverlayDecorators().selectedPosition >= 0) {
                    FootprintGuideActivityV2.start(requireContext(), getOverlayDecorators().selectedPosition)
                } else if (trackId > 0) {
                    FootprintGuideActivity.startByFootprintId(context, trackId, true)
                    footprintOverlay.clearSelection()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SuppressLint("MissingPermission")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated here, because the map view needs onCreate with the saved state
        // before anything else.
        super.onCreate(savedInstanceState)
        Trace.debug(
            "RecordAMapFragmentV2",
            "needFocusTrackMap: $isFocusTrackMap"
        )

        binding.mapView.onCreate(savedInstanceState)
        initLoadingDialog()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Returns the root inflated in onCreate instead of inflating again.
        val view = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }




    public override fun onDestroy() {
        // Removes the footprint observers, then tears the map down. A failure is printed and does
        // not stop the destroy.
        super.onDestroy()
        referenceFootprintObserver?.let { viewModel.referenceFootprint.removeObserver(it) }
        footprintObserver?.let {
            TripDataInstance.getInstance().footprints.removeObserver(it)
        }

        try {
            destroyMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public override fun onDestroyView() {
        // Marked first, so async callbacks that check detached stop before anything is released.
        // Then panel state, jobs, polling, overlays and listeners are released and the zoom is
        // saved.
        detached = true
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_DESTROYED,
            SystemClock.elapsedRealtime()
        )
        binding.mapView.removeCallbacks(initialLocationObservation)
        setStatusText(null)
        setLoading(false)
        setLoadingState(false)
        setVisibleState(false)
        // Advances the selection revision, so open cards drop their content.
        setTrackId(currentRevision() + 1)
        resetCameraState()
        trackJob?.cancel()
        trackJob = null
        stopTeamMemberPolling()
        spatialLayerController?.dispose()
        spatialLayerController = null
        mapSetting = null
        autoFollow = false
        resetRecordState()
        (activity as? RecordMainActivityV2)?.detachMarkerCardView(binding.markerDetailCard)
        setUserMarkerPresentation(null)
        super.onDestroyView()

        resetPanelState()

        trackOverlay?.onDestroy()


        loadJob?.cancel()
        loadJob = null

        referenceJob?.cancel()
        referenceJob = null

        tileOverlays.clear()
        geoJsonProviders.clear()
        trackVisibility.clear()
        mapHelper.releaseForMapDestroy()
        // Without a context the rest is skipped, including unregistering the receiver.
        val ctx = context ?: return
        try {
            val preference = EasySharePreference.getPrefInstance(ctx)
            // The zoom is saved under "last_zoom_size" for the next open.
            preference.edit {
                putFloat(
                    "last_zoom_size",
                    amap.cameraPosition.zoom
                )
            }

            referenceOverlay.onDestroy()
            eventDispatcher.stop(amap)
            getOverlayDecorators().release()
            markerMapOverlay.destroy()
            trackOverlay?.onDestroy()
            selfLocationOverlayV2.onDestroy()
            teamOverlay.cleanup()
            binding.mapView.onPause()
            navigationRouteOverlay.clear()
            contourOverlay.release()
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
            eventDispatcher.removeListener(getOverlayDecorators())
            eventDispatcher.removeListener(markerMapOverlay)
            eventDispatcher.removeListener(poiInfoOverlay)
            poiInfoOverlay.clear()
        } catch (e: IllegalStateException) {
            Log.w("RecordAMapFragmentV2", "onDestroyView: Fragment not attached", e)
        }

        // The GeoJSON receiver is unregistered and forgotten.
        footprintReceiver?.let { ctx.unregisterReceiver(it) }
        footprintReceiver = null

        // EventBus is unregistered only when registered, which avoids an exception.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        realm?.close()
        realm = null
    }

    override fun onFootprintDeselected() {
        // Hides the popup. A reference-footprint flexible panel closes with it.
        binding.footprintPopup.root.visibility = View.GONE
        // 如果当前是基于基地脚印的模式，取消选中时切换到默认模式
        if (viewModel.flexibleType.value == FlexibleType.ReferenceFootprint.INSTANCE) {
            viewModel.closeFlexible()
        }
    }

    override fun onFootprintSelected(index: Int, footprintId: String, footprintModel: RMCollectedFootprintTable?) {
        // An open marker card is closed before the footprint popup shows.
        refreshSelectedMarkerCard()
        binding.footprintPopup.root.visibility = View.VISIBLE
        Trace.d("RecordAMapFragmentV2", "[onFootprintSelected]: $index")
        renderFootprintPopupView(index, footprintModel)
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        // The compass is turned by the negative bearing, so it keeps pointing north.
        super<AMapEventListener>.onMapCameraChange(cameraPosition)
        spatialLayerController?.updateRadius()
        binding.compassView.rotation = -cameraPosition.bearing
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
        // While drawing, long presses are ignored. While tapping points, one adds a route point;
        // outside planning it opens POI info.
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
        // A scroll stops the glide toward a chat target.
        resetCameraState()
        // Before recording, a scroll while waiting for the initial location cancels the pending
        // callbacks, so the camera is no longer pulled to the fix.
        if (RecordHelper.getRecordStatus() == 1.toByte() &&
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
        // When the offline bundle changed, the setting and source are applied again.
        if (resolveOfflineSource("scroll")) {
            applyMapSetting()
            refreshMapSource()
        }
        // Scrolling ends follow mode and returns the location mode to NORMAL.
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
        // Updates the zoom buttons and the scale bar.
        updateZoomLevel(zoom)
        updateCameraPosition()
    }

    override fun onMarkerClick(marker: Marker) {
        super<AMapEventListener>.onMarkerClick(marker)
    }

    override fun onPause() {
        // Stops location and the initial-location observation, and advances the selection
        // revision, before the map view pauses.
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_PAUSED,
            SystemClock.elapsedRealtime(),
        )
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
    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return super<AMapEventListener>.onPolylineClick(polyline)
    }

    override fun onReferenceFootprintSelected(position: Int, referenceId: Int, footprintId: String) {
        // Only non-negative positions and ids are accepted. The position becomes the selected page
        // (retryCount).
        if (!isValidReference(position, referenceId)) return
        retryCount = position
        getRecordMainActivity()?.showFootprintPage(referenceId)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        // On resume the initial-location observation is posted once. Location, arrow and map view
        // resume. The pending location check, the initial request and the main refresh run posted,
        // and team polling resumes when a team is stored and no load is in progress.
        super.onResume()

        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.PAGE_RESUMED,
            SystemClock.elapsedRealtime(),
            context = getDiagnosticsContext(),
        )
        binding.mapView.removeCallbacks(initialLocationObservation)
        binding.mapView.post(initialLocationObservation)
        setVisibleState(true)
        startLocationUpdates()
        selfLocationOverlayV2.onResume()
        binding.mapView.removeCallbacks(locationRunnable)
        binding.mapView.onResume()

        binding.mapView.post {
            checkPendingLocation()
        }
        if (initialLocationPolicy.shouldRequestInitialLocation()) {
            startInitialLocationRequest()
        }

        binding.mapView.post {
            refreshOnResume()
        }

        val prefs = EasySharePreference.getPrefInstance(context)
        val teamIdTmp = prefs.getInt("currentShowingTeamId", 0)
        Trace.d("RecordAMapFragmentV2", "onResume: currentShowingTeamId=$teamIdTmp inProgress=$isDestroyed")
        // No team restart while a team load is in progress.
        if (teamIdTmp > 0 && !isDestroyed) {
            binding.mapView.post {
                applySelection(teamIdTmp)
            }
        }

        refreshUnreadCount()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own state in the same bundle.
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigns the map, registers all listeners and observers, then staggers further work after
        // the first layout. Setting refresh comes at 1 s, track display at 1.5 s, paths at 2 s,
        // the initial camera at 2.2 s and footprints at 3.2 s.
        super.onViewCreated(view, savedInstanceState)
        detached = false

        amap = binding.mapView.map
        initialLocationDiagnostics.record(
            RecordInitialLocationDiagnostics.Event.MAP_READY,
            SystemClock.elapsedRealtime(),
        )
        pendingAction?.let {
            setClickAction(it.first, it.second)
        }

        // The initial zoom is clamped to the map's own range.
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
        // While STARTED, the spatial layer follows the user's spatial-record flag and its content.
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
        // Must come after amap is assigned above, because the overlays are built from it.
        registerListeners()
        // The card's composition is disposed with the view tree's lifecycle, which matches the
        // view's lifetime.
        binding.markerDetailCard.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setUserMarkerCardContent()
        (activity as? RecordMainActivityV2)?.attachMarkerCardView(binding.markerDetailCard)
        UserInfoInstance.instance.observe(viewLifecycleOwner, userInfoObserver)
        observeUserMarkers()
        // 初始化标记图层
        initMarkerLayers()
        refreshLocation()
        applyInitialLocationMode(locationMode)
        observeNavigation()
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
        
        // Each delayed step checks that the view still exists.
        binding.mapView.postDelayed({ reloadPaths() }, 2000)
        binding.mapView.postDelayed({ showFootprints() }, 3200)
        // Registered only once, so onEventMainThread is not called twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        lifecycleScope.launch {
            // Team events are collected for the fragment's lifecycle.
            TeamEventBus.events.collect { event ->
                handleTeamEvent(event)
            }
        }
        observeTrackList()
        binding.inlineRoutePlanningDrawOverlay.setOnStrokeFinished { samples ->
            onStrokeSamples(samples)
        }
        enableMapGestures()
    }

    fun stopRoutePlanning2() {
        // The controller stops, then the fragment forgets it without destroying it.
        routePlanningController?.stop()
        releaseRoutePlanning()
    }

    fun getCameraLatLngZoom(): Triple<Double, Double, Int> {
        // The zoom is truncated, so 15.8 gives 15.
        val lat = amap.cameraPosition.target.latitude
        val lng = amap.cameraPosition.target.longitude
        val zoom = amap.cameraPosition.zoom.toInt()
        return Triple(lat, lng, zoom)
    }
    var userMarkerJob: Job? = null
    /**
     * Per-file visibility of GeoJSON overlays. hideTileOverlay writes false and a load writes
     * true.
     */
    val tileOverlayVisibility: MutableMap<String, Boolean> = mutableMapOf()
    var hasInitialized: Boolean = false
    var actionButtonIconRes: Int = 0
    var pendingActionButton: Pair<Int, () -> Unit>? = null
    var actionButtonClick: (() -> Unit)? = null
    var mapOffsetCallback: ((Float, Float) -> Unit)? = null
    var navigationPreviewShown: Boolean = false
    var lastSelfLocation: Location? = null

    val userMarkerCardPresentation: MutableState<UserMarkerCardPresentation?> = mutableStateOf(null)
    val trackSheetVisible: MutableState<Boolean> = mutableStateOf(false)
    val overlayCardVisible: MutableState<Boolean> = mutableStateOf(false)
    val selectedTrackId: MutableState<Long> = mutableStateOf(0L)
    val selectedTrackTitle: MutableState<String?> = mutableStateOf(null)
    var locationReceived: Boolean = false
    val pointIconLazy: Lazy<BitmapDescriptor> = lazy { BitmapDescriptorFactory.fromResource(R.drawable.reference_selected_point) }
    /**
     * Backs the collected-footprint overlay, created on first use.
     */
    val cameraLazy: Lazy<CollectedFootprintOverlay> = lazy { createCollectedFootprintOverlay() }
    val navigationPreviewGate: NavigationPreviewRequestGate = NavigationPreviewRequestGate()

    fun onTrackCleared() {}

    fun removeSelfMarker() {
        // Removes the route-point marker and forgets it, so the next showPositionMarker creates a
        // new one.
        endMarker?.remove()
        endMarker = null
    }

    fun getRoutePoints(): List<GeoPoint> = routePlanningController?.getRoutePoints().orEmpty()

    fun clearPoiOverlay() {
        getPoiInfoOverlay().clear()
    }

    fun refreshUnreadCount() {
        // The count comes back from the Flutter side and decides whether the chat entry shows.
        SFFlutterInvoker.invoke("unReadCount", "") { updateTeamChatEntry(it) }
    }

    fun clearNavigationPreview() {
        // Bumps the request counter, removes all preview overlays and recycles the arrow texture,
        // so the next draw creates it again.
        previewRequestGate.bumpRequestCounter()
        clearRouteOverlays()
        navigationPreviewSnapshot = null
        navigationPreviewShown = false
        markerIcon?.recycle()
        markerIcon = null
    }

    fun setActionButton(iconRes: Int, onClick: () -> Unit) {
        // With a view the button is applied at once. Otherwise it is stored for later.
        actionButtonIconRes = iconRes
        actionButtonClick = onClick
        if (isAdded && view != null) {
            pendingActionButton = null
            refreshTopButtons(null)
            binding.btnMyPosition.setOnClickListener { onRecenterClick(it) }
            return
        }
        // Applied once the view exists
        pendingActionButton = iconRes to onClick
    }

    fun getFootprintOverlay(): CollectedFootprintOverlay = cameraLazy.value

    fun updateCameraPosition() {
        // Updates the scale bar for the camera's latitude and zoom.
        val cameraPosition = amap.cameraPosition ?: return
        binding.scaleView.update(
            cameraPosition.target.latitude,
            cameraPosition.zoom,
            true
        )
    }

    fun clearRouteOverlays() {
        // Removes outlines, coloured lines, the arrow line, endpoints and kilometre markers, then
        // empties their lists.
        routePolylines.forEach { it.remove() }
        routePolylines.clear()
        polylines.forEach { it.remove() }
        polylines.clear()
        routePolyline?.remove()
        routePolyline = null
        endpointMarkers.forEach { it.remove() }
        endpointMarkers.clear()
        clearUserMarkers()
    }

    /**
     * Default red when no controller exists.
     */
    fun getRouteColor(): Int = routePlanningController?.getRouteColor() ?: Color.parseColor("#FFD25959")

    fun initLoadingDialog() {
        loadingDialog = LoadingDialog(requireContext())
    }

    fun reloadMapOverlays() {
        // Redraws all overlays: track, references, navigation route, footprints and markers.
        // Skipped when detached.
        if (isAdded && view != null && context != null) {
            drawRecordTrack()
            getReferenceOverlay().loadPath()
            drawNavigationRoute()
            getOverlayDecorators().drawReferenceFootprints()
            drawUserMarkers()
            refreshTopButtons(null)
        }
    }

    fun loadFootprintOverlay() {
        getFootprintOverlay().load()
    }

    fun setTrackId(trackId: Long) {
        // Also used as a revision counter: dismissPanel, onPause and onDestroyView add 1 to it.
        selectedTrackId.value = trackId
    }

    fun clearReferenceTrack() {
        getReferenceOverlay().clearSuppressedTrack()
    }

    fun isRecordingEnabled(): Boolean = isRecording

    fun reloadFootprints() {
        getOverlayDecorators().reloadFootprints()
        updateFootprintIcon()
    }

    fun getSelectedTrackTitle(): String? = selectedTrackTitle.value

    fun setVisibleState(isVisible: Boolean) {
        overlayCardVisible.value = isVisible
    }

    fun setLoadingState(isLoading: Boolean) {
        trackSheetVisible.value = isLoading
    }

    // Reference tracks marked as shown, plus the one currently navigated
    fun queryVisibleReferenceTracks(realm: Realm): List<RMReferenceTrackTable> {
        // For example, a hidden reference row still counts while it is the navigated local track.
        val navigationTrackId = if (NavigationStore.isNavigating()) NavigationStore.getTrackId() else 0L
        val isLocalTrack = NavigationStore.isLocalTrack()
        return realm.where(RMReferenceTrackTable::class.java).findAll().filter { table ->
            table.isShow || (navigationTrackId > 0L &&
                if (isLocalTrack) table.trackId == navigationTrackId else table.webTrackId == navigationTrackId)
        }
    }

    fun setUserMarkerPresentation(presentation: UserMarkerCardPresentation?) {
        userMarkerCardPresentation.value = presentation
    }

    fun setUserMarkerCardContent() {
        // The card reads the Compose state, so it recomposes when the presentation changes. It
        // shows nothing while the state is null.
        binding.markerDetailCard.setContent {
            val presentation = userMarkerCardPresentation.value ?: return@setContent
            val marker = presentation.marker
            // key(marker.id) gives each marker its own composition state, so a new marker does not
            // inherit the old card's state.
            key(marker.id) {
                SixfootTheme(false) {
                    UserMarkerBottomCardContent(
                        presentation = presentation,
                        marker = marker,
                        onClose = {
                            userMarkerCardPresentation.value = null
                        },
                    )
                }
            }
        }
    }

    fun clearUserMarkers() {
        // Removes the kilometre markers and empties their list.
        distanceMarkers.forEach { it.remove() }
        distanceMarkers.clear()
    }

    fun observeUserMarkers() {
        // Restarts marker observation for the current owner. The old job is cancelled and a sync
        // is requested unless the owner is the guest. Collection runs only while the view is
        // STARTED.
        val userId = MarkerFeature.ownerProvider.currentOwnerId()
        userMarkerJob?.cancel()
        currentUserId = userId
        if (userId != "guest") {
            MarkerFeature.syncRequester.requestSync(userId)
        }
        userMarkerJob = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectUserMarkers(userId)
            }
        }
    }

    fun hideTileOverlay(key: String) {
        // Marks the file hidden and removes its overlay.
        tileOverlayVisibility[key] = false
        trackVisibility[key] = false
        tileOverlays.remove(key)?.remove()
    }

    fun setCompassVisible(visible: Boolean) {
        binding.compassView.visibility = if (visible) View.VISIBLE else View.GONE
        logDebug("compassViewToggle: 指南针:${visible}")
    }

    fun showLifeLineButtonView() {}

    override fun setPopupWindowPosition(popupWidth: Int, popup: Int) {}

    fun getTrackBounds(trackId: Long): LatLngBounds? {
        // Bounds of a stored track: remote points are preferred, local GPS points are used
        // otherwise, and null is returned when neither exists. The Realm is closed in finally.
        val realm = SixfootRealm.getInstance().realm
        try {
            val needTransform = mapHelper.needTransform()
            val remotePoints = realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId).findAll().sort("time")
            val gpsPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId).findAll().sort("time")
            val builder = LatLngBounds.Builder()
            // Sample about 3000 points at most, always including the last one
            if (!remotePoints.isEmpty()) {
                val size = remotePoints.size
                // Large tracks are sampled. For example, 7500 points give step 2 and 3750 samples,
                // plus the last point.
                val step = if (size > 3000) (size / 3000).coerceAtLeast(1) else 1
                for (i in 0 until size step step) {
                    remotePoints[i]?.let { includeBoundsPoint(needTransform, builder, it.latitude, it.longitude) }
                }
                remotePoints[size - 1]?.let { includeBoundsPoint(needTransform, builder, it.latitude, it.longitude) }
            } else {
                if (gpsPoints.isEmpty()) {
                    return null
                }
                val size = gpsPoints.size
                val step = if (size > 3000) (size / 3000).coerceAtLeast(1) else 1
                for (i in 0 until size step step) {
                    gpsPoints[i]?.let { includeBoundsPoint(needTransform, builder, it.latitude, it.longitude) }
                }
                gpsPoints[size - 1]?.let { includeBoundsPoint(needTransform, builder, it.latitude, it.longitude) }
            }
            return builder.build()
        } finally {
            try {
                realm.close()
            } catch (e: Exception) {
            }
        }
    }

    fun getPointIcon(): BitmapDescriptor = pointIconLazy.value

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Restarts location updates and refreshes the system fix. Without permission the fix is
        // cleared and nothing starts.
        val activity = activity ?: return
        if (!PermissionManager.hasLocationPermission(activity)) {
            lastKnownLocation = null
            return
        }
        lastKnownLocation = LocationHelper.getSystemLastKnownLocation()
        LocationHelper.stopLocation()
        LocationHelper.startLocation()
    }

    fun stopLocationUpdates() {
        LocationHelper.stopLocation()
    }
    var stateFlag = false
    var committedBatchApplied = false
    var clickCollectFootprintId: Long = 0

    fun getDiagnosticsContext() = RecordInitialLocationDiagnostics.Context(
        isResumed,
        when (RecordHelper.getRecordStatus()) {
            1.toByte() -> RecordInitialLocationDiagnostics.RecordState.NOT_STARTED
            2.toByte() -> RecordInitialLocationDiagnostics.RecordState.STARTED
            3.toByte() -> RecordInitialLocationDiagnostics.RecordState.PAUSED
            else -> RecordInitialLocationDiagnostics.RecordState.OTHER
        },
        when (locationMode) {
            LocationMode.NORMAL -> RecordInitialLocationDiagnostics.CameraMode.NORMAL
            LocationMode.FOLLOW -> RecordInitialLocationDiagnostics.CameraMode.FOLLOW
            LocationMode.ROTATE -> RecordInitialLocationDiagnostics.CameraMode.ROTATE
        },
        initialLocationPolicy.isAwaitingInitialLocation(),
        initialLocationPolicy.isAwaitingInitialCenter(),
        hasLaunchSource()
    )

    /**
     * Points and colour of a track preview, built by buildNavigationPreview.
     */
    data class NavigationPreviewSnapshot(
        val rawPoints: List<NavigationPreviewRawPoint>,
        val color: Int
    )

    /**
     * One stored point in WGS-84, with its cumulative distance and the segment flag that picks
     * line style.
     */
    data class NavigationPreviewRawPoint(
        val latitude: Double,
        val longitude: Double,
        val distance: Double,
        val flag: Double
    )

    /**
     * The marker shown on the card and the current fix at opening time, for the distance text.
     */
    data class UserMarkerCardPresentation(
        val marker: UserMarker,
        val latitude: Double?,
        val longitude: Double?
    )

    fun setSelectionActive(active: Boolean) {
        // Turning the selection off clears the text and advances the revision, but only while a
        // selection exists.
        if (hasActiveTrack() && !active) {
            setStatusText(null)
            setTrackId(getTrackId() + 1)
        }
        setLoadingState(active)
    }

    fun getRoutePoints2(): List<DoubleArray> {
        return routePlanningController?.routePoints ?: emptyList()
    }

    fun applyCommittedBatch(batch: RecordingRenderCommittedBatch) {
        // Marked as received even before the map exists, when the batch itself is dropped.
        committedBatchApplied = true
        // The map may not be ready yet; the batch is only marked as received then
        if (!::amap.isInitialized) return
        // History sampling is switched on before the batch is applied.
        trackOverlay?.setHistorySamplingEnabled(true)
        trackOverlay?.applyCommittedBatch(batch, true)
    }

    fun setLoading(loading: Boolean) {
        // Shares trackVisibleState with isTrackVisible.
        trackVisibleState.value = loading
    }

    fun renderFootprintPopupView(idx: Int, rmFootprint: RMCollectedFootprintTable?) {
        // Fills the footprint popup. Index −1 means a collected footprint read from its JSON; any
        // other index is a trip footprint. The footprint centre is stored for navigation.
        // Exceptions are logged and leave the popup as it was.
        try {
            val photo: String?
            val description: String?
            val elevationFormat: String?
            val photoType: String
            val zone: String?
            val eventListener = this@RecordAMapFragmentV2

            if (idx == -1) {
                val response =
                    GsonSingleton.getGson()
                        .fromJson(rmFootprint?.jsonInfo, ResponseFootprintDetail::class.java)
                val md = response.gallery_url
                photo = md
                description = FootprintMarkerCatalog.describeMarker(
                    response.resolvedMarkerCategory,
                    response.resolvedMarkerSubtype,
                    response.title
                )
                eventListener.clickCollectFootprintId = rmFootprint?.id ?: 0L
                elevationFormat =
                    TrackDataFormater.formatElevation(response.elevation)
                photoType = response.content_type
                zone = response.place_name
                eventListener.lastCenter = doubleArrayOf(response.latitude, response.longitude)

            } else {
                val footprint =
                    (TripDataInstance.getInstance().footprints.value as RealmResults<RMFootprintTable>)[idx]
                eventListener.lastCenter = doubleArrayOf(footprint.latitude, footprint.longitude)

                val localFootprintPath = FootprintUtils.getLocalFootprintPath(footprint)

                description = FootprintMarkerCatalog.describeMarker(
                    footprint.markerCategory,
                    footprint.markerSubtype,
                    footprint.description
                )

                eventListener.clickCollectFootprintId = footprint.id
                // A local file wins over the service URL.
                photo = if (android.text.TextUtils.isEmpty(localFootprintPath)) {
                    footprint.serviceUrl
                } else {
                    localFootprintPath
                }


                elevationFormat =
                    TrackDataFormater.formatElevation(footprint.altitude)
                photoType =
                    RecordHelper.getLocalFootprintType(footprint.kind)
                zone = ""
            }
            binding.footprintPopup.frameEleAndPlace.visibility = View.GONE

            Trace.debug(
                "RecordAMapFragmentV2",
                "【收藏脚印问题排查】 [renderFootprintPopupView] " +
                        "footprintType: " + photoType + " & localFilePath: " + photo + " & clickCollectFootprintId: " + eventListener.clickCollectFootprintId
            )

            binding.footprintPopup.let { clickFBinding ->

                when(photoType) {
                    "video" -> {
                        // Video and picture both show the cover; only video shows the play button.
                        // Any other type leaves these views unchanged.
                        clickFBinding.ibPlayVideo.visibility = View.VISIBLE
                        clickFBinding.footprintCover.visibility = View.VISIBLE
                        Glide.with(requireContext())
                            .load(photo)
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(clickFBinding.footprintCover)
                    }

                    "pic" -> {
                        clickFBinding.ibPlayVideo.visibility = View.GONE
                        clickFBinding.footprintCover.visibility = View.VISIBLE
                        Glide.with(requireContext())
                            .load(photo)
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(clickFBinding.footprintCover)
                    }

                    "txt" -> {
                        clickFBinding.footprintCover.visibility = View.GONE
                        clickFBinding.ibPlayVideo.visibility = View.GONE
                    }
                }

                clickFBinding.footprintDescription.text = description
                    clickFBinding.ivFootprintElevation.setTextWithIcon(
                        requireContext().getString(R.string.iconElevationWithText, elevationFormat)
                    )
                clickFBinding.ivFootprintPlace.setTextWithIcon(
                        requireContext().getString(R.string.iconLocationNameWithText, zone)
                    )
            }


        } catch (ex: java.lang.Exception) {
            Trace.debug("RecordAMapFragmentV2", "【收藏脚印问题排查】 [renderFootprintPopupView] Exception: $ex")
            ex.printStackTrace()
        }
    }

    fun applySatelliteMapIfNeeded(mapSetting: MapSetting?) {
        // Acts only when the setting's source is satellite. The satellite source is saved as the
        // selected map and flushed through the view model.
        if (mapSetting == null || !isSatelliteSource(mapSetting.mapSource)) return
        val ctx = context ?: return

        // 1. 找到卫星图源
        val satelliteSource = runCatching {
            // Returns when the satellite source cannot be found.
            MapSourceUtils.getInstance().findMapSource(ctx, "mapgaode_satellite")
        }.getOrNull() ?: return

        // 2. 写入 SharedPreference
        val prefs = EasySharePreference.getPrefInstance(ctx)
        // The selected map id is saved asynchronously with apply().
        prefs.edit().apply {
            putString("selected_map_id", "mapgaode_satellite")
            apply()
        }

        // 3. 立即更新 ViewModel
        viewModel.flushMapSetting(mapSetting.copy(MapSourceV2(satelliteSource)))
    }

    // ======== Calls of RecordMainActivityV2 (names the screen uses; written for this build) ========

    private var onRouteEditChangedListener: ((Boolean) -> Unit)? = null
    private var onMapSizeChangedListener: ((Float, Float) -> Unit)? = null
    private var onCompactChangedListener: ((Boolean) -> Unit)? = null
    private var onExpandedChangedListener: ((Boolean) -> Unit)? = null
    private var onRouteChangedListener: ((Float, Float) -> Unit)? = null
    private var onWaypointChangedListener: ((Int) -> Unit)? = null
    private var onAltitudeProfileListener: ((List<DoubleArray>) -> Unit)? = null
    private var onRouteFailedListener: ((Throwable?) -> Unit)? = null
    private var routeEditTrackId: Long = 0L
    private var routeStartName: String = ""
    private var routeEndName: String = ""
    private var pointCursorMarker: Marker? = null
    private var recordModeActive = false
    private var captureActive = false
    private var experimentEnabled = false
    private var autoStartVisible = false
    private var trackPanelExpanded = false
    private var referenceExpanded = false
    private var residentPanelShown = false
    private var trackingLayerVisible = true
    private var planningOverlayVisible = true
    private var bottomInsetPx = 0

    fun setOnRouteEditChanged(listener: ((Boolean) -> Unit)?) { onRouteEditChangedListener = listener }
    fun setOnMapSizeChanged(listener: ((Float, Float) -> Unit)?) { onMapSizeChangedListener = listener }
    fun setOnCompactChanged(listener: ((Boolean) -> Unit)?) { onCompactChangedListener = listener }
    fun setOnExpandedChanged(listener: ((Boolean) -> Unit)?) { onExpandedChangedListener = listener }
    fun setOnWaypointChangedListener(listener: ((Int) -> Unit)?) { onWaypointChangedListener = listener }
    fun setOnAltitudeProfileListener(listener: ((List<DoubleArray>) -> Unit)?) { onAltitudeProfileListener = listener }
    fun setOnRouteFailedListener(listener: ((Throwable?) -> Unit)?) {
        onRouteFailedListener = listener
        // The listener is also handed to any existing controller.
        routePlanningController?.setOnRouteFailedListener(listener)
    }
    fun setOnRouteChangedListener(listener: ((Float, Float) -> Unit)?) {
        onRouteChangedListener = listener
    }

    /** Route listeners of a new planning controller: distance, waypoints, altitude profile, failures. */
    fun bindRouteListeners(controller: AMapRoutePlanningController) {
        // Each route change reports distance and climb to both listeners, the waypoint count, and
        // the rows for the altitude profile.
        controller.setOnRouteChangedListener { distance, climb ->
            onZoomChanged?.invoke(distance, climb)
            onRouteChangedListener?.invoke(distance, climb)
            onWaypointChangedListener?.invoke(controller.waypointCount())
            onAltitudeProfileListener?.invoke(controller.routePoints)
        }
        controller.setOnRouteFailedListener { error -> onRouteFailedListener?.invoke(error) }
    }

    // ---- inline route planning ----
    fun setSportType(tag: String) = setRoutePlanningType(tag)
    /**
     * Alias used by the activity.
     */
    fun setPlanningEnabled(enabled: Boolean) = setRoutePlanningEnabled(enabled)
    fun setPlanningMode(mode: String) {
        // Stores the mode, then syncs the title, the controller's draw mode and the freehand
        // overlay.
        planningMode = mode
        setDrawMode(mode)
        routePlanningController?.setDrawMode(currentTitle == "drawLine")
        updateDrawLineEnabled()
    }
    fun setRecordMode(mode: String) = setPlanningMode(mode)
    fun setRecordMode(active: Boolean) { recordModeActive = active }
    fun setPlanningOverlayVisible(visible: Boolean) {
        planningOverlayVisible = visible
        binding.inlineRoutePlanningDrawOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }
    fun canUndo(): Boolean = routePlanningController?.canUndo() == true
    fun canRedo(): Boolean = routePlanningController?.canRedo() == true
    fun canUndoPlanning(): Boolean = canUndo()
    fun undoPlanning() { routePlanningController?.undo() }
    fun redoPlanning() { routePlanningController?.redo() }
    fun reversePlanningRoute() { routePlanningController?.reverse() }
    fun hasPlanningContent(): Boolean = routePlanningController?.hasContent() == true
    fun hasInlineRouteDraft(): Boolean = hasPlanningContent()
    fun canFinishPlanning(): Boolean = routePlanningController?.let { it.hasRoute() && !it.isPlanning() } == true
    fun finishPlanning() { routePlanningController?.stopPlanning() }
    fun isDrawing(): Boolean = routePlanningController?.isPlanning() == true
    fun clearPlanning() = clearRoutePlanning()
    fun clearPlannedRoute() = clearRoutePlanning()
    fun closeRoutePlanning() = setRoutePlanningEnabled(false)
    fun exitInlineRoutePlanMode() {
        // The edited track is forgotten and listeners hear that editing ended before planning is
        // turned off.
        routeEditTrackId = 0L
        onRouteEditChangedListener?.invoke(false)
        setRoutePlanningEnabled(false)
    }
    fun enterRouteEditMode(trackId: Long) {
        // The track id is stored, then planning starts and listeners hear that editing began.
        routeEditTrackId = trackId
        setRoutePlanningEnabled(true)
        onRouteEditChangedListener?.invoke(true)
    }
    fun showRoutePoints(points: List<GeoPoint>) = setRoutePoints(points)
    fun fitRoutePoints(points: List<GeoPoint>) = fitCameraToPoints(points)
    fun setRouteEndpoints(startName: String, endName: String) {
        routeStartName = startName
        routeEndName = endName
    }
    fun getPlannedPoints(): List<GeoPoint> = getRoutePoints()
    fun getPlanningPoints(): List<GeoPoint> = getRoutePoints()
    /** Rows [lat, lon, cumulativeMeters, altitude] of the planned route. */
    fun getPlannedTrackPoints(): List<DoubleArray> = routePlanningController?.routePoints ?: emptyList()
    /**
     * Same rows as getPlannedTrackPoints.
     */
    fun getPlannedPointStats(): List<DoubleArray> = getPlannedTrackPoints()
    fun getTotalDistance(): Float = routePlanningController?.getTotalDistance() ?: 0f
    fun needsTransformMapPoints(): Boolean = needTransform()
    fun usesGcj02Coordinates(): Boolean = needTransform()

    /** Cursor of the elevation chart: a marker at the row's position. */
    fun showPointCursor(point: DoubleArray) {
        // The row must hold latitude and longitude. A removed marker is created again; otherwise
        // the marker is moved.
        if (!::amap.isInitialized || point.size < 2) return
        val latLng = LatLng(point[0], point[1])
        val marker = pointCursorMarker
        if (marker == null || marker.isRemoved) {
            pointCursorMarker = amap.addMarker(
                MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(210f))
            )
        } else {
            marker.position = latLng
        }
    }
    fun clearPointSelection() {
        pointCursorMarker?.remove()
        pointCursorMarker = null
    }

    // ---- recording ----
    fun applyRenderBatch(batch: RecordingRenderCommittedBatch) = applyCommittedBatch(batch)
    /**
     * Alias used by the recording screen.
     */
    fun updateLocation(location: Location?) = updateSelfLocation(location)
    fun onRecordingStarted() {
        // Recording enables track drawing again and redraws overlays.
        isRecording = true
        trackDrawingSuspended = false
        refreshMapOverlays()
    }
    fun followMyLocation() = switchToFollowMode()
    fun trackPoints(): List<LatLng> = trackPolylines.flatMap { it.points }
    fun setTrackVisible(visible: Boolean) {
        trackPolylines.forEach { it.isVisible = visible }
    }
    fun setTrackingLayerVisible(visible: Boolean) { trackingLayerVisible = visible; setTrackVisible(visible) }
    fun defaultTrackLineColor(): Int = Color.parseColor("#FFD25959")
    /**
     * Clears the cursor, the preview and the camera glide.
     */
    fun resetMap() {
        clearPointSelection()
        clearNavigationPreview()
        resetCameraState()
    }
    fun resetMapState() = resetMap()

    // ---- tracks shown on the map (overlay panel) ----
    fun refreshTrackOverlays() = reloadMapOverlays()
    /**
     * Alias for reloadMapOverlays.
     */
    fun refreshOverlay() = reloadMapOverlays()
    fun prepareTrackOverlay() { if (isAdded && view != null) reloadMapOverlays() }
    fun clearDisplayedTrack() = clearNavigationPreview()
    fun clearTrackOverlay() = clearNavigationPreview()
    fun clearOverlay() = clearNavigationPreview()
    fun focusTrack(trackId: Long, isLocal: Boolean) = restoreTrackSelection(trackId, isLocal)
    /** Draws the track as a preview above a panel of [panelHeight] px, then calls [onShown]. */
    fun previewTrack(trackId: Long, isLocal: Boolean, panelHeight: Int, onShown: () -> Unit = {}) {
        // Builds the snapshot on IO and draws it on Main with a camera fit above the panel. A
        // failed build, or a detach meanwhile, draws nothing and skips onShown.
        if (!isAdded || view == null) return
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val snapshot = runCatching { buildNavigationPreview(trackId, isLocal, false) }.getOrNull()
            withContext(Dispatchers.Main) {
                if (!isAdded || view == null || snapshot == null) return@withContext
                navigationPreviewSnapshot = snapshot
                drawNavigationPreview(snapshot, true, panelHeight, true)
                onShown()
            }
        }
    }
    fun showNavigationMode() { clearNavigationPreview() }
    fun setTrackPanelExpanded(expanded: Boolean) { trackPanelExpanded = expanded }
    fun setReferenceExpanded(expanded: Boolean) { referenceExpanded = expanded }
    fun setSelectedSidebarItem(item: Any?) { /* the record map has no sidebar selection to show */ }

    // ---- chrome ----
    fun prepareLongPress() { clearPointSelection() }
    /**
     * Stores the flag only.
     */
    fun setCaptureState(active: Boolean) { captureActive = active }
    fun setExperimentState(enabled: Boolean) { experimentEnabled = enabled }
    fun setAutoStart(visible: Boolean) { autoStartVisible = visible }
    fun setResidentPanelShown(shown: Boolean, animated: Boolean) {
        residentPanelShown = shown
        setMapChromeVisible(true, animated)
    }
    /** Space the bottom panel covers: the map keeps its controls and camera target above it. */
    fun updateBottomInset(height: Int, onApplied: () -> Unit) {
        // A negative height counts as 0. The map's centre point moves up by half the inset. For
        // example, 1080 × 1920 with a 600 px inset gives (540, 660).
        bottomInsetPx = height.coerceAtLeast(0)
        if (::amap.isInitialized) {
            runCatching { amap.setPointToCenter(binding.mapView.width / 2, (binding.mapView.height - bottomInsetPx) / 2) }
        }
        onApplied()
    }

    /** Long press on the GPS state: the initial-location diagnostics go to the clipboard. */
    private fun copyLocationDiagnosticsReport(): Boolean {
        // Copies the report as plain text under the label "record_location_diagnostics". Without a
        // context nothing is copied and false is returned.
        val ctx = context ?: return false
        val report = initialLocationDiagnostics.buildReport()
        val clipboard = ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        clipboard?.setPrimaryClip(android.content.ClipData.newPlainText("record_location_diagnostics", report))
        ToastGlobal.showToast("定位诊断信息已复制")
        return true
    }

    // ======== Members the merged parts call (written from their callers) =======

    /** The chat/launch track becomes the pending reference selection that restoreReferenceSelection applies. */
    fun applyTrackDisplay(trackId: Long, isLocal: Boolean, needScale: Boolean, notifyListener: Boolean) {
        // The request is only stored; restoreReferenceSelection applies it.
        pendingReferenceSelectionRequest = ReferenceSelectionRequest(trackId, isLocal, needScale, notifyListener)
    }

    /** No navigation is running. */
    fun isNavigationStopped(): Boolean = !NavigationStore.hasNavigation()

    /** A navigation is running (the saved selection then notifies its listener). */
    fun isNavigatingFastest(): Boolean = NavigationStore.hasNavigation()

    private fun runDeferredTask() {
        // Skipped when the view is gone.
        if (isAdded && view != null) runPostedRefresh()
    }

    private fun createNavigationRouteOverlay(): NavigationRouteOverlay = createRouteOverlay()

    private fun createLegacySelfLocationOverlay(): SelfLocationOverlay = createSelfLocationOverlay()

    /** Compatibility mode: the device has no OpenGL ES 3 (the AMap texture view then runs its legacy path). */
    private fun detectCompatMode(): Boolean {
        // A missing service reads as 0x30000, so such a device is not treated as compatibility
        // mode.
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return (am?.deviceConfigurationInfo?.reqGlEsVersion ?: 0x30000) < 0x30000
    }

    private fun runPendingLayoutUpdate() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        updateRightPanelVisibility()
        updateRightPanelPadding()
    }

    /** Clears any footprint / marker selection shown on the map before leaving for another screen. */
    private fun clearSelection() {
        // Footprint selection is cleared, and an open marker panel is closed.
        footprintOverlay.clearSelection()
        if (pendingKey != null) dismissMarkerPanel()
    }

    private fun applyPendingNavigation() {
        // The followed track ids are set before paths and preview are reloaded.
        updateFollowedTrack()
        referenceOverlay.loadPathIfChanged()
        renderNavigationPreview()
    }

    private fun getOfflineTravelKeys(): List<String> {
        // Same tags, deduplicated in order.
        val keys = LinkedHashSet<String>()
        getTravelTags().forEach { keys.add(it) }
        return keys.toList()
    }

    private fun findRecordNear(latLng: LatLng?): OfflineMapRecord? = latLng?.let { findOfflineMapRecord(it) }

    private fun resolveInitialLatLng(): LatLng? {
        // The arrow's fix is preferred, then the view model's, then the system's last fix, and
        // only a valid one is returned.
        val location = selfLocationOverlayV2.getLastLocation() ?: viewModel.location.value ?: lastKnownLocation
        return location?.takeIf { isValidLatLng(it.latitude, it.longitude) }?.let { LatLng(it.latitude, it.longitude) }
    }

    private fun coversCurrentLocation(record: OfflineMapRecord): Boolean {
        // The view model's fix comes first here.
        val location = viewModel.location.value ?: selfLocationOverlayV2.getLastLocation() ?: return false
        return isInsideRecord(record, location.latitude, location.longitude)
    }

    private fun hasContourOfflineRecords(): Boolean = hasOfflineContourForCurrentArea()

    private fun locateInitialPosition() {
        // The arrow's fix is preferred for the initial camera check.
        alignInitialCamera(selfLocationOverlayV2.getLastLocation() ?: viewModel.location.value)
    }

    private fun applyInitialCamera() {
        // The setting is applied before the camera moves.
        applyMapSetting()
        moveCameraToInitialLocation("offline-source")
    }

    /** Moves the camera to the fix once; false when the initial-camera policy refuses it. */
    private fun applyInitialLocation(location: Location, source: RecordInitialLocationDiagnostics.Source): Boolean =
        requestInitialCamera(location, source, System.currentTimeMillis())

    private fun requestInitialLocation() {
        // Restarts location updates.
        startLocationUpdates()
    }

    private fun startInitialLocationRequest() {
        // Marks the observation so retryStaleInitialLocation may act.
        initialLocationObserving = true
        startLocationUpdates()
    }

    private fun onInitialCameraRequested() {
        // The chrome stops waiting, and follow listeners learn the current state.
        isInitialLocationPending = false
        notifyFollowModeChanged(autoFollow)
    }

    private fun handleInitialLocation() {
        // The scheduled start-up attempt.
        moveCameraToInitialLocation("startup")
    }

    private fun retryInitialCamera(label: String) {
        // The label tags this retry in logs.
        moveCameraToInitialLocation(label)
    }

    private fun captureLocationDiagnostics() {
        // Keeps the previous fix when no newer one is known.
        lastKnownLocation = getLatestLocation() ?: lastKnownLocation
    }

    /**
     * NaN when the distance cannot be measured.
     */
    private fun distanceFromCamera(location: Location): Float = distanceToCameraCenter(location) ?: Float.NaN

    /** Camera state for the diagnostics report: target, zoom, bearing. */
    private fun buildLocationSnapshot(): String? {
        // Null before the map or its camera exists.
        if (!::amap.isInitialized) return null
        val position = amap.cameraPosition ?: return null
        val target = position.target
        return "camera=${target?.latitude},${target?.longitude} zoom=${position.zoom} bearing=${position.bearing}"
    }

    private fun reportCameraEvent(event: RecordInitialLocationDiagnostics.Event, position: CameraPosition) {
        logInitialLocationEvent(event, position)
    }

    private fun syncCameraWithMode(mode: LocationMode) {
        // In follow and rotate modes the camera centres on the arrow's fix, or the cached one.
        // Listeners are told whether following is on.
        if (mode != LocationMode.NORMAL) {
            alignCameraToLocation(selfLocationOverlayV2.getLastLocation() ?: cachedLocation)
        }
        notifyFollowModeChanged(mode != LocationMode.NORMAL)
    }

    private fun refreshCamera() {
        // Uses the cached fix.
        alignCameraToLocation()
    }

    private fun startLocating() {
        startLocationUpdates()
    }

    private fun applyInitialLocationMode(mode: LocationMode) {
        applyLocationMode(mode)
    }

    /** A fix while recording with auto-follow on: the one-shot camera move to the start. */
    private fun onLocationUpdated(location: Location) {
        // The one-shot camera move to the recording start.
        animateToStartLocation(location)
    }

    private fun refreshMapSource() {
        // Reapplies the current setting.
        viewModel.mapSetting.value?.let { onMapSettingChanged(it) }
    }

    private fun reloadOfflineMap() {
        // Only when the bundle changed.
        if (resolveOfflineSource("offline-changed")) {
            applyMapSetting()
            refreshMapSource()
        }
    }

    private fun updateTeamMembers(count: Int) {
        // Loads when the team has members, otherwise clears the markers.
        val teamId = currentTeamId
        if (count > 0 && teamId > 0) loadTeamPeoplePosition(teamId) else teamOverlay.clearTeamPeoples()
    }

    private fun clearTeamMembers() {
        // Polling stops and both member caches are dropped.
        stopTeamMemberPolling()
        teamItems = null
        teamMembers = null
    }

    private fun onSyncFinished(teamId: Int) {
        // Loads the team right away.
        loadTeamPeoplePosition(teamId)
    }

    /** Timer tick (background thread): the next team sync runs on the main thread. */
    private fun forwardIntUpdate(teamId: Int) {
        // Posted to the view, so the load runs on the main thread, and only while attached.
        view?.post { if (isAdded) loadTeamPeoplePosition(teamId) }
    }

    private fun dispatchIntUpdate(teamId: Int) {
        // Forwards the id to the team load.
        loadTeamPeoplePosition(teamId)
    }

    private fun applySelection(teamId: Int) {
        // Starts polling for the team.
        onTeamSelected(teamId)
    }

    private fun handleTeamEvent(event: com.brivelin.v2.biz.team.TeamEvent) {
        // Other team events are ignored.
        when (event) {
            is com.brivelin.v2.biz.team.TeamEvent.ShowTeamMember -> handleShowTeamMember(event.teamId, event.isLoadInMap)
            is com.brivelin.v2.biz.team.TeamEvent.ShowTeamSos -> handleShowTeamSos(event.sosSenderId, event.isShow)
            else -> Unit
        }
    }

    private fun dispatchStringFlag(fileId: String, visible: Boolean) {
        // Forwards the broadcast to the overlay toggle.
        handleGeoJSONVisibilityChanged(fileId, visible)
    }

    private fun forwardPositionUpdate(fileId: String, lat: Double, lng: Double, zoom: Float) {
        // Forwards the broadcast to focusOnPoint.
        focusOnPoint(fileId, lat, lng, zoom)
    }

    private fun loadGeoJsonFromApi(fileName: String) {
        // One coroutine per file.
        lifecycleScope.launch { loadGeoJSONOverlaySuspend(fileName) }
    }

    private fun registerGeoJsonReceiver() {
        // The receiver is registered once, then the visible files are loaded.
        if (footprintReceiver == null) initGeoJSONBroadcastReceiver()
        loadVisibleGeoJsonFiles()
    }

    private fun refreshMapState() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        applyMapSetting()
        refreshMapOverlays()
        refreshTopButtons(null)
    }

    private fun updateTrackDisplay() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        updateFollowedTrack()
        refreshTopButtons(null)
    }

    private fun reloadPaths() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        getReferenceOverlay().loadPath()
    }

    private fun showFootprints() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        getOverlayDecorators().drawReferenceFootprints()
        loadFootprintOverlay()
    }

    private fun drawRecordTrack() {
        // Nothing is drawn without a recording track.
        val trackId = getRecordMainActivity()?.getRecordingTrackId() ?: return
        trackOverlay?.loadHistory(trackId, false, false)
    }

    private fun drawNavigationRoute() {
        // Only during navigation.
        if (NavigationStore.hasNavigation()) navigationRouteOverlay.drawRouter()
    }

    private fun drawUserMarkers() {
        // Redraws the user markers.
        markerMapOverlay.refresh()
    }

    private fun enableMapGestures() {
        // Scroll, zoom and rotate are enabled; tilt is not.
        amap.uiSettings.apply {
            setScrollGesturesEnabled(true)
            setZoomGesturesEnabled(true)
            setRotateGesturesEnabled(true)
            setTiltGesturesEnabled(false)
        }
    }

    /** Route deviation while navigating: each report shows the hint view for two seconds (false never hides it early). */
    private fun observeNavigation() {
        // Collected while the view is STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                RouteMonitorManager.getInstance().deviationFlow.collect { deviated ->
                    if (deviated) {
                        // A child coroutine runs the two-second display, so the collector can keep
                        // receiving reports. Overlapping reports each hide the view after their
                        // own two seconds.
                        launch {
                            binding.loadingView.visibility = View.VISIBLE
                            kotlinx.coroutines.delay(2000)
                            binding.loadingView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun observeTrackList() {
        // Each navigation result updates the followed track ids.
        viewModel.navigationResult.observe(viewLifecycleOwner) { updateFollowedTrack() }
    }

    private fun initMarkerLayers() {
        // The spatial layer is the marker layer set up here.
        initSpatialLayer()
    }

    private fun setSpatialRecordEnabled(enabled: Boolean) {
        // Remembers the flag and refreshes the layer.
        spatialLayerVisible = enabled
        spatialLayerController?.refreshLayer(enabled)
    }

    private fun updateSpatialRecord(content: Any?) {
        // The content itself is not used; the layer is refreshed with the stored flag.
        spatialLayerController?.refreshLayer(spatialLayerVisible)
    }

    /** The spatial layer gave up its raster: the base map source is applied again. */
    private fun removeTileOverlay() {
        // Reapplies the base map source.
        refreshMapSource()
    }

    /** Collects the owner's markers with the overlay settings until the caller's lifecycle block stops. */
    private suspend fun collectUserMarkers(ownerId: String) {
        // Each new marker list or setting change redraws the markers and the eye icon.
        kotlinx.coroutines.flow.combine(
            MarkerFeature.markerRepository.observeMarkers(ownerId),
            SixfootApp.getApp().overlaySettingsViewModel.settingsFlow
        ) { markers: List<UserMarker>, settings: OverlaySettings -> markers to settings }
            .collect { pair: Pair<List<UserMarker>, OverlaySettings> ->
                val (markers, settings) = pair
                markerMapOverlay.updateMarkers(markers, settings.showUserMarkers, settings.showUserMarkerNames)
                binding.imMarkerEye.setImageResource(
                    if (settings.showUserMarkers) R.drawable.ic_top_v_eye_s else R.drawable.ic_top_v_eye
                )
                // The marker named by the launching intent is focused once it is loaded (not while navigating).
                if (!isNavigating && settings.showUserMarkers) {
                    // The card opens only when it is not already showing that marker.
                    val markerId = activity?.intent?.getStringExtra("show_user_marker_id")
                    markers.find { it.id == markerId }?.takeIf { pendingKey != it.id }?.let { showMarkerCard(it, false) }
                }
            }
    }

    private fun reloadMarkers() {
        // Restarts observation for the current owner.
        observeUserMarkers()
    }

    private fun showUserMarker(marker: UserMarker) {
        // Marker taps open the card as a click.
        showMarkerCard(marker, true)
    }

    private fun dismissMarkerPanel() {
        // Clears the card, the marker highlight and loading, and hides the activity's panel.
        pendingKey = null
        selectedMarkerId = null
        markerMapOverlay.highlightMarker(null)
        userMarkerCardPresentation.value = null
        setLoading(false)
        getRecordMainActivity()?.setMarkerPanelVisible(false)
    }

    private fun releaseMarkerLocationConsumer(owner: RecordAMapFragmentV2) {
        // Stops location updates on the given fragment.
        owner.stopLocationUpdates()
    }

    private fun showTaskBar() {
        // Shows the chrome with a fade.
        setMapChromeVisible(true, true)
    }

    private fun showNavigationToRecord() {
        // Clears the preview and shows the chrome.
        clearNavigationPreview()
        setMapChromeVisible(true, true)
    }

    private fun showSelectedRoutePoint(point: LatLng) {
        // Index 0 is a placeholder, because showPositionMarker reads indexes 1 and 2.
        showPositionMarker(doubleArrayOf(0.0, point.latitude, point.longitude))
    }

    private fun clearSelectedRoutePoint() {
        // Removes the route point marker.
        showPositionMarker(null)
    }

    private fun onRouteSelected(list: List<*>?) {
        // The first plan is selected when any route exists.
        if (!list.isNullOrEmpty()) selectRoutePlan(0)
    }

    private fun onRoutePlanningPointAdded() {
        // Refreshes the route views.
        updateRouteState()
    }

    private fun updateRouteState() {
        // Refreshes bar, drawing overlay and waypoint count together.
        updateRoutePlanningVisibility()
        updateDrawLineEnabled()
        onWaypointChangedListener?.invoke(routePlanningController?.routePoints?.size ?: 0)
    }

    private fun refreshRoutePlanningState() {
        // Full UI refresh.
        refreshAllUi()
    }

    private fun refreshRoutePlanning() {
        // Route views first, then the full UI.
        updateRouteState()
        refreshAllUi()
    }

    private fun updateRoutePlanningModeUi() {
        // The freehand overlay and the draw-mode listener follow the current title.
        updateDrawLineEnabled()
        notifyDrawModeChanged(currentTitle == "drawLine")
    }

    private fun releaseRoutePlanning() {
        // Forgets the controller without destroying it and resets planning state.
        routePlanningController = null
        routePlanningActive = false
        currentTitle = "tapPoint"
        refreshAllUi()
    }

    private fun cleanWays() {
        // Clears the route and refreshes the route views.
        routePlanningController?.clear()
        updateRouteState()
    }

    private fun clearOverlays() {
        // Skipped before the map exists or after detach.
        if (!isAdded || !::amap.isInitialized) return
        clearRouteOverlays()
        clearPoiOverlay()
    }

    private fun onFootprintButtonClick() {
        // The footprint button shows the collected footprint.
        showAndLocateCollectedFootprint()
    }

    private fun onRecenterClick(view: View) {
        // The custom action button cycles the location mode too.
        onLocationModeClick()
    }

    private fun onReferenceTrackSelected(trackId: Long, isLocal: Boolean) {
        // The activity opens the selected reference track.
        getRecordMainActivity()?.openTrack(trackId, isLocal)
    }

    private fun onReferenceTrackDeselected() {
        // Deselection refreshes the activity's panels.
        getRecordMainActivity()?.refreshAllPanels()
    }

    private fun onReferenceMapBlankClick(latLng: LatLng) {
        // Blank taps on the reference overlay count as map taps.
        handleMapClick(latLng)
    }

    private fun notifyLoadedChanged() {
        // Reports the stored loaded flag.
        notifyLoaded(mapLoaded)
    }

    private fun selectFootprint(position: Int, footprintId: String?) {
        // The decorators highlight the footprint and its position is remembered.
        getOverlayDecorators().setTapId(position)
        selectedFootprintPosition = position
    }

    private fun selectReferenceFootprint(index: Int) {
        // Uses the selected page (retryCount) as the reference index.
        getOverlayDecorators().onReferenceSelectedFootprintChange(retryCount, index)
    }

    private fun isCurrentReferenceSelection(index: Int, page: Int): Boolean =
        retryCount == index

    /**
     * Accepts non-negative position and id.
     */
    private fun isValidReference(position: Int, referenceId: Int): Boolean = position >= 0 && referenceId >= 0

    private fun setFootprintRead(item: FootprintDataBeanV2?) {
        // Selects the footprint at the item's position.
        item ?: return
        selectFootprint(item.position, null)
    }

    /**
     * Web track ids of the shown references.
     */
    private fun loadWebTrackIds(): List<Long> = webTrackIdsOf()

    /** Whether the remote footprints of this reference track changed since they were last stored. */
    private suspend fun loadSingleReferenceChanged(trackId: Long): Boolean =
        ReferenceFootprintBackfillUtils.ensureRemoteFootprints(trackId)

    private suspend fun loadSingleWebTrackChanged(webTrackId: Long): Boolean =
        ReferenceFootprintBackfillUtils.ensureRemoteFootprints(webTrackId)

    /**
     * Optionally reloads paths, then redraws the current team.
     */
    private fun loadTrack(refresh: Boolean) {
        if (refresh) getReferenceOverlay().loadPath()
        teamOverlay.clearTeamPeoples()
        if (currentTeamId > 0) loadTeamPeoplePosition(currentTeamId)
    }

    /**
     * A positive revision counts as an active selection.
     */
    private fun hasActiveTrack(): Boolean = (selectedTrackId.value ?: 0L) > 0L

    private fun getTrackId(): Long = selectedTrackId.value ?: 0L

    private fun currentRevision(): Long = getTrackId()

    private fun currentTrackId(): Long = getTrackId()

    private fun resetPanelState() {
        // Clears the marker card, its key and the status text.
        userMarkerCardPresentation.value = null
        pendingKey = null
        setStatusText(null)
    }

    private fun resetRecordState() {
        // The next fix is treated as the first again.
        hasCenteredCamera = false
        isFirstLocation = true
        locationUpdateCount = 0
    }

    private fun refreshRecordViews() {
        changeGpsSign(viewModel.location.value)
        refreshTopButtons(null)
    }

    private fun refreshRecordingState() {
        // Started is status 2 and paused status 3; the top buttons follow.
        isTracking = RecordHelper.getRecordStatus() == 2.toByte()
        isPaused = RecordHelper.getRecordStatus() == 3.toByte()
        refreshTopButtons(null)
    }

    private fun updateTitleState() {
        // The activity redraws its panels.
        getRecordMainActivity()?.refreshAllPanels()
    }

    private fun updateActionButtonsState() {
        // The position button is hidden while planning.
        binding.btnMyPosition.visibility = if (routePlanningActive) View.GONE else View.VISIBLE
    }

    private fun setClickAction(iconRes: Int, onClick: () -> Unit) {
        // Stores the icon and click through setActionButton.
        setActionButton(iconRes, onClick)
    }

    private fun traceEvent(message: String) {
        // Writes a plain trace line.
        Trace.log(TAG, message)
    }

    private fun showToast(message: String): android.widget.Toast =
        android.widget.Toast.makeText(requireContext(), message, android.widget.Toast.LENGTH_SHORT)

    /**
     * The selected-point icon doubles as the route point marker.
     */
    private fun getDefaultMarkerIcon(): BitmapDescriptor = getPointIcon()

    /** Moves the footprint popup with the map so it stays over its footprint. */
    private fun positionFloatingView(view: View, deltaX: Int, deltaY: Int, centerY: Int) {
        // Moves the view by the map's delta.
        view.x = view.x + deltaX
        view.y = view.y + deltaY
    }

    private fun isSatelliteSource(source: MapSourceV2?): Boolean {
        // Only official sources count; the id and name decide.
        val official = source?.source ?: return false
        return com.brivelin.sixfootPro.biz.marker.map.isSatelliteMap(official.id, official.name, null)
    }

    /** Inside the contour region only the satellite base map is used, so other sources need the fallback. */
    private fun needsRegionFallback(source: MapSourceV2?): Boolean =
        source != null && source.rasterId == null && source.customSource == null && !isSatelliteSource(source)

    /**
     * Saved map id, defaulting to the satellite source.
     */
    private val savedMapSourceId: String?
        get() = EasySharePreference.getPrefInstance(context).getString("selected_map_id", "mapgaode_satellite")

    /** Recording (2) or paused (3): the record is still running. */
    /** The newest fix the map knows (camera fix or the arrow's), for the record screen. */
    fun latestLocation(): Location? = getLatestLocation()

    /** The newest valid fix (used by the record screen when it has none of its own). */
    fun currentLocation(): Location? = getPolicyLocation()

    /** After a bottom panel hides: the right-hand tools and the top buttons follow the map again. */
    fun updateOverlay() {
        // Skipped when the view is gone.
        if (!isAdded || view == null) return
        updateRightPanelVisibility()
        refreshTopButtons(null)
    }

    /** The team whose member list was loaded last (the member callbacks store it with the members). */
    fun setTeamId(teamId: Int) {
        // Stores the id only.
        this.teamId = teamId
    }

    /** One animation frame: moves the camera a step toward chatLatLng; smoothCameraToTarget queues the next frame. */
    private fun applyAnimationFrame() {
        // Clears the flag first, so smoothCameraToTarget can set it again when it queues the next
        // frame.
        cameraAnimating = false
        if (!isAdded || !::amap.isInitialized) return
        smoothCameraToTarget()
    }

    /**
     * Started (2) or paused (3).
     */
    private fun isRecordActive(status: Byte): Boolean = status == 2.toByte() || status == 3.toByte()

    /** Padding that fits a preview route into the map part above the bottom panel (16 dp sides, 80 dp top). */
    private fun createPreviewPadding(bottomHeightPx: Int, density: Float): android.graphics.Rect {
        // Bottom padding is the panel height plus the side margin. For example, density 2 and a
        // 500 px panel give (32, 160, 32, 532).
        val side = (16 * density).roundToInt()
        return android.graphics.Rect(side, (80 * density).roundToInt(), side, bottomHeightPx + side)
    }
}

/**
 * The marker card under the record map (RecordMarkerCard), its buttons routed back to the fragment
 * with this card's marker: detail, unfavourite, share, edit, nearby tracks, navigation, offline area.
 */
@androidx.compose.runtime.Composable
private fun RecordAMapFragmentV2.UserMarkerBottomCardContent(
    presentation: RecordAMapFragmentV2.UserMarkerCardPresentation,
    marker: UserMarker,
    onClose: () -> Unit,
) {
    // Each action works on this card's marker. The download action only acts for area markers.
    val actions = com.brivelin.sixfootPro.biz.marker.map.RecordMarkerCardActions(
        onOpenDetail = {
            com.brivelin.sixfootPro.biz.marker.MarkerActivity.navigationTo(requireContext(), marker.id, closeOnDetailBack = true)
        },
        onUnfavorite = { unfavoriteUserMarker(marker) },
        onShare = { shareMarker(marker) },
        onEdit = {
            com.brivelin.sixfootPro.biz.marker.MarkerActivity.navigationTo(requireContext(), marker.id, edit = true, closeOnEditorBack = true)
        },
        onNearbyTracks = {
            // Points search around one coordinate; areas within the first polygon's outer ring.
            val payload = when (val geometry = marker.geometry) {
                is MarkerGeometry.Point -> com.brivelin.v2.biz.flutter.SelectionSearchRouteContract
                    .buildNearbySearchParamsFromWgs84(geometry.coordinate.latitude, geometry.coordinate.longitude)
                is MarkerGeometry.Area -> com.brivelin.v2.biz.flutter.SelectionSearchRouteContract
                    .buildPolygonSearchParams(geometry.polygons.firstOrNull()?.firstOrNull().orEmpty())
            }
            SFRouter.pushToFlutter(com.brivelin.v2.biz.flutter.SelectionSearchRouteContract.ROUTE, payload)
        },
        onNavigate = {
            com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog.showNavigationDialogFromGps(
                requireContext(), marker.centroidCoordinate.latitude, marker.centroidCoordinate.longitude, marker.name
            )
        },
        onDownloadMap = {
            // Only area markers have a region to download.
            if (marker.geometry is MarkerGeometry.Area) {
                val intent = com.brivelin.sixfootPro.biz.marker.OfflineAreaSelectorActivity.createMarkerIntent(requireContext(), marker.id)
                startActivity(intent)
            }
        },
    )
    // The card shows the distance from the position stored in the presentation, and onDismiss
    // clears it.
    com.brivelin.sixfootPro.biz.marker.map.RecordMarkerCard(
        marker = marker,
        currentLat = presentation.latitude,
        currentLon = presentation.longitude,
        actions = actions,
        onDismiss = onClose,
    )
}
