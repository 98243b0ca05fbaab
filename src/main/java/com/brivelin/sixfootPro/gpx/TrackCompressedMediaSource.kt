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

/**
 * A media reference as written in a KML description (an img src): surrounding blanks dropped, the
 * XML-escaped ampersand restored and backslashes turned into slashes, so it compares with archive
 * entry names.
 */
fun String.normalizeMediaSource(): String =
    trim().replace("&amp;", "&").replace('\\', '/')
