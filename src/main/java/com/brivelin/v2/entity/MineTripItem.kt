/*
 * Holds one trip entry deserialized by Gson, where SerializedName maps the snake_case keys, and
 * converts it into a ResponseTrackDetail. toResponseTrackDetail copies most fields directly and
 * leaves four choices to private resolvers: source code, occurrence time, cover key and route
 * thumbnail. Each resolver takes the first usable candidate in a fixed order and otherwise falls
 * back to a default.
 */
package com.brivelin.v2.entity

import com.google.gson.annotations.SerializedName
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.DateTimeUtils

data class MineTripItem(
    val id: Long = 0,
    val title: String? = null,
    val activity: String? = null,
    val occurtime: String? = null,
    @SerializedName("occurtime_timestamp")
    val occurtimeTimestamp: Long = 0,
    val difficulty: String? = null,
    @SerializedName("location_name")
    val locationName: String? = null,
    val length: Double = 0.0,
    val duration: Long = 0,
    @SerializedName("accum_uphill")
    val accumUphill: Double = 0.0,
    @SerializedName("cover_image")
    val coverImage: String? = null,
    @SerializedName("cover_key")
    val coverKey: String? = null,
    @SerializedName("sketch_thumb_image")
    val sketchThumbImage: String? = null,
    @SerializedName("trip_route_thumb")
    val tripRouteThumb: String? = null,
    val favorites: Int = 0,
    val downloads: Int = 0,
    @SerializedName("comment_times")
    val commentTimes: Int = 0,
    @SerializedName("view_times")
    val viewTimes: Int = 0,
    @SerializedName("view_times_str")
    val viewTimesText: String? = null,
    @SerializedName("trip_is_imported")
    val tripIsImported: Int = 0,
    @SerializedName("trip_is_planned")
    val tripIsPlanned: Int = 0,
    @SerializedName("info_last_update")
    val infoLastUpdate: Long? = null,
    @SerializedName("object_key")
    val objectKey: String? = null,
    @SerializedName("authority_revision")
    val authorityRevision: Long? = null,
    @SerializedName("pic_footprint_count")
    val pictureFootprintCount: Int? = null,
    @SerializedName("txt_footprint_count")
    val textFootprintCount: Int? = null,
    val modified: Boolean = false,
) {
    // Null only when both counts are absent; if just one is present, the other counts as 0, so
    // picture 3 and text null gives 3.
    val remoteFootprintCount: Int?
        get() = when {
            pictureFootprintCount == null && textFootprintCount == null -> null
            else -> (pictureFootprintCount ?: 0) + (textFootprintCount ?: 0)
        }

    fun toResponseTrackDetail(pageCategory: String = "all"): ResponseTrackDetail =
        ResponseTrackDetail().let { detail ->
            detail.id = id
            detail.trip_id = id
            detail.name = title
            detail.activity = activity
            detail.difficulty = difficulty
            // The item carries a single location, so it fills both the start and the end place
            // name.
            detail.end_place_name = locationName
            detail.start_place_name = locationName
            // Scaled by 1000, so a length of 2.5 becomes a distance of 2500f.
            detail.distance = (length * 1000).toFloat()
            detail.duration = duration
            detail.accum_uphill = accumUphill
            detail.favorite_times = favorites
            detail.download_times = downloads
            detail.view_times = viewTimes
            detail.view_times_str = viewTimesText
            detail.comment_times = commentTimes
            detail.trip_is_imported = tripIsImported
            detail.trip_is_planned = tripIsPlanned
            detail.source = resolveSource(pageCategory)
            detail.isLocalTrack = false
            detail.modified = modified
            // resolveOccurtime gives a value in thousandths or -1; zero and negative results
            // become 0, and positive ones are divided back by 1000, so an occurtimeTimestamp of
            // 1700 comes out as 1700.
            detail.occurtime = resolveOccurtime().takeIf { it > 0 }?.div(1000) ?: 0
            detail.cover_key = resolveCoverKey()
            detail.trip_route_thumb = resolveTripRouteThumb()
            detail
        }

    // A positive numeric timestamp wins over the text field and is multiplied by 1000 to match the
    // parsed branch; -1 means neither is usable.
    private fun resolveOccurtime(): Long = when {
        occurtimeTimestamp > 0 -> occurtimeTimestamp * 1000
        occurtime != null -> DateTimeUtils.getLongTime(occurtime)
        else -> -1L
    }

    // coverKey is preferred over coverImage; null or blank candidates are skipped, the chosen one
    // is trimmed, and the result is empty if neither exists.
    private fun resolveCoverKey(): String = sequenceOf(coverKey, coverImage)
        .firstOrNull { !it.isNullOrBlank() }
        ?.trim()
        .orEmpty()

    // Same rule as the cover key, preferring tripRouteThumb over sketchThumbImage.
    private fun resolveTripRouteThumb(): String = sequenceOf(tripRouteThumb, sketchThumbImage)
        .firstOrNull { !it.isNullOrBlank() }
        ?.trim()
        .orEmpty()

    // Source codes: 3 = imported, 2 = planned/measured, 1 = recorded
    private fun resolveSource(pageCategory: String): Int = when {
        // The first matching branch decides: the item's own flags beat pageCategory, which beats
        // activity, so tripIsPlanned 1 on an "imported" page still yields 2.
        tripIsImported == 1 -> 3
        tripIsPlanned == 1 -> 2
        pageCategory == "imported" -> 3
        pageCategory == "route_planning" -> 2
        activity == "import" -> 3
        activity == "measure" -> 2
        else -> 1
    }
}
