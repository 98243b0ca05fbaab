/*
 * Outcome of building a trip evidence zip: Success holds the written file and its JSON manifest,
 * and Failure holds a reason text with an optional cause.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import org.json.JSONObject

sealed interface RecordingTripEvidenceZipResult {
    data class Success(
        val file: File,
        val manifest: JSONObject
    ) : RecordingTripEvidenceZipResult

    data class Failure(
        val reason: String,
        val cause: Throwable? = null
    ) : RecordingTripEvidenceZipResult
}
