/*
 * Holds separate sync modes for tracks and footprints, and says for a given network state whether
 * each may sync now.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackSyncPolicy(
    val trackMode: TrackSyncMode,
    val footprintMode: TrackSyncMode
) {
    fun canSyncTracks(network: TrackSyncNetworkState): Boolean {
        return trackMode.canSyncWith(network)
    }

    fun canSyncFootprint(network: TrackSyncNetworkState): Boolean {
        return footprintMode.canSyncWith(network)
    }
}
