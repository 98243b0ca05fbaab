/*
 * Holds the values for an activity detail header: creator, name and time text, counts, optional
 * weather and platform fields, and boolean flags for which rows to show.
 */
package com.brivelin.v3.detail.model

/**
 * Being a data class, it compares by value and offers copy, so one flag can change while every
 * other field is kept.
 */
data class HeaderData(
    val activityId: Long,
    val creatorId: Long,
    val creatorName: String,
    val creatorAvatar: String,
    val activityName: String,
    val activityTypeLabel: String,
    val timeRangeText: String,
    val locationSummary: String,
    val trackName: String,
    val isOwnTrack: Boolean,
    val isLocalData: Boolean,
    val weather: String?,
    val temperature: String?,
    val humidity: String?,
    val footprintCount: Int,
    val waypointCount: Int,
    val showFootprintInfo: Boolean,
    val showWeatherRow: Boolean,
    val showActivityId: Boolean,
    val showPlatformInfo: Boolean,
    val platformName: String?,
    val platformLogoRes: Int?,
    val startEndLocationText: String
)
