package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

internal object SpatialImportImageWarning {
    private const val missingImageCountKey = "missingImageCount"

    /**
     * Null, malformed or non-object JSON gives 0, and so does a missing key. Any value other than
     * a whole number (as setMissingImageCount stores it) or a decimal string without leading zeros
     * also gives 0, e.g. "007", -1 or a number beyond Int range.
     */
    fun parseMissingImageCount(imageOverridesJson: String?): Int =
        runCatching {
            val override = JsonParser.parseString(imageOverridesJson ?: return 0).asJsonObject
            val metadata = override.get("spatialImportMetadata")?.asJsonObject
            when (val value = metadata?.get(missingImageCountKey)) {
                is JsonPrimitive ->
                    if ((value.isString || value.isNumber) && Regex("""0|[1-9][0-9]*""").matches(value.asString)) {
                        value.asString.toIntOrNull() ?: 0
                    } else {
                        0
                    }
                else -> 0
            }
        }.getOrDefault(0)

    fun setMissingImageCount(
        imageOverrides: JsonObject,
        missingImageCount: Int,
    ) {
        // Negative counts throw IllegalArgumentException. The metadata object is created when
        // absent.
        require(missingImageCount >= 0)
        val metadata =
            imageOverrides.getAsJsonObject("spatialImportMetadata")
                ?: JsonObject().also { imageOverrides.add("spatialImportMetadata", it) }
        metadata.addProperty(missingImageCountKey, missingImageCount)
    }
}
