/*
 * Reads the top-level keys of a JSON object into a map; blank or unparsable text gives an empty
 * map.
 */
package com.brivelin.sixfootPro.biz.tracksync

import org.json.JSONObject

internal object TrackWeatherJson {
    fun parseToMap(raw: String): Map<String, Any> {
        if (raw.isBlank()) return emptyMap()
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return emptyMap()
        return json.keys().asSequence().associateWith { json.get(it) }
    }
}
