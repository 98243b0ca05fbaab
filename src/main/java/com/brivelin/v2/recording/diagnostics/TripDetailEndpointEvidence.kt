package com.brivelin.v2.recording.diagnostics

/** Endpoint provenance. */
data class TripDetailEndpointEvidence(
    val originalNames: Map<String, String> = emptyMap(),
    val administrativeDivision: Map<String, String> = emptyMap(),
    val selectedStart: String? = null,
    val selectedEnd: String? = null,
    val selectedSource: String = "unconfirmed",
    val resolutionStatus: String = "unconfirmed",
    val resolutionReason: String = "unconfirmed",
    val resolutionDurationMs: Long? = null,
    val startSource: String = "unconfirmed",
    val endSource: String = "unconfirmed",
    val startResolutionStatus: String = "unconfirmed",
    val endResolutionStatus: String = "unconfirmed",
    val startResolutionReason: String = "unconfirmed",
    val endResolutionReason: String = "unconfirmed",
    val capturedAtMs: Long = System.currentTimeMillis()
)
