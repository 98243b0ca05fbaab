/*
 * Shows an AMap map in a Compose screen so the user can pick an offline download area, and reports
 * every picked point, camera move and derived area back in WGS84 through the callbacks. The
 * MapView sits in a FrameLayout together with a rectangle decoration, two corner handle views and
 * a map source badge, all built once and kept with remember. Listeners are registered once and
 * read the latest parameters through rememberUpdatedState holders, so they never call stale
 * lambdas. Effects keyed on source, camera command, geometry and remeasure count redraw overlays,
 * move the camera and recompute the rectangle, each ending with layoutHandles so the handles
 * follow the map.
 */
package com.brivelin.sixfootPro.biz.marker

import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onRemeasured
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.map.MapApprovalView
import com.brivelin.sixfootPro.map.amap.RecordMapHelper
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil

@Composable
fun OfflineAreaMapView(
    source: MapSourceV2?,
    cameraCommand: OfflineAreaCameraCommand?,
    geometry: OfflineAreaGeometry?,
    polygonPoints: List<OfflineAreaPoint>,
    screenRectangle: OfflineAreaScreenRectangle?,
    onPoint: (OfflineAreaPoint) -> Unit,
    onCamera: (OfflineAreaPoint, Double) -> Unit,
    onRectangle: (OfflineAreaGeometry) -> Unit,
    modifier: Modifier = Modifier,
    editable: Boolean = false,
    onHandleSelected: (Int) -> Unit = {},
    onDragPoint: (OfflineAreaPoint) -> Unit = {},
    onDragEnd: () -> Unit = {},
    handlesVisible: Boolean = true,
    onMapTouchDown: () -> Unit = {}
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val density = LocalDensity.current.density
    // The MapView is created and given onCreate(null) once and then reused; destruction is left to
    // the DisposableEffect below.
    val mapView = remember { MapView(context).apply { onCreate(null) } }
    val overlayLayout = remember(mapView) {
        FrameLayout(context).apply {
            addView(mapView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
    // Tilt and rotation gestures are switched off, so the map stays north-up and screen rectangles
    // map to roughly axis-aligned areas.
    val map = remember(mapView) {
        mapView.map.apply {
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isScaleControlsEnabled = false
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isTiltGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
        }
    }
    val helper = remember(map) { RecordMapHelper(context, map) }
    // Each holder is read inside listeners and effects that outlive a single recomposition, so
    // they see the newest callback or value without being re-registered.
    val latestOnPoint = rememberUpdatedState(onPoint)
    val latestOnCamera = rememberUpdatedState(onCamera)
    val latestOnMapTouchDown = rememberUpdatedState(onMapTouchDown)
    val latestOnGeometry = rememberUpdatedState(onRectangle)
    val latestOnHandleSelected = rememberUpdatedState(onHandleSelected)
    val latestOnDragPoint = rememberUpdatedState(onDragPoint)
    val latestOnDragEnd = rememberUpdatedState(onDragEnd)
    val latestScreenRectangle = rememberUpdatedState(screenRectangle)
    val latestGeometry = rememberUpdatedState(geometry)
    val latestDraftPoints = rememberUpdatedState(polygonPoints)
    val latestEditable = rememberUpdatedState(editable)
    val latestHandlesVisible = rememberUpdatedState(handlesVisible)
    // Plain lists and holders tracking the AMap overlays currently drawn, so the redraw effect can
    // remove them before adding new ones.
    val polygonOverlays = remember { mutableListOf<Polygon>() }
    val vertexOverlays = remember { mutableListOf<Circle>() }
    val polylineOverlay = remember { mutableStateOf<Polyline?>(null) }
    val transformedSourceId = remember { mutableStateOf<String?>(null) }
    val lastCommandId = remember { mutableStateOf<Long?>(null) }
    // Despite its name this counts remeasures; it is bumped in onRemeasured and only serves as an
    // effect key that reruns camera and rectangle work after layout changes.
    val mapWidth = remember { mutableStateOf(0) }
    val isLoaded = remember { mutableStateOf(false) }
    // These counters and isLoaded only feed the diagnostics snapshot.
    val touchCount = remember { mutableStateOf(0) }
    val clickCount = remember { mutableStateOf(0) }
    val poiClickCount = remember { mutableStateOf(0) }
    val decoration = remember {
        OfflineRectangleDecoration(context, density).also {
            overlayLayout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
    // Each handle's tag is the vertex index it drags: the first view drags vertex 3 and the second
    // drags vertex 1.
    val handleViews = remember {
        listOf(
            3 to R.drawable.ic_spatial_move_up_left,
            1 to R.drawable.ic_spatial_move_down_right
        ).map { (handleIndex, iconRes) ->
            ImageView(context).apply {
                tag = handleIndex
                visibility = View.GONE
                setImageResource(iconRes)
                setColorFilter(Color.Black.toArgb())
                // Sizes are in dp multiplied by density; for example 7 dp padding at density 3 is
                // 21 px inside the 36 dp (108 px) handle.
                setPadding((7 * density).toInt(), (7 * density).toInt(), (7 * density).toInt(), (7 * density).toInt())
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0xFF4DBF7C.toInt())
                    setStroke((2 * density).toInt(), Color.Black.toArgb())
                }
                elevation = 2.5f * density
                contentDescription = "调整下载范围"
                overlayLayout.addView(this, FrameLayout.LayoutParams((36 * density).toInt(), (36 * density).toInt()))
            }
        }
    }
    val mapSourceBadge = remember(overlayLayout) {
        MapApprovalView(context).apply {
            setMapSource("mapabc")
            overlayLayout.addView(
                this,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.TOP or Gravity.END
                    topMargin = (8 * density).toInt()
                    marginEnd = (12 * density).toInt()
                }
            )
        }
    }
    // Shared between the handle touch listener and layoutHandles; while handleView is set the
    // handles are placed from the drag points rather than from the geometry.
    val rectangleDrag = remember { OfflineRectangleDrag() }
    // The remembered MapView is destroyed only when it leaves the composition.
    DisposableEffect(mapView) {
        onDispose { mapView.onDestroy() }
    }
    DisposableEffect(lifecycle, mapView) {
        // The lambda is evaluated whenever diagnostics are requested, so it reads the current
        // state and projection at that moment rather than at attach time.
        OfflineAreaMapDiagnostics.attach(overlayLayout) {
            val currentGeometry = latestGeometry.value
            mapOf(
                "sourceId" to transformedSourceId.value,
                "transformed" to helper.needTransform(),
                "loaded" to isLoaded.value,
                "touches" to touchCount.value,
                "clicks" to clickCount.value,
                "poiClicks" to poiClickCount.value,
                "draftCoordinates" to latestDraftPoints.value,
                "vertices" to (currentGeometry?.vertices ?: latestDraftPoints.value).size,
                "geometry" to currentGeometry,
                "polygonOverlayIds" to polygonOverlays.map { it.id },
                "circleOverlayIds" to vertexOverlays.map { it.id },
                "polylineOverlayId" to polylineOverlay.value?.id,
                "zoom" to map.cameraPosition.zoom,
                "camera" to map.cameraPosition.target.toGpsPoint(helper),
                "displayCamera" to map.cameraPosition.target.let { OfflineAreaPoint(it.longitude, it.latitude) },
                "visibleCornersWgs84" to listOf(Point(0, 0), Point(mapView.width, mapView.height)).map { point ->
                    map.projection.fromScreenLocation(point).toGpsPoint(helper).let { gps -> listOf(gps.lng, gps.lat) }
                },
                "projectedPolygons" to currentGeometry?.polygons?.map { polygon ->
                    polygon.map { ring ->
                        ring.map { point ->
                            val screen = map.projection.toScreenLocation(point.toMapLatLng(helper))
                            // Screen positions of each ring point, converted from WGS84 to the
                            // map's coordinate system before projecting.
                            listOf(screen.x, screen.y)
                        }
                    }
                },
                "width" to mapView.width,
                "height" to mapView.height,
                "screenBounds" to IntArray(2).also(mapView::getLocationOnScreen).let { mapLocation ->
                    listOf(mapLocation[0], mapLocation[1], mapLocation[0] + mapView.width, mapLocation[1] + mapView.height)
                },
                "handles" to handleViews.filter { it.visibility == View.VISIBLE }.map { view ->
                    listOf(view.x, view.y, view.width.toFloat(), view.height.toFloat())
                }
            )
        }
        // Forwards the host lifecycle's resume and pause to the MapView, which needs these calls
        // to run its rendering.
        val mapLifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                else -> Unit
            }
        }
        lifecycle.addObserver(mapLifecycleObserver)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mapView.onResume()
        // Undo in the opposite direction of setup: diagnostics detach, the observer is removed,
        // the overlay bookkeeping is reset and the map is paused.
        onDispose {
            OfflineAreaMapDiagnostics.detach(overlayLayout)
            lifecycle.removeObserver(mapLifecycleObserver)
            polygonOverlays.clear()
            vertexOverlays.clear()
            helper.clean()
            mapView.onPause()
            polylineOverlay.value = null
        }
    }
    DisposableEffect(overlayLayout, map) {
        handleViews.forEach { handle ->
            handle.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        val currentGeometry = latestGeometry.value
                        // Returning false leaves the touch unconsumed so it reaches the map when
                        // handles are hidden, editing is off or there is no rectangle.
                        if (!latestHandlesVisible.value || !latestEditable.value || currentGeometry == null || !currentGeometry.isRectangle) return@setOnTouchListener false
                        val index = handle.tag as Int
                        rectangleDrag.handleView = handle
                        // The opposite corner stays fixed while the touched one follows the finger.
                        rectangleDrag.startPoint = currentGeometry.vertices[(index + 2) % 4]
                        rectangleDrag.endPoint = currentGeometry.vertices[index]
                        // Stops overlayLayout and its ancestors from intercepting the following
                        // move events, so the drag is not taken as a map pan.
                        overlayLayout.requestDisallowInterceptTouchEvent(true)
                        latestOnHandleSelected.value(index)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val location = IntArray(2).also(overlayLayout::getLocationOnScreen)
                        // rawX and rawY are screen coordinates; subtracting the layout's screen
                        // origin gives view pixels, for example rawX 540 minus origin 40 is x 500,
                        // which the projection turns into a map point and then into WGS84.
                        val point = map.projection.fromScreenLocation(Point((event.rawX - location[0]).toInt(), (event.rawY - location[1]).toInt())).toGpsPoint(helper)
                        rectangleDrag.endPoint = point
                        latestOnDragPoint.value(point)
                        // Repositions the handles at once from the drag points, before the caller
                        // has sent back new geometry.
                        layoutHandles(decoration, handleViews, latestGeometry, latestEditable, map, helper, rectangleDrag, latestHandlesVisible, density)
                    }
                    // Cancel is handled like up so an interrupted drag still clears the drag
                    // state, releases interception and reports the end.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        rectangleDrag.handleView = null
                        rectangleDrag.startPoint = null
                        rectangleDrag.endPoint = null
                        overlayLayout.requestDisallowInterceptTouchEvent(false)
                        latestOnDragEnd.value()
                        layoutHandles(decoration, handleViews, latestGeometry, latestEditable, map, helper, rectangleDrag, latestHandlesVisible, density)
                    }
                }
                // Consuming every event after a handled down keeps the rest of the gesture on this
                // handle.
                true
            }
        }
        onDispose {
            handleViews.forEach { handle -> handle.setOnTouchListener(null) }
            // Reports a drag end when the listeners are removed, so a caller midway through a drag
            // is not left waiting for one.
            latestOnDragEnd.value()
        }
    }
    DisposableEffect(map) {
        // Saves the map's current isTouchPoiEnable value so it can be restored on dispose.
        val previousLogoVisibility = map.isTouchPoiEnable
        map.isTouchPoiEnable = false
        map.setOnMapLoadedListener { isLoaded.value = true }
        map.setOnPOIClickListener { _ -> poiClickCount.value += 1 }
        // Only the finger-down action triggers the callback, once per gesture.
        map.setOnMapTouchListener { event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                val touchDown = latestOnMapTouchDown.value
                touchDown()
            }
        }
        // Taps come as map coordinates and are handed to onPoint after conversion to WGS84.
        map.setAMapGestureListener(SpatialMapSingleTapListener(map, null, { point, _, _ ->
            val callback = latestOnPoint.value
            callback(point.toGpsPoint(helper))
        }))
        val cameraListener = object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {
                // Runs on every camera step so handles and decoration track the map while it pans
                // or zooms.
                layoutHandles(decoration, handleViews, latestGeometry, latestEditable, map, helper, rectangleDrag, latestHandlesVisible, density)
            }

            override fun onCameraChangeFinish(position: CameraPosition) {
                // scalePerPixel is map units per pixel, so this keeps vertex dots about 2.7 dp
                // wide on screen; at 10 per pixel and density 3 the radius is 81.
                vertexOverlays.forEach { it.radius = map.scalePerPixel * 2.7 * density }
                // The screen rectangle covers a new area after the camera stops, so its geometry
                // is recomputed and reported.
                updateRectangleOverlay(mapView, latestScreenRectangle, map, helper, latestOnGeometry)
                layoutHandles(decoration, handleViews, latestGeometry, latestEditable, map, helper, rectangleDrag, latestHandlesVisible, density)
                latestOnCamera.value(position.target.toGpsPoint(helper), position.zoom.toDouble())
            }
        }
        map.addOnCameraChangeListener(cameraListener)
        onDispose {
            map.isTouchPoiEnable = previousLogoVisibility
            map.removeOnCameraChangeListener(cameraListener)
        }
    }
    // Including the remeasure counter reruns this after layout, which lets a bounds command that
    // arrived before the map had a size be applied later.
    LaunchedEffect(source, cameraCommand, mapWidth.value) {
        val selectedSource = source ?: return@LaunchedEffect
        val sourceId = selectedSource.tileSource.id
        // Target and zoom are read before any source change and converted back afterwards, so if
        // needTransform changes with the source the camera keeps the same WGS84 position.
        val currentTarget = map.cameraPosition.target.toGpsPoint(helper)
        val currentZoom = map.cameraPosition.zoom
        // The source is reapplied only when its tile source id differs from the last one applied.
        if (transformedSourceId.value != sourceId) {
            helper.modifyMapSource(selectedSource, false, false)
            mapSourceBadge.setMapSource(selectedSource.mapSource?.id, selectedSource.customMapSource?.name)
            helper.onMapSourceChanged(selectedSource.tileSource, transformedSourceId.value == null)
            transformedSourceId.value = sourceId
        }
        if (cameraCommand == null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentTarget.toMapLatLng(helper), currentZoom))
            updateRectangleOverlay(mapView, latestScreenRectangle, map, helper, latestOnGeometry)
            return@LaunchedEffect
        }
        // A command id is acted on only once; repeats of the same id just reassert the current
        // camera.
        if (cameraCommand.id != lastCommandId.value) {
            // Only a geometry without a region name is fitted, using the outer ring of its first
            // polygon; any other case falls back to the command's center and zoom.
            val commandBounds = cameraCommand.geometry
                ?.takeIf { it.regionName == null }
                ?.polygons
                ?.firstOrNull()
                ?.firstOrNull()
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    LatLngBounds.builder().apply {
                        it.forEach { point -> include(point.toMapLatLng(helper)) }
                    }.build()
                }
            // newLatLngBounds needs a measured view, so with zero width or height the center and
            // zoom are used for now.
            if (commandBounds != null && mapView.width > 0 && mapView.height > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(commandBounds, (32 * density).toInt()))
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraCommand.center.toMapLatLng(helper), cameraCommand.zoom.toFloat()))
            }
            // Bounds can only be fitted once the map has a size; otherwise retry on the next layout.
            if (commandBounds == null || mapView.width > 0 && mapView.height > 0) {
                lastCommandId.value = cameraCommand.id
            }
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentTarget.toMapLatLng(helper), currentZoom))
        }
        updateRectangleOverlay(mapView, latestScreenRectangle, map, helper, latestOnGeometry)
    }
    // Every overlay is removed and rebuilt whenever the source, geometry, draft points, density or
    // edit mode changes.
    LaunchedEffect(transformedSourceId.value, geometry, polygonPoints, density, editable) {
        polygonOverlays.forEach { it.remove() }
        polygonOverlays.clear()
        vertexOverlays.forEach { it.remove() }
        vertexOverlays.clear()
        polylineOverlay.value?.remove()
        polylineOverlay.value = null
        // A given geometry wins; otherwise three or more draft points form a polygon, two points
        // draw a line below, and zero or one point only draws vertex dots.
        val displayGeometry = geometry ?: polygonPoints.takeIf { it.size >= 3 }?.let { OfflineAreaGeometry(it) }
        // An editable rectangle is not drawn as a polygon here because layoutHandles draws it
        // through the decoration view.
        val editableGeometry = displayGeometry?.takeIf { !editable || !it.isRectangle }
        editableGeometry?.polygons?.forEach { rings ->
            val polygon = PolygonOptions()
                .addAll(rings.first().map { it.toMapLatLng(helper) })
                .strokeWidth(2.2f * density)
                .strokeColor(Color.White.toArgb())
                .fillColor(0x3334C1CA)
            // The first ring is the outline and any later rings become holes.
            rings.drop(1).forEach { hole -> polygon.addHoles(PolygonHoleOptions().addAll(hole.map { it.toMapLatLng(helper) })) }
            polygonOverlays += map.addPolygon(polygon)
        }
        if (displayGeometry == null && polygonPoints.size == 2) {
            polylineOverlay.value = map.addPolyline(
                PolylineOptions().addAll(polygonPoints.map { it.toMapLatLng(helper) }).width(2.2f * density).color(Color.White.toArgb())
            )
        }
        polygonPoints.forEach { point ->
            vertexOverlays += map.addCircle(
                CircleOptions()
                    .center(point.toMapLatLng(helper))
                    .radius(map.scalePerPixel * 2.7 * density)
                    .strokeWidth(2.2f * density)
                    .strokeColor(Color.White.toArgb())
                    .fillColor(0xFF18B4D6.toInt())
            )
        }
        // Handles are positioned again after the redraw so they match the new geometry and edit
        // mode.
        layoutHandles(decoration, handleViews, latestGeometry, latestEditable, map, helper, rectangleDrag, latestHandlesVisible, density)
    }
    // Recomputes the area when the rectangle ratios change or the view is remeasured.
    LaunchedEffect(screenRectangle, mapWidth.value) {
        updateRectangleOverlay(mapView, latestScreenRectangle, map, helper, latestOnGeometry)
    }
    AndroidView(
        factory = { overlayLayout },
        modifier = modifier
            .testTag("offline.area.map")
            .onRemeasured { mapWidth.value += 1 }
    )
}

