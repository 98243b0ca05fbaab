/*
 * Holds a finished imported line track: its segments of normalized points, its point markers, the
 * computed statistics, and an optional timeline, metadata, export summary and declared path
 * distance. Most extra properties return a constructor field unchanged. The one real check is
 * isTimestampedSourceTrack, which combines the metadata flag, the timeline source type and the
 * point timestamps.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.gpx.TrackExportSummary

data class NormalizedSpatialTrack(
    val segments: List<NormalizedSpatialTrackSegment>,
    val footprints: List<ImportedMarker>,
    val statistics: NormalizedSpatialTrackStatistics,
    val timeline: SpatialImportTimeline? = null,
    val metadata: SpatialTrackMetadata = SpatialTrackMetadata(),
    val summary: TrackExportSummary? = null,
    val declaredPathDistanceMeters: Double? = null
) {
    val declaredDistance: Double?
        get() = declaredPathDistanceMeters

    val footprintList: List<ImportedMarker>
        get() = footprints

    /**
     * Strict test: an empty segment list, a segment with fewer than two points, or any null
     * timestamp gives false. Times must strictly increase inside each segment, so 10, 20, 20
     * fails. They are not compared across segment boundaries.
     */
    val isTimestampedSourceTrack: Boolean
        get() {
            if (!metadata.preserveKmlSourceTimes) return false
            // A null timeline yields a null sourceType, which never equals "source", so that case
            // returns false.
            if (timeline?.sourceType != "source") return false
            return segments.isNotEmpty() && segments.all { segment ->
                segment.points.size >= 2 &&
                    segment.points.all { it.timestampSeconds != null } &&
                    segment.points
                        .zipWithNext()
                        .all { (first, second) ->
                            second.timestampSeconds!! > first.timestampSeconds!!
                        }
            }
        }

    val metadataCopy: SpatialTrackMetadata
        get() = metadata

    val segmentList: List<NormalizedSpatialTrackSegment>
        get() = segments

    val statisticsSummary: NormalizedSpatialTrackStatistics
        get() = statistics

    val summaryInfo: TrackExportSummary?
        get() = summary

    val timelineInfo: SpatialImportTimeline?
        get() = timeline

}
