package com.brivelin.sixfootPro.biz.marker.model

/**
 * The three getters differ only in fallback order after localUri, so a non-blank local file always
 * wins.
 */
data class UserMarkerPhoto(
    val id: String,
    val markerId: String,
    val ownerId: String,
    val localUri: String,
    val serverBacked: Boolean,
    val resolvedUrl: String,
    val mimeType: String,
    val width: Int,
    val height: Int,
    val sizeBytes: Long,
    val sha256: String,
    val sortOrder: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val resolvedThumbnailUrl: String = "",
    val resolvedOriginalUrl: String = ""
) {
    // Local file first, then original, resolved and thumbnail URL.
    fun getBestUri(): String {
        // ifBlank also skips whitespace-only values; if every source is blank, the last fallback
        // is returned even though it is blank too.
        return localUri.ifBlank {
            resolvedOriginalUrl.ifBlank {
                resolvedUrl.ifBlank { resolvedThumbnailUrl }
            }
        }
    }

    // Local file first, then thumbnail, resolved and original URL.
    fun getBestUriThumbnailFirst(): String {
        return localUri.ifBlank {
            resolvedThumbnailUrl.ifBlank {
                resolvedUrl.ifBlank { resolvedOriginalUrl }
            }
        }
    }

    // Local file first, then resolved, thumbnail and original URL.
    fun getBestUriFromLocalFirst(): String {
        return localUri.ifBlank {
            resolvedUrl.ifBlank {
                resolvedThumbnailUrl.ifBlank { resolvedOriginalUrl }
            }
        }
    }
}
