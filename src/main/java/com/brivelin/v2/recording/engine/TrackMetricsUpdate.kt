/*
 * Pairs a track metrics snapshot with a segment contribution that may be null.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.SegmentContribution
import com.brivelin.v2.recording.model.TrackMetricsSnapshot

data class TrackMetricsUpdate(
    val metrics: TrackMetricsSnapshot,
    val contribution: SegmentContribution?,
)
