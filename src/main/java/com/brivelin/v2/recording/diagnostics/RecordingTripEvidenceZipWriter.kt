/*
 * Collects every entry as name-to-bytes in a LinkedHashMap, so the zip and the manifest follow
 * insertion order. It hashes each entry for the manifest, writes the zip to a hidden temp file
 * beside the destination and then renames it into place. Any exception along the way becomes an
 * ARCHIVE_WRITE_FAILED failure carrying its cause, and the temp file is deleted. A non-positive
 * track id fails before any file is touched.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * Packs one recorded trip's evidence into a zip: the writer's session, status and event files of
 * the track directory, the stored points and totals, the optional mark, display, reclamation,
 * detail and stability records, and a manifest listing every entry with its size and sha256.
 */
class RecordingTripEvidenceZipWriter {
    fun write(
        trackId: Long,
        sourceDirectory: File,
        destination: File,
        points: List<RecordingEvidencePoint>,
        stats: RecordingEvidenceStats,
        mark: RecordingEvidenceMark?,
        completed: Boolean,
        postprocessStats: RecordingEvidenceStats?,
        displaySnapshot: JSONObject?,
        reclamation: JSONObject?,
        detailSnapshot: TripDetailDiagnosticSnapshot?,
        stabilitySnapshot: RecordingStabilitySnapshot?,
    ): RecordingTripEvidenceZipResult {
        if (trackId <= 0L) return RecordingTripEvidenceZipResult.Failure("INVALID_TRACK")
        // The destination path never holds a half-written zip; only the finished temp file is
        // renamed onto it.
        val temp = File(destination.parentFile, ".${destination.name}.tmp")
        return runCatching {
            val files = linkedMapOf<String, ByteArray>()
            // Event, session and status files in name order; hidden, temporary and linked files stay out.
            sourceDirectory.listFiles { file ->
                file.isFile && !file.name.startsWith(".") && !Files.isSymbolicLink(file.toPath())
            }.orEmpty().sortedBy { it.name }.forEach { files["events/${it.name}"] = it.readBytes() }
            files["points.json"] = JSONArray(points.map { it.toJson() }).bytes()
            files["record_stats.json"] = stats.toJson().bytes()
            postprocessStats?.let { files["postprocess_stats.json"] = it.toJson().bytes() }
            mark?.let {
                files["mark.json"] = JSONObject()
                    .put("issues", JSONArray(it.issues))
                    .put("description", it.description)
                    .put("record_state", it.recordState)
                    .put("marked_at_ms", it.markedAtMs)
                    .bytes()
            }
            displaySnapshot?.let { files["display_snapshot.json"] = it.bytes() }
            reclamation?.let { files["reclamation.json"] = it.bytes() }
            detailSnapshot?.let { files["detail_endpoint_snapshot.json"] = it.toJson().bytes() }
            // Stability files go in under their own names and overwrite any entry of the same name
            // collected above.
            stabilitySnapshot?.let { files += it.archiveFiles() }
            val manifest = JSONObject().apply {
                put("schema_version", 1)
                put("package_type", "recording_trip")
                put("track_id", trackId)
                // Only this label depends on completed; the same entries are packed either way.
                put("evidence_status", if (completed) "completed" else "partial")
                put("point_count", points.size)
                stabilitySnapshot?.basicInfo?.let { put("basic_info", it.toJson()) }
                // Built from the entries gathered so far, so manifest.json does not list itself;
                // each hash is lower-case hex, 64 characters for SHA-256.
                put("files", JSONArray(files.map { (name, bytes) ->
                    JSONObject().put("path", name).put("size_bytes", bytes.size)
                        .put("sha256", MessageDigest.getInstance("SHA-256").digest(bytes)
                            .joinToString("") { "%02x".format(it) })
                }))
            }
            // Fails when the parent is missing and cannot be created, and also when the
            // destination has no parent, because null == true is false.
            check(destination.parentFile?.isDirectory == true || destination.parentFile?.mkdirs() == true)
            ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zip ->
                (files + ("manifest.json" to manifest.bytes())).forEach { (name, bytes) ->
                    zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry()
                }
            }
            // renameTo reports failure by returning false rather than throwing, so check turns
            // that into the failure path.
            check(temp.renameTo(destination))
            RecordingTripEvidenceZipResult.Success(destination, manifest)
        }.getOrElse { error ->
            temp.delete()
            RecordingTripEvidenceZipResult.Failure("ARCHIVE_WRITE_FAILED", error)
        }
    }

    /**
     * Relies on toString, so a JSONObject or JSONArray becomes its compact JSON text in UTF-8.
     */
    private fun Any.bytes(): ByteArray = toString().toByteArray(Charsets.UTF_8)

    /**
     * raw_elevation_valid is written as JSON null when unknown, because JSONObject.put removes a
     * key given a Kotlin null; float fields are widened to Double first.
     */
    private fun RecordingEvidencePoint.toJson(): JSONObject = JSONObject()
        .put("latitude", latitude)
        .put("longitude", longitude)
        .put("altitude_m", altitudeMeters)
        .put("raw_elevation_valid", rawElevationValid ?: JSONObject.NULL)
        .put("accuracy_m", accuracyMeters.toDouble())
        .put("time_ms", timeMs)
        .put("distance_m", distanceMeters.toDouble())
        .put("segment_flag", segmentFlag)

    /**
     * Duration is written in seconds, while point times are in milliseconds.
     */
    private fun RecordingEvidenceStats.toJson(): JSONObject = JSONObject()
        .put("distance_m", distanceMeters)
        .put("ascent_m", ascentMeters)
        .put("descent_m", descentMeters)
        .put("duration_s", durationSeconds)
        .put("source", source)
        .put("read_at_ms", readAtMs)
}
