/*
 * Stores the footprint type catalog cache as JSON in one file, with ".tmp" and ".bak" siblings in
 * the same directory. read tries the main file, then the backup, and returns the first one that
 * parses and passes the checks. write syncs the new JSON to the temp file, moves the current file
 * to the backup, renames the temp file into place, and then deletes the backup.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.Gson
import java.io.File

class FileFootprintTypeCatalogStore(
    private val file: File,
    private val gson: Gson = Gson()
) : FootprintTypeCatalogStore {
    override fun read(): FootprintTypeCatalogCache? {
        return sequenceOf(file, backupFile())
            .filter(File::isFile)
            .mapNotNull(::readCache)
            .firstOrNull()
    }

    override fun write(cache: FootprintTypeCatalogCache) {
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, "${file.name}.tmp")
        val backup = backupFile()
        tmp.outputStream().use { output ->
            output.write(gson.toJson(cache).toByteArray(Charsets.UTF_8))
            output.fd.sync()
        }
        if (file.exists()) {
            // Any old backup is deleted first, because File.renameTo behaves differently across
            // platforms when the target already exists.
            check(!backup.exists() || backup.delete()) { "Unable to replace footprint type backup" }
            check(file.renameTo(backup)) { "Unable to back up footprint type catalog" }
        }
        try {
            check(tmp.renameTo(file)) { "Unable to publish footprint type catalog" }
            backup.takeIf(File::exists)?.delete()
        } catch (error: Exception) {
            // Restore the previous catalog if publishing the new one failed
            if (!file.exists() && backup.exists()) backup.renameTo(file)
            throw error
        } finally {
            tmp.takeIf(File::exists)?.delete()
        }
    }

    fun backupFile(): File = File(file.parentFile, "${file.name}.bak")

    private fun readCache(candidate: File): FootprintTypeCatalogCache? {
        val cache = runCatching {
            gson.fromJson(candidate.readText(Charsets.UTF_8), FootprintTypeCatalogCache::class.java)
        }.getOrNull()
        // Only schema version 1 with valid categories is accepted. A parse failure or a rejected
        // cache gives null, so read falls back to the backup.
        return cache?.takeIf { it -> it.schemaVersion == 1 && FootprintTypeCatalogValidator.validate(it.categories) }
    }
}
