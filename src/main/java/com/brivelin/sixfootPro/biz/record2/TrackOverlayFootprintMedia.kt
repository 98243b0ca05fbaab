/*
 * Holds one photo or video footprint shown over a track, with its place, creator and time fields.
 * sourceUrl defaults to imageUrl and contentType is derived from isVideo, so a caller can pass
 * just id, imageUrl and isVideo.
 */
package com.brivelin.sixfootPro.biz.record2

data class TrackOverlayFootprintMedia(
    val id: Long,
    val imageUrl: String,
    val isVideo: Boolean,
    val sourceUrl: String = imageUrl,
    val contentType: String = if (isVideo) "video" else "pic",
    val isLocal: Boolean = false,
    val webId: Long = 0,
    val trackWebId: Long = 0,
    val isCollected: Boolean = false,
    val title: String = "",
    val creatorAvatar: String = "",
    val creatorName: String = "",
    val creatorId: Long = 0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val elevation: Double = 0.0,
    val occurTimeSeconds: Long = 0,
    val placeName: String = ""
)
