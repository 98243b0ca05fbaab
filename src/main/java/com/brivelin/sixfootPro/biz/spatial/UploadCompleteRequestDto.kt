/*
 * Request body for completing an upload: a required SHA-256, an optional ETag and an optional list
 * of completed parts.
 */
package com.brivelin.sixfootPro.biz.spatial

data class UploadCompleteRequestDto(
    val sha256: String,
    val etag: String? = null,
    val parts: List<CompletedPartDto>? = null
) {
    val sha256Value: String
        get() = sha256

    val etagValue: String?
        get() = etag

    val partsList: List<CompletedPartDto>?
        get() = parts
}
