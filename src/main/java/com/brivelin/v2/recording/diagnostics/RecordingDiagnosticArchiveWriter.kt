package com.brivelin.v2.recording.diagnostics

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

/**
 * Packs what the recording experiment stored (summaries and transport diagnostics in the
 * experiment folder, analytics previews in its analytics-preview folder) with the manifest, the
 * stability snapshot and the HTML report built from the same files into one zip.
 */
class RecordingDiagnosticArchiveWriter {

    fun write(
        experimentRoot: File,
        target: File,
        manifest: RecordingDiagnosticManifest,
        stabilitySnapshot: RecordingStabilitySnapshot,
    ): RecordingDiagnosticArchiveResult {
        val summaries = entries(experimentRoot, "recording-summary-")
        // Without a recording summary there is nothing to report.
        if (summaries.isEmpty()) return RecordingDiagnosticArchiveResult.NoData
        val analytics = entries(File(experimentRoot, "analytics-preview"), "recording-analytics-")
        val transports = entries(experimentRoot, "recording-transport-")
        val manifestJson = JSONObject()
            .put("generated_at_ms", manifest.generatedAtEpochMs)
            .put("app_version_name", manifest.appVersionName)
            .put("app_version_code", manifest.appVersionCode)
            .put("build_type", manifest.buildType)
            .put("android_sdk", manifest.androidSdk)
            .put("manufacturer", manifest.manufacturer)
            .put("model", manifest.model)
            .toString()
        val files = linkedMapOf("manifest.json" to manifestJson.toByteArray(Charsets.UTF_8))
        files += stabilitySnapshot.archiveFiles()
        summaries.forEach { files["summaries/${it.fileName}"] = it.json.toByteArray(Charsets.UTF_8) }
        analytics.forEach { files["analytics/${it.fileName}"] = it.json.toByteArray(Charsets.UTF_8) }
        transports.forEach { files["transports/${it.fileName}"] = it.json.toByteArray(Charsets.UTF_8) }
        files["report.html"] = RecordingDiagnosticHtmlRenderer.render(manifestJson, summaries, analytics, transports)
            .toByteArray(Charsets.UTF_8)
        // Written to a hidden temp file first, then renamed into place.
        val temp = File(target.parentFile, ".${target.name}.tmp")
        return runCatching {
            check(target.parentFile?.isDirectory == true || target.parentFile?.mkdirs() == true)
            ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zip ->
                files.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
            }
            check(temp.renameTo(target))
            RecordingDiagnosticArchiveResult.Success(target)
        }.getOrElse { temp.delete(); RecordingDiagnosticArchiveResult.Failure("ARCHIVE_WRITE_FAILED") }
    }

    /** The finished JSON files of one kind (temp files start with '.' and are skipped). */
    private fun entries(directory: File, prefix: String): List<RecordingDiagnosticHtmlEntry> =
        directory.listFiles { file -> file.isFile && file.name.startsWith(prefix) && file.name.endsWith(".json") }
            .orEmpty()
            .map { RecordingDiagnosticHtmlEntry(it.name, it.lastModified(), it.readText()) }
}
