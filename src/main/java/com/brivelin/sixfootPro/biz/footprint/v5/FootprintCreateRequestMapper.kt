/*
 * Validates a footprint create command and builds the request body, returning a business failure
 * with a message at the first rule broken.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper

internal object FootprintCreateRequestMapper {
    fun map(command: FootprintCreateCommand): NetworkResult<FootprintCreateV5RequestDto> {
        // Checks run in order (trip id, category, content type, file key, time), and only the
        // first failure is reported.
        if (command.tripId <= 0L) return failure("云端轨迹 ID 无效")
        // Category and subtype must map to a type code; no code means failure.
        val footprintType = FootprintTypeCodeMapper.codeFor(command.categoryKey, command.subtypeKey)
            ?: return failure("脚印分类无效")
        val contentType = when (command.localContentType.lowercase()) {
            "pic" -> "pic"
            "text", "txt" -> "text"
            "audio" -> "audio"
            "video" -> "video"
            else -> return failure("脚印媒体类型无效")
        }
        // Only text footprints may lack a file key, and a blank key counts as missing.
        if (contentType != "text" && command.fileKey.isNullOrBlank()) {
            return failure("媒体脚印缺少文件标识")
        }
        if (command.occurtime <= 0L) return failure("脚印时间无效")

        // Negative duration and length are raised to zero, and blank file keys or fingerprints are
        // sent as null.
        return NetworkResult.Success(
            FootprintCreateV5RequestDto(
                footprintType = footprintType,
                occurtime = command.occurtime,
                contentType = contentType,
                title = command.title,
                content = command.content,
                lon = command.longitude,
                lat = command.latitude,
                elev = command.elevation,
                duration = command.duration.coerceAtLeast(0),
                length = command.length.coerceAtLeast(0f),
                placeName = command.placeName,
                fileKey = command.fileKey?.takeIf(String::isNotBlank),
                fingerprint = command.fingerprint?.takeIf(String::isNotBlank)
            )
        )
    }

    private fun failure(message: String): NetworkResult.Failure =
        NetworkResult.Failure(NetworkError.Business(message = message))
}
