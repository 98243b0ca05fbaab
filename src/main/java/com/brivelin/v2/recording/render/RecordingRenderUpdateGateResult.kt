/*
 * Bundles a gate's next state, the updates it emitted, and their disposition.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderUpdateGateResult(
    val state: RecordingRenderUpdateGateState,
    val emitted: List<RecordingRenderUpdate>,
    val disposition: RecordingRenderUpdateDisposition,
)
