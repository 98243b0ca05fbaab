/*
 * Outcome of a recording command: acceptance, whether to execute it, the next service state and an
 * optional reason code.
 */
package com.brivelin.v2.recording.protocol

data class RecordingCommandTransition(
    val accepted: Boolean,
    val shouldExecute: Boolean,
    val nextState: RecordingCommandServiceState,
    val reasonCode: String? = null,
)