/**
 * Turns a screen rectangle given as fractions of the map view into a WGS84 bounding box and
 * reports it through onRectangle.
 */
private fun updateRectangleOverlay(
    mapView: MapView,
    screenRectangle: State<OfflineAreaScreenRectangle?>,
    map: AMap,
    helper: RecordMapHelper,
    latestOnGeometry: State<(OfflineAreaGeometry) -> Unit>
) {
    val rectangle = screenRectangle.value ?: return
    // Without a measured view the fractions have no pixel size, so nothing is reported.
    if (mapView.width <= 0 || mapView.height <= 0) return
    val corners = listOf(
        rectangle.left to rectangle.top,
        rectangle.right to rectangle.top,
        rectangle.right to rectangle.bottom,
        rectangle.left to rectangle.bottom
    ).map { (xRatio, yRatio) ->
        map.projection.fromScreenLocation(
            Point((xRatio * mapView.width).toInt(), (yRatio * mapView.height).toInt())
        ).toGpsPoint(helper)
    }
    // Taking min and max over all four converted corners yields a box even if the projection or
    // coordinate transform does not keep the corners exactly aligned.
    latestOnGeometry.value(
        OfflineAreaGeometry.fromBounds(
            west = corners.minOf { it.lng },
            south = corners.minOf { it.lat },
            east = corners.maxOf { it.lng },
            north = corners.maxOf { it.lat }
        )
    )
}

