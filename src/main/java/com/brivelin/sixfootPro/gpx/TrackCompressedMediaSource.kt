package com.brivelin.sixfootPro.gpx

/**
 * buildPlan rejects two sources with the same key.
 */
data class TrackCompressedMediaSource(
    val key: TrackCompressedMediaKey,
    val kind: TrackCompressedMediaKind,
    val localPath: String? = null,
    val remoteUrl: String? = null,
    val referenceHints: List<String> = emptyList()
)
