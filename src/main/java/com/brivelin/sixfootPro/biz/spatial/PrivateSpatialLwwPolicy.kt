/*
 * Orders mutations last-writer-wins: the larger timestamp wins, and equal timestamps fall back to
 * String.compareTo on mutation ids for a deterministic tie-break.
 */
package com.brivelin.sixfootPro.biz.spatial

object PrivateSpatialLwwPolicy {

    fun compare(
        firstTimestamp: Long,
        firstMutationId: String,
        secondTimestamp: Long,
        secondMutationId: String
    ): Int = if (firstTimestamp != secondTimestamp) {
        firstTimestamp.compareTo(secondTimestamp)
    } else {
        // With both timestamps at 100 and ids "b" and "a", the result is positive.
        firstMutationId.compareTo(secondMutationId)
    }

    /**
     * Because the test is strictly > 0, an identical timestamp and id pair is not newer.
     */
    fun isIncomingNewer(
        localTimestamp: Long,
        localMutationId: String,
        incomingTimestamp: Long,
        incomingMutationId: String
    ): Boolean = compare(
        firstTimestamp = incomingTimestamp,
        firstMutationId = incomingMutationId,
        secondTimestamp = localTimestamp,
        secondMutationId = localMutationId
    ) > 0
}
