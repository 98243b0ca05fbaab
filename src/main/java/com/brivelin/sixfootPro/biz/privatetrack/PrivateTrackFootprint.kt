/*
 * Immutable record linking an asset to its local URI, resolved URL, purpose, MIME type and byte
 * size.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackFootprint(
    val id: String,
    val assetId: String,
    val localUri: String,
    val resolvedUrl: String,
    val purpose: String,
    val mimeType: String,
    val sizeBytes: Long,
    val deletedAt: Long = 0L,
)
