/*
 * Connectivity snapshot in which isConnected copies isAvailable unless it is passed explicitly.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackSyncNetworkState(
    val isAvailable: Boolean,
    val isWifi: Boolean,
    val isConnected: Boolean = isAvailable
)
