package com.brivelin.sixfootPro.map.amap

import android.os.Handler
import android.os.Looper
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.utils.ext.getLatLng
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import org.velrolor.osm.util.GeoPoint

/**
 * Draws a remote track on the AMap map from either geobuf features or raw way points.
 * Preprocessing runs on a worker thread, and all map changes and cached fields are applied on the
 * main looper.
 */
class OverlayDecoratorsV3(
    private val amap: AMap?,
    private val listener: FootprintClickListenerV3?,
    private val perfSession: TrackDetailPerfSession? = null,
    private val footprintRenderState: TrackDetailFootprintRenderState = TrackDetailFootprintRenderState()
) : AMapEventListener {

    /**
     * Worker threads hand their results to this handler, so overlays and cached fields are only
     * touched on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var needTransform = false
    var isGaoDe = false

    private var cachedGeoPointList: List<GeoPoint>? = null
    private var cachedLatLngs: List<LatLng>? = null
    private var cachedMaxElevation = 0f
    private var cachedMaxSpeed = 0f
    private var cachedPolylineDataList: List<PolylineData>? = null

    private var mRemoteGeobuf: GeobufResult? = null
    private var mRemotePoints: ResponseWayPoints? = null
    /**
     * Geobuf data takes precedence. The way-point path runs only when mRemoteGeobuf is null, and
     * does nothing if mRemotePoints is also null.
     */
    private fun drawRemoteLocationLineAsync(callback: (() -> Unit)? = null) {
        if (mRemoteGeobuf != null) {
            drawRemoteGeobufLocationLineAsync(callback)
            return
        }

        val rawPoints = mRemotePoints ?: run {
            Trace.a(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawRemoteLocationLineAsync skipped, reason=remotePointsNull"
            )
            return
        }
        // Each draw takes a new generation. A result whose generation no longer matches is dropped
        // on arrival, so a slow earlier draw cannot overwrite a newer one.
        val geometryGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(geometryGeneration)) return
        // A null data array becomes an empty list. The post still runs and clears existing lines
        // and markers, leaving an empty map.
        val rawList = rawPoints.data?.map { it.toList() }.orEmpty()
        val segmentStarts = rawPoints.segmentStartIndices.orEmpty()
        // Index 0 and out-of-range indices are dropped. For example, starts [0, 3, 10] with 5
        // points give {3}, and the lists grow to 6 entries.
        val segmentStartIndexSet = segmentStarts
            .filter { it in 1 until rawList.size }
            .toHashSet()
        // These flags are snapshotted on the calling thread so the worker uses the values from
        // call time, even if they change later.
        val needTransform = this.needTransform
        val isGaoDe = this.isGaoDe

        val preprocessStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            val geoPointList = mutableListOf<GeoPoint>()
            val mLatLngs = mutableListOf<LatLng>()
            var minLongitude = Float.MAX_VALUE
            var min = Float.MAX_VALUE
            var max = -10000.0f
            var maxLongitude = -10000.0f
            var maxSpeed = 0.0f // 轨迹最高时速
            var maxElevation = 0.0f // 轨迹最高高程
            // Each item needs at least indices 0 to 4, or this throws on the worker thread. Index
            // 6 is optional and defaults to 0.0. Index 3 feeds maxElevation and index 4 feeds
            // maxSpeed.
            rawList.forEachIndexed { index, item ->
                // 保存地理点
                val p = GeoPoint.m(item[1], item[2], item.getOrNull(6) ?: 0.0)
                val latLng = getLatLng(p.v(), p.x(), needTransform,  isGaoDe)


                with(p) {
                    B(0f)
                    D(0f)
                    I(item[4].toFloat())
                    C(item[3])
                    J(item[0].toLong())
                }

                // A segment start is preceded by a copy of its point flagged 2.0
                if (segmentStartIndexSet.contains(index)) {
                    val segmentPoint = GeoPoint.m(item[1], item[2], 2.0)
                    // The copy reads p after the block above has set it, so that block must stay
                    // first.
                    segmentPoint.B(p.r())
                    segmentPoint.D(p.t())
                    segmentPoint.I(p.z())
                    segmentPoint.C(p.s())
                    segmentPoint.J(p.A())
                    geoPointList.add(segmentPoint)
                    // The LatLng is added twice so that index i in mLatLngs always matches index i
                    // in geoPointList.
                    mLatLngs.add(latLng)
                }
                mLatLngs.add(latLng)
                geoPointList.add(p)
                if (minLongitude > item[1]) {
                    minLongitude = item[1].toFloat()
                }
                if (min > item[2]) {
                    min = item[2].toFloat()
                }
                if (max < item[1]) {
                    max = item[1].toFloat()
                }
                if (maxLongitude < item[2]) {
                    maxLongitude = item[2].toFloat()
                }
                // maxSpeed and maxElevation start at 0, so all-negative or empty input leaves them
                // at 0.
                if (maxSpeed < item[4]) {
                    maxSpeed = item[4].toFloat()
                }
                if (maxElevation < item[3]) {
                    maxElevation = item[3].toFloat()
                }
            }

            val cachePolyLineOptionsList = toAMapColorLineTrackPoints(geoPointList, mLatLngs, maxSpeed, maxElevation)
            val segmentDataList = buildPolylineDataList(geoPointList, mLatLngs)
            logDetailSegmentDebug("remote_waypoints", geoPointList)
            Trace.a(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawRemoteLocationLineAsync built, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}, maxSpeed=$maxSpeed, maxElevation=$maxElevation"
            )


            val kmStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            // Kilometre positions are computed here, off the main thread. Only placing the markers
            // happens in the post below.
            val kmMarkerPositions = calculateKmMarkerPositions(mLatLngs, geoPointList)
            TrackDetailPerfTrace.logEvent(
                perfSession = perfSession,
                stage = "map_preprocess",
                phase = "end",
                startMs = preprocessStartMs,
                fields = mapOf("sourceType" to "remote_waypoints", "points" to geoPointList.size, "polylines" to cachePolyLineOptionsList.size, "segments" to segmentDataList.size)
            )
            TrackDetailPerfTrace.logEvent(
                perfSession = perfSession,
                stage = "map_km_marker_positions",
                phase = "end",
                startMs = kmStartMs,
                fields = mapOf("points" to mLatLngs.size, "markers" to kmMarkerPositions.size)
            )

            val footprintTrackPoints = buildFootprintTrackGeometry(geoPointList)

            mainHandler.post {
                // Rechecked on the main thread because a newer draw may have bumped the generation
                // while this one was working.
                if (!footprintRenderState.matchesGeometry(geometryGeneration)) return@post
                clearPolyLines()
                clearDistanceMarkers()

                val requestDrawStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                // This check comes after the clears. With no listener, the map is left without a
                // track, the cached fields keep their old values, and the callback never runs.
                if (listener == null) {
                    Trace.a(
                        "OverlayDecoratorsV3",
                        "[drawRemoteLocationLineAsync] listener is null, skip callback"
                    )
                    Trace.a(
                        "OverlayDecoratorsV3",
                        "[OfflineRenderDiag] drawRemoteLocationLineAsync skip apply, reason=listenerNull, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}"
                    )
                    return@post
                }
                // The cached fields are replaced together on the main thread, so readers there
                // never see a mix of two draws.
                cachedGeoPointList = geoPointList
                cachedLatLngs = mLatLngs
                cachedMaxSpeed = maxSpeed
                cachedMaxElevation = maxElevation
                cachedPolylineDataList = segmentDataList

                val polylineStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                for (options in cachePolyLineOptionsList) {
                    amap?.addPolyline(options)?.let(::addPolyLine)
                }
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_add_polylines",
                    phase = "end",
                    startMs = polylineStartMs,
                    fields = mapOf("polylines" to cachePolyLineOptionsList.size, "points" to geoPointList.size)
                )
                Trace.a(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawRemoteLocationLineAsync applied, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}"
                )

                val decorationsStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                addArrow(geoPointList, mLatLngs)
                addStraightLines(geoPointList, mLatLngs)
                scaleMap(mLatLngs)
                addStartAndEndPoint(mLatLngs)
                // The generation is passed again so the footprint state can ignore geometry from a
                // superseded draw.
                commitFootprintTrackGeometry(geometryGeneration, footprintTrackPoints)
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_add_decorations",
                    phase = "end",
                    startMs = decorationsStartMs,
                    fields = mapOf("points" to mLatLngs.size)
                )
                // Kilometre markers are added after the decorations and fall outside the
                // map_add_decorations timing.
                addKmMarkers(kmMarkerPositions)
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_draw_request",
                    phase = "end",
                    startMs = requestDrawStartMs,
                    fields = mapOf("sourceType" to "remote_waypoints", "polylines" to cachePolyLineOptionsList.size)
                )
                callback?.invoke()
            }
        }.start()
    }

    /**
     * Flattens all geobuf features into one point list while building segment data per feature.
     */
    private fun drawRemoteGeobufLocationLineAsync(callback: (() -> Unit)?) {
        val result = mRemoteGeobuf ?: return
        val geometryGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(geometryGeneration)) return
        val needTransform = this.needTransform
        val isGaoDe = this.isGaoDe
        val preprocessStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            val geoPointList = mutableListOf<GeoPoint>()
            val mLatLngs = mutableListOf<LatLng>()
            val segmentDataList = mutableListOf<PolylineData>()
            var maxSpeed = 0f
            var maxElevation = 0f
            result.featureList.forEachIndexed { featureIndex, feature ->
                if (feature.coordinates.isEmpty()) {
                    return@forEachIndexed
                }
                feature.coordinates.forEachIndexed { pointIndex, point ->
                    val lineType = feature.lineTypes.getOrNull(pointIndex) ?: feature.lineType
                    val flag = lineTypeToFlag(lineType)
                    val geoPoint = GeoPoint.m(point.latitude, point.longitude, flag)
                    mLatLngs.add(getLatLng(point.latitude, point.longitude, needTransform,  isGaoDe))
                    geoPoint.B((feature.accuracies.getOrNull(pointIndex) ?: feature.accuracy).toFloat())
                    geoPoint.D(0f)
                    // Speeds are multiplied by 3.6 before storage, so 5.0 becomes 18.0, and
                    // maxSpeed is in that scaled unit.
                    geoPoint.I(((feature.speeds.getOrNull(pointIndex) ?: 0.0) * 3.6).toFloat())
                    geoPoint.C(feature.elevations.getOrNull(pointIndex) ?: 0.0)
                    // Missing per-point values fall back to 0: zero elevation, zero speed and
                    // timestamp 0.
                    geoPoint.J(feature.timestamps.getOrNull(pointIndex) ?: 0L)
                    geoPointList.add(geoPoint)
                    if (geoPoint.z() > maxSpeed) {
                        maxSpeed = geoPoint.z()
                    }
                    if (geoPoint.s() > maxElevation) {
                        maxElevation = geoPoint.s().toFloat()
                    }
                }
                // Segment data of this feature is built from its own points only
                segmentDataList.addAll(
                    buildPolylineDataList(
                        geoPointList.takeLast(feature.coordinates.size),
                        mLatLngs.takeLast(feature.coordinates.size),
                        false
                    )
                )
                // Without per-point line types, the last point is repeated flagged 2.0 before the next feature
                if (feature.lineTypes.isEmpty() && featureIndex < result.featureList.lastIndex) {
                    // The connector is appended after this feature's segment data is built, so the
                    // takeLast calls above never include it. It gets no accuracy, speed, elevation
                    // or timestamp.
                    val connector = feature.coordinates.last()
                    val connectorPoint = GeoPoint.m(connector.latitude, connector.longitude, 2.0)
                    // Adding to both lists keeps them the same length and aligned by index.
                    mLatLngs.add(getLatLng(connector.latitude, connector.longitude, needTransform, isGaoDe))
                    geoPointList.add(connectorPoint)
                }
            }

            val cachePolyLineOptionsList = toAMapColorLineTrackPoints(geoPointList, mLatLngs, maxSpeed, maxElevation, false)
            logDetailSegmentDebug("remote_geobuf", geoPointList, buildFeatureTypeSummary(result))
            Trace.a(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawRemoteGeobufLocationLineAsync built, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}, maxSpeed=$maxSpeed, maxElevation=$maxElevation"
            )

            val kmStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            val kmMarkerPositions = calculateKmMarkerPositions(mLatLngs, geoPointList)
            TrackDetailPerfTrace.logEvent(
                perfSession = perfSession,
                stage = "map_preprocess",
                phase = "end",
                startMs = preprocessStartMs,
                fields = mapOf("sourceType" to "remote_geobuf", "features" to result.featureList.size, "points" to geoPointList.size, "polylines" to cachePolyLineOptionsList.size, "segments" to segmentDataList.size)
            )
            TrackDetailPerfTrace.logEvent(
                perfSession = perfSession,
                stage = "map_km_marker_positions",
                phase = "end",
                startMs = kmStartMs,
                fields = mapOf("points" to mLatLngs.size, "markers" to kmMarkerPositions.size)
            )

            val footprintTrackPoints = buildFootprintTrackGeometry(geoPointList)

            mainHandler.post {
                if (!footprintRenderState.matchesGeometry(geometryGeneration)) return@post
                clearPolyLines()
                clearDistanceMarkers()

                val requestDrawStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                cachedGeoPointList = geoPointList
                cachedLatLngs = mLatLngs
                cachedMaxSpeed = maxSpeed
                cachedMaxElevation = maxElevation
                cachedPolylineDataList = segmentDataList

                val polylineStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                for (options in cachePolyLineOptionsList) {
                    amap?.addPolyline(options)?.let(::addPolyLine)
                }
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_add_polylines",
                    phase = "end",
                    startMs = polylineStartMs,
                    fields = mapOf("polylines" to cachePolyLineOptionsList.size, "points" to geoPointList.size)
                )
                Trace.a(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawRemoteGeobufLocationLineAsync applied, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}"
                )

                val decorationsStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                addArrow(geoPointList, mLatLngs)
                addStraightLines(geoPointList, mLatLngs)
                scaleMap(mLatLngs)
                addStartAndEndPoint(mLatLngs)
                commitFootprintTrackGeometry(geometryGeneration, footprintTrackPoints)
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_add_decorations",
                    phase = "end",
                    startMs = decorationsStartMs,
                    fields = mapOf("points" to mLatLngs.size)
                )
                addKmMarkers(kmMarkerPositions)
                TrackDetailPerfTrace.logEvent(
                    perfSession = perfSession,
                    stage = "map_draw_request",
                    phase = "end",
                    startMs = requestDrawStartMs,
                    fields = mapOf("sourceType" to "remote_geobuf", "polylines" to cachePolyLineOptionsList.size)
                )
                // Unlike the way-point path, this check runs after drawing, so it only gates the
                // callback.
                if (listener == null) {
                    Trace.a(
                        "OverlayDecoratorsV3",
                        "[drawRemoteLocationLineAsync] listener became null before callback, skip"
                    )
                    return@post
                }
                callback?.invoke()
            }
        }.start()
    }

}
