/*
 * Gson models for one hit of the v5 track search and its card. Every field is nullable with a null
 * default, so a missing or null JSON key leaves the property null instead of failing the parse.
 * Readers must check each level in turn: item, card, meta, region. @SerializedName binds the
 * snake_case JSON keys, so Kotlin property names can change without changing the mapping.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.google.gson.annotations.SerializedName

/**
 * One hit of the v5 track search (searchTracksV5): written for this build from its reader
 * (TrackListViewModel.searchResultToBean), the class was missing. A hit of type "trip" (or no
 * type) carries the trip id and a card with the title, place, cover, author and stats.
 */
data class TrackSearchV5Item(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("card") val card: TrackSearchV5Card? = null,
)

/**
 * The card holds several separate place keys: place_name, address and area_name here, plus
 * location and region in meta. Which one is shown is left to the reader.
 */
data class TrackSearchV5Card(
    @SerializedName("title") val title: String? = null,
    @SerializedName("place_name") val placeName: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("area_name") val areaName: String? = null,
    @SerializedName("media") val media: Media? = null,
    @SerializedName("meta") val meta: Meta? = null,
    @SerializedName("user") val user: User? = null,
) {
    /**
     * Only the cover image URL is read from media.
     */
    data class Media(@SerializedName("cover_url") val coverUrl: String? = null)

    data class Region(
        @SerializedName("province") val province: String? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("district") val district: String? = null,
    )

    /**
     * The activity type comes as a code and a display label, both plain strings.
     */
    data class Activity(
        @SerializedName("code") val code: String? = null,
        @SerializedName("label") val label: String? = null,
    )

    /**
     * Numeric stats are nullable boxed values, so a missing value stays distinct from 0. The units
     * are fixed by the key names: kilometres and minutes. occur_time and rating stay strings and
     * are not parsed here.
     */
    data class Meta(
        @SerializedName("occur_time") val occurTime: String? = null,
        @SerializedName("region") val region: Region? = null,
        @SerializedName("location") val location: String? = null,
        @SerializedName("distance_km") val distanceKm: Double? = null,
        @SerializedName("footprint_count") val footprintCount: Int? = null,
        @SerializedName("duration_minutes") val durationMinutes: Double? = null,
        @SerializedName("elevation_gain") val elevationGain: Double? = null,
        @SerializedName("activity") val activity: Activity? = null,
        @SerializedName("difficulty") val difficulty: String? = null,
        @SerializedName("like_count") val likeCount: Int? = null,
        @SerializedName("walked_count") val walkedCount: Int? = null,
        @SerializedName("rating") val rating: String? = null,
    )

    /**
     * The JSON may carry a user's id, name and avatar under any of several keys. Each key is
     * mapped to its own property, and choosing among them is left to the reader.
     */
    data class User(
        @SerializedName("user_id") val userId: String? = null,
        @SerializedName("author_id") val authorId: String? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("nickname") val nickname: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("user_name") val userName: String? = null,
        @SerializedName("avatar") val avatar: String? = null,
        @SerializedName("avatar_url") val avatarUrl: String? = null,
        @SerializedName("head_image") val headImage: String? = null,
    )
}
