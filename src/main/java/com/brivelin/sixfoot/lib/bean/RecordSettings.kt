/*
 * Groups nullable, mutable settings in one data class, so equality, hashing and copy cover every
 * field and a shared instance can change in place.
 */
package com.brivelin.sixfoot.lib.bean

/**
 * Only the last four parameters have defaults; the rest must be passed, though null is accepted.
 */
data class RecordSettings(
    var max_accuracy_allow: Int?,
    var max_speed_allow: Float?,
    var min_speed_allow: Float?,
    var min_distance_allow: Int?,
    var min_time_allow: Int?,
    var location_interval: Int?,
    var max_time_for_lost_gps: Int?,
    var elevation_threshold: Float?,
    var elevation_threshold_import: Float?,
    var max_elevation_speed: Float?,
    var max_elevation_speed_import: Float?,
    var slope_threshold: Float?,
    var slope_threshold_import: Float?,
    var max_error_distance_tips: Float?,
    var max_error_duration_tips: Int?,
    var max_error_tips_factor: Float?,
    var enable_debug_gpx: Boolean? = false,
    //语音间隔系数
    var voice_interval_coefficient: Float? = 1f,
    //静止状态判断阈值
    var stationary_distance_threshold: Float? = 5f,
    var enable_log_v2: Boolean? = false,
)
