/*
 * Carries one snapshot of a track, device state, profile and lifeline settings, which Gson maps to
 * and from JSON through SerializedName keys that match the property names.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null with no default, so each key is expected in the JSON; the push
 * interval is a Double, so it can hold fractions such as 0.5.
 */
data class PollingData(
    @SerializedName("trackPoints")
    val trackPoints: List<TrackPoint>,
    @SerializedName("batteryLevel")
    val batteryLevel: Int,
    @SerializedName("signalStrength")
    val signalStrength: String,
    @SerializedName("altitude")
    val altitude: Double,
    @SerializedName("address")
    val address: String,
    @SerializedName("detailedData")
    val detailedData: List<MetricField>,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("lifelineValidHours")
    val lifelineValidHours: Int,
    @SerializedName("lifelinePushIntervalMinutes")
    val lifelinePushIntervalMinutes: Double,
    @SerializedName("lifelineLowBatteryHelpOn")
    val lifelineLowBatteryHelpOn: Boolean,
    @SerializedName("isClose")
    val isClose: Int,
    @SerializedName("timestamp")
    val timestamp: Long
)
