/*
 * Holds the diagnostic evidence for one trip detail page session and turns it into a JSON object.
 * frozen() gives the endpoint maps their own copies. toJson() writes each text field through
 * safeText and each status code through safeCode. It keeps only allow-listed keys from the
 * endpoint maps. It ends with a limitations array that states which evidence is missing.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONArray
import org.json.JSONObject

/**
 * Diagnostic evidence captured for a trip detail page session.
 *
 * [renderedHeader] and [renderedAtMs] stay null until a display has been observed.
 */
data class TripDetailDiagnosticSnapshot(
    val trackId: Long,
    val isLocal: Boolean,
    val webTrackId: Long?,
    val pageSessionId: String,
    val appVersion: String,
    val appVersionCode: Long,
    val buildType: String,
    val deviceModel: String,
    val androidVersion: Int,
    val endpoint: TripDetailEndpointEvidence?,
    val renderedHeader: String?,
    val renderedAtMs: Long?,
    val capturedAtMs: Long,
) {
    /**
     * A data class copy is shallow, so toMap() builds new maps for the two endpoint maps; later
     * changes to the maps the caller passed in then cannot alter this snapshot, while the other
     * endpoint fields are shared as is.
     */
    fun frozen(): TripDetailDiagnosticSnapshot = copy(
        endpoint = endpoint?.copy(
            originalNames = endpoint.originalNames.toMap(),
            administrativeDivision = endpoint.administrativeDivision.toMap(),
        ),
    )

    fun toJson(): JSONObject = JSONObject().apply {
        put("schema_version", 1)
        put("track_id", trackId)
        put("identity_type", if (isLocal) "local" else "cloud")
        // A null id is written as JSONObject.NULL, so the key stays present in the output.
        put("web_track_id", webTrackId ?: JSONObject.NULL)
        put("page_session_id", safeText(pageSessionId))
        put("app_version", safeText(appVersion))
        put("app_version_code", appVersionCode)
        put("build_type", safeText(buildType))
        put("device_model", safeText(deviceModel))
        put("android_version", androidVersion)
        put("captured_at_ms", capturedAtMs)
        put("rendered_header", safeText(renderedHeader))
        put("rendered_at_ms", renderedAtMs ?: JSONObject.NULL)
        // The evidence label depends only on renderedAtMs; a header with a null timestamp still
        // reads "unconfirmed".
        put("display_evidence", if (renderedAtMs == null) "unconfirmed" else "observed")
        put(
            "endpoint",
            endpoint?.let {
                JSONObject().apply {
                    put("captured_at_ms", it.capturedAtMs)
                    put("original_names", allowedMap(it.originalNames, ORIGINAL_KEYS))
                    put(
                        "administrative_division",
                        allowedMap(it.administrativeDivision, ADMIN_KEYS),
                    )
                    put("selected_start", safeText(it.selectedStart))
                    put("selected_end", safeText(it.selectedEnd))
                    put("selected_source", safeCode(it.selectedSource))
                    put("resolution_status", safeCode(it.resolutionStatus))
                    put("resolution_reason", safeCode(it.resolutionReason))
                    // Negative durations become null, so -5 gives null while 0 is kept.
                    put("resolution_duration_ms", it.resolutionDurationMs?.takeIf { duration -> duration >= 0 } ?: JSONObject.NULL)
                    put("start_source", safeCode(it.startSource))
                    put("end_source", safeCode(it.endSource))
                    put("start_resolution_status", safeCode(it.startResolutionStatus))
                    put("end_resolution_status", safeCode(it.endResolutionStatus))
                    put("start_resolution_reason", safeCode(it.startResolutionReason))
                    put("end_resolution_reason", safeCode(it.endResolutionReason))
                }
            } ?: JSONObject.NULL,
        )
        put(
            "limitations",
            JSONArray().apply {
                // Entries follow a fixed order; with no endpoint and no render, all three appear.
                if (endpoint == null) put("ENDPOINT_DECISION_UNAVAILABLE")
                if (renderedAtMs == null) put("DISPLAY_NOT_OBSERVED")
                put("PAGE_SESSION_ONLY_NO_HISTORICAL_REPLAY")
            },
        )
    }

    companion object {
        private val ORIGINAL_KEYS = setOf(
            "detail_start", "detail_end", "stats_start", "stats_end",
            "authority_start", "authority_end", "local_start", "local_end",
            "pbf_start", "pbf_end",
        )
        private val ADMIN_KEYS = setOf(
            "start_found", "start_country", "start_province", "start_city", "start_county", "start_district",
            "end_found", "end_country", "end_province", "end_city", "end_county", "end_district",
        )

        private fun allowedMap(map: Map<String, String>, keys: Set<String>): JSONObject =
            JSONObject().apply {
                // Iterating the allow-list rather than the map means unknown keys are silently
                // dropped and output order follows the set.
                keys.forEach { key -> if (map.containsKey(key)) put(key, safeText(map[key])) }
            }

        /**
         * Matches two numbers of up to three integer digits joined by an ASCII or full-width
         * comma, such as "31.23, 121.47"; a count such as "12,345" matches too.
         */
        private val coordinateLabel =
            Regex("-?\\d{1,3}(?:\\.\\d+)?\\s*[,，]\\s*-?\\d{1,3}(?:\\.\\d+)?")

        // Drops URLs and bearer tokens, redacts coordinate-like labels and caps the length.
        private fun safeText(value: String?): Any {
            // The "Bearer " check ignores case, so "bearer abc" is also dropped to null.
            if (value == null || value.contains("://") || value.contains("Bearer ", ignoreCase = true)) {
                return JSONObject.NULL
            }
            // The whole value is replaced, not just the matched span.
            val redacted = if (coordinateLabel.containsMatchIn(value)) {
                "[coordinate_label_redacted]"
            } else {
                value
            }
            // Truncation runs after redaction, so a 300-character value keeps its first 256
            // characters.
            return redacted.take(256)
        }

        /**
         * A value that is empty, longer than 100 characters, or contains any other character
         * becomes "unconfirmed"; "GEO:timeout" passes, while "not found" fails on the space.
         */
        private fun safeCode(value: String): String =
            value.takeIf { it.length in 1..100 && it.matches(Regex("[A-Za-z0-9_:.=-]+")) }
                ?: "unconfirmed"
    }
}
