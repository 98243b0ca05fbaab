/*
 * Keeps a revision number that rises whenever update sees a new source stamp, scale or tile key
 * set, or when bumpRevision is called directly.
 */
package com.brivelin.v3.detail.track3d

/**
 * Counts changes of the terrain source stamp, scale and tile keys.
 */
class ReplayTerrainRevision {
    private var sourceStamp = Long.MIN_VALUE
    /**
     * NaN never equals itself, so any update with a NaN scale bumps the revision.
     */
    private var lastScale = Double.NaN
    private var tileKeys: Set<String> = emptySet()
    var revision = 0L
        private set

    fun bumpRevision() {
        revision += 1
    }

    fun update(sourceStamp: Long, scale: Double, tiles: Set<String>) {
        if (
            this.sourceStamp == sourceStamp &&
            this.lastScale == scale &&
            this.tileKeys == tiles
        ) return
        this.sourceStamp = sourceStamp
        lastScale = scale
        this.tileKeys = tiles
        bumpRevision()
    }
}
