package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import org.velrolor.osm.util.GeoPoint

class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val listener: FootprintClickListenerV3?
) : AMapEventListener {

    // 状态管理
    private var isDisplayFootprint = false
    private var footprintMarkers = mutableMapOf<Int, Marker>()
    private val renderedFootprintSpecs = mutableMapOf<Int, FootprintMarkerSpec>()
    private val footprintPointArray = ArrayList<LatLng>()
    private var needTransform = false
    private var enableHeuristicStraightLine = false
    private val enableDetailSegmentDebug = false

    // 选中相关状态
    private var selectedMarker: Marker? = null
    private var currentSelectedFootprint: Int = -1
    private val _selectedPosition = MutableStateFlow(-1)
    private var selectedMarkerIcon: BitmapDescriptor? = null
    private var previousZoomLevel: Float? = null
    private var previousCameraPosition: CameraPosition? = null
    private var currentSportType: String? = null
    private val overlaySettingsViewModel by overlaySettingsViewModelLazy

    private fun footprintMapPoint(payload: Pair<Double, Double>): LatLng {
        // Payload is (latitude, longitude). When needTransform is set, it is converted from WGS-84
        // to GCJ-02 before being placed on the map.
        return if (needTransform) {
            val gcj02 = OverlayUtil.gps84ToGcj02(payload.first, payload.second)
            LatLng(gcj02.first, gcj02.second)
        } else {
            LatLng(payload.first, payload.second)
        }
    }

    private fun drawResolvedFootprints(items: List<Pair<FootprintMarkerSpec, Pair<Double, Double>>>) {
        val requestedSpecs = items.associate { it.first.position to it.first }
        val selectedKey = renderedFootprintSpecs[currentSelectedFootprint]?.cacheKey

        // A selection is dropped when its position is no longer requested or its spec's cacheKey
        // changed. If nothing was rendered at that position, selectedKey and the requested key are
        // both null and the selection is kept.
        if (currentSelectedFootprint >= 0 && requestedSpecs[currentSelectedFootprint]?.cacheKey != selectedKey) {
            resetFootprintSelection()
        }

        // Iterate over a copy of the keys, because removing entries from the map while walking its
        // live key set would throw ConcurrentModificationException.
        footprintMarkers.keys.toList().forEach { key ->
            val requestedKey = requestedSpecs[key]?.cacheKey
            // A marker survives only if the new spec for its position has the same cacheKey. A
            // position that is missing from the request or has a changed key is removed, and it is
            // created again below.
            if (requestedKey != renderedFootprintSpecs[key]?.cacheKey) {
                footprintMarkers.remove(key)?.remove()
                renderedFootprintSpecs.remove(key)
            }
        }

        footprintPointArray.clear()
        items.forEach { (spec, payload) ->
            val existingMarker = footprintMarkers[spec.position]
            if (existingMarker == null) {
                addFootprintMarker(spec, payload)
            } else {
                val latLng = footprintMapPoint(payload)
                footprintPointArray.add(latLng)
                existingMarker.apply {
                    position = latLng
                    // handleMarkerClick parses this title back with toInt(), so it must stay the
                    // decimal position.
                    title = spec.position.toString()
                    snippet = spec.snippet
                    isVisible = isDisplayFootprint
                    // The selected marker keeps showing the selected icon. Only the saved icon is
                    // refreshed, so a later restore shows the new type's icon.
                    if (this === selectedMarker) {
                        selectedMarkerIcon = getMarkerIcon(spec.type, spec.kind)
                    } else {
                        setIcon(getMarkerIcon(spec.type, spec.kind))
                    }
                }
            }
            renderedFootprintSpecs[spec.position] = spec
        }
    }

    private fun findBestPauseConnectorIndex(track: List<GeoPoint>?): Int? {
        if (track.isNullOrEmpty() || track.size < 2 || !shouldUseHeuristicSegmentation()) {
            return null
        }
        return StraightLineRuleHelper.findLargestGapIndex(
            track.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point.v(),
                    longitude = point.x(),
                    time = (point.A() * 1000L),
                    speed = point.z(),
                    flag = point.u()
                )
            },
            currentSportType
        )
    }

    private fun findPauseConnectorCandidateIndices(track: List<GeoPoint>?): List<Int> {
        if (track.isNullOrEmpty() || track.size < 2) {
            return emptyList()
        }
        return buildList {
            // Index i stands for the edge from i - 1 to i, so every result is at least 1. Edges
            // where either end already has a non-zero flag are skipped.
            for (i in 1 until track.size) {
                val last = track[i - 1]
                val curr = track[i]
                if (last.u() != 0.0 || curr.u() != 0.0) continue
                val distance = StraightLineRuleHelper.haversineDistance(
                    last.v(),
                    last.x(),
                    curr.v(),
                    curr.x()
                )
                if (shouldRenderPauseConnector(last, curr, distance)) {
                    add(i)
                }
            }
        }
    }

    // For every heuristic segment break, the two edge points are repeated with the decided flag
    private fun expandLocalPointMapsIfNeeded(pointMaps: List<Map<String, Any?>>): List<Map<String, Any?>> {
        // Heuristic breaks are added only when no point carries a non-zero flag, the heuristic is
        // enabled and decisions exist. Otherwise the points go through snapshotPointMaps
        // unchanged.
        if (pointMaps.size < 2) return snapshotPointMaps(pointMaps)

        val hasPauseFlag = pointMaps.any { (it["flag"] as? Number)?.toDouble() ?: 0.0 != 0.0 }
        if (hasPauseFlag) return snapshotPointMaps(pointMaps)
        if (!shouldUseHeuristicSegmentation()) return snapshotPointMaps(pointMaps)

        // as? Double and as? Long match only those exact boxed types. A latitude stored as Int, or
        // a time stored as Int, falls back to 0.
        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            pointMaps.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point["latitude"] as? Double ?: 0.0,
                    longitude = point["longitude"] as? Double ?: 0.0,
                    time = point["time"] as? Long ?: 0L,
                    speed = (point["speed"] as? Number)?.toDouble() ?: 0.0,
                    flag = (point["flag"] as? Number)?.toDouble() ?: 0.0
                )
            },
            currentSportType,
            StraightLineRuleHelper.getSportSpeed(currentSportType)
        )
        if (decisions.isEmpty()) return snapshotPointMaps(pointMaps)

        // A decision's index is the end point of a segment, and the loop looks it up at index + 1.
        // A decision at index 0 is never applied. With points p0, p1, p2 and a decision at 2, the
        // output is p0, p1, p1', p2', p2, where ' marks the decided flag.
        val decisionByStartIndex = decisions.associateBy { it.index }
        return buildList {
            pointMaps.forEachIndexed { index, point ->
                add(copyWithFlag(point, (point["flag"] as? Number)?.toDouble() ?: 0.0))
                if (index == pointMaps.lastIndex) return@forEachIndexed
                decisionByStartIndex[index + 1]?.let { decision ->
                    add(copyWithFlag(point, decision.flagValue))
                    add(copyWithFlag(pointMaps[index + 1], decision.flagValue))
                }
            }
        }
    }

    /**
     * Same expansion as expandLocalPointMapsIfNeeded. When nothing is expanded, the input list
     * itself is returned. Otherwise every point is a deepCopyWithFlag result.
     */
    private fun expandLocalRealmPointsIfNeeded(points: List<RMGpsPointTable>): List<RMGpsPointTable> {
        if (points.size < 2) return points

        val hasPauseFlag = points.any { it.flag != 0.0 }
        if (hasPauseFlag) return points
        if (!shouldUseHeuristicSegmentation()) return points

        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            points.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    time = point.time,
                    speed = point.speed,
                    flag = point.flag
                )
            },
            currentSportType,
            StraightLineRuleHelper.getSportSpeed(currentSportType)
        )
        if (decisions.isEmpty()) return points

        val decisionByStartIndex = decisions.associateBy { it.index }
        return buildList {
            points.forEachIndexed { index, point ->
                add(deepCopyWithFlag(point, point.flag))
                if (index == points.lastIndex) return@forEachIndexed
                decisionByStartIndex[index + 1]?.let { decision ->
                    add(deepCopyWithFlag(point, decision.flagValue))
                    add(deepCopyWithFlag(points[index + 1], decision.flagValue))
                }
            }
        }
    }

    private fun getMarkerIcon(type: String, kind: Byte = 0): BitmapDescriptor {
        // Waypoints always use the text icon, whatever their type.
        if (FootprintKind.isWaypoint(kind)) {
            return markerIconText
        }

        // Matching ignores case. An unknown type falls back to the picture icon.
        return when (type.lowercase()) {
            "pic" -> markerIconPic
            "audio" -> markerIconAudio
            "video" -> markerIconVideo
            "txt" -> markerIconText
            else -> markerIconPic
        }
    }

    private fun getWaypointIcon(iconRes: Int): BitmapDescriptor {
        return try {
            val drawable = mContext.getDrawable(iconRes) ?: return markerIconPic
            // createBitmap throws for a non-positive size, for example a drawable with no
            // intrinsic size. The catch below then returns the picture icon.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap) ?: markerIconPic
        } catch (e: Exception) {
            Trace.d("OverlayDecoratorsV3", "Failed to load waypoint icon: $iconRes", e)
            markerIconPic
        }
    }

    /**
     * Parses the title with toInt(), so the marker title must be the decimal position or this
     * throws NumberFormatException.
     */
    private fun handleMarkerClick(marker: Marker, notifyListener: Boolean = true) {
        _selectedPosition.value = marker.title.toInt()
        // Stores the camera only on the first selection, so switching markers keeps the camera
        // from before any marker was selected.
        if (selectedMarker == null) {
            previousCameraPosition = amap?.cameraPosition
        }
        // Restore the previously selected marker to its own icon and layer
        selectedMarkerIcon?.let { icon ->
            if (selectedMarker != null) {
                selectedMarker!!.setIcon(icon)
                // Undoes the +1 zIndex raise that selection applied to this marker.
                selectedMarker!!.zIndex = selectedMarker!!.zIndex - 1
            }
        }
        // The icon is read before it is replaced, so the marker can be restored when another one
        // is selected.
        selectedMarkerIcon = marker.icons.firstOrNull()
        previousZoomLevel = amap?.cameraPosition?.zoom
        marker.setIcon(markerIconSelected)
        marker.zIndex = marker.zIndex + 1
        selectedMarker = marker
        centerMapOnMarker(marker)
        currentSelectedFootprint = marker.title.toInt()
        if (notifyListener) {
            listener?.onFootprintClick(marker.title.toInt(), marker.snippet)
        }
    }

    /**
     * Matching ignores case. Null or unknown line types map to 0.0, which the expansion functions
     * treat as "no pause flag".
     */
    private fun lineTypeToFlag(lineType: String?): Double {
        return when (lineType?.lowercase()) {
            "user_pause" -> 1.0
            "boundary" -> 2.0
            "no_signal" -> 3.0
            else -> 0.0
        }
    }

    private fun logDetailSegmentDebug(
        source: String,
        payloadPoints: List<GeoPoint>,
        featureSummary: String? = null
    ) {
        // Runs only when the debug switch is on and there are points.
        if (!enableDetailSegmentDebug || payloadPoints.isEmpty()) return

        val flagCounts = payloadPoints.groupingBy { it.u() }.eachCount()
        val pauseCandidates = findPauseConnectorCandidateIndices(payloadPoints)
        val bestPauseIndex = findBestPauseConnectorIndex(payloadPoints)

        Trace.a(
            "OverlayDecoratorsV3",
            "[detail-segment-debug] summary source=$source pointCount=${payloadPoints.size} sportType=$currentSportType flagCounts=$flagCounts pauseCandidates=$pauseCandidates bestPauseIndex=$bestPauseIndex heuristicStraight=$enableHeuristicStraightLine featureSummary=${featureSummary.orEmpty()}"
        )

        pauseCandidates.forEach { index ->
            val last = payloadPoints[index - 1]
            // Candidate indices start at 1, so index - 1 is always valid.
            val curr = payloadPoints[index]
            val distance = StraightLineRuleHelper.haversineDistance(
                last.v(),
                last.x(),
                curr.v(),
                curr.x()
            )
            val timeGap = normalizedTimeGapSeconds(last, curr)
            Trace.a(
                "OverlayDecoratorsV3",
                "[detail-segment-debug] pause-edge source=$source index=$index prevFlag=${last.u()} currFlag=${curr.u()} prevTime=${last.A()} currTime=${curr.A()} prevSpeed=${last.z()} currSpeed=${curr.z()} distance=$distance timeGap=$timeGap"
            )
        }
    }
}
