/*
 * Builds a zip of diagnostic evidence for one track's detail page and returns either the written
 * file with its manifest or a coded failure. The detail snapshot, the mark and any stability files
 * are gathered as name-to-bytes pairs in one ordered map. That map drives both the manifest's
 * per-file metadata and the zip entries. The archive is written to a temporary sibling file before
 * it replaces the output.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

object TripDetailDiagnosticZipWriter {
    fun write(
        snapshot: TripDetailDiagnosticSnapshot,
        mark: RecordingEvidenceMark,
        outputFile: File,
        stability: RecordingStabilitySnapshot? = null,
    ): RecordingTripEvidenceZipResult {
        // Scope check runs before any serialization: a non-positive track id, a description over
        // 300 characters, or zero or seven-plus issues all fail early.
        if (snapshot.trackId <= 0L || mark.description.length > 300 || mark.issues.size !in 1..6) {
            return RecordingTripEvidenceZipResult.Failure("INVALID_DETAIL_SCOPE")
        }
        val snapshotBytes = snapshot.toJson().toString() .toByteArray(Charsets.UTF_8)
        val markBytes = JSONObject().apply {
            put("issues", JSONArray(mark.issues)); put("description", mark.description)
            put("marked_at_ms", mark.markedAtMs); put("record_state", "detail")
        }.toString().toByteArray(Charsets.UTF_8)
        // Insertion order is kept, so the zip entries and the manifest's file list follow the same
        // order: snapshot, mark, then any stability files.
        val files = linkedMapOf("detail_endpoint_snapshot.json" to snapshotBytes, "mark.json" to markBytes)
        stability?.let { files += it.archiveFiles() }
        val manifest = JSONObject().apply {
            put("schema_version", 1); put("package_type", "track_detail")
            put("evidence_status", "partial")
            put("recording_evidence", if (snapshot.isLocal) "not_included" else "not_applicable")
            put("limitations", JSONArray().put("DETAIL_PAGE_SNAPSHOT_ONLY"))
            stability?.basicInfo?.let { put("basic_info", it.toJson()) }
            // Size and SHA-256 come from the exact byte arrays later written, so the manifest
            // matches the archive; each byte becomes two lowercase hex digits, giving 64
            // characters.
            put("files", JSONArray(files.map { (name, bytes) ->
                JSONObject().put("path", name).put("size_bytes", bytes.size)
                    .put("time_start_ms", when (name) {
                        "recording_stability_snapshot.json" -> stability!!.capturedAtMs
                        "recording_process_diagnostics.json" -> stability!!.processDiagnostics!!.capturedAtMs
                        "mark.json" -> mark.markedAtMs
                        else -> snapshot.capturedAtMs
                    })
                    .put("time_end_ms", when (name) {
                        "recording_stability_snapshot.json" -> stability!!.completedAtMs
                        "recording_process_diagnostics.json" -> stability!!.processDiagnostics!!.capturedAtMs
                        "mark.json" -> mark.markedAtMs
                        else -> snapshot.capturedAtMs
                    })
                    .put("sha256", MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }) }))
        }
        // Written to a hidden temp file first, then renamed into place.
        val temp = File(outputFile.parentFile, ".${outputFile.name}.tmp")
        return runCatching {
            // A missing parent that cannot be created makes check throw, which the surrounding
            // runCatching turns into ARCHIVE_WRITE_FAILED.
            check(outputFile.parentFile?.isDirectory == true || outputFile.parentFile?.mkdirs() == true)
            ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zip ->
                (files + ("manifest.json" to manifest.toString().toByteArray(Charsets.UTF_8))).forEach { (name, bytes) ->
                    zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry()
                }
            }
            // renameTo reports failure only by returning false; check turns that into an
            // exception, so the temporary file is deleted.
            check(temp.renameTo(outputFile))
            RecordingTripEvidenceZipResult.Success(outputFile, manifest)
        }.getOrElse { error -> temp.delete(); RecordingTripEvidenceZipResult.Failure("ARCHIVE_WRITE_FAILED", error) }
    }
}
