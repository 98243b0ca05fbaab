/*
 * Tracks batch progress that only moves forward, clamped to the total, and reports each update to
 * onProgress; a zero total suppresses every callback.
 */
package com.brivelin.sixfootPro.biz.tracksync

class FootprintBatchProgress(
    totalCount: Int,
    private val onProgress: (Int, Int) -> Unit
) {
    val total = totalCount.coerceAtLeast(0)
    var progress = 0
        private set

    fun advance(delta: Int) {
        setProgress(progress + delta.coerceAtLeast(0))
    }

    fun setProgress(value: Int) {
        if (total == 0) return
        // Clamping from below keeps progress from moving backward.
        progress = value.coerceIn(progress, total)
        onProgress(progress, total)
    }

    fun reportProgress() {
        if (total > 0) onProgress(progress, total)
    }
}
