/*
 * Turns the server's create response into a receipt, falling back to the sent request for blank,
 * null or non-positive fields, and turns a receipt into the older upload response shape.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.sixfoot.http.response.ResponseFootprintUpload
import com.brivelin.sixfoot.lib.net.response.ResponseBase

internal fun FootprintCreateV5ResponseDto.toReceipt(
    request: FootprintCreateV5RequestDto
): FootprintCreateReceipt {
    // An unknown or missing server type falls back to the request's type, which the mapper has
    // already normalized; for example " TXT " becomes "text".
    val resolvedContentType = normalizeContentType(contentType) ?: request.contentType
    // Text footprints carry no media URLs.
    val isText = resolvedContentType == "text"
    return FootprintCreateReceipt(
        id = id,
        title = title.orEmpty().ifBlank { request.title },
        content = content.orEmpty().ifBlank { request.content },
        galleryUrl = if (isText) "" else galleryUrl.orEmpty(),
        thumbnailUrl = if (isText) "" else thumbnailUrl.orEmpty(),
        extendUrl = if (isText) "" else extendUrl.orEmpty(),
        occurtime = occurtime.takeIf { it > 0L } ?: request.occurtime,
        placeName = placeName.orEmpty().ifBlank { request.placeName },
        contentType = resolvedContentType,
        longitude = longitude ?: request.lon,
        latitude = latitude ?: request.lat,
        elevation = elevation ?: request.elev,
        length = length,
        footprintType = footprintType.orEmpty().ifBlank { request.footprintType }
    )
}

/**
 * Returns null for anything outside the four known types, so the caller picks its own fallback.
 */
private fun normalizeContentType(contentType: String?): String? {
    return when (contentType?.trim()?.lowercase()) {
        "pic" -> "pic"
        "text", "txt" -> "text"
        "audio" -> "audio"
        "video" -> "video"
        else -> null
    }
}

/**
 * Always marks the response as successful with code 1.
 */
internal fun FootprintCreateReceipt.toUploadResponse(): ResponseBase<ResponseFootprintUpload> =
    ResponseBase<ResponseFootprintUpload>().apply {
        ret = true
        success = true
        code = 1
        data = ResponseFootprintUpload().apply {
            id = this@toUploadResponse.id
            title = this@toUploadResponse.title
            content = this@toUploadResponse.content
            gallery_url = galleryUrl
            thumbnail_url = thumbnailUrl
            extend_url = extendUrl
            // The Long time is clamped into Int range before narrowing, so 3_000_000_000 becomes
            // 2_147_483_647 instead of wrapping.
            occurtime = this@toUploadResponse.occurtime
                .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
            place_name = placeName
            content_type = contentType
            // Null coordinates are skipped, leaving the response object's own default in place.
            this@toUploadResponse.longitude?.let { this.longitude = it }
            this@toUploadResponse.latitude?.let { this.latitude = it }
            this@toUploadResponse.elevation?.let { this.elevation = it }
            length = this@toUploadResponse.length
        }
    }
