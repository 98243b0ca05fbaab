/*
 * Lets the user pick an offline-download area on an AMap map, either with an on-screen rectangle
 * view or by tapping polygon vertices, and draws the current selection as map overlays. A Compose
 * toggle and map or POI taps send changes to the view model. Each change then calls render, which
 * redraws the circles, polygons and line from the model's current snapshot. The selection itself
 * lives in the view model; this class keeps only the overlay handles, a cache key of the last
 * drawn snapshot and tap counters. attach should run first, since it sets the screen density, adds
 * the toggle and registers the POI listener. In range-only mode the toggle is empty, taps are
 * ignored and the stored area is only displayed.
 */
package com.brivelin.sixfootPro.biz.marker

import android.graphics.Point
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.views.RectView
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionMode
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionSnapshot
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionState
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil

/**
 * needTransform is read on every coordinate conversion and every render, so a change in its answer
 * takes effect at the next render. onStateRendered runs at the start of every render that is not
 * disposed, including cache hits.
 */
class LegacyOfflineAreaSelection(
    private val map: AMap,
    private val rectangle: RectView,
    private val needTransform: () -> Boolean,
    private val model: OfflineAreaSelectionViewModel,
    private val rangeOnly: Boolean = false,
    private val onStateRendered: () -> Unit = {},
) {
    private val modeState = mutableStateOf(selectionState.currentSnapshot.selectionMode)
    private val polygons = mutableListOf<Polygon>()
    private val vertexCircles = mutableListOf<Circle>()
    private var routePolyline: Polyline? = null
    // The render cache key is the snapshot with its camera fields zeroed, paired with the
    // transform flag; null forces the next render to redraw everything.
    private var lastSnapshot: Pair<OfflineAreaSelectionSnapshot, Boolean>? = null
    private var density = 1f
    // Only taps that the deduplicator accepts for their point, elapsed time and source reach the
    // model.
    private val tapDeduplicator = OfflineAreaTapDeduplicator()
    private var disposed = false
    // tapCount counts every handleTap call made before disposal, even ones ignored for the mode.
    // acceptedTapCount counts only taps sent to the model. Both are reported by buildStateMap.
    private var tapCount = 0
    private var acceptedTapCount = 0

    // The cast throws if the model state is not an OfflineAreaSelectorState.
    val selectionState: OfflineAreaSelectionState
        get() = (model.state.value as OfflineAreaSelectorState).selectionState

    fun attach(parent: RelativeLayout) {
        density = parent.resources.displayMetrics.density
        val overlay = ComposeView(parent.context).apply {
            // The Compose overlay is torn down with the view tree's lifecycle, not by dispose().
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val shape = RoundedCornerShape(18.dp)
                Row(
                    modifier = Modifier
                        .semantics(mergeDescendants = false) { }
                        .testTag(if (rangeOnly) "offline.area.range" else "offline.area.selector")
                        .clip(shape)
                        .background(if (rangeOnly) Color.Transparent else Color(0xB319251E))
                        .padding(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // In range-only mode there are no buttons, so the Row is just a transparent
                    // padded box that keeps its test tag.
                    val modes = if (rangeOnly) emptyList() else listOf(
                        "矩形框选" to OfflineAreaSelectionMode.RECTANGLE,
                        "多边形" to OfflineAreaSelectionMode.POLYGON
                    )
                    modes.forEach { (label, mode) ->
                        Box(
                            modifier = Modifier
                                .height(36.dp)
                                .clip(RoundedCornerShape(15.dp))
                                .background(
                                    if (modeState.value == mode) {
                                        Color.White
                                    } else {
                                        Color.Transparent
                                    }
                                )
                                .testTag("offline.area.shape.${mode.name}")
                                .clickable {
                                    // render runs right after the mode change so the rectangle
                                    // visibility, the overlays and the highlighted button update
                                    // at once.
                                    model.setMode(mode)
                                    render()
                                }
                                .padding(horizontal = 14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = label,
                                color = if (modeState.value == mode) {
                                    Color(0xFF179B59)
                                } else {
                                    Color.White
                                },
                                fontSize = 16.sp,
                                fontWeight = if (modeState.value == mode) {
                                    FontWeight.Bold
                                } else {
                                    FontWeight.Normal
                                }
                            )
                        }
                    }
                }
            }
        }
        parent.addView(
            overlay,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Converts 12dp to pixels; for example, density 2.75 gives a 33 px margin.
                topMargin = (12 * parent.resources.displayMetrics.density).toInt()
            }
        )
        map.setTouchPoiEnable(true)
        // POI clicks are sent to handleTap tagged POI, while other callers get the default MAP
        // source, so the deduplicator can tell the two apart.
        map.setOnPOIClickListener { poi ->
            handleTap(poi.coordinate, OfflineAreaTapSource.POI)
        }
        render()
    }

    fun handleTap(point: LatLng, source: OfflineAreaTapSource = OfflineAreaTapSource.MAP) {
        if (disposed) return
        tapCount += 1
        // The tap is counted before this check, so taps in rectangle or range-only mode still
        // raise tapCount.
        if (rangeOnly || selectionState.currentSnapshot.selectionMode != OfflineAreaSelectionMode.POLYGON) return
        val areaPoint = toAreaPoint(point)
        // elapsedRealtime is monotonic, so wall-clock changes cannot affect the deduplication
        // timing.
        if (tapDeduplicator.accept(areaPoint, SystemClock.elapsedRealtime(), source)) {
            acceptedTapCount += 1
            model.addPolygonPoint(areaPoint)
            render()
        }
    }

    fun confirmSelection() {
        // Polygon mode calls clearPoint on the model; any other mode calls
        // restoreInitialSelection. Either way render follows.
        if (isPolygonMode) {
            model.clearPoint()
        } else {
            model.restoreInitialSelection()
        }
        render()
    }

    fun resetSelection() {
        model.resetSelection()
        render()
    }

    fun zoomToGeometry(initial: OfflineAreaGeometry) {
        if (disposed) return
        val bounds = LatLngBounds.builder()
        initial.polygons.flatten().flatten().forEach { point ->
            bounds.include(toLatLng(point))
        }
        // The 80 is the padding, in pixels, kept around the bounds when fitting the camera.
        map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds.build(), 80),
            object : AMap.CancelableCallback {
                override fun onFinish() {
                    // The mode and disposal are checked again because the animation can finish
                    // after the user switches to polygon mode or the selection is disposed. The
                    // rectangle is fitted to the screen bounding box of the vertices: points
                    // (100,300) and (400,120) give (100,120) to (400,300).
                    if (disposed || isPolygonMode) return
                    val corners = initial.vertices.map { vertex ->
                        map.projection.toScreenLocation(toLatLng(vertex))
                    }
                    rectangle.setPoints(
                        Point(corners.minOf { it.x }, corners.minOf { it.y }),
                        Point(corners.maxOf { it.x }, corners.maxOf { it.y })
                    )
                }

                override fun onCancel() = Unit
            }
        )
    }

    // In range-only mode the stored rectangle, or failing that the polygon, is returned and rect
    // is ignored; requireNotNull throws if both are null.
    fun resolveGeometry(rect: OfflineAreaGeometry): OfflineAreaGeometry {
        if (rangeOnly) {
            return requireNotNull(
                selectionState.currentSnapshot.rectangleGeometry
                    ?: selectionState.currentSnapshot.polygonGeometryValue
            )
        }
        if (!isPolygonMode) {
            // validate returns null for a valid area, or an error message that require throws as
            // an IllegalArgumentException.
            require(rect.validate() == null) { rect.validate() ?: "下载范围无效" }
            return rect
        }
        // Polygon mode hands the choice to the shared policy together with the current state.
        return OfflineAreaSelectionPolicy.resolveGeometry(selectionState, rect)
    }

    fun dispose() {
        // After this, handleTap, zoomToGeometry callbacks and render all return early.
        disposed = true
        lastSnapshot = null
        polygons.clear()
        vertexCircles.clear()
        routePolyline = null
    }

    val isPolygonMode: Boolean
        get() = selectionState.currentSnapshot.selectionMode == OfflineAreaSelectionMode.POLYGON

    fun render(force: Boolean = false) {
        if (disposed) return
        onStateRendered()
        // Camera position is left out of the key so that moving the map only rescales the vertices.
        val stateKey = selectionState.currentSnapshot.copy(
            zoom = 0.0,
            center = OfflineAreaPoint(0.0, 0.0)
        ) to needTransform()
        // On a cache hit only the vertex radii change, so vertex dots keep the same on-screen size
        // as the zoom changes. For example, scalePerPixel 0.5 and density 3 give a radius of 0.5 ×
        // 2.7 × 3 = 4.05.
        if (!force && lastSnapshot == stateKey) {
            vertexCircles.forEach { circle ->
                circle.radius = map.scalePerPixel * 2.7 * density
            }
            return
        }
        clearOverlays()
        lastSnapshot = stateKey
        modeState.value = selectionState.currentSnapshot.selectionMode
        rectangle.visibility = if (isPolygonMode || rangeOnly) View.GONE else View.VISIBLE
        // Rectangle mode draws no map overlays; the RectView alone shows the selection.
        if (!isPolygonMode && !rangeOnly) return
        val routeWidth = 2.2f * density
        val vertexDiameterMeters = map.scalePerPixel * 2.7 * density
        selectionState.currentSnapshot.polygonPointList.forEach { point ->
            vertexCircles += map.addCircle(
                CircleOptions()
                    .center(toLatLng(point))
                    .radius(vertexDiameterMeters)
                    .strokeWidth(routeWidth)
                    .strokeColor(0xFFFFFFFF.toInt())
                    .fillColor(0xFF18B4D6.toInt())
                    .zIndex(122f)
            )
        }
        // The first choice is the polygon geometry stored in the snapshot. In range-only mode the
        // rectangle geometry comes next. Otherwise the raw tapped points are drawn as an
        // unfinished shape.
        val geometry = selectionState.currentSnapshot.polygonGeometryValue
            ?: rangeOnly.takeIf { it }?.let { selectionState.currentSnapshot.rectangleGeometry }
            ?: OfflineAreaGeometry(selectionState.currentSnapshot.polygonPointList)
        // Three or more vertices give filled polygons, two give a line, and zero or one give only
        // the vertex circles. The z-indexes 120, 121 and 122 keep vertices above lines and lines
        // above fills.
        if (geometry.vertices.size >= 3) {
            // Each polygon is a list of rings; the first ring is the outline and each later ring
            // becomes a hole.
            geometry.polygons.forEach { polygon ->
                val options = PolygonOptions()
                    .addAll(polygon.first().map { toLatLng(it) })
                    .strokeWidth(routeWidth)
                    .strokeColor(0xFFFFFFFF.toInt())
                    .fillColor(0x3334C1CA)
                    .zIndex(120f)
                polygon.drop(1).forEach { hole ->
                    options.addHoles(PolygonHoleOptions().addAll(hole.map { toLatLng(it) }))
                }
                polygons += map.addPolygon(options)
            }
        } else if (geometry.vertices.size == 2) {
            routePolyline = map.addPolyline(
                PolylineOptions()
                    .addAll(geometry.vertices.map { toLatLng(it) })
                    .width(routeWidth)
                    .color(0xFFFFFFFF.toInt())
                    .zIndex(121f)
            )
        }
    }

    fun toLatLng(point: OfflineAreaPoint): LatLng {
        val coordinate = if (needTransform()) {
            // When needTransform is true, stored points are treated as GPS-84 and converted to
            // GCJ-02 for the map; toAreaPoint does the reverse.
            OverlayUtil.gps84ToGcj02(point.latitude, point.longitude)
        } else {
            point.latitude to point.longitude
        }
        return LatLng(coordinate.first, coordinate.second)
    }

    fun clearOverlays() {
        // Clearing the cache key makes the next render redraw the overlays even if the snapshot
        // has not changed.
        lastSnapshot = null
        polygons.forEach { it.remove() }
        polygons.clear()
        vertexCircles.forEach { it.remove() }
        vertexCircles.clear()
        routePolyline?.remove()
        routePolyline = null
    }

    // Uses the same fallback order as render, except that tapped points are reported only once
    // there are at least three. Rings are given as [longitude, latitude] pairs in map coordinates.
    fun buildStateMap(): Map<String, Any?> = mapOf(
        "polygonOverlayIds" to polygons.map { it.id },
        "vertexOverlayIds" to vertexCircles.map { it.id },
        "tapCallbacks" to tapCount,
        "acceptedTaps" to acceptedTapCount,
        "polygonDisplayRings" to (
            selectionState.currentSnapshot.polygonGeometryValue
                ?: rangeOnly.takeIf { it }?.let { selectionState.currentSnapshot.rectangleGeometry }
                ?: selectionState.currentSnapshot.polygonPointList.takeIf { it.size >= 3 }
                    ?.let(::OfflineAreaGeometry)
            )?.polygons?.map { polygon ->
            polygon.map { ring ->
                ring.map { point ->
                    toLatLng(point).let { listOf(it.longitude, it.latitude) }
                }
            }
        }
    )

    fun toAreaPoint(point: LatLng): OfflineAreaPoint {
        val coordinate = if (needTransform()) {
            OverlayUtil.gcj02ToGps84(point.latitude, point.longitude)
        } else {
            point.latitude to point.longitude
        }
        // Named arguments are used here because the pair holds latitude first, while the order
        // here is longitude first.
        return OfflineAreaPoint(longitude = coordinate.second, latitude = coordinate.first)
    }
}
