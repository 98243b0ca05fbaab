/*
 * Identifies one analysis by session, geometry revision and derived values, and its equality
 * decides whether submit reuses or restarts work.
 */
package com.brivelin.v3.detail.metrics

internal data class NativeStatsAnalysisKey(
    val session: Long,
    val geometryRevision: Long,
    val values: List<Any>
)
