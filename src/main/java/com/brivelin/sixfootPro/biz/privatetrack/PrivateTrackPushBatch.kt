/*
 * Groups the per-track push outcomes with a single server time for the whole batch.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackPushBatch(
    val outcomes: List<PrivateTrackPushOutcome>,
    val serverTime: Long,
)
