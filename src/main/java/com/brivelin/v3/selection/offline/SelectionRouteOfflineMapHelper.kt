/*
 * Turns a selected route's track points into navigation data, then works out the offline map
 * download area and the state of any existing download. buildEstimatedRoute produces the
 * NavigationEstimatedData that computeDownloadBounds, getTravelKeys and resolveOfflineState read
 * back. The download area is the track's bounding box padded by BUFFER_METERS. The state comes
 * from the newest matching offline record plus a bundle integrity check.
 */
package com.brivelin.v3.selection.offline

import com.amap.api.maps.model.LatLng
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.biz.navigation.NavigationEstimatedData
import com.brivelin.sixfootPro.biz.navigation.NavigationOfflineBounds
import com.brivelin.sixfootPro.biz.navigation.NavigationOfflineFootprintEstimate
import com.brivelin.sixfootPro.map.amap.TripMapMarkerUtils
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.OfflineBundleIntegrityCache
import com.brivelin.v2.biz.offline.OfflineTravelKeys
import com.brivelin.v3.selection.model.SelectionFootprintItem
import com.brivelin.v3.selection.model.SelectionTrackPoint

import kotlin.math.cos

object SelectionRouteOfflineMapHelper {
    // Padding around the route for offline downloads, in meters
    const val BUFFER_METERS = 500.0

    /**
     * Scales the Haversine result by 1000 so callers get meters; buildEstimatedRoute adds these up
     * segment by segment.
     */
    fun distanceMeters(
        startLat: Double,
        startLon: Double,
        endLat: Double,
        endLon: Double
    ): Double = Haversine.distance(startLat, startLon, endLat, endLon) * 1000.0

    /**
     * Uses MB at or above 1.0 and KB below it, with one decimal under 10 units and none above:
     * 5.25 gives 5.3MB and 0.5 gives 512KB. String.format follows the default locale, so the
     * decimal mark may vary.
     */
    fun formatSize(sizeMb: Double): String {
        val value = if (sizeMb >= 1.0) {
            if (sizeMb < 10.0) String.format("%.1f", sizeMb) else String.format("%.0f", sizeMb)
        } else {
            val sizeKb = sizeMb * 1024
            if (sizeKb < 10.0) String.format("%.1f", sizeKb) else String.format("%.0f", sizeKb)
        }
        return if (sizeMb >= 1.0) "${value}MB" else "${value}KB"
    }

    /**
     * Assumes 0.4 MB per footprint, and an empty list returns count 0 with a fixed placeholder
     * text; 3 footprints give 1.2MB, while 2 give 0.8 MB, shown as 819KB.
     */
    fun estimateFootprint(footprints: List<SelectionFootprintItem>): NavigationOfflineFootprintEstimate {
        val count = footprints.size
        if (count <= 0) {
            return NavigationOfflineFootprintEstimate(0, "暂无脚印")
        }
        val estimate = count * 0.4
        return NavigationOfflineFootprintEstimate(
            footprintCount = count,
            footprintEstimateText = "约${formatSize(estimate)}"
        )
    }

    fun buildEstimatedRoute(
        routeName: String,
        id: Long,
        trackPoints: List<SelectionTrackPoint>,
        createdAtEpochMs: Long = 0L,
        movingAverageSpeed: Float = 0f
    ): NavigationEstimatedData {
        // With no points, only the id, name, speed and timestamp are set, and the other fields
        // keep their constructor defaults.
        if (trackPoints.isEmpty()) {
            return NavigationEstimatedData(
                tripId = id,
                tripName = routeName,
                movingAverageSpeed = movingAverageSpeed,
                createdAtEpochMs = createdAtEpochMs
            )
        }

        var cumulativeDistance = 0.0
        val points = ArrayList<List<Double>>(trackPoints.size)
        // Each entry is [lat, lng, elevation, cumulative km]; the first point's distance is 0, and
        // each later point adds the segment from the point before it.
        trackPoints.forEachIndexed { index, point ->
            if (index > 0) {
                val previous = trackPoints[index - 1]
                cumulativeDistance += distanceMeters(previous.lat, previous.lng, point.lat, point.lng)
            }
            points.add(
                listOf(
                    point.lat,
                    point.lng,
                    point.elevation,
                    cumulativeDistance / 1000.0
                )
            )
        }

        val latLngs = trackPoints.map { point ->
            LatLng(point.lat, point.lng)
        }

        // totalDistance comes from a separate calculation over the LatLng list, not from the
        // cumulative sum above.
        return NavigationEstimatedData(
            tripId = id,
            tripName = routeName,
            totalDistance = TripMapMarkerUtils.calculateTrackDistanceMeters(latLngs),
            points = points,
            movingAverageSpeed = movingAverageSpeed,
            createdAtEpochMs = createdAtEpochMs
        )
    }

