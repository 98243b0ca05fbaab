/*
 * Stores each failure summary as failure-<id>.json under a directory lock and prunes old files
 * first; save returns false instead of throwing on any check or I/O error.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import org.json.JSONObject

class RecordingFeedbackFailureStore(private val directory: File) {
    fun save(id: String, report: JSONObject, now: Long = System.currentTimeMillis()): Boolean = runCatching {
        // Ids must be 36 characters of lowercase hex and dashes, which keeps them safe to use as
        // file names.
        require(id.matches(Regex("[a-f0-9-]{36}")))
        val bytes = report.toString().toByteArray(Charsets.UTF_8)
        require(bytes.size <= 16 * 1024)
        RecordingEvidenceRetentionProtection.withLock(directory) {
            // Remove summaries older than a week and leftover temp files, then keep the 19 newest.
            directory.listFiles().orEmpty().filter { it.isFile && (it.name.startsWith("failure-") || it.name.startsWith(".failure-")) }
                .filter { now - it.lastModified() >= 7L * 24 * 60 * 60 * 1000 || it.name.startsWith(".") }
                .forEach { file -> check(file.delete()) }
            // After this step at most 19 summaries remain, so at most 20 exist once the new one is
            // written.
            directory.listFiles { file -> file.isFile && file.name.startsWith("failure-") }.orEmpty()
                .sortedByDescending { it.lastModified() }
                .drop(19)
                .forEach { file -> check(file.delete()) }
            val temp = File(directory, ".failure-$id.tmp")
            try {
                temp.writeBytes(bytes)
                // The final name appears only after the bytes are fully written; finally removes
                // the temp file if the rename failed.
                check(temp.renameTo(File(directory, "failure-$id.json")))
            } finally {
                temp.delete()
            }
        }
    }.isSuccess
}
