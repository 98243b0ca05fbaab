/*
 * Gson model for one user entry in track search data. Every field is nullable and defaults to
 * null, so any key missing from the JSON stays null. Ids, avatar URLs and names each arrive under
 * several overlapping keys.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.google.gson.annotations.SerializedName

data class TrackSearchV5User(
    @SerializedName("entity_id")
    val entityId: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("avatar_thumb_url")
    val avatarThumbUrl: String? = null,

    @SerializedName("avatar_url")
    val avatarUrl: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("display_name")
    val displayName: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null
)
