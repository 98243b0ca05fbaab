/*
 * Summarises a finished batch. fromResults sorts the per-item results into failed and successful
 * lists, and getSummaryMessage turns the counts into one user-facing message.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ReferenceBatchResult(
    val requestedCount: Int,
    val succeededCount: Int,
    val failedItems: List<FailedReferenceItem>,
    val successfulItems: List<SuccessfulReferenceItem>,
) {
    /**
     * This is derived from the list, so it always matches failedItems.
     */
    val failedCount: Int
        get() = failedItems.size

    /**
     * The checks run in order: nothing requested, then no failures, then no successes, then mixed.
     * For example, 3 results with 1 failure reach the mixed message with 2 added and 1 failed.
     */
    fun getSummaryMessage(): String {
        if (requestedCount == 0) {
            return "没有可添加的轨迹"
        }
        if (failedCount == 0) {
            return "已添加 $succeededCount 条轨迹"
        }
        if (succeededCount == 0) {
            return "$failedCount 条轨迹添加失败，请重试"
        }
        return "已添加 $succeededCount 条，$failedCount 条失败"
    }

    companion object {
        /**
         * Each result lands in exactly one list, carrying its trackId and isLocal, so
         * requestedCount equals the sum of the two list sizes and succeededCount equals the
         * successful list's size.
         */
        fun fromResults(results: List<ReferenceItemResult>): ReferenceBatchResult {
            return ReferenceBatchResult(
                requestedCount = results.size,
                succeededCount = results.count { it.isSucceeded },
                failedItems = results
                    .filterNot { it.isSucceeded }
                    .map { FailedReferenceItem(it.trackId, it.isLocal) },
                successfulItems = results
                    .filter { it.isSucceeded }
                    .map { SuccessfulReferenceItem(it.trackId, it.isLocal) },
            )
        }
    }
}