/**
 * Places the decoration and corner handles on screen for the current rectangle, or hides them when
 * not editing a rectangle.
 */
private fun layoutHandles(
    decoration: OfflineRectangleDecoration,
    handles: List<ImageView>,
    latestGeometry: State<OfflineAreaGeometry?>,
    latestEditable: State<Boolean>,
    map: AMap,
    helper: RecordMapHelper,
    drag: OfflineRectangleDrag,
    latestHandlesVisible: State<Boolean>,
    density: Float
) {
    // Only an editable rectangle gets decoration and handles; otherwise the decoration receives an
    // empty list.
    val geometry = latestGeometry.value?.takeIf { latestEditable.value && it.isRectangle }
    decoration.setPoints(
        geometry?.vertices?.map { point ->
            map.projection.toScreenLocation(point.toMapLatLng(helper))
        }.orEmpty()
    )
    handles.forEach { handle ->
        handle.visibility = if (geometry == null || !latestHandlesVisible.value) View.GONE else View.VISIBLE
        // During a drag the dragged handle follows endPoint and the other sits on startPoint,
        // which is the opposite corner since the two handles use indices 1 and 3.
        val point = if (drag.handleView != null) {
            if (handle == drag.handleView) drag.endPoint else drag.startPoint
        } else {
            geometry?.vertices?.getOrNull(handle.tag as Int)
        } ?: return@forEach
        val screen = map.projection.toScreenLocation(point.toMapLatLng(helper))
        // Subtracting 18 dp, half the 36 dp handle size, centers the handle on the vertex.
        handle.x = screen.x - 18 * density
        handle.y = screen.y - 18 * density
    }
}

/**
 * Converts a WGS84 point to the map's coordinate system, switching to GCJ-02 when the helper
 * reports the current source needs it.
 */
private fun OfflineAreaPoint.toMapLatLng(helper: RecordMapHelper): LatLng {
    val coordinate = if (helper.needTransform()) {
        OverlayUtil.gps84ToGcj02(lat, lng)
    } else {
        lat to lng
    }
    return LatLng(coordinate.first, coordinate.second)
}

/**
 * The inverse of toMapLatLng: turns a map coordinate back into WGS84, undoing the GCJ-02 offset
 * when the current source uses it.
 */
private fun LatLng.toGpsPoint(helper: RecordMapHelper): OfflineAreaPoint {
    val coordinate = if (helper.needTransform()) {
        OverlayUtil.gcj02ToGps84(latitude, longitude)
    } else {
        latitude to longitude
    }
    return OfflineAreaPoint(lng = coordinate.second, lat = coordinate.first)
}
