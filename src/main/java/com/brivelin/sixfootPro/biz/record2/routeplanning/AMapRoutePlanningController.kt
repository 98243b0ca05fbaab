package com.brivelin.sixfootPro.biz.record2.routeplanning

import android.content.Context
import android.graphics.Color
import android.location.Location
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfootPro.biz.record.routeplanning.RoutePlanningService
import com.brivelin.sixfootPro.biz.record.routeplanning.SmartRouteCallback
import okhttp3.Call
import org.velrolor.osm.util.GeoPoint

/**
 * Inline route planning on the record map (written for this build: the class was missing).
 *
 * Keeps the waypoints the user placed (map coordinates: GCJ-02 when [setNeedTransform] is true, as
 * AMap shows them in mainland China) and, between each pair, one segment:
 *  - mode [MODE_SMART] (default, "tapPoint" with auto-follow on): the segment comes from
 *    [RoutePlanningService.requestSmartRoute] for the planning (sport) type; until it arrives, or
 *    when it fails, the segment is the straight line;
 *  - mode [MODE_STRAIGHT] (or auto-follow off): the straight line;
 *  - a drawn stroke ([onStrokeSamples], "drawLine"): the stroke itself.
 * The joined segments are drawn as one polyline plus start/end markers and reported as
 * [routePoints] rows `[lat, lon, cumulativeMeters, altitude]`.
 * Undo/redo step through waypoint edits; [reverse] turns the route around.
 */
class AMapRoutePlanningController(private val context: Context, private val amap: AMap) {

    companion object {
        const val MODE_SMART = 0
        const val MODE_STRAIGHT = 1
        private const val DEFAULT_COLOR = "#FFD25959"
    }

    /** One step of the route: the waypoint it ends at and the points leading to it. */
    private class Segment(val end: LatLng, var points: List<GeoPoint>, var pending: Boolean, var call: Call? = null)

    private var start: LatLng? = null
    private val segments = ArrayList<Segment>()
    private val undoStack = ArrayList<Snapshot>()
    private val redoStack = ArrayList<Snapshot>()

    private data class Snapshot(val start: LatLng?, val segments: List<Triple<LatLng, List<GeoPoint>, Boolean>>)

    private var mode = MODE_SMART
    private var planningType = "hiking"
    private var autoFollow = true
    private var needTransform = true
    private var drawMode = false
    private var active = true
    private var routeColor = Color.parseColor(DEFAULT_COLOR)

    private var polyline: Polyline? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null

    private var onRouteChanged: ((Float, Float) -> Unit)? = null
    private var onPlanningChanged: ((Boolean) -> Unit)? = null
    private var onPlanningStateChanged: (() -> Unit)? = null
    private var onDrawModeChanged: ((Boolean) -> Unit)? = null
    private var onRouteFailed: ((Throwable?) -> Unit)? = null

    /** Rows `[lat, lon, cumulativeMeters, altitude]` of the joined route. */
    @get:JvmName("getRouteRows")
    var routePoints: List<DoubleArray> = emptyList()
        private set

    // ---- listeners ----
    fun setOnRouteChangedListener(listener: ((Float, Float) -> Unit)?) { onRouteChanged = listener }
    fun setOnPlanningChangedListener(listener: ((Boolean) -> Unit)?) { onPlanningChanged = listener }
    fun setOnPlanningStateChangedListener(listener: (() -> Unit)?) { onPlanningStateChanged = listener }
    fun setOnDrawModeChangedListener(listener: ((Boolean) -> Unit)?) { onDrawModeChanged = listener }
    fun setOnRouteFailedListener(listener: ((Throwable?) -> Unit)?) { onRouteFailed = listener }

    // ---- settings ----
    fun setMode(mode: Int) { this.mode = mode }
    fun getMode(): Int = mode
    fun setPlanningType(type: String) { if (type.isNotBlank()) planningType = type }
    fun getPlanningType(): String = planningType
    fun setAutoFollow(auto: Boolean) { autoFollow = auto }
    fun setNeedTransform(need: Boolean) { needTransform = need }
    fun needTransform(): Boolean = needTransform
    fun isDrawMode(): Boolean = drawMode
    fun setDrawMode(enabled: Boolean) {
        if (drawMode == enabled) return
        drawMode = enabled
        onDrawModeChanged?.invoke(enabled)
    }
    fun getRouteColor(): Int = routeColor
    fun setRouteColor(color: Int) { routeColor = color; polyline?.setColor(color) }
    fun selectPlan(index: Int) { /* one plan per segment: nothing to choose between */ }

