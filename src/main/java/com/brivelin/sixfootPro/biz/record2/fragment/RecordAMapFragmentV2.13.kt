package com.brivelin.sixfootPro.biz.record2.fragment

import android.location.Location
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.data.AndroidMarkerLocationRepository
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.ref.ReferenceListActivity
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import java.util.Timer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecordAMapFragmentV2 :
  GPSLocationFragment(),
  View.OnClickListener,
  FootprintClickListener,
  AMapEventListener,
  NavigatingCallback,
  FootprintFragmentV3.FootprintClickCallBackV3 {
  var pendingReferenceRequest: ReferenceSelectionRequest? = null
  var intentConsumed = false
  var mapReady = false
  var realm: Realm? = null
  var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null
  var contourId = 0L
  var collectJob: Job? = null
  var routePlanningController: AMapRoutePlanningController? = null
  var routePlanningActive = false
  var onZoomChanged: ((Float, Float) -> Unit)? = null
  var loadedCallback: ((Boolean) -> Unit)? = null
  var onDrawModeChanged: ((Boolean) -> Unit)? = null
  var previewFollow = false
  var lastKnownLocation: Location? = null
  lateinit var amap: AMap
  var timer: Timer? = null
  var pendingIndex: Int? = null
  var autoFollow = true
  val composeState: MutableState<*>
  val pendingMarkerIds: MutableSet<String> = LinkedHashSet()
  var userMovedMap = false
  var lastUpdateTime = 0L
  var retryCount = 0
  val lazyDelegate: Lazy<*>
  var currentTitle: String = "tapPoint"

  companion object

  fun setRoutePlanningEnabled(enabled: Boolean) {
    routePlanningActive = enabled
    if (enabled) {
      // The controller is created once and reused while planning stays enabled.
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
      // Disabling drops the controller, resets the mode to tapPoint and reports false to both
      // callbacks.
      removeSelfMarker()
      routePlanningController?.destroy()
      routePlanningController = null
      currentTitle = "tapPoint"
      loadedCallback?.invoke(false)
      onDrawModeChanged?.invoke(false)
    }
    // The UI refresh runs for both enabling and disabling.
    refreshAllUi()
  }

  fun openReferenceList() {
    ReferenceListActivity.start(
      requireActivity(),
      selfLocationOverlayV2.getLastLocation(),
      viewModel
        .sportType
        .value
        ?.tag ?: SportType.OnFoot.tag,
    )
  }

  fun buildReferenceSelectionRequest(): ReferenceSelectionRequest? {
    if (intentConsumed) return null
    // The flag is set before any check, so the request is built at most once, even when the intent
    // is missing or its rtid is invalid.
    intentConsumed = true
    val intent = activity?.intent ?: return null
    val rtid = intent.getLongExtra("rtid", -1L)
    // A missing extra yields -1, so absent and non-positive ids are both rejected.
    if (rtid <= 0L) return null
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
      // A missing or non-positive detail id falls back to trackId.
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
    // Without a detail, only the id fields above change.
    detail ?: return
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
    // A zero occurtime keeps the existing start time.
    if (detail.occurtime > 0L) table.setStartTime(detail.getUTCOccurtime())
    table.setStartPlaceName(detail.start_place_name ?: table.getStartPlaceName())
    table.setEndPlaceName(detail.end_place_name ?: table.getEndPlaceName())
    table.setAccumulateUphill(detail.accum_uphill.toFloat())
    table.setAccumulateDownhill(detail.accum_downhill.toFloat())
    table.setElevationMax(detail.elevation_max)
    table.setElevationMin(detail.elevation_min)
    // Dividing by 3.6 turns km/h into m/s, e.g. 36 km/h is stored as 10.
    table.setSpeedMax(detail.speed_max / 3.6F)
    table.setSpeedAvg(detail.avgc / 3.6F)
    table.setIs_public(detail.is_public)
    table.setCoverImage(detail.img_url ?: detail.sketch_url ?: table.getCoverImage())
  }

  fun hasLaunchSource(): Boolean {
    val intent = activity?.intent ?: return false
    // Ids default to -1, so only positive ftid or rtid values count as a launch source.
    return isOverlayEnabled() ||
      isRecordingEnabled() ||
      NavigationStore.hasNavigation() ||
      intent.getBooleanExtra("extra_show_chat_location", false) ||
      intent.getLongExtra("ftid", -1L) > 0L ||
      intent.getLongExtra("rtid", -1L) > 0L
  }

  fun resetRoutePlanning() {
    routePlanningController?.clearDrawing()
    clearRoutePlanning()
  }

  fun setSpeedListener(listener: ((print: Float, recorded: Float) -> Unit)?) {
    onZoomChanged = listener
    refreshRoutePlanning()
  }

  fun toggleContourLayer() {
    AnalyticsUtil.trackClick("等高线", "记录页")
    setHistorySampling(!isContourOverlayEnabled())
    updateEyeIcon()
  }

  override fun onBeanDetail(bean: FootprintFragmentV2.FootprintDataBeanV2) {
    // 访客登录时跳转登录页
    if (UserInfoInstance.instance.isGuestUser) {
      SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap<String, Any>())
      return
    }
    val footprint = viewModel.referenceFootprint.value
    // Collecting requires that the loaded footprint match both retryCount and the clicked
    // position; a stale or mismatched footprint shows the toast instead.
    if (footprint != null && footprint.index == retryCount && footprint.position == bean.position) {
      viewModel.collectFootprint(footprint) { result -> onCollectResult(bean, result) }
      return
    }
    ToastGlobal.showToast("脚印数据未就绪")
  }

  fun getTravelTags(): List<String> {
    // The ordered set keeps first-seen order and drops repeats, e.g. when rtid and the navigation
    // id produce the same tag.
    val out = linkedSetOf<String>()
    val intent = activity?.intent
    val rtid = intent?.getLongExtra("rtid", -1L) ?: -1L
    val isLocal = intent?.getBooleanExtra("isLocal", true) ?: true
    if (rtid > 0L) {
      if (isLocal) {
        out += "travel:local:$rtid"
        // 本地轨迹同时加入其线上 ID 的标签
        findWebTrackId(rtid)?.let { out += "travel:remote:$it" }
      } else {
        out += "travel:remote:$rtid"
      }
    }
    if (NavigationStore.hasNavigation()) {
      val navigationId = NavigationStore.id
      if (navigationId > 0L) {
        if (NavigationStore.isLocal()) {
          out += "travel:local:$navigationId"
          findWebTrackId(navigationId)?.let { out += "travel:remote:$it" }
        } else {
          out += "travel:remote:$navigationId"
        }
      }
    }
    return out.toList()
  }

  fun fillMissingMarkerAltitude(marker: UserMarker) {
    val point = marker.geometry as? MarkerGeometry.Point ?: return
    val coordinate = point.coordinate
    // add() returns false when a lookup for this marker id is already running, so each marker is
    // measured at most once at a time; the finally block frees the id even on failure or
    // cancellation, allowing a later retry.
    if (coordinate.altitude != null || !pendingMarkerIds.add(marker.id)) return
    viewLifecycleOwner.lifecycleScope.launch {
      try {
        val altitude = AndroidMarkerLocationRepository(requireContext()).measureDistance(coordinate)
        // Sync is requested only when an altitude was found, the marker was written, and the owner
        // is not "guest".
        if (altitude != null &&
          MarkerFeature.markerRepository.createMarker(
            marker.ownerId,
            marker.id,
            coordinate,
            altitude,
          ) != null &&
          marker.ownerId != "guest"
        ) {
          MarkerFeature.syncRequester.request(marker.ownerId)
        }
      } finally {
        pendingMarkerIds.remove(marker.id)
      }
    }
  }

  fun redrawNavigationPreview() {
    val snapshot = navigationPreviewSnapshot ?: return
    drawNavigationPreview(snapshot, previewFollow, 0, false)
  }

  fun setDrawMode(mode: String) {
    // Any mode other than "drawLine" falls back to tapPoint.
    currentTitle = if (mode == "drawLine") "drawLine" else "tapPoint"
    refreshAllUi()
  }

  fun noop() {}

  /**
   * Gives null instead of throwing while amap is still unassigned.
   */
  val aMap: AMap?
    get() = if (::amap.isInitialized) amap else null

  override fun onPageScrolledForward(position: Int) {
    if (retryCount >= 0) {
      overlayDecorators.onReferenceSelectedFootprintChange(retryCount, position)
    }
  }

  /**
   * 计算定位点到给定点（未给定时取地图相机中心）的距离。
   */
  fun distanceToCameraCenter(
    location: Location,
    centerOverride: LatLng? = null,
  ): Float? {
    // Null until the map is assigned, and when the camera has no target.
    if (!::amap.isInitialized) return null
    val center = centerOverride ?: amap.cameraPosition?.target ?: return null
    val current = selfLocationOverlayV2.locationOnMap(location)
    // distanceBetween writes the result, in metres, into index 0.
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
    // Depth-first search in child order; the first match wins.
    if (root is IGLSurfaceView) return root
    if (root !is ViewGroup) return null
    for (index in 0 until root.childCount) {
      findGLSurfaceView(root.getChildAt(index))?.let { return it }
    }
    return null
  }

  /**
   * A zero id means no contour, so the disk is not checked.
   */
  fun hasContourCache(): Boolean =
    contourId > 0L && ContourOfflineHelper.hasContourCacheOnDisk(contourId)

}
