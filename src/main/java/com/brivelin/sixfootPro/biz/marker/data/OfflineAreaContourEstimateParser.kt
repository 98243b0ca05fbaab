/*
 * Reads the contour estimate service's JSON reply and turns it into an estimated download size in
 * megabytes. The parser accepts the reply only when its status is "ok", and it prefers byte counts
 * over megabyte fields when both are present.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult

internal object OfflineAreaContourEstimateParser {
    private fun JsonObject.readUncompressedSize(key: String): Double? =
        parseNonNegativeDouble(get(key))

    private fun JsonObject.readMegabytes(key: String): Double? =
        parseNonNegativeDouble(get(key))

    /**
     * Turns a JSON number or numeric string into a Double, and returns null for booleans, objects,
     * arrays, null, text that isn't a number, NaN, infinities and negatives.
     */
    private fun parseNonNegativeDouble(element: JsonElement?): Double? {
        if (element?.isJsonPrimitive != true || element.asJsonPrimitive.isBoolean) {
            return null
        }
        return element.asString.toDoubleOrNull()?.takeIf { size -> !size.isNaN() && !size.isInfinite() && size >= 0.0 }
    }

    fun parseEstimateResult(body: String): NetworkResult<Double> = try {
        val json = JsonParser.parseString(body).asJsonObject
        require(json.get("status")?.asString == "ok")
        val size = json.getAsJsonObject("estimated_total_size")
        requireNotNull(size)
        // Takes the first usable byte count, trying uncompressed before compressed, so a size of
        // 2097152 bytes becomes 2097152 / 1048576 = 2.0 MB.
        val uncompressedBytes = sequenceOf("uncompressed_bytes", "compressed_bytes")
            .mapNotNull { key -> size.readUncompressedSize(key) }
            .firstOrNull()
        // The megabyte keys are read only when neither byte key gives a usable value.
        val megabytes = uncompressedBytes?.let { bytes -> bytes / (1024.0 * 1024.0) }
            ?: sequenceOf("uncompressed_mb", "compressed_mb")
                .mapNotNull { key -> size.readMegabytes(key) }
                .firstOrNull()
        NetworkResult.Success(requireNotNull(megabytes))
    } catch (_: Exception) {
        NetworkResult.Failure(NetworkError.Parse("等高线估算结果缺少有效容量"))
    }
}
