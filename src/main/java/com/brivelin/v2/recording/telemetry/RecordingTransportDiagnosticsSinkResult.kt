/*
 * Reports whether a transport diagnostics sink write succeeded, with an optional reason code.
 */
package com.brivelin.v2.recording.telemetry

data class RecordingTransportDiagnosticsSinkResult(
    val success: Boolean,
    val reasonCode: String? = null
)
