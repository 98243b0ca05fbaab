/*
 * Writes each diagnostics summary to a JSON file named by its session and instance IDs, then
 * prunes the directory. emit checks both IDs, writes the encoded summary to a temporary file and
 * moves it over the target before trimming. If any of these steps throws, emit deletes the
 * temporary file and returns a failure code. Trimming depends on the file name format that emit
 * builds.
 */
package com.brivelin.v2.recording.telemetry

import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

internal class LocalRecordingTransportDiagnosticsSink(
    private val directory: File,
    private val encoder: RecordingTransportDiagnosticsEncoder =
        AllowListRecordingTransportDiagnosticsEncoder(),
    private val maxSessions: Int = 20,
    private val maxInstancesPerSession: Int = 4
) {
    init {
        require(maxSessions > 0)
        require(maxInstancesPerSession > 0)
    }

    fun emit(summary: RecordingTransportDiagnosticsSummary): RecordingTransportDiagnosticsSinkResult {
        // Both IDs become part of the file name, so only 1 to 64 letters, digits, underscores or
        // hyphens are accepted; this also keeps dots out, which sessionKey relies on to split the
        // name.
        if (!SAFE_ID_PATTERN.matches(summary.diagnosticInstanceId) ||
            !SAFE_ID_PATTERN.matches(summary.sessionId)
        ) return failure("INVALID_DIAGNOSTIC_ID")
        if (!directory.exists() && !directory.mkdirs()) return failure("DIRECTORY_CREATE_FAILED")
        val target = File(
            directory,
            "recording-transport-${summary.sessionId}.${summary.diagnosticInstanceId}.json"
        )
        // The leading dot keeps isSessionFile from matching this name, so trimming never counts or
        // deletes a half-written summary.
        val temporary = File(directory, ".${target.name}.tmp")
        return try {
            temporary.bufferedWriter().use { it.write(encoder.encode(summary)) }
            replaceAtomically(temporary, target)
            trimOldFiles(target)
            RecordingTransportDiagnosticsSinkResult(true)
        } catch (e: Exception) {
            temporary.delete()
            failure("TRANSPORT_SUMMARY_WRITE_FAILED")
        }
    }

    private fun failure(code: String) =
        RecordingTransportDiagnosticsSinkResult(false, code)

    private fun replaceAtomically(source: File, target: File) {
        try {
            Files.move(
                source.toPath(),
                target.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: AtomicMoveNotSupportedException) {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    private fun sessionKey(file: File): String = file.name
        .removePrefix("recording-transport-")
        .substringBefore('.')

    private fun isSessionFile(file: File): Boolean = file.isFile &&
        file.name.startsWith("recording-transport-") &&
        file.name.endsWith(".json")

    // Keeps at most maxInstancesPerSession files per session and maxSessions sessions,
    // preferring the current target, then the most recently modified.
    private fun trimOldFiles(currentTarget: File) {
        // Within a session, the file just written sorts first, then newer files; the name breaks
        // ties so the order is stable.
        val grouped = directory.listFiles { file -> isSessionFile(file) }
            .orEmpty().groupBy(::sessionKey).mapValues { (_, files) ->
                files.sortedWith(compareByDescending<File> { it.name == currentTarget.name }
                    .thenByDescending { it.lastModified() }.thenBy { it.name })
            }
        val currentKey = sessionKey(currentTarget)
        val sessions = grouped.entries.sortedWith(
            compareByDescending<Map.Entry<String, List<File>>> { it.key == currentKey }
                .thenByDescending { (_, files) -> files.maxOfOrNull { it.lastModified() } ?: Long.MIN_VALUE }
                .thenBy { it.key }
        )
        // With the default of 4, a session holding 6 files loses the last 2 in this order.
        sessions.forEach { (_, files) -> files.drop(maxInstancesPerSession).forEach(File::delete) }
        // Every list was already cut to maxInstancesPerSession files above, so taking that many
        // deletes all that remains of sessions past maxSessions; the current session sorts first
        // and so is never dropped.
        sessions.drop(maxSessions).forEach { (_, files) ->
            files.take(maxInstancesPerSession).forEach(File::delete)
        }
    }
    private companion object {
        val SAFE_ID_PATTERN = Regex("[A-Za-z0-9_-]{1,64}")
    }
}
