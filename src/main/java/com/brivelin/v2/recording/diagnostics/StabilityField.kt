/*
 * Names each device condition read for recording stability, pairing a string key with the lowest
 * SDK level at which it applies.
 */
package com.brivelin.v2.recording.diagnostics

import android.os.Build

enum class StabilityField(
    val key: String,
    val minimumSdk: Int = 1,
) {
    COARSE_LOCATION("coarse_location_granted"),
    PRECISE_LOCATION("precise_location_granted"),
    BACKGROUND_LOCATION("background_location_granted", Build.VERSION_CODES.Q),
    POST_NOTIFICATIONS("post_notifications_granted", Build.VERSION_CODES.TIRAMISU),
    NOTIFICATIONS_ENABLED("notifications_enabled"),
    RECORD_CHANNEL_EXISTS("record_notification_channel_exists", Build.VERSION_CODES.O),
    RECORD_CHANNEL_ENABLED("record_notification_channel_enabled", Build.VERSION_CODES.O),
    LOCATION_ENABLED("location_enabled"),
    GPS_ENABLED("gps_provider_enabled"),
    BATTERY_OPTIMIZATION_EXEMPT("ignoring_battery_optimizations", Build.VERSION_CODES.M),
    POWER_SAVE("power_save_mode", Build.VERSION_CODES.LOLLIPOP),
    DEVICE_IDLE("device_idle_mode", Build.VERSION_CODES.M),
    BACKGROUND_RESTRICTED("background_restricted", Build.VERSION_CODES.P),
    ACTIVITY_RECOGNITION("activity_recognition_granted", Build.VERSION_CODES.Q),
    /**
     * The OEM and recent-task fields keep the default level, so no SDK floor limits them here.
     */
    OEM_AUTOSTART("oem_autostart_enabled"),
    OEM_BACKGROUND("oem_background_allowed"),
    RECENT_TASK_LOCKED("recent_task_locked"),
}
