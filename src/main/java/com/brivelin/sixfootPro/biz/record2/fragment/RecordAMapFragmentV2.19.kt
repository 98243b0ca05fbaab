package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.location.Location
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.SpatialLayerKey
import com.brivelin.sixfootPro.biz.marker.map.SpatialRecordLayerController
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRequestGate
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.CollectedFootprintOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.LoadingDialog
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.flutter.SFFlutterInvoker
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import java.util.Timer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(),
    View.OnClickListener,
    FootprintClickListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3,
    AMapEventListener {
    lateinit var amap: AMap

    var spatialLayerController: SpatialRecordLayerController? = null
    var currentUserId: String? = null

    var locationJob: Job? = null
    var userMarkerJob: Job? = null

    val tileOverlays: MutableMap<String, TileOverlay>
    val tileOverlayVisibility: MutableMap<String, Boolean>
    var endMarker: Marker? = null

    var pendingReferenceSelection: ReferenceSelectionRequest? = null
    var routePolyline: Polyline? = null
    var hasInitialized: Boolean = false
    var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null
    var actionButtonIconRes: Int = 0
    var pendingActionButton: Pair<Int, () -> Unit>? = null
    var actionButtonClick: (() -> Unit)? = null
    var routePlanningController: AMapRoutePlanningController? = null
    var mapOffsetCallback: ((Float, Float) -> Unit)? = null
    var navigationPreviewShown: Boolean = false
    var lastKnownLocation: Location? = null
    var loadingDialog: LoadingDialog? = null
    var teamItems: List<TeamItemV4>? = null
    var markerIcon: BitmapDescriptor? = null
    var lastSelfLocation: Location? = null

    /**
     * Volatile because it may be read and written from different threads.
     */
    @Volatile
    var lastLocationTime: Long = 0L
    var timer: Timer? = null
    var offlineMapRecord: OfflineMapRecord? = null
    var pendingIndex: Int? = null

    val userMarkerCardPresentation: MutableState<UserMarkerCardPresentation?> = mutableStateOf(null)
    val trackSheetVisible: MutableState<Boolean>
    val overlayCardVisible: MutableState<Boolean>
    val selectedTrackId: MutableState<Long>
    val selectedTrackTitle: MutableState<String?>
    var locationReceived: Boolean = false
    var retryCount: Int = 0

    val mapHelperLazy: Lazy<*>
    val viewModelLazy: Lazy<*>
    val pointIconLazy: Lazy<BitmapDescriptor>
    val poiOverlayLazy: Lazy<*>
    val decoratorsLazy: Lazy<*>
    val isRecording: Lazy<Boolean>
    val cameraLazy: Lazy<CollectedFootprintOverlay>
    val referenceOverlayLazy: Lazy<*>

    val routePolylines: MutableList<Polyline>
    val polylines: MutableList<Polyline>
    val endpointMarkers: MutableList<Marker>
    val distanceMarkers: MutableList<Marker>
    val navigationPreviewGate: NavigationPreviewRequestGate
    val pendingMapActions: MutableList<Runnable>
    val locationLock: Any

    fun initSpatialLayer() {
        // Returns early if a controller already exists, so repeated calls never start a second
        // one.
        spatialLayerController?.let { return }
        val intent = requireActivity().intent
        val initialKey = intent.getStringExtra("spatial_layer_id")?.let {
            // The raster flag is read only when a layer id is present, and defaults to false.
            SpatialLayerKey(it, requireActivity().intent.getBooleanExtra("spatial_layer_raster", false))
        }
        val activeSpatialLayerController = SpatialRecordLayerController(
            repository = MarkerFeature.spatialResourceRepository,
            aMap = amap,
            scope = viewLifecycleOwner.lifecycleScope,
            density = resources.displayMetrics.density,
            needTransform = mapHelper::needTransform,
            popupPresenter = { raster, provider ->
                showSpatialRasterPopup(raster, provider)
            },
            tileOverlayRemover = {
                removeTileOverlay()
            },
            loadErrorHandler = { message ->
                showToastMessage(message)
            },
            initialKey = initialKey,
        )
        // Stored only after start() returns. If start() throws, the field stays null and a later
        // call tries again.
        activeSpatialLayerController.start()
        spatialLayerController = activeSpatialLayerController
    }

    fun updateSelfLocation() {
        // The route is redrawn even when no location is known.
        navigationRouteOverlay.drawRouter()

        val location = selfLocationOverlayV2.getLastLocation()
        // The overlay's last fix wins. The view model's current location is only a fallback, and
        // both feed the same three consumers.
        if (location != null) {
            navigationRouteOverlay.refreshSelfLocation(location)
            viewModel.updateLocation(location)
            RouteMonitorManager.getInstance().onLocationChanged(location)
            return
        }

        viewModel.currentLocation.value?.let { fallback ->
            navigationRouteOverlay.refreshSelfLocation(fallback)
            viewModel.updateLocation(fallback)
            RouteMonitorManager.getInstance().onLocationChanged(fallback)
        }
    }

    fun onTrackCleared() {}

    fun removeSelfMarker() {
        endMarker?.remove()
        endMarker = null
    }

    fun getRoutePoints(): List<GeoPoint> = routePlanningController?.getRoutePoints().orEmpty()

    fun observeRouteList() {
        viewModel.routeList.observe(viewLifecycleOwner) { list -> onRouteSelected(list) }
    }

    fun clearPoiOverlay() {
        getPoiInfoOverlay().clear()
    }

    fun refreshUnreadCount() {
        SFFlutterInvoker.invoke("unReadCount", "") { updateMuteVisibility(it) }
    }

    fun clearNavigationPreview() {
        navigationPreviewGate.cancel()
        clearRouteOverlays()
        navigationPreviewSnapshot = null
        navigationPreviewShown = false
        // Recycled and cleared so the same descriptor is not reused after the preview is gone.
        markerIcon?.recycle()
        markerIcon = null
    }

    fun setActionButton(iconRes: Int, onClick: () -> Unit) {
        actionButtonIconRes = iconRes
        actionButtonClick = onClick
        // With a view present, the button is refreshed now and any pending request is dropped.
        // Otherwise the pair is kept until the view exists.
        if (isAdded && view != null) {
            pendingActionButton = null
            refreshTopButtons(null)
            binding.actionButton.setOnClickListener { onRecenterClick(it) }
            return
        }
        // Applied once the view exists
        pendingActionButton = iconRes to onClick
    }

    fun getFootprintOverlay(): CollectedFootprintOverlay = cameraLazy.value

    fun updateCameraPosition() {
        // A null camera position leaves the scale view unchanged.
        val cameraPosition = amap.cameraPosition ?: return
        binding.scaleView.update(
            cameraPosition.target.latitude,
            cameraPosition.zoom,
            true
        )
    }

    fun clearRouteOverlays() {
        // Each shape is removed from the map before its list is cleared, so no overlay is left on
        // the map untracked.
        routePolylines.forEach { it.remove() }
        routePolylines.clear()
        polylines.forEach { it.remove() }
        polylines.clear()
        routePolyline?.remove()
        routePolyline = null
        endpointMarkers.forEach { it.remove() }
        endpointMarkers.clear()
        // Distance markers are cleared along with the route.
        clearUserMarkers()
    }

    /**
     * Used when no route-planning controller exists or it returns null.
     */
    fun getRouteColor(): Int = routePlanningController?.getRouteColor() ?: Color.parseColor("#FFD25959")

    fun initLoadingDialog() {
        loadingDialog = LoadingDialog(requireContext())
    }

    fun reloadMapOverlays() {
        // Drawing uses the binding and the context, so it is skipped while the fragment is
        // detached or has no view.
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
        selectedTrackId.value = trackId
    }

    fun clearReferenceTrack() {
        getReferenceOverlay().clearSuppressedTrack()
    }

    fun isRecordingEnabled(): Boolean = isRecording.value

    fun reloadFootprints2() {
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
        // 0 means no navigated track. Only tracks whose isShow is set pass the filter then.
        val navigationTrackId = if (NavigationStore.isNavigating()) NavigationStore.getTrackId() else 0L
        val isLocalTrack = NavigationStore.isLocalTrack()
        // Local navigation matches trackId and remote navigation matches webTrackId. Every row is
        // loaded and filtered in memory.
        return realm.where(RMReferenceTrackTable::class.java).findAll().filter { table ->
            table.isShow || (navigationTrackId > 0L &&
                if (isLocalTrack) table.trackId == navigationTrackId else table.webTrackId == navigationTrackId)
        }
    }

    fun setUserMarkerPresentation(presentation: UserMarkerCardPresentation) {
        userMarkerCardPresentation.value = presentation
    }

    fun setUserMarkerCardContent() {
        binding.userMarkerCardView.setContent {
            // No presentation renders nothing. Closing sets it to null, which hides the card.
            val presentation = userMarkerCardPresentation.value ?: return@setContent
            val marker = presentation.marker
            // Keyed by marker id, so composition state is reset when a different marker is shown.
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
        distanceMarkers.forEach { it.remove() }
        distanceMarkers.clear()
    }

    fun observeUserMarkers() {
        val userId = MarkerFeature.accountProvider.currentUserId()
        // The previous collector is cancelled so only one stream of markers is collected at a
        // time.
        userMarkerJob?.cancel()
        currentUserId = userId
        // Guests skip the refresh but still collect markers.
        if (userId != "guest") {
            MarkerFeature.userMarkerRepository.refresh(userId)
        }
        userMarkerJob = viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view is at least STARTED, stops below it and restarts on
            // the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectUserMarkers(userId)
            }
        }
    }

    fun hideTileOverlay(key: String) {
        // Visibility is recorded as false even when no overlay exists for the key. In that case
        // the removal does nothing.
        tileOverlayVisibility[key] = false
        tileOverlays.remove(key)?.remove()
    }

    fun setCompassVisible(visible: Boolean) {
        binding.compassView.toggle(visible)
        logDebug("compassViewToggle: 指南针:${visible}")
    }

    fun setRadarOverlayEnabled(visible: Boolean) {
        binding.radarView.setMyEnabled(visible)
        logDebug("updateRadarOverlay: 雷达:${visible}")
    }

    fun showLifeLineButtonView() {}

    override fun setPopupWindowPosition(popupWidth: Int, popup: Int) {}

    /**
     * Bounds of a stored track, preferring server points (webTrackId) over locally recorded ones
     * (trackId). Returns null when neither table has points. The Realm instance is always closed,
     * and any error from closing is ignored.
     */
    fun getTrackBounds(trackId: Long): LatLngBounds? {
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
                // Integer division sets the stride. For 9000 points the step is 3, so indices 0,
                // 3, …, 8997 are used. Below 6000 points the step stays 1, so every point is used.
                val step = if (size > 3000) (size / 3000).coerceAtLeast(1) else 1
                for (i in 0 until size step step) {
                    remotePoints[i]?.let { includeBoundsPoint(needTransform, builder, it.latitude, it.longitude) }
                }
                // The stride can skip the final point, for example 8999 with a step of 3, so the
                // last point is added separately.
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
    override fun startLocationUpdates() {
        val activity = activity ?: return
        // Without permission, the cached location is cleared so a stale fix is not used.
        if (!PermissionManager.hasLocationPermission(activity)) {
            lastKnownLocation = null
            return
        }
        lastKnownLocation = LocationHelper.getSystemLastKnownLocation()
        // Stopped before starting, so updates restart instead of a second request being added.
        LocationHelper.stopLocation()
        LocationHelper.startLocation()
    }

    override fun stopLocationUpdates() {
        LocationHelper.stopLocation()
    }
}
