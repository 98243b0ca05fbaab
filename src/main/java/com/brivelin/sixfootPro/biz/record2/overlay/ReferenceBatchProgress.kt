/*
 * Counts a batch's progress as an immutable value. createInitial starts it, and each
 * onItemFinished returns a new copy with the counts advanced.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ReferenceBatchProgress(
    val isRunning: Boolean = false,
    val finishedCount: Int = 0,
    val totalCount: Int = 0,
    val succeededCount: Int = 0,
) {
    fun onItemFinished(succeeded: Boolean): ReferenceBatchProgress {
        // Reports made while not running, or after finishedCount has reached totalCount, return
        // this same instance, so finishedCount never passes totalCount.
        if (!isRunning || finishedCount >= totalCount) {
            return this
        }
        val nextFinishedCount = finishedCount + 1
        val nextSucceededCount = succeededCount + if (succeeded) 1 else 0
        return copy(
            finishedCount = nextFinishedCount,
            succeededCount = nextSucceededCount,
        )
    }

    companion object {
        /**
         * Negative totals become 0, and a zero-item batch is not running. createInitial(-3) gives
         * totalCount 0 and isRunning false, so every later onItemFinished is a no-op.
         */
        fun createInitial(totalItems: Int): ReferenceBatchProgress {
            return ReferenceBatchProgress(
                isRunning = totalItems > 0,
                finishedCount = 0,
                totalCount = totalItems.coerceAtLeast(0),
                succeededCount = 0,
            )
        }
    }
}
