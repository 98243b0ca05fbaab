/*
 * Carries the optional result code an executor reports after a run.
 */
package com.brivelin.v2.recording.protocol

data class RecordingCommandExecutionResult(
    val resultCode: RecordingCommandResultCode? = null,
)
