/*
 * Holds the download URL and storage location of one trip's track file, with an optional expiry.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackFileAccess(
    val tripId: Long,
    val provider: String?,
    val bucket: String?,
    val objectKey: String?,
    val downloadUrl: String,
    val expiresAt: Long?,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
)
