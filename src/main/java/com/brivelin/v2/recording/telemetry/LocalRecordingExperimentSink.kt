/*
 * Stores each recording experiment summary as a JSON file in one directory, named by its summary
 * event id, and keeps at most maxFiles of them. emit checks the id, creates the directory if
 * needed and writes the encoded summary to a hidden temp file. It then moves that file onto the
 * final name and prunes older summary files. Any exception while writing, moving or pruning yields
 * a failure result and removes the temp file.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class LocalRecordingExperimentSink(
    private val directory: File,
    private val encoder: RecordingExperimentSummaryJsonEncoder = AllowListRecordingExperimentSummaryJsonEncoder(),
    private val maxFiles: Int = 20
) : RecordingExperimentSink {
    init {
        // A maxFiles of zero or less throws IllegalArgumentException at construction.
        require(maxFiles > 0)
    }

    override fun emit(summary: RecordingExperimentSummary): RecordingExperimentSinkResult {
        // The id becomes part of a file name, so anything outside the pattern, such as "../x", is
        // rejected before the directory is touched.
        if (!SUMMARY_ID_PATTERN.matches(summary.summaryEventId)) {
            return failure("INVALID_SUMMARY_ID")
        }
        if (!directory.exists() && !directory.mkdirs()) {
            return failure("DIRECTORY_CREATE_FAILED")
        }
        val finalFile = File(directory, "recording-summary-${summary.summaryEventId}.json")
        // The leading dot and ".tmp" suffix keep the temp file out of the name filter in
        // trimOldFiles.
        val tempFile = File(directory, ".${finalFile.name}.tmp")
        try {
            tempFile.bufferedWriter(Charsets.UTF_8).use { writer ->
                writer.write(encoder.encode(summary))
            }
            // Emitting the same id again replaces the existing file instead of adding a new one.
            replaceAtomically(tempFile, finalFile)
            trimOldFiles(finalFile)
            return success()
        } catch (_: Exception) {
            tempFile.delete()
            return failure("SUMMARY_WRITE_FAILED")
        }
    }

    private fun replaceAtomically(source: File, target: File) {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } catch (_: AtomicMoveNotSupportedException) {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    private fun trimOldFiles(currentFile: File) {
        // Keep the file just written first, then the newest ones; everything past maxFiles is deleted.
        val summaryFiles = directory.listFiles { file ->
            file.isFile &&
                file.name.startsWith("recording-summary-") &&
                file.name.endsWith(".json")
        }.orEmpty()
            .sortedWith(
                compareByDescending<File> { it.name == currentFile.name }
                    .thenByDescending { it.lastModified() }
                    .thenBy { it.name }
            )
        // For example, with maxFiles 20 and 22 matching files, the two least recently modified are
        // deleted and the file just written is kept.
        summaryFiles.drop(maxFiles).forEach { staleFile ->
            staleFile.delete()
        }
    }

    private fun failure(reason: String) = RecordingExperimentSinkResult(
        sinkName = SINK_NAME,
        success = false,
        reasonCode = reason
    )

    private fun success() = RecordingExperimentSinkResult(
        sinkName = SINK_NAME,
        success = true
    )

    private companion object {
        const val SINK_NAME = "local_json"
        // Regex.matches needs the whole id to match, so the id must be 1 to 64 letters, digits,
        // underscores or hyphens.
        val SUMMARY_ID_PATTERN = Regex("[A-Za-z0-9_-]{1,64}")
    }
}
