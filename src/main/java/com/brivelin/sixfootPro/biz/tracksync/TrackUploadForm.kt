/*
 * Holds the fields entered for a track upload and flattens them into the map sent to the API,
 * using snake_case keys for the trip flags.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackUploadForm(
    val title: String,
    val story: String,
    val activity: String,
    val difficulty: String,
    val requestedVisibility: String?,
    val timezone: String,
    val tripIsImported: Int,
    val tripIsPlanned: Int,
    val stats: TrackUploadStats,
    val weather: Map<String, Any> = emptyMap()
) {
    fun toApiMap(): Map<String, Any> {
        return buildMap {
            put("title", title)
            put("story", story)
            put("activity", activity)
            put("difficulty", difficulty)
            put("timezone", timezone)
            put("trip_is_imported", tripIsImported)
            put("trip_is_planned", tripIsPlanned)
            // When no visibility was requested the key is left out entirely rather than sent as
            // null.
            requestedVisibility?.let { put("requested_visibility", it) }
            // Stats fields go in last, so any key they share with an entry above replaces it.
            putAll(stats.toFormFields())
        }
    }
}
