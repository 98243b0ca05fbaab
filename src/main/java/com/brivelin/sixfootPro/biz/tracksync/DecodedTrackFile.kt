/*
 * Holds the points decoded from a cloud track file, along with optional geobuf data and the source
 * format. It can turn them into a way-point response or into a copy limited for upload.
 * toWayPoints builds one numeric row per point, then uses geobuf feature sizes and a segment count
 * to find where segments start. applyUploadLimits rescales only CSV data.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.TrackExportSegmentUtils
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult

/**
 * 云端轨迹文件解析结果。
 */
data class DecodedTrackFile(
    val points: List<DownloadedTrackPoint>,
    val geobuf: GeobufResult?,
    val format: DecodedTrackFileFormat
) {
    /**
     * A non-null totalSegments takes precedence over the geobuf segment count.
     */
    fun toWayPoints(totalSegments: Int? = null): ResponseWayPoints {
        // Row order is seconds, latitude, longitude, elevation, km/h speed, cumulative distance
        // and line flag; for example, 1500 ms becomes 1.5 and 2 m/s becomes 7.2.
        val rows = points.map { point ->
            doubleArrayOf(
                point.timestampMillis / 1000.0,
                point.latitude,
                point.longitude,
                point.elevationMeters,
                point.speedMetersPerSecond * 3.6,
                point.cumulativeDistanceMeters,
                point.lineFlag.toDouble()
            )
        }
        val geobufFeatures = geobuf?.featureList ?: emptyList()
        // Cumulative point offsets at the end of each geobuf feature
        val pointsPerSegment = buildList {
            // Features with 3 and 5 coordinates give [0, 3, 8], and after drop(1) the result is
            // [3, 8].
            var offset = 0
            add(offset)
            geobufFeatures.forEach { feature ->
                offset += feature.coordinates.size
                add(offset)
            }
        }.drop(1)
        val resolvedSegments = totalSegments
            ?: geobuf?.trackStats?.segments?.size?.takeIf { it > 1 }
        val segmentStartIndices = TrackExportSegmentUtils.gapSegmentStarts(rows, resolvedSegments, pointsPerSegment)
            .takeIf { it.size > 1 }
        return ResponseWayPoints().apply {
            data = rows
            distanceUnit = ResponseWayPoints.DistanceUnit.METERS
            this.segmentStartIndices = segmentStartIndices
        }
    }

    fun applyUploadLimits(stats: TrackUploadStats): DecodedTrackFile {
        // Formats other than CSV come back unchanged.
        if (format != DecodedTrackFileFormat.CSV) return this
        val maxSpeed = points.maxOfOrNull { it.speedMetersPerSecond * 3.6 } ?: 0.0
        // With a max of 150 km/h and a limit of 120, the scale is 0.8 and applies to every point;
        // a limit of 0 or less disables scaling.
        val speedScale = if (stats.maxSpeedKmh > 0.0 && maxSpeed > stats.maxSpeedKmh) stats.maxSpeedKmh / maxSpeed else 1.0
        val maxAltitude = points.maxOfOrNull { it.elevationMeters } ?: 0.0
        val altitudeScale =
            if (stats.maxAltitudeMeters > 0.0 && maxAltitude > stats.maxAltitudeMeters) stats.maxAltitudeMeters / maxAltitude else 1.0
        // When no cap is exceeded, the same instance is returned.
        if (speedScale == 1.0 && altitudeScale == 1.0) return this
        return copy(
            points = points.map { point ->
                point.copy(
                    point.timestampMillis,
                    point.latitude,
                    point.longitude,
                    point.elevationMeters * altitudeScale,
                    point.speedMetersPerSecond * speedScale,
                    point.cumulativeDistanceMeters,
                    point.lineFlag
                )
            }
        )
    }
}
