/*
 * Keeps imagery tiles within a memory budget by coarsening detail everywhere outside the focus
 * area.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.geom.Sector
import kotlin.math.min
import kotlin.math.sqrt

class ReplayImageryDetail(budget: Long, tileWidth: Int) {
    /**
     * The limit is half the budget divided by tile bytes at four per pixel, and at least 8: a
     * 268435456 budget with 256-pixel tiles allows 512.
     */
    val maxTiles = (budget / 2 / (tileWidth.toLong() * tileWidth * 4)).coerceAtLeast(8).toInt()
    var focusArea: ReplayFocusArea? = null
    var detailScale = 1.0
        private set

    fun detailScaleFor(sector: Sector): Double =
        if (focusArea?.overlapsSector(sector) == true) 1.0 else detailScale

    fun fitWithinBudget(selectedTiles: Int): Boolean {
        if (selectedTiles <= maxTiles) return true

        // The scale grows by the square root of the overshoot plus ten percent, capped at 16, so
        // 2048 tiles against 512 gives 2.2.
        detailScale = min(detailScale * sqrt(selectedTiles.toDouble() / maxTiles) * 1.1, 16.0)
        return false
    }

    fun updateDetailScale(count: () -> Int) {
        detailScale = 1.0
        repeat(MAX_ITERATIONS) {
            val tiles = count()
            if (tiles <= maxTiles) return
            val previousScale = detailScale
            fitWithinBudget(tiles)
            if (detailScale == previousScale) return
        }
    }

    private companion object {
        const val MAX_ITERATIONS = 8
    }
}
