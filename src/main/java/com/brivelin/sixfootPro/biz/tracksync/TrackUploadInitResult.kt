/*
 * Groups an upload target's bucket, object key, URL, headers, expiry values and maximum size.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackUploadInitResult(
    val provider: String,
    val bucket: String,
    val objectKey: String,
    val uploadUrl: String,
    val uploadHeaders: Map<String, String>,
    val expiresAt: Long,
    val expiresIn: Int,
    val maxSize: Int
)