    fun computeDownloadBounds(data: NavigationEstimatedData): SelectionOfflineDownloadBounds? {
        // Entries with fewer than two values are skipped; if none remain, there is no area to
        // download and the result is null.
        val points = data.points.mapNotNull { point ->
            if (point.size < 2) {
                null
            } else {
                point[0] to point[1]
            }
        }
        if (points.isEmpty()) return null

        var south = Double.POSITIVE_INFINITY
        var north = Double.NEGATIVE_INFINITY
        var west = Double.POSITIVE_INFINITY
        var east = Double.NEGATIVE_INFINITY
        points.forEach { (lat, lng) ->
            south = minOf(south, lat)
            north = maxOf(north, lat)
            west = minOf(west, lng)
            east = maxOf(east, lng)
        }

        // 111320 meters per degree of latitude; longitude degrees shrink with cos(latitude)
        val latitudePadding = BUFFER_METERS / 111320.0
        // 500 m is about 0.0045 degrees of latitude. At a mean latitude of 60 degrees, cos is 0.5,
        // so the longitude padding doubles to about 0.009 degrees. The 0.2 floor on the cosine
        // caps it near the poles at about 0.0225 degrees.
        val longitudePadding = BUFFER_METERS / (111320.0 * cos(Math.toRadians((south + north) / 2.0)).coerceAtLeast(0.2))
        // After padding, latitudes are clamped to ±85 and longitudes to ±180.
        return SelectionOfflineDownloadBounds(
            south = (south - latitudePadding).coerceIn(-85.0, 85.0),
            west = (west - longitudePadding).coerceIn(-180.0, 180.0),
            north = (north + latitudePadding).coerceIn(-85.0, 85.0),
            east = (east + longitudePadding).coerceIn(-180.0, 180.0)
        )
    }

    /**
     * Apart from the one excluded id, only tile source type 0 is accepted; if reading the type
     * throws, the source counts as unsupported.
     */
    fun isMapSourceSupported(mapSource: MapSource): Boolean {
        if (mapSource.id == "mapgaode_satellite") return false
        return runCatching { mapSource.tileSourceType == 0 }.getOrDefault(false)
    }

    fun toNavigationBounds(bounds: SelectionOfflineDownloadBounds): NavigationOfflineBounds {
        return NavigationOfflineBounds(
            south = bounds.south,
            west = bounds.west,
            north = bounds.north,
            east = bounds.east
        )
    }

    fun getTravelKeys(data: NavigationEstimatedData): List<String> {
        val id = data.id
        // Non-positive ids give an empty key list, and a null key from OfflineTravelKeys is
        // dropped as well.
        if (id <= 0) return emptyList()
        return listOfNotNull(OfflineTravelKeys.selection(id))
    }

    fun findLatestRecord(data: NavigationEstimatedData, _downloadName: String): OfflineMapRecord? {
        val travelKeys = getTravelKeys(data)
        val records = OfflineMapManagerUtils.getInstance()
            .findRecordsByTravelKeysOrName(travelKeys, "")
        // When several records match, the one with the largest id counts as the latest; the result
        // is null if none match.
        return records.maxByOrNull { it.id }
    }

    fun resolveOfflineState(
        data: NavigationEstimatedData,
        downloadName: String,
        record: OfflineMapRecord? = null
    ): SelectionOfflineMapState {
        // A record passed in skips the lookup; with no record at all, the state is None.
        val latest = record ?: findLatestRecord(data, downloadName) ?: return SelectionOfflineMapState.None
        val bundleHealth = OfflineBundleIntegrityCache.resolve(
            recordId = latest.id,
            includeContourVectorZip = latest.includeContourVectorZip
        )
        // Order matters: an active download needs 1..99 percent with no pause and no error, a
        // pause outranks an error, and both outrank completion. Completed records then split by
        // bundle health. For example, 100 percent with MISSING health gives Missing, while 0
        // percent with no pause or error falls through to Queued.
        return when {
            latest.percentage in 1..99 && !latest.paused && latest.errorReason.isNullOrBlank() -> SelectionOfflineMapState.Downloading
            latest.paused -> SelectionOfflineMapState.Paused
            !latest.errorReason.isNullOrBlank() -> SelectionOfflineMapState.Failed
            latest.percentage >= 100 && bundleHealth.state == OfflineBundleIntegrityCache.BundleHealthState.DIRTY ->
                SelectionOfflineMapState.CompletedDirty
            latest.percentage >= 100 && bundleHealth.state == OfflineBundleIntegrityCache.BundleHealthState.MISSING ->
                SelectionOfflineMapState.Missing
            latest.percentage >= 100 -> SelectionOfflineMapState.CompletedValidated
            else -> SelectionOfflineMapState.Queued
        }
    }
}
