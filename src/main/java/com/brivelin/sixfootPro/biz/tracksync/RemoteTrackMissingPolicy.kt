/*
 * Decides whether a failed remote trip request means the trip is gone, using HTTP status codes and
 * known not-found phrases in exception messages and JSON response bodies. Any hint of a private
 * trip overrides every other signal and yields false. isTripMissingError passes the exception's
 * fields to isTripMissing, but in the PBF download stage it uses message matching only.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** 行程不存在/私密行程兜底分类逻辑 */
internal object RemoteTrackMissingPolicy {
    private val notFoundMessages = listOf(
        "trip not found",
        "trip_not_found",
        "trip does not exist",
        "no_such_trip",
        "行程不存在",
        "轨迹不存在",
        "无此行程",
        "已删除"
    )

    private fun JsonElement.readMessage(): String? {
        // Only JSON primitives carry a readable message. Objects, arrays and JSON null give null,
        // and runCatching turns any asString failure into null.
        if (isJsonNull || isJsonObject || isJsonArray) {
            return null
        }
        return runCatching { asString }.getOrNull()
    }

    private fun String?.isPrivateTrip() = this?.contains("私密行程") == true

    fun isTripMissing(statusCode: Int?, message: String?): Boolean {
        if (message.isPrivateTrip()) {
            return false
        }

        return statusCode == 404 || statusCode == 410 || message.containsMissingMessage()
    }

    fun isTripMissingError(error: Throwable): Boolean {
        val v5Error = error as? TrackV5HttpException
        if (error.message.isPrivateTrip()) {
            return false
        }
        if (v5Error?.json?.responseMessages()?.any { it.isPrivateTrip() } == true) {
            return false
        }

        if (v5Error?.stage == "pbf_download") {
            // PBF 下载阶段只有 message 或响应体明确命中“不存在”语义才判定为缺失
            return v5Error.message.containsMissingMessage() ||
                v5Error.json?.responseMessages()?.any { it.containsMissingMessage() } == true

        }
        // Any error that is not a TrackV5HttpException ends here as false, because
        // isTripMissing(null, null) and a null body both fail.
        return isTripMissing(v5Error?.statusCode, v5Error?.message) ||
            v5Error?.json?.responseMessages()?.any { it.containsMissingMessage() } == true
    }

    private fun String?.containsMissingMessage(): Boolean {
        // The entries in notFoundMessages are already lowercase, so "Trip Not Found." becomes
        // "trip not found." and matches.
        val normalized = this?.trim()?.lowercase().orEmpty()
        if (normalized.isEmpty()) {
            return false
        }
        return notFoundMessages.any { normalized.contains(it) }
    }

    /**
     * The sequence is lazy, so any() stops at the first matching message. detail is read only when
     * it is a JSON object.
     */
    private fun JsonObject.responseMessages(): Sequence<String?> = sequence {
        yield(get("message")?.readMessage())
        yield(get("msg")?.readMessage())
        yield(get("error")?.readMessage())
        yield(get("description")?.readMessage())
        yield(get("msg_txt")?.readMessage())
        val detail = get("detail")?.takeIf { it.isJsonObject }?.asJsonObject
        yield(detail?.get("message")?.readMessage())
        yield(detail?.get("msg")?.readMessage())
        yield(detail?.get("error")?.readMessage())
        yield(detail?.get("description")?.readMessage())
        yield(detail?.get("msg_txt")?.readMessage())
    }
}
