/*
 * Holds a locally prepared track: its local PBF file URI and byte size, source, name, bounds,
 * summary JSON text and optional footprints.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackDraft(
    val id: String,
    val trackType: PrivateTrackType,
    val localPbfUri: String,
    val pbfSizeBytes: Long,
    val source: String,
    val name: String,
    val bounds: PrivateTrackBounds,
    val summaryJson: String,
    val footprints: List<PrivateTrackFootprint> = emptyList(),
)