    // ---- state ----
    fun isActive(): Boolean = active
    /** True while a smart-route request is in flight. */
    fun isPlanning(): Boolean = segments.any { it.pending }
    fun hasRoute(): Boolean = routePoints.size >= 2
    fun hasContent(): Boolean = start != null
    fun waypointCount(): Int = if (start == null) 0 else segments.size + 1
    fun getDistance(): Float = (routePoints.lastOrNull()?.getOrNull(2) ?: 0.0).toFloat()
    fun getTotalDistance(): Float = getDistance()
    fun canUndo(): Boolean = undoStack.isNotEmpty()
    fun canRedo(): Boolean = redoStack.isNotEmpty()

    /** Route points (map coordinates, altitude when known). */
    fun getRoutePoints(): List<GeoPoint> = joinedPoints()
    fun getPoints(): List<GeoPoint> = joinedPoints()
    fun getWaypoints(): List<LatLng> = listOfNotNull(start) + segments.map { it.end }

    // ---- editing ----
    fun addTapPoint(latLng: LatLng) {
        if (!active) return
        pushUndo()
        val s = start
        if (s == null) {
            start = latLng
            refresh()
            return
        }
        val from = segments.lastOrNull()?.end ?: s
        val segment = Segment(latLng, straight(from, latLng), pending = false)
        segments.add(segment)
        requestSegment(from, segment)
        refresh()
    }

    /** A drawn stroke (map coordinates): its points become one segment (the first one starts the route). */
    fun onStrokeSamples(latLngs: List<LatLng>) {
        if (!active || latLngs.size < 2) return
        pushUndo()
        var from = segments.lastOrNull()?.end ?: start
        var points = latLngs
        if (from == null) {
            start = latLngs.first()
            from = latLngs.first()
            points = latLngs.drop(1)
        }
        val geo = ArrayList<GeoPoint>(points.size + 1)
        geo.add(toGeo(from))
        points.forEach { geo.add(toGeo(it)) }
        segments.add(Segment(points.last(), geo, pending = false))
        refresh()
    }

    /** Replaces the route by the given points (e.g. editing a saved route): straight segments, no requests. */
    fun setPoints(points: List<GeoPoint>) {
        cancelRequests()
        segments.clear()
        undoStack.clear()
        redoStack.clear()
        if (points.isEmpty()) {
            start = null
        } else {
            start = LatLng(points.first().latitude, points.first().longitude)
            if (points.size >= 2) {
                val end = points.last()
                segments.add(Segment(LatLng(end.latitude, end.longitude), points.map { copy(it) }, pending = false))
            }
        }
        refresh()
    }

    fun undo() {
        val snapshot = undoStack.removeLastOrNull() ?: return
        redoStack.add(snapshot())
        restore(snapshot)
    }

    fun redo() {
        val snapshot = redoStack.removeLastOrNull() ?: return
        undoStack.add(snapshot())
        restore(snapshot)
    }

    fun reverse() {
        val s = start ?: return
        if (segments.isEmpty()) return
        pushUndo()
        val waypoints = getWaypoints()
        val reversedSegments = ArrayList<Segment>()
        for (i in segments.indices.reversed()) {
            val to = if (i == 0) s else segments[i - 1].end
            reversedSegments.add(Segment(to, segments[i].points.reversed(), segments[i].pending))
        }
        cancelRequests()
        start = waypoints.last()
        segments.clear()
        segments.addAll(reversedSegments)
        // segments whose request was still running are asked again in the new direction
        var from: LatLng = start!!
        val wasPlanning = isPlanning()
        segments.forEach { seg ->
            if (seg.pending) { seg.pending = false; requestSegment(from, seg) }
            from = seg.end
        }
        if (wasPlanning && !isPlanning()) onPlanningChanged?.invoke(false)
        refresh()
    }

    /** Removes the route (undo history kept for [undo]); with no route there is nothing to report. */
    fun clear() {
        // The screen clears on every refresh of an empty planning panel: reporting that as a
        // change would refresh the panel again, without end.
        if (start == null) return
        pushUndo()
        cancelRequests()
        start = null
        segments.clear()
        refresh()
    }

    /** Removes what was drawn on the map, keeping the route. */
    fun clearDrawing() {
        polyline?.remove(); polyline = null
        startMarker?.remove(); startMarker = null
        endMarker?.remove(); endMarker = null
    }

    fun stopPlanning() {
        cancelRequests()
        segments.forEach { it.pending = false }
        onPlanningChanged?.invoke(false)
        onPlanningStateChanged?.invoke()
    }

    fun stop() {
        stopPlanning()
        active = false
    }

