/*
 * Persists process exit and crash records as JSON files in one directory, each named by its prefix
 * plus the SHA-256 hex digest of a record key. Writes go through a synced temporary file that is
 * renamed into place, and are skipped when the file already holds the same bytes. read parses
 * every record file, drops records older than seven days, counts unreadable ones, keeps the newest
 * exits and crashes, and deletes every other record file and any stale temporary file. The key
 * used to name a file on write must match the key read rebuilds, or a kept record is deleted.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID

class RecordingProcessEvidenceStore(private val directory: File) {
    /**
     * failures counts record files that failed the size, parse or timestamp checks; it is 1 when
     * the directory cannot be listed.
     */
    data class Records(val exits: List<ProcessExitEvidence>, val crashes: List<JSONObject>, val failures: Int)

    fun saveCrash(crash: JSONObject) {
        /**
         * The same instance id and timestamp always give the same file name, so saving a crash
         * twice overwrites or skips it.
         */
        val key = "${crash.getString("process_instance_id")}:${crash.getLong("timestamp_ms")}"
        write("crash", key, crash)
        /**
         * This pruning ranks by file modification time, while read ranks by the stored timestamp.
         */
        directory.listFiles { file -> Regex("crash-[a-f0-9]{64}\\.json").matches(file.name) }
            ?.sortedByDescending { it.lastModified() }
            ?.drop(MAX_CRASHES)
            ?.forEach { it.delete() }
    }

    fun saveExit(exit: ProcessExitEvidence) = write("exit", exit.key, exit.toJson())

    fun read(now: Long): Records {
        val exits = mutableListOf<ProcessExitEvidence>()
        val crashes = mutableListOf<JSONObject>()
        var failures = 0
        // A missing directory means nothing has been recorded yet, so it is not a failure.
        if (!directory.exists()) return Records(exits, crashes, 0)
        val files = directory.listFiles() ?: return Records(exits, crashes, 1)
        for (file in files) {
            if (!Regex("(exit|crash)-[a-f0-9]{64}\\.json").matches(file.name)) continue
            try {
                // A record that fails any check here never reaches keep, so the loop below also
                // deletes it.
                require(file.length() in 1..MAX_RECORD_BYTES)
                val json = JSONObject(file.readText(Charsets.UTF_8))
                require(json.getLong("timestamp_ms") > 0)
                // Example: a record 8 days old is 691,200,000 ms behind now, above 604,800,000, so
                // it is deleted.
                if (now - json.getLong("timestamp_ms") > RETENTION_MS) {
                    file.delete()
                    continue
                }
                if (file.name.startsWith("exit-")) exits.add(ProcessExitEvidence.fromJson(json))
                else crashes.add(RecordingCrashEvidence.sanitize(json))
            } catch (_: Exception) {
                failures++
            }
        }
        val keptExits = exits.sortedByDescending { it.timestampMs }.take(MAX_EXITS)
        val keptCrashes = crashes.sortedByDescending { it.getLong("timestamp_ms") }.take(MAX_CRASHES)
        // File names of the records that survive; every other record file is removed below.
        val keep = (keptExits.map { "exit" to it.key } + keptCrashes.map { "crash" to "${it.getString("process_instance_id")}:${it.getLong("timestamp_ms")}" })
            .map { (type, key) -> "$type-${MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }}.json" }.toSet()
        files.forEach { file ->
            if (Regex("(exit|crash)-[a-f0-9]{64}\\.json").matches(file.name) && file.name !in keep) file.delete()
            // Younger temporary files are left alone because a write may still be using them.
            if (Regex("\\.[a-f0-9-]{36}\\.tmp").matches(file.name) && now - file.lastModified() > RETENTION_MS) file.delete()
        }
        return Records(keptExits, keptCrashes, failures)
    }

    private fun write(prefix: String, key: String, json: JSONObject) {
        check(directory.isDirectory || directory.mkdirs())
        val bytes = json.toString().toByteArray()
        require(bytes.size <= MAX_RECORD_BYTES)
        val name = "$prefix-${MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }}.json"
        val target = File(directory, name)
        // Skipping an identical record also leaves its modification time, and so its crash pruning
        // rank, unchanged.
        if (target.isFile && target.length() == bytes.size.toLong() && runCatching { target.readBytes().contentEquals(bytes) }.getOrDefault(false)) return
        // Write to a temporary file first and rename it, so a record is never left half written.
        val temp = File(directory, ".${UUID.randomUUID()}.tmp")
        try {
            FileOutputStream(temp).use { it.write(bytes); it.fd.sync() }
            // If the rename fails, check throws, and finally removes the temporary file.
            check(temp.renameTo(target))
        } finally { temp.delete() }
    }

    companion object {
        const val MAX_RECORD_BYTES = 12 * 1024
        const val RETENTION_MS = 7L * 24 * 60 * 60 * 1000
        const val MAX_EXITS = 20
        const val MAX_CRASHES = 6
    }
}
