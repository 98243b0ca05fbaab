/*
 * Holds the outcome of committing a route planning draft, including whether it was added.
 */
package com.brivelin.sixfootPro.biz.record2

data class InlineRoutePlanningDraftCommitResult(
    val identity: InlineRoutePlanningDraftIdentity,
    val trackId: Long,
    val isLocal: Boolean,
    val lineColor: Int,
    val didAdd: Boolean
)
