/*
 * Describes one draft photo: its local URI, server URLs, type, pixel size and byte size. A
 * non-blank localUri hides every server URL in resolveDisplayUri, and when all four are blank it
 * returns resolvedOriginalUrl unchanged.
 */
package com.brivelin.sixfootPro.biz.marker.model

data class MarkerPhotoDraft(
    val id: String? = null,
    val localUri: String,
    val serverBacked: Boolean = false,
    val resolvedUrl: String = "",
    val mimeType: String,
    val width: Int,
    val height: Int,
    val sizeBytes: Long,
    val sha256: String = "",
    val resolvedThumbnailUrl: String = "",
    val resolvedOriginalUrl: String = ""
) {
    // First non-blank of local, thumbnail, resolved and original URIs.
    fun resolveDisplayUri(): String =
        localUri.ifBlank { resolvedThumbnailUrl.ifBlank { resolvedUrl.ifBlank { resolvedOriginalUrl } } }
}
