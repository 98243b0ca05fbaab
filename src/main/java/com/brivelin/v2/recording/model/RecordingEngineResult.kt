/*
 * Carries an engine state, a disposition and optional snapshot and segment contribution.
 */
package com.brivelin.v2.recording.model

data class RecordingEngineResult(
    val state: RecordingEngineState,
    val snapshot: RecordingSnapshot?,
    val disposition: RecordingEventDisposition,
    val segmentContribution: SegmentContribution? = null,
)
