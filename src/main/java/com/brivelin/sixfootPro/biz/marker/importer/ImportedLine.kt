package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/** A single imported line/track: a sourceIndex, a name, a kind and one or more segments of coordinates. */
data class ImportedLine(
    val sourceIndex: Int,
    val name: String,
    val kind: ImportedLineKind,
    val segments: List<List<MarkerCoordinate>>,
    val hasTime: Boolean,
    /** Timestamps in seconds, parallel to [segments] (null elements where unknown). */
    val segmentTimestampsSeconds: List<List<Double?>> = segments.map { segment -> List(segment.size) { null } },
    /** Per-fix speed (metres/second), parallel to [segments] (null elements where unknown). */
    val segmentSpeedsMetersPerSecond: List<List<Double?>> = segments.map { segment -> List(segment.size) { null } }
)
