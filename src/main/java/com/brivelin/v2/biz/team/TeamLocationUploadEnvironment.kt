/*
 * Bundles the device and app conditions that the upload timing rules read.
 */
package com.brivelin.v2.biz.team

internal data class TeamLocationUploadEnvironment(
    val isAppForeground: Boolean,
    val isPowerSaveMode: Boolean,
    val batteryPercent: Int?,
    val isDataSaverEnabled: Boolean,
    val isNetworkAvailable: Boolean
)
