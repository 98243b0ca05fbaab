package com.brivelin.sixfootPro.map.amap

import android.os.Handler

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.ext.getLatLng
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import com.brivelin.v3.detail.utils.TripDetailTimeUtils

import io.realm.RealmResults

import org.velrolor.osm.util.GeoPoint

// Draws local and remote track data on an AMap: track polylines, arrows, distance markers and
// footprints. Preprocessing runs on a worker thread; the results are applied on the main thread
// only while the geometry generation still matches.
class OverlayDecoratorsV3 constructor(
    amap: AMap?,
    footprints: List<ResponseFootprintDetail?>?,
    isTransform: Boolean,
    isGaoDe: Boolean,
    mainHandler: Handler,
    perfSession: TrackDetailPerfSession
) : AMapEventListener {
    private val amap: AMap?
    private var mRemoteFootprint: List<ResponseFootprintDetail?>? = null
    private var mRemoteGeobuf: GeobufResult? = null
    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null
    private val perfSession: TrackDetailPerfSession?
    private val footprintRenderState: TrackDetailFootprintRenderState
    private var needTransform = false
    private var isGaoDe = false
    private val mainHandler: Handler

    @Volatile
    private var cachedLocalPoint: List<Map<String, Any?>>? = null

    private var cachedGeoPointList: List<GeoPoint>? = null
    private var cachedLatLngs: List<LatLng>? = null
    private var cachedMaxSpeed = 0f
    private var cachedMaxElevation = 0f
    private var cachedPolylineDataList: List<PolylineData>? = null

    init {
        this.amap = amap
        this.perfSession = perfSession
        // Null footprints are stored as an empty list, so drawRemoteFootprints goes on to schedule
        // an empty draw instead of returning early.
        val safeFootprints = footprints ?: emptyList<ResponseFootprintDetail>()
        this.mRemoteFootprint = safeFootprints
        this.mainHandler = mainHandler
        this.footprintRenderState = TrackDetailFootprintRenderState()
        needTransform = isTransform
        this.isGaoDe = isGaoDe
    }

    private fun drawRemoteFootprints() {
        if (mRemoteFootprint == null) return
        val removeFootPrintMapStartMs: Long = TrackDetailPerfTrace.elapsedRealtimeMs()
        // Null entries are dropped but indices are not renumbered, so sourceIndex stays the
        // position in the source list: for [a, null, b], a gets 0 and b gets 2.
        val specs = (mRemoteFootprint?:ArrayList()).mapIndexedNotNull { index: Int, detail: ResponseFootprintDetail? ->
            detail?.let {
                // The key contains the index, so records with the same id or coordinates stay separate markers.
                FootprintMarkerSpec(
                    sourceIndex = index,
                    markerKey = if (it.id > 0L) "remote:${it.id}:$index" else "remote:$index:${it.latitude}:${it.longitude}:${it.occurtime}",
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitude = it.altitude,
                    occurtimeMillis = TripDetailTimeUtils.toMillis(it.occurtime),
                    contentType = it.content_type ?: "",
                    audioLength = 0,
                    userFileName = it.content_type ?: ""
                )
            }
        }
        scheduleFootprintDraw(specs)
        // The logged count is the raw list size, so it includes null entries that produced no
        // marker.
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "map_footprints",
            "end",
            removeFootPrintMapStartMs,
            mapOf(
                "sourceType" to "remote",
                "footprints" to (mRemoteFootprint?.size ?: 0)
            )
        )
    }

    /**
     * Without geobuf data this returns before bumping the generation, so a local draw already in
     * flight is not invalidated.
     */
    private fun drawRemoteGeobufLocationLineAsync(onDrawn: (() -> Unit)? = null) {
        val geobuf = mRemoteGeobuf ?: return
        // Bumping the generation makes every earlier draw whose work is still running stale; its
        // results are dropped when the generation is checked again.
        val footprintPlacementGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) {
            return
        }
        // Flags are copied before the thread starts so the worker uses the values current at call
        // time.
        val transform = needTransform
        val gaoDe = isGaoDe
        val startMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            drawRemoteGeobufLineBody(
                geobuf,
                this@OverlayDecoratorsV3,
                startMs,
                transform,
                gaoDe,
                footprintPlacementGeneration,
                onDrawn
            )
        }.start()
    }

    private fun drawLocalLocationLineFromDataAsync(
        list: List<Map<String,Any?>>,
        onDrawn: (() -> Unit)? = null
    ) {
        // The worker uses a snapshot, so later changes to the caller's list do not affect a draw
        // already running.
        val pointsSnapshot: List<Map<String,Any?>> = snapshotPointMaps(list)
        // With no points now and nothing cached, there is nothing to draw and the current route is
        // left in place.
        if (pointsSnapshot.isEmpty() && cachedLocalPoint == null) return
        // Keep the last non-empty snapshot as the source so a later empty callback cannot clear the route.
        if (pointsSnapshot.isNotEmpty()) {
            cachedLocalPoint = pointsSnapshot
        }
        val effectivePointsSnapshot: List<Map<String,Any?>> =
            snapshotPointMaps(cachedLocalPoint ?: pointsSnapshot)
        // Bumping the generation invalidates any earlier preprocessing still running, so only the
        // newest call reaches the map.
        val footprintPlacementGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) return

        val transform = needTransform
        val gaoDe = isGaoDe
        val preprocessStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        // Each call starts its own thread and earlier threads are not cancelled. Their results are
        // discarded by the generation check on the main thread.
        Thread {
            val points = ArrayList<GeoPoint>()
            val latLngs = ArrayList<LatLng>()
            // Expansion may change the point count, so sourcePoints and effectivePoints are logged
            // separately.
            val effectivePoints = expandLocalPointMapsIfNeeded(effectivePointsSnapshot)
            var maxLatitude = -10000f
            var maxLongitude = -10000f
            var minLatitude = Float.MAX_VALUE
            var minLongitude = Float.MAX_VALUE
            var maxSpeed = 0f
            var maxElevation = 0f
            for (map in effectivePoints) {
                // Values that are missing or not stored as Double become 0.0.
                val lat = map["latitude"] as? Double ?: 0.0
                val lng = map["longitude"] as? Double ?: 0.0
                val altitude = map["altitude"] as? Double ?: 0.0
                // Speed, bearing and accuracy accept any Number type. A missing value becomes 0.
                val speed = (map["speed"] as? Number)?.toFloat() ?: 0f
                val bearing = (map["bearing"] as? Number)?.toFloat() ?: 0f
                val accuracy = (map["accuracy"] as? Number)?.toFloat() ?: 0f
                // Time is read only when stored as Long. Otherwise it becomes 0.
                val time = map["time"] as? Long ?: 0L
                val flag = (map["flag"] as? Number)?.toDouble() ?: 0.0

                val point = GeoPoint.m(lat, lng, flag)
                // The map coordinate is derived from the same point with the flags captured at
                // call time, so latLngs and points stay index-aligned.
                latLngs.add(getLatLng(point.v(), point.x(), transform, gaoDe))
                point.B(accuracy)
                point.D(bearing)
                point.I(speed)
                point.C(altitude)
                point.J(time)
                points.add(point)
                if (minLatitude > lat) minLatitude = lat.toFloat()
                if (minLongitude > lat) minLongitude = lat.toFloat()
                if (maxLatitude < lat) maxLatitude = lat.toFloat()
                if (maxLongitude < lng) maxLongitude = lng.toFloat()
                if (maxSpeed < speed) maxSpeed = speed.toFloat()
                if (maxElevation < altitude) maxElevation = altitude.toFloat()
            }
            val polylineDataList = buildPolylineDataList(points, latLngs)
            val colorLine = toAMapColorLineTrackPoints(points, latLngs, maxSpeed, maxElevation)
            logDetailSegmentDebug("local_points_data", points)
            Trace.log(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawLocalLocationLineFromDataAsync built, sourcePointCount=" +
                    list.size + ", effectivePointCount=" +
                    effectivePoints.size + ", pointCount=" + points.size +
                    ", polylineCount=" + colorLine.size +
                    ", segmentCount=" + polylineDataList.size +
                    ", maxSpeed=" + maxSpeed + ", maxElevation=" + maxElevation
            )
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "map_preprocess",
                "end",
                preprocessStartMs,
                mapOf(
                    "sourceType" to "local_snapshot",
                    "sourcePoints" to list.size,
                    "effectivePoints" to effectivePoints.size,
                    "points" to points.size,
                    "polylines" to colorLine.size,
                    "segments" to polylineDataList.size
                )
            )
            // Marker positions and footprint geometry are computed on the worker, so the
            // main-thread block only touches the map.
            val tmpDistanceMarkers = calculateKmMarkerPositions(latLngs, points)
            val footprintGeometryPoints = buildFootprintTrackGeometry(points)
            mainHandler.post {
                // Runs on the main thread. If a newer draw bumped the generation meanwhile, this
                // result is dropped before it touches the map or the caches.
                if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) return@post
                // Old polylines and distance markers are cleared first so a redraw replaces the
                // route instead of stacking a second copy on it.
                clearPolyLines()
                clearDistanceMarkers()
                val drawRequestStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                val addPolylinesStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                // The caches are written only after the generation check, so they always describe
                // the route currently on the map.
                cachedGeoPointList = points
                cachedLatLngs = latLngs
                cachedMaxSpeed = maxSpeed
                cachedMaxElevation = maxElevation
                cachedPolylineDataList = polylineDataList
                colorLine.forEach { polylineOption ->
                    amap?.addPolyline(polylineOption)?.let { polyline ->
                        addPolyLine(polyline)
                    }
                }
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "map_add_polylines",
                    "end",
                    addPolylinesStartMs,
                    mapOf(
                        "polylines" to colorLine.size,
                        "points" to points.size
                    )
                )
                Trace.log(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawLocalLocationLineFromDataAsync applied, pointCount=" +
                        points.size + ", polylineCount=" + colorLine.size +
                        ", segmentCount=" + polylineDataList.size
                )
                addArrow(points, latLngs)
                addStraightLines(points, latLngs)
                scaleMap(latLngs)
                addStartAndEndPoint(latLngs)
                // The generation is passed along so footprint geometry from a superseded draw can
                // be rejected.
                commitFootprintTrackGeometry(footprintPlacementGeneration, footprintGeometryPoints)
                addKmMarkers(tmpDistanceMarkers)
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "map_draw_request",
                    "end",
                    drawRequestStartMs,
                    mapOf(
                        "sourceType" to "local_snapshot",
                        "polylines" to colorLine.size
                    )
                )
                // Called only when this draw was applied. A superseded draw never calls onDrawn.
                onDrawn?.invoke()
            }
        }.start()
    }

    /**
     * Worker-thread body for Realm-backed points. It reaches the overlay's state through the
     * explicit overlay argument and hands map changes to the main thread.
     */
    private fun buildLocalRealmLine(
        overlay: OverlayDecoratorsV3,
        results: RealmResults<RMGpsPointTable>,
        transform: Boolean,
        startMs: Long,
        generation: Long,
        onDrawn: (() -> Unit)?
    ) {
        val points = ArrayList<GeoPoint>()
        val latLngs = ArrayList<LatLng>()
        // Expansion may change the point count, so sourcePoints and effectivePoints are logged
        // separately.
        val effectivePoints = overlay.expandLocalRealmPointsIfNeeded(results.toList())
        var maxLatitude = -10000f
        var maxLongitude = -10000f
        var minLatitude = Float.MAX_VALUE
        var minLongitude = Float.MAX_VALUE
        var maxSpeed = 0f
        var maxElevation = 0f
        for (realmObject in effectivePoints) {
            val point = GeoPoint.m(
                realmObject.latitude,
                realmObject.longitude,
                realmObject.flag.toDouble()
            )
            // With transform on, WGS-84 coordinates are converted to GCJ-02. This path takes no
            // isGaoDe flag.
            val latLng = if (transform) {
                val pair = OverlayUtil.gps84ToGcj02(
                    realmObject.latitude,
                    realmObject.longitude
                )
                LatLng(pair.first.toDouble(), pair.second.toDouble())
            } else {
                LatLng(realmObject.latitude, realmObject.longitude)
            }
            latLngs.add(latLng)
            point.B(0f)
            point.D(0f)
            point.I(realmObject.speed)
            point.C(realmObject.altitude)
            point.J(realmObject.time)
            points.add(point)
            if (minLatitude > realmObject.latitude) {
                minLatitude = realmObject.latitude.toFloat()
            }
            if (minLongitude > realmObject.latitude) {
                minLongitude = realmObject.latitude.toFloat()
            }
            if (maxLatitude < realmObject.latitude) {
                maxLatitude = realmObject.latitude.toFloat()
            }
            if (maxLongitude < realmObject.longitude) {
                maxLongitude = realmObject.longitude.toFloat()
            }
            if (maxSpeed < realmObject.speed) {
                maxSpeed = realmObject.speed
            }
            if (maxElevation < realmObject.altitude) {
                maxElevation = realmObject.altitude.toFloat()
            }
        }
        val polylineDataList = overlay.buildPolylineDataList(points, latLngs)
        val colorLine = overlay.toAMapColorLineTrackPoints(points, latLngs, maxSpeed, maxElevation)
        overlay.logDetailSegmentDebug("local_realm_points", points)
        Trace.log(
            "OverlayDecoratorsV3",
            "[OfflineRenderDiag] drawLocalLocationLineAsync built, sourcePointCount=" +
                (overlay.mLocalPoints?.size ?: 0) + ", effectivePointCount=" +
                effectivePoints.size + ", pointCount=" + points.size +
                ", polylineCount=" + colorLine.size +
                ", segmentCount=" + polylineDataList.size +
                ", maxSpeed=" + maxSpeed + ", maxElevation=" + maxElevation
        )
        TrackDetailPerfTrace.logEvent(
            overlay.perfSession,
            "map_preprocess",
            "end",
            startMs,
            mapOf(
                "sourceType" to "local_realm",
                "sourcePoints" to (overlay.mLocalPoints?.size ?: 0),
                "effectivePoints" to effectivePoints.size,
                "points" to points.size,
                "polylines" to colorLine.size,
                "segments" to polylineDataList.size
            )
        )
        val tmpDistanceMarkers = calculateKmMarkerPositions(latLngs, points)
        val footprintGeometryPoints = overlay.buildFootprintTrackGeometry(points)
        overlay.mainHandler.post {
            // Stale results are dropped here, as in the snapshot path, when a newer draw has
            // bumped the generation.
            if (!overlay.footprintRenderState.matchesGeometry(generation)) return@post
            // Clearing before adding keeps a redraw from leaving the previous route on the map.
            overlay.clearPolyLines()
            overlay.clearDistanceMarkers()
            val drawRequestStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            val addPolylinesStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            // The caches are written only after the generation check, so they match the polylines
            // being added.
            overlay.cachedGeoPointList = points
            overlay.cachedLatLngs = latLngs
            overlay.cachedMaxSpeed = maxSpeed
            overlay.cachedMaxElevation = maxElevation
            overlay.cachedPolylineDataList = polylineDataList
            for (polylineOption in colorLine) {
                overlay.amap?.addPolyline(polylineOption)?.let { polyline ->
                    overlay.addPolyLine(polyline)
                }
            }
            TrackDetailPerfTrace.logEvent(
                overlay.perfSession,
                "map_add_polylines",
                "end",
                addPolylinesStartMs,
                mapOf(
                    "polylines" to colorLine.size,
                    "points" to points.size
                )
            )
            Trace.log(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawLocalLocationLineAsync applied, pointCount=" +
                    points.size + ", polylineCount=" + colorLine.size +
                    ", segmentCount=" + polylineDataList.size
            )
            overlay.addArrow(points, latLngs)
            overlay.addStraightLines(points, latLngs)
            overlay.scaleMap(latLngs)
            overlay.addStartAndEndPoint(latLngs)
            overlay.commitFootprintTrackGeometry(generation, footprintGeometryPoints)
            overlay.addKmMarkers(tmpDistanceMarkers)
            TrackDetailPerfTrace.logEvent(
                overlay.perfSession,
                "map_draw_request",
                "end",
                drawRequestStartMs,
                mapOf(
                    "sourceType" to "local_realm",
                    "polylines" to colorLine.size
                )
            )
            // Called only when this draw was applied, never for a superseded one.
            onDrawn?.invoke()
        }
    }

}
