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

class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    companion object {
        const val TAP_POINT_KEY = "tapPoint"
        const val TAP_POINT_ACTION = 600f
        const val DRAW_LINE_KEY = "drawLine"
        const val DRAW_LINE_ACTION = 601f
        const val LAST_ZOOM_SIZE_KEY = "last_zoom_size"
        const val LAST_ZOOM_ACTION = 602f
        const val SHOW_TOP_ACTION = 603f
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

        /**
         * 5_000L milliseconds is 5 seconds.
         */
        const val TIMEOUT_MS = 5_000L

        const val ON_REQUEST_CODE: Int = 1003
    }

    var referenceSelectionRequest: ReferenceSelectionRequest? = null
    var trackOverlay: AMapTrackOverlay? = null
    var routePolyline: Polyline? = null

    var intentConsumed = false

    var footprintObserver: Observer<RealmResults<RMFootprintTable>>? = null
    var lastLocation: Location? = null
    var pendingKey: String? = null

    var showTrackFlag: Boolean? = null
    var compassEnabled: Boolean = false

    var hasCenteredCamera = false
    var canRequestLocation: Boolean = false

    var realm: Realm? = null

    var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null

    var popupWindow: PopupWindow? = null

    var retryCount2 = 0

    var pendingAction: Pair<Int, () -> Unit>? = null

    var pendingCallback: (() -> Unit)? = null

    var contourId = 0L

    var loadJob: Job? = null

    var mapMode: Int = 0

    /**
     * 跳转指定经纬度的目标点
     */
    var chatLatLng: LatLng? = null

    var lastFrameTime: Long = 0

    /**
     * 相机是否正在移动中
     */
    var cameraMoving: Boolean = false

    var locationJob: Job? = null

    var initialLocation: Location? = null

    var trackJob: Job? = null

    var currentUserId: String? = null

    var referenceJob: Job? = null

    var routePlanningController: AMapRoutePlanningController? = null
    var routePlanningActive: Boolean = false
    var onZoomChanged: ((Float, Float) -> Unit)? = null
    var onFollowModeChanged: ((Boolean) -> Unit)? = null
    var loadedCallback: ((Boolean) -> Unit)? = null
    var onDrawModeChanged: ((Boolean) -> Unit)? = null

    var navigationStarted: Boolean = false
    var navigationPaused: Boolean = false
    var routePreviewShown: Boolean = false
    var initialLocationSource: RecordInitialLocationDiagnostics.Source? = null
    var pendingInitialLocation: Location? = null
    var loadingDialog: LoadingDialog? = null
    var teamMembers: List<TeamItemV4>? = null
    var spatialLayerController: SpatialRecordLayerController? = null
    var spatialLayerVisible: Boolean = false
    var markerIcon: BitmapDescriptor? = null
    var referenceFootprintObserver: Observer<ReferenceFootprint>? = null
    var lastKnownLocation: Location? = null

    @Volatile
    var lastLocationTime: Long = 0

    var locationUpdateCount: Int = 0
    var mapSetting: MapSetting? = null
    lateinit var amap: AMap
    var timer: Timer? = null
    var mapLoaded: Boolean = false
    var offlineMapRecord: OfflineMapRecord? = null
    var broadcastReceiver: BroadcastReceiver? = null
    var timerTask: TimerTask? = null
    var timerStarted: Boolean = false
    var startMarker: Marker? = null
    var pendingZoomLevel: Int? = null
    var endMarker: Marker? = null
    var pendingCoordinate: DoubleArray? = null
    var previousLocation: Location? = null
    var isMapVisible: Boolean = false
    var isPaused: Boolean = false
    var isNavigating: Boolean = false
    var isTracking: Boolean = false
    var autoFollow: Boolean = true

    val selectedFootprintState: MutableState<Any?> = mutableStateOf(null)
    val trackInfoState: MutableState<Any?>
    val navigationState: MutableState<Any?>
    val routePlanningState: MutableState<Any?>
    val bannerState: MutableState<Any?>
    val dialogState: MutableState<Any?>
    val loadedLayerKeys: MutableSet<String>
    var preDrawListenerAdded: Boolean = false
    val mapLocationOnScreen: IntArray
    val popupLocationOnScreen: IntArray
    val preDrawListener: ViewTreeObserver.OnPreDrawListener
    var lastClickTime: Long = 0
    var clickCount: Int = 0
    val displayedTrackIds: MutableSet<Long>
    val hidePopupRunnable: Runnable
    val recordViewModelLazy: Lazy<*>
    val mapViewModelLazy: Lazy<*>
    val userInfoObserver: Observer<ResponseUserInfo>
    val userViewModelLazy: Lazy<*>
    var tileSourceName: String
    val footprintViewModelLazy: Lazy<*>
    val teamViewModelLazy: Lazy<*>
    val navigationViewModelLazy: Lazy<*>

    val destroySequence: RecordMapDestroySequence

    val gpsTrackOverlayLazy: Lazy<*>
    val selfLocationOverlayLazy: Lazy<SelfLocationOverlayV2>
    val footprintOverlayLazy: Lazy<*>
    val referenceOverlayLazy: Lazy<*>
    val teamOverlayLazy: Lazy<*>
    val markerOverlayLazy: Lazy<*>
    val navigationOverlayLazy: Lazy<*>
    val routeOverlayLazy: Lazy<*>
    val mapHelperLazy: Lazy<*>
    val routePolylines: MutableList<Polyline>
    val previewPolylines: MutableList<Polyline>
    val routeMarkers: MutableList<Marker>
    val previewMarkers: MutableList<Marker>
    val navigationPreviewRequestGate: NavigationPreviewRequestGate
    val startIconLazy: Lazy<*>
    val endIconLazy: Lazy<*>
    var locationMode: LocationMode
    val initialLocationPolicy: RecordInitialLocationPolicy
    val initialLocationDiagnostics: RecordInitialLocationDiagnostics
    val pendingMapActions: MutableList<Runnable>
    val initialLocationObservation: Any
    var mapReady: Boolean = false
    val lock: Any
    val tileProviderLazy: Lazy<*>
    val offlineMapLazy: Lazy<*>
    val geoJsonLayerVisibility: MutableMap<String, Boolean>
    val geoJsonTileOverlays: MutableMap<String, TileOverlay>
    val geoJsonTileProviders: MutableMap<String, GeoJSONUtils.GeoJSONTileProvider>
    val geoJsonFeatures: MutableMap<String, List<GeoJSONUtils.GeoJSONFeature>>
    var geoJsonLoaded: Boolean = false
    val geoJsonLoaderLazy: Lazy<*>
    var destroyed: Boolean = false
    val refreshRunnable: Runnable

    fun onEventMainThread(event: EventShowChatLocation) {
        (event.latitude to event.longitude).also {
            applyChatLocation(
                latitude = it.first,
                longitude = it.second,
                zoom = event.zoom,
                moveCamera = true,
            )
        }
        try {
            // Exceptions here are ignored, so the camera change above is kept either way.
            EventBus.getDefault().y(EventShowChatLocation::class.java)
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
        if (binding.layoutFootprintPopup.llFootprintPopup.visibility == View.GONE){
            // No repositioning is done while the footprint popup is hidden.
            return
        }
        // Posting defers the move to the popup's message queue, after the current layout pass.
        binding.layoutFootprintPopup.llFootprintPopup.post {
            positionFloatingView(this, deltaX, deltaY, centerY)
        }
    }

    fun onEventMainThread(event: EventShowChatTrack) {
        Trace.d(TAG, "onEventMainThread EventShowChatTrack: trackId=${event.trackId}, isLocal=${event.isLocal}")

        // 1) 重建参考轨迹记录，并记录要显示的轨迹
        val r = SixfootRealm.getInstance().getRealm()
        // These stay at the event's values if the block below throws before reassigning them.
        var targetTrackId = event.trackId
        var targetIsLocal = event.isLocal
        var needDownload = false
        try {
            r.beginTransaction()

            val existing = r.where(RMTrackTable::class.java).equalTo("trackId", event.trackId).findFirst()
            val existingByWebId = r.where(RMTrackTable::class.java).equalTo("webTrackId", event.trackId).findFirst()
            // The event id may be a local trackId or a webTrackId. For example, if event.trackId
            // is 42 and a local track with trackId 7 has webTrackId 42, then resolvedLocalTrackId
            // is 7. If neither lookup matches, the event id itself is used.
            val resolvedLocalTrackId = existing?.trackId ?: existingByWebId?.trackId ?: event.trackId
            // This captures how the track was referenced before this event: a local reference wins
            // over a web one, and null means it was not referenced. In the example above, a
            // reference with trackId 7 gives a local identity with id 7.
            val previousIdentity =
                if (r.where(RMReferenceTrackTable::class.java).equalTo("trackId", resolvedLocalTrackId).findFirst() != null) {
                    TrackingTrackIdentity(isLocal = true, id = resolvedLocalTrackId)
                } else if (r.where(RMReferenceTrackTable::class.java).equalTo("webTrackId", event.trackId).findFirst() != null) {
                    TrackingTrackIdentity(isLocal = false, id = event.trackId)
                } else {
                    null
                }

            // 在 Realm 中删除已有的同类标记（按 trackId 优先）
            r.where(RMReferenceTrackTable::class.java)
                .equalTo("trackId", event.trackId)
                .findAll()
                .deleteAllFromRealm()
            // This is skipped when the ids match, because that case was already covered by the
            // call above.
            if (resolvedLocalTrackId != event.trackId) {
                r.where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", resolvedLocalTrackId)
                    .findAll()
                    .deleteAllFromRealm()
            }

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
            // Both counts must be zero for a download. The third branch below only runs in that
            // case, so its reference row is still added, but display is then left to
            // downloadAndRenderChatTrack.
            needDownload = localPointCount == 0L && remotePointCount == 0L
            // Local points take priority over remote points even when both exist. The unused id
            // side of the new row is set to 0.
            val addedIdentity = if (localPointCount > 0) {
                targetTrackId = resolvedLocalTrackId
                targetIsLocal = true
                applyTrackLineColors(r, resolvedLocalTrackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = resolvedLocalTrackId
                    this.webTrackId = 0
                    this.isShow = true
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(isLocal = true, id = resolvedLocalTrackId)
            } else if (remotePointCount > 0) {
                targetTrackId = event.trackId
                targetIsLocal = false
                applyRemoteTrackLineColors(r, event.trackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = 0
                    this.webTrackId = event.trackId
                    this.isShow = true
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(isLocal = false, id = event.trackId)
            } else if (event.isLocal && (existing != null || existingByWebId != null)) {
                targetTrackId = resolvedLocalTrackId
                targetIsLocal = true
                applyTrackLineColors(r, resolvedLocalTrackId)
                val addedTrackTmp = RMReferenceTrackTable().apply {
                    this.trackId = resolvedLocalTrackId
                    this.webTrackId = 0
                    this.isShow = true
                }
                r.copyToRealm(addedTrackTmp)
                TrackingTrackIdentity(isLocal = true, id = resolvedLocalTrackId)
            } else {
                null
            }

            // The repository is only updated after r.commitTransaction() returns. Any exception before or inside
            // it skips the added-time bookkeeping.
            r.commitTransaction()
            addedIdentity?.let { identity ->
                val repository = TrackingAddedTimeRepository(
                    SixfootLibApplication.getInstance().applicationContext
                )
                // A track that was not referenced before gets a fresh added time. One whose
                // identity switched, such as from web 42 to local 7, keeps its time under the new
                // identity. An unchanged identity leaves the repository untouched.
                if (previousIdentity == null) {
                    repository.recordAddedTime(identity)
                } else if (previousIdentity != identity) {
                    repository.renameIdentity(previousIdentity, identity)
                }
            }
        } catch (e: Exception) {
            // Errors from this cleanup are ignored so that the original failure is the one logged.
            try { if (r.isInTransaction()) r.cancelTransaction() } catch (ignored: Exception) {}
            Trace.e(
                TAG,
                "EventShowChatTrack: add RMReferenceTrackTable failed: ${e.message}"
            )
        } finally {
            // r is closed on every path, before any display or download work starts, so later
            // steps cannot use it.
            try { r.close() } catch (e: Exception) {}
        }

        // 3) 若无轨迹点，先下载轨迹点
        if (needDownload) {
            Trace.d(TAG, "EventShowChatTrack: points empty, start download track waypoints, trackId=${event.trackId}")
            downloadAndRenderChatTrack(event.trackId)
            // This return skips display, camera focusing and the final EventBus call below.
            return
        }

        // 4) 生效显示
        try {
            // Steps 4 and 5 are wrapped separately, so a failure while applying the display does
            // not stop the camera from focusing.
            EasySharePreference.getEditorInstance(requireContext())
                .putBoolean("showOrHideReference", true).apply()
            applyTrackDisplay(
                targetTrackId,
                targetIsLocal,
                true,
                isNavigationStopped()
            )
            getReferenceOverlay().loadPath()
            restoreReferenceSelection()
        } catch (e: Exception) {}

        // 5) 聚焦到轨迹范围
        try {
            // A null result leaves the camera where it is. The 120 is the padding passed to
            // newLatLngBounds.
            computeTrackBounds(targetTrackId)?.let { b ->
                amap.animateCamera(CameraUpdateFactory.newLatLngBounds(b, 120))
            }
        } catch (e: Exception) {}

        // 6) 移除事件
        try { EventBus.getDefault().y(EventShowChatTrack::class.java) } catch (e: Exception) {}
    }
}