    fun destroy() {
        stop()
        clearDrawing()
        start = null
        segments.clear()
        undoStack.clear()
        redoStack.clear()
        routePoints = emptyList()
        onRouteChanged = null
        onPlanningChanged = null
        onPlanningStateChanged = null
        onDrawModeChanged = null
        onRouteFailed = null
    }

    // ---- internals ----
    private fun requestSegment(from: LatLng, segment: Segment) {
        if (mode != MODE_SMART || !autoFollow) return
        segment.pending = true
        onPlanningChanged?.invoke(true)
        segment.call = RoutePlanningService.requestSmartRoute(
            listOf(toGeo(from), toGeo(segment.end)),
            planningType,
            needTransform,
            SmartRouteCallback { result, error ->
                if (!segments.contains(segment) || !segment.pending) return@SmartRouteCallback
                segment.pending = false
                segment.call = null
                if (result != null && result.points.size >= 2) {
                    segment.points = result.points
                } else {
                    onRouteFailed?.invoke(error)
                }
                refresh()
                if (!isPlanning()) onPlanningChanged?.invoke(false)
            },
        )
    }

    private fun cancelRequests() {
        segments.forEach { it.call?.cancel(); it.call = null }
    }

    private fun pushUndo() {
        undoStack.add(snapshot())
        if (undoStack.size > 100) undoStack.removeAt(0)
        redoStack.clear()
    }

    private fun snapshot() = Snapshot(start, segments.map { Triple(it.end, it.points, it.pending) })

    private fun restore(snapshot: Snapshot) {
        cancelRequests()
        start = snapshot.start
        segments.clear()
        var from = start
        snapshot.segments.forEach { (end, points, pending) ->
            val seg = Segment(end, points, pending = false)
            segments.add(seg)
            if (pending && from != null) requestSegment(from!!, seg)
            from = end
        }
        refresh()
    }

    private fun joinedPoints(): List<GeoPoint> {
        val s = start ?: return emptyList()
        if (segments.isEmpty()) return listOf(toGeo(s))
        val out = ArrayList<GeoPoint>()
        segments.forEach { seg ->
            seg.points.forEachIndexed { i, p -> if (out.isEmpty() || i > 0) out.add(p) }
        }
        return out
    }

    private fun refresh() {
        val hadRoute = hasRoute()
        val points = joinedPoints()
        var total = 0.0
        var climb = 0.0
        val rows = ArrayList<DoubleArray>(points.size)
        points.forEachIndexed { i, p ->
            if (i > 0) {
                val prev = points[i - 1]
                total += distance(prev.latitude, prev.longitude, p.latitude, p.longitude)
                val dAlt = p.altitude - prev.altitude
                if (dAlt > 0) climb += dAlt
            }
            rows.add(doubleArrayOf(p.latitude, p.longitude, total, p.altitude))
        }
        routePoints = rows
        draw(points)
        onRouteChanged?.invoke(total.toFloat(), climb.toFloat())
        // The screen refreshes its planning panel on this and clears a route of fewer than two
        // points there: a lone start point is no route yet, so it is not reported.
        if (hadRoute || hasRoute()) onPlanningStateChanged?.invoke()
    }

    private fun draw(points: List<GeoPoint>) {
        val latLngs = points.map { LatLng(it.latitude, it.longitude) }
        if (latLngs.size >= 2) {
            val line = polyline
            if (line == null) {
                polyline = amap.addPolyline(PolylineOptions().addAll(latLngs).width(12f).color(routeColor).zIndex(20f))
            } else {
                line.setPoints(latLngs)
            }
        } else {
            polyline?.remove(); polyline = null
        }
        val first = latLngs.firstOrNull()
        startMarker?.remove(); startMarker = null
        endMarker?.remove(); endMarker = null
        if (first != null) {
            startMarker = amap.addMarker(
                MarkerOptions().position(first).icon(BitmapDescriptorFactory.defaultMarker(120f))
            )
        }
        if (latLngs.size >= 2) {
            endMarker = amap.addMarker(
                MarkerOptions().position(latLngs.last()).icon(BitmapDescriptorFactory.defaultMarker(0f))
            )
        }
    }

    private fun straight(from: LatLng, to: LatLng): List<GeoPoint> = listOf(toGeo(from), toGeo(to))

    private fun toGeo(latLng: LatLng): GeoPoint {
        val p = GeoPoint.fromDouble(latLng.latitude, latLng.longitude)
        RoutePlanningService.getCachedElevation(latLng.latitude, latLng.longitude)?.let { p.altitude = it }
        return p
    }

    private fun copy(p: GeoPoint): GeoPoint = GeoPoint.fromDouble(p.latitude, p.longitude).also { it.altitude = p.altitude }

    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, r)
        return r[0].toDouble()
    }
}
