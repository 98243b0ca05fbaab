/*
 * Pairs the next projection state with an optional appended point and a disposition.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderProjectionResult(
    val state: RecordingRenderProjectionState,
    val update: RecordingRenderUpdate.AppendPoint?,
    val disposition: RecordingRenderProjectionDisposition,
)
