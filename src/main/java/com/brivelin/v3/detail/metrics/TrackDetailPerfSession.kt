/*
 * Timing session whose start time anchors every later elapsed value.
 */
package com.brivelin.v3.detail.metrics

data class TrackDetailPerfSession(
    val id: String,
    val tripId: Long,
    val source: String,
    val startedAtMs: Long
)
