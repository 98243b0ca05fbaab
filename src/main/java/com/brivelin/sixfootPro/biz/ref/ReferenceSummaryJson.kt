/*
 * Reads track JSON with a streaming reader and keeps only chosen top-level content. parseSummary
 * returns allowlisted string or number fields, adding extended keys only on request.
 * parseFootprints counts the objects in the top-level "data" array and keeps the first non-blank
 * place_name. Both expect one top-level object and throw if anything follows it.
 */
package com.brivelin.sixfootPro.biz.ref

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader

/**
 * Streaming allowlist parser for reference track payloads.
 */
object ReferenceSummaryJson {
    private val summaryKeys = setOf(
        "id", "trip_id", "name", "distance", "duration", "occurtime",
        "activity", "difficulty", "start_place_name", "end_place_name",
    )
    private val extendedKeys = setOf(
        "accum_uphill", "comment_times", "sketch_url", "img_url",
        "cover_key", "cover_image", "trip_route_thumb", "source", "is_public",
    )

    /** Parse only allowlisted string or number summary fields from a track response. */
    fun parseSummary(
        json: String,
        includeExtendedFields: Boolean = false,
    ): Map<String, String> {
        JsonReader(StringReader(json)).use { reader ->
            val summary = LinkedHashMap<String, String>()
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                val allowed = key in summaryKeys ||
                    (includeExtendedFields && key in extendedKeys)
                // Allowed keys whose values are objects, arrays, booleans or null are skipped, so
                // "distance": null leaves no entry in the map.
                if (!allowed || reader.peek() !in setOf(
                        JsonToken.STRING,
                        JsonToken.NUMBER,
                    )
                ) {
                    reader.skipValue()
                    continue
                }
                // nextString returns a number as its text, so 12.5 is stored as "12.5". A repeated
                // key overwrites the earlier value.
                summary[key] = reader.nextString()
            }
            reader.endObject()
            // Trailing content after the object fails this check with IllegalStateException.
            check(reader.peek() == JsonToken.END_DOCUMENT)
            // An object with no usable allowlisted field throws instead of returning an empty map.
            check(summary.isNotEmpty()) { "Missing summary" }
            return summary
        }
    }

    data class Footprints(
        val count: Int = 0,
        val address: String = "",
    )

    /**
     * Count the footprint objects under `data` and keep the first non-blank
     * place name.
     */
    fun parseFootprints(raw: String?): Footprints {
        /**
         * Null or blank input returns count 0 and an empty address without parsing.
         */
        if (raw.isNullOrBlank()) return Footprints()
        JsonReader(StringReader(raw)).use { reader ->
            var count = 0
            var address = ""
            reader.beginObject()
            while (reader.hasNext()) {
                if (
                    reader.nextName() == "data" &&
                    reader.peek() == JsonToken.BEGIN_ARRAY
                ) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Entries that are not objects are skipped and not counted.
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            reader.skipValue()
                            continue
                        }
                        count += 1
                        reader.beginObject()
                        while (reader.hasNext()) {
                            if (
                                reader.nextName() == "place_name" &&
                                reader.peek() == JsonToken.STRING
                            ) {
                                val name = reader.nextString()
                                // A blank name does not fill the address, so a later non-blank
                                // name can still be kept.
                                if (address.isBlank()) address = name
                            } else {
                                reader.skipValue()
                            }
                        }
                        reader.endObject()
                    }
                    reader.endArray()
                } else {
                    // The name was already read in the condition, so this skips only the value of
                    // any key other than an array-valued "data".
                    reader.skipValue()
                }
            }
            reader.endObject()
            check(reader.peek() == JsonToken.END_DOCUMENT)
            return Footprints(count = count, address = address)
        }
    }
}
