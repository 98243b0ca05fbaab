package com.brivelin.v2.recording.diagnostics

import java.io.File

/**
 * The written archive, no recording data to report, or a failure code.
 */
sealed interface RecordingDiagnosticArchiveResult {
    data class Success(val archive: File) : RecordingDiagnosticArchiveResult

    data object NoData : RecordingDiagnosticArchiveResult

    data class Failure(val code: String) : RecordingDiagnosticArchiveResult
}
