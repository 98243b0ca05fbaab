/*
 * Holds the permission and device-state flags that RecordPreflightPolicy reads, all as plain
 * Booleans without defaults.
 */
package com.brivelin.v2.recording.bridge

data class RecordPreflightSnapshot(
    val hasCoarseLocation: Boolean,
    val hasPreciseLocation: Boolean,
    val hasBackgroundLocation: Boolean,
    val hasNotificationPermission: Boolean,
    val isLocationServiceEnabled: Boolean,
    val isIgnoringBatteryOptimizations: Boolean,
    val isPowerSaveMode: Boolean,
    val hasOemKeepAliveSettings: Boolean,
)
