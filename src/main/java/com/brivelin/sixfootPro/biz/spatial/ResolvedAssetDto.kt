/*
 * Holds an asset's id, download URL and expiry, MIME type and size.
 */
package com.brivelin.sixfootPro.biz.spatial

data class ResolvedAssetDto(
    val assetId: String,
    val downloadUrl: String,
    val expiresAt: Long,
    val mimeType: String,
    val sizeBytes: Long,
)
