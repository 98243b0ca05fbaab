package com.brivelin.sixfootPro.biz.spatial

/**
 * What a private upload is for: the track file of a private track, or a photo or video footprint
 * of one. scope is the purpose string sent to the server and stored with the upload task.
 */
enum class PrivateAssetPurpose(
    val scope: String,
    val entityType: String,
    val sizeLimitBytes: Long,
    private val mimePrefixes: List<String>,
) {
    TRACK_PBF("track_pbf", "private_track", 64L * 1024 * 1024, listOf("application/")),
    TRACK_FOOTPRINT_PHOTO("track_footprint_photo", "private_track_footprint", 32L * 1024 * 1024, listOf("image/")),
    TRACK_FOOTPRINT_VIDEO("track_footprint_video", "private_track_footprint", 512L * 1024 * 1024, listOf("video/"));

    fun isSupportedMimeType(mimeType: String): Boolean =
        mimePrefixes.any { mimeType.trim().lowercase().startsWith(it) }
}
