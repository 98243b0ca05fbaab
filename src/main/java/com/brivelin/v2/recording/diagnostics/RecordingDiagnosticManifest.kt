/*
 * Holds build and device details for a diagnostic report as immutable values with generated
 * equality and copy.
 */
package com.brivelin.v2.recording.diagnostics

data class RecordingDiagnosticManifest(
    val generatedAtEpochMs: Long,
    val appVersionName: String,
    val appVersionCode: Long,
    val buildType: String,
    val androidSdk: Int,
    val manufacturer: String,
    val model: String
)
