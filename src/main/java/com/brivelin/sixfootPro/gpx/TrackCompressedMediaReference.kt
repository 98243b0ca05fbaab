/*
 * Links a media key and kind to its written reference, optional entry name, remote URL and
 * attachment. Lookups in TrackCompressedMediaPlan match either the reference or any
 * referenceHints.
 */
package com.brivelin.sixfootPro.gpx

data class TrackCompressedMediaReference(
    val key: TrackCompressedMediaKey,
    val kind: TrackCompressedMediaKind,
    val reference: String?,
    val entryName: String? = null,
    val originalRemoteUrl: String? = null,
    val attachment: TrackCompressedMediaAttachment? = null,
    val referenceHints: List<String> = emptyList()
)
