/*
 * Stores a boolean as exact text; read maps anything other than the two expected words, or a read
 * failure, to null, and write replaces the file by renaming a synced, uniquely named temporary
 * sibling.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Persists the enabled/disabled diagnostic setting as a text file, replaced through a synced temporary file.
 */
object RecordingDiagnosticSettingsStore {
    fun read(file: File): Boolean? = runCatching {
        // The match is exact, so a trailing newline or space returns null, just like a missing
        // file.
        when (file.readText()) {
            "enabled" -> true
            "disabled" -> false
            else -> null
        }
    }.getOrNull()

    /**
     * The lock is on this object, so it only orders writes made within this process.
     */
    @Synchronized
    fun write(file: File, enabled: Boolean): Boolean {
        val temporary = File(file.parentFile, ".${file.name}-${UUID.randomUUID()}.tmp")
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(temporary).use { output ->
                output.write((if (enabled) "enabled" else "disabled").toByteArray(Charsets.UTF_8))
                output.fd.sync()
            }
            // A failed rename makes check throw, so the method returns false. After a successful
            // rename the temporary path no longer exists, so the delete in finally does nothing.
            check(temporary.renameTo(file))
            true
        } catch (_: Exception) {
            false
        } finally {
            temporary.delete()
        }
    }
}
