package com.brivelin.sixfootPro.biz.record2.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.Location
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.navigation.NavigationBrowseCameraMotion
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.LocationUpdateOrder
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import kotlinx.coroutines.launch
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener, FootprintClickListener,
    AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    companion object {
        const val DRAW_LINE_ACTION = 601f
        const val LAST_ZOOM_ACTION = 602f
    }

    var pendingKey: String? = null
    var compassEnabled: Boolean = false
    var routePlanningController: AMapRoutePlanningController? = null
    var onZoomChanged: ((Float, Float) -> Unit)? = null
    var onVisibilityCallback: ((Boolean) -> Unit)? = null
    var onRouteCallback: ((isStart: Boolean) -> Unit)? = null
    var onOverlayCallback: ((Boolean) -> Unit)? = null

    lateinit var amap: AMap

    val initialLocationPolicy = RecordInitialLocationPolicy()
    val initialLocationDiagnostics = RecordInitialLocationDiagnostics()
    val pendingRunnables = mutableListOf<Runnable>()
    val initialLocationObservation = object : DefaultLifecycleObserver {}
    var cachedLocation: Location? = null
    val polylines = mutableListOf<Polyline>()
    var endMarker: Marker? = null
    var autoFollow: Boolean = true
    var detached: Boolean = false
    var footprintReceiver: BroadcastReceiver? = null
    var selectedIndex: Int? = null
    var isFirstLocation: Boolean = true
    val tileOverlays = mutableMapOf<String, TileOverlay>()
    val geoJsonProviders = mutableMapOf<String, GeoJSONUtils.GeoJSONTileProvider>()

    /**
     * Joins team members with their reported locations. Members with show_location == 1 are
     * preferred; when none qualify, every member except the current user is used.
     */
    fun mergeTeamUsers(
        items: List<TeamItemV4>,
        locations: List<TeamMemberLocationInfoV4>
    ): List<TeamUserBean> {
        // When several locations share a user_id, associateBy keeps the last one in the list.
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
        val selfId = UserInfoInstance.instance.userInfo.user_id.toInt()
        // Members with user_id <= 0 and the current user are never shown, in either pass.
        var visibleItems = items.filter {
            it.user_id > 0 && it.show_location == 1 && it.user_id != selfId
        }
        // The fallback runs only when no member passes the show_location == 1 filter; an empty
        // items list ends up empty either way.
        if (visibleItems.isEmpty()) {
            LogX.d(
                "RecordAMapFragmentV2",
                "loadTeamPeoplePosition: show_location==1 is empty, fallback to all members except self. items=" +
                        items.size
            )
            visibleItems = items.filter { it.user_id > 0 && it.user_id != selfId }
        }
        // Members with no matching location are dropped, so the result can be shorter than
        // visibleItems.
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
        // The notify call comes after the assignment so it reaches the new callback rather than
        // the old one.
        onRouteCallback = callback
        notifyLoadedChanged()
    }

    fun setOnOverlayCallback(callback: ((Boolean) -> Unit)?) {
        onOverlayCallback = callback
        notifyDrawModeChanged()
    }

    fun setOnVisibilityCallback(callback: ((Boolean) -> Unit)?) {
        onVisibilityCallback = callback
        notifyFollowModeChanged()
    }

    /** Turns following back on, moves to the last known location and restores the initial zoom. */
    fun setInitialLoc() {
        autoFollow = true
        animateToStartLocation(selfLocationOverlayV2.lastLocation)
        // amap is lateinit; reading it before assignment throws, so the isInitialized check must
        // stay ahead of animateCamera.
        if (autoFollow && isAdded && ::amap.isInitialized) {
            getInitialZoom()?.let { zoom ->
                selfLocationOverlayV2.holdCameraFor(900L)
                amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(zoom), 900L, null)
            }
        }
    }

    fun refreshGeoJsonStyles() {
        if (detached) return
        val color = if (selectedMapId == "mapgaode_satellite") {
            Color.parseColor("#00ABAC")
        } else {
            Color.parseColor("#786FEF")
        }
        val mapUseGcj02 = mapHelper.needTransform()

        // Only providers whose colour or coordinate setting actually changed get their tiles
        // cleared.
        geoJsonProviders.forEach { (fileId, provider) ->
            var needUpdate = false

            if (provider.color != color) {
                provider.color = color
                needUpdate = true
            }

            if (provider.isUseGcj02 != mapUseGcj02) {
                provider.isUseGcj02 = mapUseGcj02
                needUpdate = true
            }

            if (needUpdate) {
                // return@forEach skips just this provider; one without an overlay keeps its new
                // settings but is not redrawn.
                val overlay = tileOverlays[fileId] ?: return@forEach
                Trace.d(
                    "RecordAMapFragmentV2",
                    "【GeoJSON】更新图层样式: fileId=$fileId, Color=$color, " +
                            "NeedConvert=$mapUseGcj02"
                )
                overlay.clearTileCache()
                // Nudging the z-index forces the map to redraw the cleared tiles.
                val zIndex = overlay.getZIndex()
                overlay.setZIndex(zIndex + 0.001f)
                overlay.setZIndex(zIndex)
            }
        }
    }

    fun updateEyeIcon() {
        val ctx = context ?: return
        // Both the context and the view must exist before binding is touched.
        if (!isAdded || view == null) return
        val iconRes = if (isContourOverlayEnabled()) {
            R.drawable.ic_top_v_eye_s
        } else {
            R.drawable.ic_top_v_eye
        }
        binding.ivEye.setImageDrawable(ctx.getDrawable(iconRes))
    }

    fun dismissPanel() {
        // Only the first 8 characters of the key are logged; a null key prints as null.
        Trace.d("RecordMarkerPanel", "hide reason=close markerId=${pendingKey?.take(8)}")
        setStatusText(null)
        setLoading(false)
        // Advances the track id by one, so it no longer equals the value held while the panel was
        // open.
        setTrackId(getTrackId() + 1L)
        pendingKey = null
        compassEnabled = false
        markerMapOverlay.setSelectedMarkerId(null)
        (activity as? RecordMainActivityV2)?.resetFlexibleState()
    }

    /** Shows the marker at point[1], point[2], or removes it when no usable point is given. */
    fun showPositionMarker(point: DoubleArray?) {
        // Indices 1 and 2 are read as latitude and longitude, so at least three elements are
        // needed; index 0 is unused here.
        if (point != null && point.size >= 3) {
            val latLng = LatLng(point[1], point[2])
            // The marker is created once and only moved afterwards; z-index 103 keeps it above
            // lower layers.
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
        routePlanningController?.setPoints(points)
        // Reports the planned route's total distance, or 0 when there is no controller; the second
        // argument is always 0.
        onZoomChanged?.invoke(routePlanningController?.getTotalDistance() ?: 0f, 0f)
        updateRouteState()
    }

    fun clearPendingCallbacks() {
        val mapView = binding.mapView
        // Only runnables recorded in pendingRunnables are cancelled; the list is emptied
        // afterwards.
        for (runnable in pendingRunnables) {
            mapView.removeCallbacks(runnable)
        }
        pendingRunnables.clear()
    }

    /** Moves the camera to the centre of the planned route's bounding box. */
    fun centerOnRoute() {
        val points = routePlanningController?.getPoints().orEmpty()
        // With one point this zooms to it; with none, fitCameraToPoints does nothing.
        if (points.size < 2) { return fitCameraToPoints(points) }
        try {
            // v() values feed latitude and x() values longitude, as in fitCameraToPoints.
            val lats = points.mapNotNull { it.v() }
            val lons = points.mapNotNull { it.x() }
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
        when {
            points.size >= 2 -> try {
                val bounds = LatLngBounds.Builder().apply {
                    points.forEach { point ->
                        include(com.amap.api.maps.model.LatLng(point.v(), point.x()))
                    }
                }.build()
                // Keeps 120 px of padding between the route and the map edges.
                amap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
            } catch (e: Exception) {
                // The camera stays where it is when the bounds cannot be applied.
            }

            // A single point is shown at zoom 15.
            points.firstOrNull() != null -> amap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(points.first().v(), points.first().x()),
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
        val binder = binding
        val w = binder.mapView.width
        val h = binder.mapView.height
        // Returns null before layout, when the map view still measures 0, or once the fragment is
        // no longer added.
        if (w <= 0 || h <= 0 || !isAdded) return null

        // 底部面板的实际高度（裁剪下边界用实际高度，别用全部，否则会拖出很远）
        val bottomSheet = activity?.findViewById<View>(R.id.bottom_sheet)
        // bottomH is the distance from the map's top edge to the sheet's top edge in window
        // coordinates, e.g. map top 200 and sheet top 1400 give 1200; a hidden sheet leaves the
        // full map height.
        val bottomH = if (bottomSheet != null && bottomSheet.isShown) {
            val location = IntArray(2)
            bottomSheet.getLocationInWindow(location)
            val externalLocation = IntArray(2)
            binder.mapView.getLocationInWindow(externalLocation)
            location[1] - externalLocation[1]
        } else h

        // Insets are 32 dp on the left, 100 dp at the top, 72 dp from the right edge and 24 dp
        // above the bottom limit, e.g. w = 1080 at density 3 gives a right edge of 864.
        val viewport = NavigationBrowseCameraMotion.Viewport(
            dpToPx(32, requireContext()),
            dpToPx(100, requireContext()),
            w - dpToPx(72, requireContext()),
            minOf(bottomH, binder.mapView.height) - dpToPx(24, requireContext()),
        )
        // Null when the insets leave no positive area, e.g. when the sheet covers most of the map.
        return if (viewport.width > 0f && viewport.height > 0f) viewport else null
    }

    /**
     * NavigatingCallback: refresh self-location arrow + team overlay.
     */
    fun refreshArrowLocation(location: Location) {
        val existingTime = selfLocationOverlayV2.lastLocation?.time
        // Fixes that LocationUpdateOrder rejects against the last fix's time are dropped before
        // any overlay changes; existingTime is null until a first fix arrives.
        if (!LocationUpdateOrder.accepts(existingTime, location.time)) return

        Trace.d(
            "RecordAMapFragmentV2",
            "[arrow-debug] refreshArrowLocation prepared=${selfLocationOverlayV2.prepared()} " +
                "isFirst=$isFirstLocation lat=${location.latitude} lon=${location.longitude} " +
                "time=${location.time}"
        )
        // Only the first accepted fix asks the overlay to centre the map; the flag is cleared so
        // later fixes do not.
        if (isFirstLocation) {
            selfLocationOverlayV2.refresh(location, centerMap = true)
            isFirstLocation = false
            animateToStartLocation(location)
        } else {
            selfLocationOverlayV2.refresh(location)
            animateToStartLocation(location)
        }
        navigationRouteOverlay.refreshSelfLocation(location)
        selfLocationOverlay.refresh(location)
        teamOverlay.saveSelfLocation(location)
        viewModel.onLocationChanged(location)
        setMyPositionWithLocation(location)
        changeGpsSign(location)
    }

    fun unfavoriteUserMarker(marker: UserMarker) {
        val ownerId = MarkerFeature.instance.ownerProvider.currentOwnerId()
        // Only markers owned by the current owner can be unfavourited; others are ignored without
        // a message.
        if (marker.ownerId != ownerId) return
        // The coroutine is tied to the view lifecycle and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // This calls the three-argument overload, not this function again; failures are logged
            // rather than thrown.
            runCatching { unfavoriteUserMarker(ownerId, marker, sixfootRepository) }
                .onFailure { Trace.d("RecordAMapFragmentV2", "unfavMarker FAIL ${it.message}") }
        }
    }

    /** 外部可调用：清空所有初始定位状态，停止等待 delayed callbacks */
    fun clearInitialLocation() {
        // The diagnostic event is recorded only if an initial location was still being awaited.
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
                        // A missing "visible" extra counts as visible.
                        val visible = intent.getBooleanExtra("visible", true)
                        Trace.d(
                            "RecordAMapFragmentV2",
                            "【GeoJSON】VISIBILITY_CHANGED: fileId=$fileId, visible=$visible"
                        )
                        // Intents without a file_id are ignored.
                        if (fileId != null) {
                            dispatchStringFlag(fileId, visible)
                        }
                    }
                    "com.brivelin.geojson.navigate_to_area" -> {
                        val fileId = intent.getStringExtra("file_id")
                        // Missing extras default to latitude and longitude 0.0 and zoom 15.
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
        footprintReceiver = receiver
        val filter = IntentFilter()
        filter.addAction("com.brivelin.geojson.visibility_changed")
        filter.addAction("com.brivelin.geojson.navigate_to_area")
        val ctx = context
        val result = ctx?.let {
            // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from this app; with no context
            // nothing is registered and result is null.
            ContextCompat.registerReceiver(it, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        Trace.d("RecordAMapFragmentV2", "【GeoJSON】initGeoJSONBroadcastReceiver: 注册结果=$result")
    }

    /** Converts a WGS-84 coordinate to the map's coordinate system when the map needs it. */
    fun toMapLatLng(lat: Double, lng: Double): LatLng {
        // Coordinates pass through unchanged when mapHelper reports no transform is needed.
        if (!mapHelper.needTransform()) {
            return LatLng(lat, lng)
        }
        val (gcjLat, gcjLng) = OverlayUtil.gps84ToGcj02(lat, lng, false)
        return LatLng(gcjLat, gcjLng)
    }
}
