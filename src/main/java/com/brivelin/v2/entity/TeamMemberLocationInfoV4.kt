/*
 * Holds one team member's position and optional creation time. Gson fills each field from any of
 * its listed key spellings, and a missing key keeps the default of zero or null.
 */
package com.brivelin.v2.entity

import com.google.gson.annotations.SerializedName

data class TeamMemberLocationInfoV4(
    val user_id: Int = 0,

    @SerializedName(
        value = "lat",
        alternate = ["latitude"]
    )
    val lat: Double = 0.0,

    @SerializedName(
        value = "lon",
        alternate = ["lng", "longitude"]
    )
    val lon: Double = 0.0,

    @SerializedName(
        value = "createat",
        alternate = ["created_at", "create_at", "timestamp"]
    )
    val createat: Long? = null
)
