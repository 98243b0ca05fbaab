/*
 * Shows the navigation map screen on an AMap view. It tracks the device location, lets the user
 * pick a destination or view a route trip passed in the activity intent, and chooses the map
 * source plus a downloaded offline bundle for the current area. Location fixes flow from
 * LocationManager into lastLocation, the self-location overlay and the view model's geo lookups.
 * View model LiveData (estimated route, sport type, map setting) flows back into the map helpers
 * and bottom bar. The offline bundle is re-resolved on delayed init, scroll, location and source
 * changes, and only a changed bundle re-applies the map source and contour overlay.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.beans.events.LocationEvent
import com.brivelin.sixfoot.databinding.NavigationFragmentAmapBinding
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigationBottomFragment
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigationState
import com.brivelin.sixfootPro.biz.navigation.overlay.CenterBannerOverlay
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootMax.base.ext.dpToPx
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.biz.record2.map.RecordAmapContourOverlay
import com.brivelin.sixfootPro.map.MapApprovalText
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.listener.AMapEventDispatcher
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v2.biz.offline.OfflineBundleIntegrityCache
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.router.RouterHelper

import de.greenrobot.event.EventBus

@NBSInstrumented
class NavigationMapFragment : BaseFragment(), View.OnClickListener, AMapEventListener, LocationListener {

  /**
   * Fans AMap camera and source events out to every listener added in onViewCreated (route helper,
   * banner, contour overlay and this fragment); it is started there and stopped in onDestroyView.
   */
  private val eventDispatcher: AMapEventDispatcher by lazy {
    AMapEventDispatcher()
  }

  /**
   * Owns the tile layers; every modifyMapSource call also receives activeBundleId, so the offline
   * bundle must be resolved before it is used.
   */
  private val mapHelper: RecordMapHelper by lazy {
    RecordMapHelper(requireContext(), binding.mapView.map)
  }
  /**
   * Draws the route, moves the camera and zooms to estimates; it is also a dispatcher listener, so
   * it sees camera events directly.
   */
  private val navigationMapHelper: NavigationMapHelper by lazy {
    NavigationMapHelper(requireContext(), binding.mapView.map)
  }

  /**
   * Contour lines are configured from the active bundle and from whether any downloaded bundle has
   * contour tiles on disk; see refreshContourOverlay.
   */
  private val contourOverlay: RecordAmapContourOverlay by lazy {
    RecordAmapContourOverlay()
  }

  /**
   * Scoped to NavigationViewModelStoreOwner.instance rather than to this fragment, so its LiveData
   * values are whatever that owner currently holds.
   */
  private val viewModel: NavigationViewModel by lazy {
    ViewModelProvider(NavigationViewModelStoreOwner.instance, ViewModelProvider.NewInstanceFactory())
      .get(NavigationViewModel::class.java)
  }
  private val centerBanner: CenterBannerOverlay by lazy { CenterBannerOverlay(requireContext(), binding.mapView.map) }

  /**
   * Inflated once per fragment instance on first access; onCreate touches it before onCreateView
   * returns its root.
   */
  val binding: NavigationFragmentAmapBinding by lazy { NavigationFragmentAmapBinding.inflate(layoutInflater) }

  /**
   * Set in onViewCreated; code that may run earlier checks isInitialized, and the lazy overlays
   * below must not be read before then.
   */
  private lateinit var amap: AMap

  /**
   * -1 when the intent has no route trip; most branches test "> 0" for route mode, while the
   * self-location overlay gets ">= 0".
   */
  private val routeTripId by lazy {
    navigationActivity?.intent?.getLongExtra("rtid", -1L) ?: -1L
  }

  /**
   * 0 means no offline bundle was handed in; any positive id is tried first in findOfflineRecord.
   */
  private val offlineBundleId by lazy {
    navigationActivity?.intent?.getLongExtra("offline_bundle_id", 0L) ?: 0L
  }

  /**
   * Reads the lateinit amap on first use, so it may only be touched after onViewCreated; it also
   * receives route mode and contourEnabled.
   */
  private val selfLocationOverlay by lazy {
    SelfLocationOverlay(
      requireContext(), amap,
      InternalCompassOrientationProvider(context),
      routeTripId >= 0,
      contourEnabled,
      showArrow = false
    )
  }

  /**
   * Read from the activity intent at first access; false when the extra is absent.
   */
  private val autoFollow by lazy {
    requireActivity().intent?.getBooleanExtra("autoFollow", false) ?: false
  }

  /**
   * 是否从路线日志详情或带离线包进入
   */
  private val fromTripDetail by lazy {
    // Only route trips can count: with routeTripId 12 and offline_bundle_id 5 this is true even
    // when from_trip_detail is missing.
    if (routeTripId > 0) {
      navigationActivity?.intent?.getBooleanExtra("from_trip_detail", false) == true ||
        offlineBundleId > 0
    } else false
  }

  /**
   * Follow mode and contours start only when auto-follow was asked for and the screen was not
   * opened from a trip detail or with a bundle.
   */
  private val contourEnabled by lazy { autoFollow && !fromTripDetail }

  /**
   * Falls back to the on-foot tag when the intent has no sport extra; used to seed the selector in
   * showSportSelector.
   */
  private val sportTypeLazy by lazy {
    navigationActivity?.intent?.getStringExtra("sport") ?: SportType.OnFoot.tag
  }

  /**
   * Posted 2600 ms after the shake hint starts, and removed again by dismissPopup so a later popup
   * is not closed early.
   */
  private val hideHintRunnable = Runnable { dismissPopup() }
  private var popupWindow: PopupWindow? = null
  private var animator: ObjectAnimator? = null

  private val locationManager by lazy {
    SixfootApp.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  }

  /**
   * Set only by the first fix through applyLocation, then by every onLocationChanged; it is the
   * preferred origin for routes and offline bundle lookup.
   */
  private var lastLocation: Location? = null
  var mapSource: MapSource? = null
    private set
  /**
   * Updated from each map source change event and passed to getRouterPoint when a destination is
   * set.
   */
  private var isGoogleSource = true
  /**
   * Becomes true in onMapLoaded; before that the overlay is not refreshed and the newest fix waits
   * in pendingLocation.
   */
  private var overlayReady = false
  private var pendingLocation: Location? = null
  /**
   * 0 means no offline bundle; kept in step with offlineRecord by updateOfflineSource.
   */
  private var activeBundleId = 0L
  private var offlineRecord: OfflineMapRecord? = null
  /**
   * Once true it stays true, so the delayed zoom to the estimated route runs at most once per
   * fragment instance.
   */
  private var hintScheduled = false
  private var hintRunnable: Runnable? = null
  /**
   * Posted 1200 ms after view creation to resolve the offline bundle once the camera and location
   * have had time to settle; removed in onDestroyView.
   */
  private val delayedInitRunnable = Runnable { onDelayedInit() }
  /**
   * Flipped on each compass button tap alongside toggleCompass.
   */
  private var sheetExpanded = false

  /**
   * Null once the fragment is detached, so every use goes through safe calls.
   */
  private val navigationActivity: NavigationActivity?
    get() = activity as NavigationActivity?

  fun bindMapSourceSelection() {
    // Later map setting changes go through onMapSourceSetting; the block below applies the saved
    // choice right away.
    viewModel.mapSetting.observe(viewLifecycleOwner) { mapSetting ->
      onMapSourceSetting(mapSetting)
    }

    val mapSettingId = EasySharePreference.getPrefInstance(context)
      .getString(
        "selected_map_id",
        "mapgaode_satellite"
      )

    if (mapSettingId != null) {
      // A digits-only id refers to a user-defined source stored in Realm by numeric id; any other
      // id is looked up among the built-in sources.
      val s = if (!TextUtils.isDigitsOnly(mapSettingId)) {
        val c = MapSourceUtils.getInstance().findMapSource(context, mapSettingId)
        MapSourceV2(c)
      } else {
        // 自定义图源
        val realm = SixfootRealm.getInstance().realm
        // The object is copied out of Realm before the instance is closed, because a managed Realm
        // object can't be read after close.
        val mDbSource = realm.where(RMCustomMapSource::class.java)
          .equalTo("id", mapSettingId.toLong())
          .findFirst()?.let { realm.copyFromRealm(it) }
        realm.close()
        MapSourceV2(customSource = mDbSource)
      }

      val source = s.toMapSource()
      mapSource = source
      // Resolves the bundle first so modifyMapSource below gets the current activeBundleId.
      updateOfflineSource("initial-map-source")

      mapHelper.modifyMapSource(
        s,
        EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true),
        EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true),
        activeBundleId
      )
      // Contours depend on the new source's id and category, so they are reconfigured after
      // mapSource is set.
      refreshContourOverlay()
      refreshRouteState()
      eventDispatcher.dispatchOnMapSourceChanged(source)
      // The zoom control's range follows the source's zoom levels.
      updateZoomRange(source)
      val approve = MapApprovalText.forSource(s.officialSource?.id, s.customSource?.name)
      binding.mSource.text = approve ?: ""
      if (!TextUtils.isEmpty(approve)) {
        binding.mSource.visibility = View.VISIBLE
        binding.mSource.text = approve
      } else {
        binding.mSource.visibility = View.GONE
      }
    }
    // Dragging the zoom control moves the camera; camera zoom changes flow back through
    // onMapZoomChanged.
    binding.zoomControl.listener = { zoom -> onZoomChanged(zoom) }
    setFollowMode(contourEnabled)
  }

  /**
   * Same steps as the saved-source path in bindMapSourceSelection, but takes the footprint flags
   * from the setting instead of preferences.
   */
  private fun onMapSourceSetting(setting: MapSetting) {
    val source = setting.mapSource.toMapSource()
    mapSource = source
    updateOfflineSource("map-source")

    mapHelper.modifyMapSource(
      setting.mapSource,
      setting.showFootprint,
      setting.showCollectedFootprint,
      activeBundleId
    )
    refreshContourOverlay()
    refreshRouteState()
    eventDispatcher.dispatchOnMapSourceChanged(source)
    updateZoomRange(source)
    val approve =
      MapApprovalText.forSource(setting.mapSource.officialSource?.id, setting.mapSource.customSource?.name)
    if (!TextUtils.isEmpty(approve)) {
      binding.mSource.visibility = View.VISIBLE
      binding.mSource.text = approve
    } else {
      binding.mSource.visibility = View.GONE
    }
  }

  private fun onZoomChanged(zoom: Float) {
    amap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
  }

  @SuppressLint("SetTextI18n")
  private fun observeViewModel() {
    viewModel.estimatedData.observe(viewLifecycleOwner) { data ->
      onEstimatedDataChanged(data)
    }
    viewModel.sportType.observe(viewLifecycleOwner) { type ->
      onSportTypeChanged(type)
    }
  }

  /**
   * Route mode hides the search and sport controls; with an offline bundle the trip's geo info is
   * not fetched here.
   */
  private fun handleRouteIntent() {
    val routeTripId = navigationActivity?.intent?.getLongExtra("rtid", -1L) ?: -1L
    if (routeTripId > 0) {
      hideOverlays()
      // 带离线包进入时不在此加载轨迹
      if (offlineBundleId <= 0L) {
        viewModel.translateGeoInfo(routeTripId)
      }
    }
  }

  /**
   * 离线地图选择：
   * 1. 优先使用 intent 带入的 offlineBundleId；
   * 2. 再按当前轨迹生成的 travel_key 匹配；
   * 3. 最后按附近下载包兜底。
   */

  private fun updateOfflineSource(reason: String): Boolean {
    // Change detection: for example, moving from no bundle (0) to bundle 17 sets both fields and
    // returns true, while resolving 17 again returns false.
    val record = findOfflineRecord()
    val resolvedBundleId = record?.id ?: 0L
    if (activeBundleId == resolvedBundleId && offlineRecord?.id == record?.id) {
      return false
    }
    offlineRecord = record
    activeBundleId = resolvedBundleId
    // Callers re-apply the map source and contours only when this returns true.
    Log.d(TAG, "[NavigationOffline] resolved source=$reason bundleId=$resolvedBundleId")
    return true
  }

  private fun refreshContourOverlay() {
    val preferredId = activeBundleId
    // Gives the overlay the active bundle and its contour bounding box; both are empty when no
    // bundle is active.
    contourOverlay.setPreferredBundle(preferredId, offlineRecord?.contourBboxGcjToWgs)
    val hasCache = hasContourCache()
    contourOverlay.configure(hasCache, mapSource?.id, mapSource?.category)
  }

  /**
   * 判断当前已下载的 bundle 是否有等高线缓存
   */
  private fun hasContourCache(): Boolean {
    // Checks every downloaded record, not just the active one, so a cached bundle elsewhere still
    // counts.
    val records = OfflineMapManagerUtils.getInstance().fetchRecords()
    return records.any { isRecordDownloaded(it) && ContourOfflineHelper.hasContourCacheOnDisk(it.id) }
  }

  /**
   * The control clamps its zoom to the source's minimum and maximum levels.
   */
  private fun updateZoomRange(mapSource: MapSource) {
    binding.zoomControl.maxZoom = mapSource.zoomMaxLevel.toFloat()
    binding.zoomControl.minZoom = mapSource.zoomMinLevel.toFloat()
  }

  private fun findOfflineRecord(): OfflineMapRecord? {
    // Priority for the reference point: first route point, then lastLocation, then the camera
    // target.
    val target = findStartPoint()

    val bundleId = offlineBundleId
    if (bundleId > 0) {
      val bundleRecord = OfflineMapManagerUtils.getInstance().fetchOneRecord(bundleId)?.takeIf { isRecordDownloaded(it) }
      // The intent's bundle wins only if it is fully downloaded and covers the reference point;
      // with no reference point it is accepted as is.
      if (bundleRecord != null && (target == null || recordCoversPoint(bundleRecord, target.latitude, target.longitude))) {
        return bundleRecord
      }
    }

    // Then a trip travel-key match; last, any downloaded bundle covering the point, highest sort
    // key first. With no reference point this last step finds nothing.
    return findOfflineRecordNear(target)
      ?: OfflineMapManagerUtils.getInstance().fetchRecords()
        .asSequence()
        .filter { isRecordDownloaded(it) }
        .filter { target != null && recordCoversPoint(it, target.latitude, target.longitude) }
        .sortedWith { left, right -> recordSortKey(right).compareTo(recordSortKey(left)) }
        .firstOrNull()
  }

  /**
   * Each candidate must pass isValidCoordinate, so a route point of (0, 0) falls through to the
   * next source.
   */
  private fun findStartPoint(): LatLng? {
    val routePoint = viewModel.estimatedData.value?.points?.firstOrNull()
      ?.takeIf { it.size >= 2 && isValidCoordinate(it[0], it[1]) }
      ?.let { LatLng(it[0], it[1]) }
    if (routePoint != null) return routePoint

    lastLocation?.let { location ->
      if (isValidCoordinate(location.latitude, location.longitude)) {
        return LatLng(location.latitude, location.longitude)
      }
    }

    if (this::amap.isInitialized) {
      amap.cameraPosition?.target?.let { target ->
        if (isValidCoordinate(target.latitude, target.longitude)) {
          return target
        }
      }
    }
    return null
  }

  private fun findOfflineRecordNear(target: LatLng?): OfflineMapRecord? {
    // Empty unless a route trip is open, so browsing without a trip skips straight to the
    // covering-bundle search.
    val travelKeys = offlineTravelKeys()
    if (travelKeys.isEmpty()) return null

    // The empty second argument means only the travel keys are used for matching here.
    return OfflineMapManagerUtils.getInstance().findRecordsByTravelKeysOrName(travelKeys, "")
      .asSequence()
      .filter { isRecordDownloaded(it) }
      .filter { target == null || recordCoversPoint(it, target.latitude, target.longitude) }
      .firstOrNull()
  }

  private fun offlineTravelKeys(): List<String> {
    // A linked set keeps insertion order and drops duplicates; for example, remote trip 305 gives
    // the single key travel:remote:305.
    val keys = linkedSetOf<String>()
    if (routeTripId > 0) {
      val prefix = if (isLocalTrack()) {
        "travel:local:"
      } else {
        "travel:remote:"
      }
      keys.add("$prefix$routeTripId")
    }
    return keys.toList()
  }

  /**
   * With no activity intent the track is treated as local. A handed-in bundle decides by
   * offline_track_is_local, a trip-detail entry by handoff_is_local, and anything else counts as
   * remote.
   */
  private fun isLocalTrack(): Boolean {
    val intent = navigationActivity?.intent ?: return true
    if (intent.getLongExtra("offline_bundle_id", 0L) > 0L) {
      return intent.getBooleanExtra("offline_track_is_local", false)
    }
    if (intent.getBooleanExtra("from_trip_detail", false)) {
      return intent.getBooleanExtra("handoff_is_local", false)
    }
    return false
  }

  // 带等高线缓存的包排在前面
  private fun recordSortKey(record: OfflineMapRecord): Long {
    // The bonus lifts any bundle with contours above every bundle without them: id 42 with
    // contours scores 1000000042, id 500 without scores 500. Among equals, the higher id ranks
    // first.
    val contourBonus = if (ContourOfflineHelper.hasContourCacheOnDisk(record.id)) 1_000_000_000L else 0L
    return contourBonus + record.id
  }

  /**
   * Rejects invalid points before asking whether the point lies within the record's start/end
   * download bounds.
   */
  private fun recordCoversPoint(record: OfflineMapRecord, lat: Double, lng: Double): Boolean {
    if (!isValidCoordinate(lat, lng)) return false
    return ContourOfflineHelper.centerInDownloadBounds(
      lat,
      lng,
      record.startLat,
      record.startLng,
      record.endLat,
      record.endLng
    )
  }

  private fun isValidCoordinate(lat: Double, lng: Double): Boolean {
    // A coordinate of exactly 0 on either axis is rejected along with out-of-range values, so an
    // unset (0, 0) location never counts as a point.
    return lat != 0.0 && lng != 0.0 &&
      lat in -90.0..90.0 &&
      lng in -180.0..180.0
  }

  /**
   * Only updates the button icon and padding and, when enabled, the zoom control; the camera
   * itself is moved by the self-location overlay.
   */
  private fun setFollowMode(enabled: Boolean) {
    if (enabled) {
      // Needs amap to be initialized, as it reads the map's maximum zoom level.
      binding.zoomControl.currentZoom = amap.maxZoomLevel
      binding.imFocus.setImageResource(R.drawable.follow_v2)
      binding.imFocus.setPadding(requireContext().dpToPx(8f))
    } else {
      binding.imFocus.setImageResource(R.drawable.focus_v2)
      binding.imFocus.setPadding(requireContext().dpToPx(6f))
    }
  }

  /**
   * Shakes the map source button, tints it and shows the "source can't be downloaded" bubble next
   * to it; it does nothing once the view is gone or the button is not attached.
   */
  private fun startHintAnimation() {
    val target = binding.btMapSource
    if (!isAdded || view == null || !target.isAttachedToWindow) {
      return
    }
    // Clears any previous hint first so only one popup, animator and pending hide callback exist
    // at a time.
    dismissPopup()
    target.removeCallbacks(hideHintRunnable)
    animator?.cancel()
    target.translationX = 0f
    target.setCardBackgroundColor(0xffe6f5ec.toInt())

    binding.imgMapSource.setColorFilter(0xff28c77b.toInt())

    showUnsupportedHint(target)

    // Keyframes shake the button 5, 4 and then 2 dp each way and end at rest, over 360 ms at
    // constant speed.
    animator = ObjectAnimator.ofFloat(
      target,
      View.TRANSLATION_X,
      0f,
      -requireContext().dpToPx(5f).toFloat(),
      requireContext().dpToPx(5f).toFloat(),
      -requireContext().dpToPx(4f).toFloat(),
      requireContext().dpToPx(4f).toFloat(),
      -requireContext().dpToPx(2f).toFloat(),
      requireContext().dpToPx(2f).toFloat(),
      0f
    ).apply {
      duration = 360
      interpolator = LinearInterpolator()
      start()
    }
    target.postDelayed(hideHintRunnable, 2600)
  }

  private fun showUnsupportedHint(anchor: View) {
    if (!anchor.isAttachedToWindow) {
      return
    }
    popupWindow?.dismiss()
    // The full-screen transparent root takes any tap and dismisses the hint.
    val root = FrameLayout(requireContext()).apply {
      setBackgroundColor(Color.TRANSPARENT)
      isClickable = true
      setOnClickListener { dismissPopup() }
    }

    val bubble = LinearLayout(requireContext()).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
    }

    val text = TextView(requireContext()).apply {
      text = "当前图源无法下载\n请选择其他图源"
      setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
      textSize = 14f
      typeface = Typeface.DEFAULT_BOLD
      gravity = Gravity.CENTER
      setLineSpacing(requireContext().dpToPx(3f).toFloat(), 1f)
      setPadding(requireContext().dpToPx(24f), requireContext().dpToPx(12f), requireContext().dpToPx(24f), requireContext().dpToPx(12f))
      setBackgroundResource(R.drawable.bg_layer_unsupported_hint)
    }
    bubble.addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    val arrow = HintArrowView(requireContext())
    bubble.addView(arrow, LinearLayout.LayoutParams(requireContext().dpToPx(16f), requireContext().dpToPx(24f)))
    bubble.alpha = 0f
    // Measured with unspecified specs to get its natural size, which the margins below need before
    // it is laid out.
    bubble.measure(
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false).apply {
      isClippingEnabled = false
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    val location = IntArray(2)
    anchor.getLocationOnScreen(location)
    // Places the bubble left of the anchor with an 8 dp gap and centers it vertically: anchor at x
    // 900, bubble 300 px wide, gap 24 px gives x 576; anchor top 1200, height 120, bubble 90 high
    // gives y 1215.
    val x = location[0] - bubble.measuredWidth - requireContext().dpToPx(8f)
    val y = location[1] + (anchor.height - bubble.measuredHeight) / 2
    root.addView(
      bubble,
      FrameLayout.LayoutParams(bubble.measuredWidth, bubble.measuredHeight).apply {
        leftMargin = x
        topMargin = y
      }
    )
    // The popup covers the whole screen at 0,0, so the bubble's margins act as screen coordinates;
    // clipping is turned off to allow that.
    popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
    bubble.animate().alpha(1f).setDuration(120).start()
    popupWindow = popup
  }

  /**
   * Undoes everything startHintAnimation set up: pending hide, shake, button tint and bubble, so
   * it is safe to call when no hint is showing.
   */
  private fun dismissPopup() {
    binding.btMapSource.removeCallbacks(hideHintRunnable)
    animator?.cancel()
    animator = null
    binding.btMapSource.translationX = 0f
    binding.btMapSource.setCardBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white))
    binding.imgMapSource.clearColorFilter()
    popupWindow?.contentView?.animate()?.cancel()
    popupWindow?.dismiss()
    popupWindow = null
  }

  /**
   * Draws a semi-transparent triangle pointing right, from the left edge to the middle of the
   * right edge, as the bubble's pointer toward the anchor.
   */
  private class HintArrowView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xb3000000.toInt()
      style = Paint.Style.FILL
    }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)
      path.reset()
      path.moveTo(0f, 0f)
      path.lineTo(width.toFloat(), height / 2f)
      path.lineTo(0f, height.toFloat())
      path.close()
      canvas.drawPath(path, paint)
    }
  }

  /**
   * Same lookup as in bindMapSourceSelection, used by applyMapSource when the view model has no
   * setting yet; a null preference also falls back to the satellite id.
   */
  private fun defaultMapSource(): MapSourceV2 {
    val mapSettingId = EasySharePreference.getPrefInstance(context)
      .getString(
        "selected_map_id",
        "mapgaode_satellite"
      ) ?: "mapgaode_satellite"

    return if (!TextUtils.isDigitsOnly(mapSettingId)) {
      val c = MapSourceUtils.getInstance().findMapSource(context, mapSettingId)
      MapSourceV2(c)
    } else {

      // 自定义图源
      val realm = SixfootRealm.getInstance().realm
      val mDbSource = realm.where(RMCustomMapSource::class.java)
        .equalTo("id", mapSettingId.toLong())
        .findFirst()?.let { realm.copyFromRealm(it) }
      realm.close()
      MapSourceV2(customSource = mDbSource)
    }
  }

  /**
   * The route is drawn from lastLocation, or from the route's first point before any fix; routing
   * is enabled only for a route trip with at least two points.
   */
  private fun onEstimatedDataChanged(data: NavigationEstimatedData?) {
    data?.let {
      val location = lastLocation ?: locationFromRoute(it)
      if (location != null) {
        navigationMapHelper.showRoute(it, routeTripId > 0, location)
      }
      scheduleHint(it)
      navigationActivity?.setRouteEnabled(routeTripId > 0 && it.points.size >= 2)
      navigationActivity?.updateEstimate(it)
      // The bottom bar is shown only when the estimate carries a destination coordinate.
      if (it.latitude != null && it.longitude != null) {
        binding.tvLocation.text = LocationUtils.formatCoordinates(it.latitude, it.longitude)
        binding.bottomActionBar.visibility = View.VISIBLE
        binding.tvDistance.text = it.distanceToMe + "km"
        binding.tvAddress.text = "，" + it.formatted
      }
    }
  }

  private fun onSportTypeChanged(type: SportType) {
    binding.tvSportTitle.text = type.title
  }

  /**
   * Builds a Location from [lat, lng] in the first route point; returns null for an empty route or
   * a point with fewer than two values.
   */
  private fun locationFromRoute(data: NavigationEstimatedData): Location? {
    val point = data.points.firstOrNull() ?: return null
    if (point.size < 2) return null
    return Location("route").apply {
      latitude = point[0]
      longitude = point[1]
    }
  }

  /**
   * Runs from a delayed post, so it checks the fragment still has a view before zooming.
   */
  private fun deliverEstimate(data: NavigationEstimatedData) {
    if (!isAdded || view == null) return
    navigationMapHelper.zoomToEstimatedRoute(data)
  }

  /**
   * Waits 240 ms before zooming to the route; the runnable is kept so onDestroyView can cancel it.
   */
  private fun scheduleHint(data: NavigationEstimatedData) {
    if (routeTripId > 0 && data.points.size >= 2 && !hintScheduled) {
      hintScheduled = true
      val runnable = Runnable {
        deliverEstimate(data)
      }
      hintRunnable = runnable
      binding.mapView.postDelayed(runnable, 240)
    }
  }

  private fun isRecordDownloaded(record: OfflineMapRecord): Boolean {
    // A bundle counts only at 100% and not paused; integrity states other than MISSING and DIRTY
    // are accepted.
    if (record.percentage < 100 || record.paused) return false
    val health = OfflineBundleIntegrityCache.resolve(record.id, record.includeContourVectorZip)
    return health.state != OfflineBundleIntegrityCache.BundleHealthState.MISSING &&
      health.state != OfflineBundleIntegrityCache.BundleHealthState.DIRTY
  }

  /**
   * Keeps the zoom control in step with gestures and camera moves.
   */
  override fun onMapZoomChanged(zoom: Float) {
    super.onMapZoomChanged(zoom)
    setZoom(zoom)
  }

  override fun onMapScrollEnd(center: LatLng) {
    super.onMapScrollEnd(center)
    // While the screen is still initializing, each pan looks up geo info for the new center.
    if (navigationActivity?.currentState()?.isInitializing() == true) {
      viewModel.getGeoInfo(lastLocation, center)
    }
    // The camera target is a reference-point fallback, so a pan can switch the offline bundle.
    if (updateOfflineSource("scroll")) {
      applyMapSource()
      refreshContourOverlay()
    }
    // Any manual pan leaves follow mode, both in the button and in the overlay.
    setFollowMode(false)
    if (selfLocationOverlay.autoFollow()) {
      selfLocationOverlay.changeAutoFollow()
    }
  }

  private fun onLocationSelected(location: LatLng) {
    centerBanner.updateLocationMarker(location)
    navigationMapHelper.moveCameraTo(location)
    viewModel.getGeoInfo(lastLocation, location)
    // Picking a search result while selecting a point drops the current route and returns to the
    // initial state.
    if (navigationActivity?.currentState() == NavigationState.SelectPoint.instance) {
      navigationMapHelper.clearRoute()
      viewModel.clearRoutePoints()
      navigationActivity?.clearSearchState()
      binding.bottomActionBar.visibility = View.VISIBLE
      navigationActivity?.setState(NavigationState.Init.instance)
    }
  }

  /**
   * Contours are refreshed even when the bundle did not change, so they also catch up with caches
   * found since the view was created.
   */
  private fun onDelayedInit() {
    if (updateOfflineSource("initial")) {
      applyMapSource()
    }
    refreshContourOverlay()
  }

  override fun onMapSourceChanged(source: MapSource, force: Boolean) {
    isGoogleSource = source.category == "Google"
  }

  /**
   * Selector rows report a title, so the sport is mapped by title here but by tag in
   * showSportSelector.
   */
  private fun onSportSelected(it: String) {
    viewModel.setSportType(SportType.fromTitle(it))
    hideSportSelector()
  }

  private fun showSportSelector() {
    // Opening the selector resets the sport type to the intent's sport before the list is built.
    viewModel.setSportType(SportType.fromTag(sportTypeLazy))
    binding.imSelectorIcon.rotation = 180f
    binding.cardItems.visibility = View.VISIBLE
    binding.rvSportType.layoutManager = LinearLayoutManager(context)
    binding.rvSportType.adapter = SportSelectorAdapter(
      requireContext(),
      viewModel.sportType.value?.title ?: ""
    ) {
      onSportSelected(it)
    }
  }

  private fun hideSportSelector() {
    binding.imSelectorIcon.rotation = 0f
    binding.cardItems.visibility = View.GONE
  }

  fun setZoom(zoom: Float) {
    binding.zoomControl.currentZoom = zoom
  }

  /**
   * Re-applies the current source with the current activeBundleId; call it after
   * updateOfflineSource so the tiles use the new bundle.
   */
  fun applyMapSource() {
    val s: MapSourceV2 = viewModel.mapSetting.value?.mapSource ?: defaultMapSource()
    val showFootprint = EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true)
    val showCollectedFootprint = EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true)
    mapHelper.modifyMapSource(s, showFootprint, showCollectedFootprint, activeBundleId)
  }

  override fun onClick(view: View?) {
    if (view == binding.btSportSelector) {
      if (binding.cardItems.visibility == View.GONE) showSportSelector() else hideSportSelector()
    } else if (view == binding.inputHint) {
      RouterHelper.buildIntent(requireContext(),
        "sixfoot://location"
      )?.let { startActivity(it) }
    } else if (view == binding.btSetObj) {
      // Switches to destination selection; the view model computes a route point from the last fix
      // and whether the source is a Google one.
      navigationActivity?.setState(NavigationState.SelectPoint.instance)
      binding.bottomActionBar.visibility = View.GONE
      viewModel.getRouterPoint(lastLocation, isGoogleSource)
      viewModel.setBottomFragment(NavigationBottomFragment.Start.instance)
    } else if (view == binding.btClose) {
      binding.etInput.visibility = View.GONE
      binding.btBack.visibility = View.VISIBLE
      binding.btClose.visibility = View.GONE
      binding.tvSearch.visibility = View.VISIBLE
      val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(binding.inputHint.windowToken, 0)
    } else if (view == binding.btmCompass) {
      sheetExpanded = !sheetExpanded
      binding.compass2View.toggleCompass()
    } else if (view == binding.btMapSource) {
      dismissPopup()
      navigationActivity?.openMapSourceSelector()
    } else if (view == binding.btBack) {
      // From the initial or confirm-route state Back closes the activity; from any other state it
      // clears the route and returns to the initial state.
      if (navigationActivity?.currentState()?.isInitializing() == true) {
        navigationActivity?.finish()
      } else if (navigationActivity?.currentState() == NavigationState.ConfirmRouter.instance) {
        navigationActivity?.finish()
      } else {
        navigationMapHelper.clearRoute()
        viewModel.clearRoutePoints()
        navigationActivity?.clearSearchState()
        binding.bottomActionBar.visibility = View.VISIBLE
        navigationActivity?.setState(NavigationState.Init.instance)

      }
    } else if (view == binding.btnMyPosition) {
      // Only turns following on; its return value is taken as the new follow state for the button.
      if (!selfLocationOverlay.autoFollow()) setFollowMode(selfLocationOverlay.changeAutoFollow())
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    viewGroup: ViewGroup?,
    bundle: Bundle?
  ): View? {
    return binding.root
  }

  /**
   * Location updates are stopped again here in case the view teardown did not run.
   */
  override fun onDestroy() {
    super.onDestroy()
    stopLocationUpdates()
    binding.mapView.onDestroy()
    binding.compass2View.stop()
  }

  /**
   * EventBus is registered in onCreate but unregistered here, with the view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    stopLocationUpdates()
    EventBus.getDefault().unregister(this)
    binding.mapView.onPause()
    // The dispatcher is stopped with the map when one exists, and with null when the view never
    // reached onViewCreated.
    if (this::amap.isInitialized) {
      runCatching {
        amap.setOnMapLoadedListener(null)
      }
      eventDispatcher.stop(amap)
    } else {
      eventDispatcher.stop(null)
    }
    mapHelper.onDestroy()
    navigationMapHelper.destroy()
    contourOverlay.release()
    // Cancels the pending route zoom and delayed init so neither runs against a destroyed view.
    hintRunnable?.let { binding.mapView.removeCallbacks(it) }
    hintRunnable = null
    binding.mapView.removeCallbacks(delayedInitRunnable)
    dismissPopup()
    centerBanner.clearMarkers()
  }

  /**
   * EventBus delivers this on the main thread by its method-name convention; a result without
   * coordinates becomes (0, 0).
   */
  fun onEventMainThread(locationEvent: LocationEvent) {
    onLocationSelected(LatLng(locationEvent.poi.location?.latitude ?: 0.0,locationEvent.poi.location?.longitude ?: 0.0))
  }

  override fun onLocationChanged(location: Location) {
    // applyLocation acts only on the first fix, because lastLocation is still null then; later
    // fixes only update lastLocation below.
    applyLocation(location)
    lastLocation = location
    // Before the map has loaded, only the newest fix is kept for onMapLoaded to replay.
    if (overlayReady) {
      try {
        selfLocationOverlay.refresh(location)
      } catch (e: Exception) {
        Log.w(TAG, "[onLocationChanged] refresh overlay failed: ${e.message}")
      }
    } else {
      pendingLocation = location
    }
    // While confirming a route, each fix redraws the route from the new position.
    if (navigationActivity?.currentState() == NavigationState.ConfirmRouter.instance) {
      navigationMapHelper.refreshRoute(location)
    }
    if (updateOfflineSource("location")) {
      applyMapSource()
      refreshContourOverlay()
    }
  }

  /**
   * Replays the fix that arrived before the map loaded; errors from the overlay are logged, not
   * thrown.
   */
  private fun onMapLoaded() {
    overlayReady = true
    val pending = pendingLocation
    if (pending != null) {
      pendingLocation = null
      try {
        selfLocationOverlay.refresh(pending)
      } catch (e: Exception) {
        Log.w(TAG, "[onMapLoaded] refresh overlay failed: ${e.message}")
      }
    }
  }

  override fun onPause() {
    super.onPause()
    stopLocationUpdates()
    binding.mapView.onPause()
    binding.compass2View.pause()
  }

  override fun onProviderDisabled(provider: String) {}

  override fun onProviderEnabled(provider: String) {}

  /**
   * Location updates restart only with permission and location enabled; any exception from the
   * request is ignored.
   */
  override fun onResume() {
    NBSFragmentSession.fragmentResumeBegin(this)
    super.onResume()
    binding.mapView.onResume()
    binding.compass2View.start()
    if (PermissionManager.hasLocationPermission(requireActivity()) &&
      navigationActivity?.isLocationEnabled() == true
    ) {
      try {
        requestLocations()
      } catch (_: Exception) {
      }
    }
    NBSFragmentSession.fragmentResumeEnd(this)
  }

  override fun onStart() {
    NBSFragmentSession.fragmentStartBegin(this)
    super.onStart()
    NBSFragmentSession.fragmentStartEnd(this)
  }

  override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    EventBus.getDefault().register(this)
    binding.mapView.onCreate(bundle)
    binding.compass2View.start()
    // Updates may start here and again in onResume; both register this same listener.
    val permission = PermissionManager.hasLocationPermission(requireActivity())
    if (permission && navigationActivity?.isLocationEnabled() == true) {
      requestLocations()
    }
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    amap = binding.mapView.map
    amap.setOnMapLoadedListener { onMapLoaded() }
    binding.inputHint.setOnClickListener(this)
    binding.btBack.setOnClickListener(this)
    binding.btClose.setOnClickListener(this)
    binding.btmCompass.setOnClickListener(this)
    binding.btMapSource.setOnClickListener(this)
    binding.btSetObj.setOnClickListener(this)
    binding.btSportSelector.setOnClickListener(this)
    binding.btnMyPosition.setOnClickListener(this)
    eventDispatcher.addListener(navigationMapHelper)
    eventDispatcher.addListener(centerBanner)
    eventDispatcher.addListener(this)
    contourOverlay.setMap(amap)
    eventDispatcher.addListener(contourOverlay)
    eventDispatcher.start(amap)

    // A location passed in the intent is applied first and so takes precedence over the system's
    // last known fix.
    navigationActivity?.intent?.let {
      val location: Location? =
        it.getParcelableExtra("EXTRA_LOCATION")
      if (location != null) {
        applyLocation(location)
      }
    }

    if (lastLocation == null) {
      val systemLocation = LocationUtils.getLastKnownLocation()
      if (systemLocation != null) {
        applyLocation(systemLocation)
      }
    }
    // The map source is bound before the route intent and observers run; those observers may
    // deliver route data immediately.
    bindMapSourceSelection()
    handleRouteIntent()
    observeViewModel()

    binding.mapView.postDelayed(delayedInitRunnable, 1200)
  }

  /**
   * Acts only on the first location. Without a route trip it shows the center banner and looks up
   * geo info; with a route trip it hides the search controls and fetches the trip unless a bundle
   * was passed in.
   */
  private fun applyLocation(location: Location) {
    if (lastLocation != null) {
      return
    }
    lastLocation = location
    if (overlayReady) {
      selfLocationOverlay.refresh(location)
    } else {
      pendingLocation = location
    }
    if (routeTripId <= 0) {
      centerBanner.showBannerAtLocation(location)
      viewModel.getGeoInfo(location, LatLng(location.latitude, location.longitude))
    } else {
      if (offlineBundleId <= 0L) {
        hideOverlays()
        viewModel.translateGeoInfo(routeTripId)
      } else {
        hideOverlays()
      }
    }
  }

  /**
   * GPS updates come with no minimum time or distance; network updates at most every 2000 ms.
   */
  private fun requestLocations() {
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this)
    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0f, this)
  }

  /**
   * Resets the route line's z-index after a source change and redraws the route if one is being
   * confirmed.
   */
  private fun refreshRouteState() {
    navigationMapHelper.resetLineZIndex()
    val location = lastLocation
    if (location != null && navigationActivity?.currentState() == NavigationState.ConfirmRouter.instance) {
      navigationMapHelper.refreshRoute(location, true)
    }
  }

  /**
   * Failures from removeUpdates are ignored, as this runs from several lifecycle callbacks.
   */
  private fun stopLocationUpdates() {
    try {
      locationManager.removeUpdates(this)
    } catch (_: Exception) {
    }
  }

  private fun hideOverlays() {
    binding.btSportSelector.visibility = View.GONE
    binding.lSearchBar.visibility = View.GONE
    binding.btClose.visibility = View.GONE
  }

  companion object {
    const val TAG = "NavigationMapFragment"
  }
}
