/*
 * Turns a stored reference entry into a track the map overlay can draw. It loads the source
 * points, reduces them to display vertices and optionally converts them to GCJ-02. It then thins
 * them by distance after projection and packages the result with speeds, kilometer positions and a
 * segment index. Point count, stage and share points are written through Ref holders that the
 * caller passes in. The result is the prepared track plus two elapsed-millisecond timings.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.os.SystemClock
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.biz.ref.ReferenceMapDataSource
import com.brivelin.sixfootPro.biz.ref.ReferenceMapEntry
import com.brivelin.sixfootPro.biz.ref.ReferenceMapPoint
import com.brivelin.sixfootPro.biz.ref.ReferenceSelectedShareRequest
import com.brivelin.sixfootPro.map.amap.ReferenceTrackStyle
import com.brivelin.sixfootPro.map.amap.SourceTrackDisplayShape
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

internal suspend fun prepareMapTrack(
    overlay: ReferenceOverlay,
    entry: ReferenceMapEntry,
    shareRequest: ReferenceSelectedShareRequest?,
    key: ReferenceOverlay.TrackKey,
    pointCount: Ref.IntRef,
    stage: Ref.ObjectRef<String>,
    projection: ReferenceMapProjection,
    precise: Boolean,
    requestedPolicy: String,
    followed: Boolean,
    maxZoom: Float,
    context: String,
    sharePoints: Ref.ObjectRef<List<ReferenceMapPoint>?>,
    transform: Boolean,
    gaode: Boolean
): Triple<ReferenceOverlay.PreparedMapTrack, Long, Long> {
    val rawSegmentGroupStart = SystemClock.elapsedRealtime()
    val repo: ReferenceMapDataSource = overlay.repository.referenceDataSource()
    val rawSourcePoints = repo.loadPoints(entry, shareRequest != null)
    // Each vertex points back into rawSourcePoints by sourceIndex, so a kept point keeps all its
    // source fields and takes only the vertex's flag.
    val points = SourceTrackDisplayShape.vertices(
        rawSourcePoints.map { pt ->
            StraightLineRuleHelper.RawTrackPoint(
                latitude = pt.latitude,
                longitude = pt.longitude,
                timeMillis = pt.displayTimeMillis,
                speedMetersPerSecond = pt.displaySpeed,
                flag = pt.flag
            )
        },
        rawSourcePoints.lastOrNull()?.displaySport,
        key.isLocal,
    ).map { vertex ->
        rawSourcePoints[vertex.sourceIndex].copy(flag = vertex.flag)
    }
    // This counts display vertices, not raw loaded points.
    pointCount.element = points.size
    stage.element = "prepare"
    val rawSegmentGroupMs = SystemClock.elapsedRealtime() - rawSegmentGroupStart
    val transformNormalizeStart = SystemClock.elapsedRealtime()
    val baseLatLngs = points.map { point ->
        if (transform) {
            // convert WGS-84 coordinates to GCJ-02
            val (lat, lng) = OverlayUtil.gps84ToGcj02(point.latitude, point.longitude, gaode)
            LatLng(lat, lng)
        } else {
            LatLng(point.latitude, point.longitude)
        }
    }
    val allSpeeds = points.map { it.displaySpeed }
    val allBaseMercators = baseLatLngs.map { ll -> MapXY.mercator(ll.latitude, ll.longitude) }

    // captured here because the cancellation check below is not a suspend lambda
    val jobContext = coroutineContext
    // The threshold is in projected units and is divided by √2 before use. Precise mode gives
    // 0.25/√2 ≈ 0.177 and normal mode gives 1.0/√2 ≈ 0.707.
    val minDisplayDx = if (precise) 0.25 else 1.0
    // The lambda lets the thinning step check for cancellation. ensureActive throws
    // CancellationException once the job is cancelled.
    val displayIndices = referenceDisplayIndices(
        allBaseMercators.map { projection.project(it) },
        allSpeeds,
        minDisplayDx / kotlin.math.sqrt(2.0)
    ) { jobContext.ensureActive() }
    // The same index list selects both positions and speeds, so the two lists stay aligned.
    val allLatLngs = ArrayList(displayIndices.map { baseLatLngs[it] })
    val allSpeedsDisplay = ArrayList(displayIndices.map { allSpeeds[it] })
    // Kilometer positions are computed from every vertex, not from the thinned list.
    val pureData = ReferenceOverlay.PureTrackData(
        points = allLatLngs,
        speeds = allSpeedsDisplay,
        deleteIndex = 0,
        isShare = false,
        trackId = if (key.isLocal) key.trackId else 0L,
        shareId = if (!key.isLocal) key.trackId else 0L,
        drawMarker = followed,
        kilometerPositions = overlay.kilometerPositions(baseLatLngs)
    )
    val baseMercators = displayIndices.map { allBaseMercators[it] }
    // Each range adds fromIndex through untilIndex − 2, one anchor per segment start. For example,
    // a range from 3 until 7 gives 3, 4, 5. A range of fewer than two points adds none.
    val segmentAnchors = ReferenceTrackStyle.segmentRanges(allLatLngs.size, allSpeedsDisplay)
        .flatMap { range -> (range.fromIndex until range.untilIndex - 1).toList() }
    val preparedTrack = ReferenceOverlay.PreparedMapTrack(
        entry = entry,
        policy = requestedPolicy,
        pureData = pureData,
        segmentIndex = ReferenceSegmentIndex(baseMercators, segmentAnchors),
        sourcePointsLimit = maxZoom,
        selectedTrack = precise,
        pointsCacheKey = context
    )
    // Share points get the raw loaded points, before vertex reduction, and only when a share
    // request exists.
    if (shareRequest != null) sharePoints.element = rawSourcePoints
    // Both timings come from elapsedRealtime differences, so they are monotonic milliseconds.
    return Triple(
        preparedTrack,
        rawSegmentGroupMs,
        SystemClock.elapsedRealtime() - transformNormalizeStart
    )
}
