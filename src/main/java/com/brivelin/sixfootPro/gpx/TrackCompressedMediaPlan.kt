package com.brivelin.sixfootPro.gpx

/**
 * References are looked up by key. Attachments form a separate list.
 */
data class TrackCompressedMediaPlan(
    val references: Map<TrackCompressedMediaKey, TrackCompressedMediaReference>,
    val attachments: List<TrackCompressedMediaAttachment>
)
