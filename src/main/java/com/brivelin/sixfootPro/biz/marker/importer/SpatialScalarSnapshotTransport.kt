/*
 * Holds two labels, an extra label, a total size and per-segment sizes as plain values.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.util.Collections

class SpatialScalarSnapshotTransport(
    val firstLabel: String? = null,
    val secondLabel: String? = null,
    val totalSize: Long = 0L,
    segmentSizes: List<Long> = emptyList(),
    val extraLabel: String? = null
) {
    /**
     * Copied, then wrapped read-only, so later changes to the caller's list never show here.
     */
    val segmentSizes: List<Long> = Collections.unmodifiableList(segmentSizes.toMutableList())
}
