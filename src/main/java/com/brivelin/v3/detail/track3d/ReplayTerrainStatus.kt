package com.brivelin.v3.detail.track3d

/** Terrain of the replay: still loading, failed (or timed out), or ready to show. */
enum class ReplayTerrainStatus {
    LOADING,
    ERROR,
    READY
}
