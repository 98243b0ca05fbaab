/*
 * Request body for setting up a lifeline group, written by Gson under snake_case keys.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

/**
 * Only userId is required; omitted fields fall back to the defaults shown.
 */
data class InitLifelineGroupRequest(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("valid_hour")
    val validHour: Int = 24,
    @SerializedName("is_low_battery")
    val isLowBattery: Int = 1,
    @SerializedName("is_deviation_track")
    val isDeviationTrack: Int = 1,
    @SerializedName("is_active")
    val isActive: Int = 1,
    @SerializedName("poll_cycle")
    val pollCycle: Double = 1.0
)
