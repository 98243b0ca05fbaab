/*
 * Turns stored sync flags into a TrackSyncPolicy and decides, for each mode, whether a network
 * state allows or blocks syncing. policyFromFlags maps the three flags to modes.
 * applyManualFallback can then replace a policy with manual sync when no flag is set and the
 * caller reports an update since install, which isUpgradeUser works out from package timestamps.
 * The mode checks read only isAvailable and isWifi from the network state.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.content.Context

internal fun TrackSyncMode.canSyncWith(network: TrackSyncNetworkState): Boolean = when (this) {
    TrackSyncMode.AUTOMATIC -> network.isAvailable
    TrackSyncMode.WIFI_ONLY -> network.isAvailable && network.isWifi
    TrackSyncMode.MANUAL -> false
}

/**
 * This is not the negation of canSyncWith: AUTOMATIC with no network is neither syncable nor
 * blocked, and WIFI_ONLY checks only isWifi, not isAvailable.
 */
internal fun TrackSyncMode.isSyncBlocked(network: TrackSyncNetworkState): Boolean = when (this) {
    TrackSyncMode.AUTOMATIC -> false
    TrackSyncMode.WIFI_ONLY -> !network.isWifi
    TrackSyncMode.MANUAL -> true
}

/**
 * Maps the stored sync flags to a policy; any combination other than the two
 * default ones falls back to manual sync for both tracks and footprints.
 */
internal fun policyFromFlags(
    enableTrackAutoCloudSync: Boolean,
    enableCloudSyncWhenWifiOnly: Boolean,
    enableTrackManuallyCloudSync: Boolean
): TrackSyncPolicy = when {
    enableTrackAutoCloudSync && enableCloudSyncWhenWifiOnly -> TrackSyncPolicy(
        trackMode = TrackSyncMode.AUTOMATIC,
        footprintMode = TrackSyncMode.WIFI_ONLY
    )

    // This branch also catches the all-false case. For example, (false, false, false) gives
    // AUTOMATIC/WIFI_ONLY here, while (true, false, false) fails both branches and falls to
    // manual.
    !enableTrackAutoCloudSync && !enableTrackManuallyCloudSync -> TrackSyncPolicy(
        trackMode = TrackSyncMode.AUTOMATIC,
        footprintMode = TrackSyncMode.WIFI_ONLY
    )

    else -> TrackSyncPolicy(
        trackMode = TrackSyncMode.MANUAL,
        footprintMode = TrackSyncMode.MANUAL
    )
}

internal fun isUpgradeUser(context: Context): Boolean = runCatching {
    val packageManager = context.packageManager
    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
    // True only when the package was updated after its first install; any exception from the
    // package lookup yields false.
    packageInfo.lastUpdateTime > packageInfo.firstInstallTime
}.getOrDefault(false)

internal fun applyManualFallback(
    currentPolicy: TrackSyncPolicy,
    enableTrackAutoCloudSync: Boolean,
    enableCloudSyncWhenWifiOnly: Boolean,
    enableTrackManuallyCloudSync: Boolean,
    wasUpdatedSinceInstall: Boolean
): TrackSyncPolicy {
    val hasKnownSetting = enableTrackAutoCloudSync || enableCloudSyncWhenWifiOnly || enableTrackManuallyCloudSync
    // Only the all-false input is overridden, and policyFromFlags maps that input to the automatic
    // default.
    return if (!hasKnownSetting && wasUpdatedSinceInstall) {
        TrackSyncPolicy(
            trackMode = TrackSyncMode.MANUAL,
            footprintMode = TrackSyncMode.MANUAL
        )
    } else {
        currentPolicy
    }
}
