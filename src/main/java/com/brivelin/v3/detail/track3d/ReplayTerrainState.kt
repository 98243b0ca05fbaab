package com.brivelin.v3.detail.track3d

/**
 * restart builds a fresh state, so status returns to LOADING with the next attempt number.
 */
data class ReplayTerrainState(
    val status: ReplayTerrainStatus = ReplayTerrainStatus.LOADING,
    /** Incremented on every restart; results for older attempts are ignored. */
    val attempt: Int = 0
)
