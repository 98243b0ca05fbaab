/*
 * Returns a cached PNG thumbnail for a finished legacy offline map record, building it from the
 * map's folder under the storage root when the cache misses. Any record or path it rejects, and
 * any error, gives null.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

private class LegacyThumbnailLoader(
    private val record: OfflineMapRecord,
    private val repository: OfflineAreaRuntimeRepository
) {

    suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // 下载项、已完成但不是地图，以及未完成地图都没有可读的缓存缩略图
        if (!record.isMap || record.percentage < 100) {
            return null
        }

        // A missing or blank custom root falls back to the default root.
        val rootPath = FilePathUtils.getCustomRootPath()?.takeIf { it.isNotBlank() }
            ?: FilePathUtils.getDefaultRootPath()

        return try {
            val rootDirectory = File(rootPath, "map").canonicalFile
            // The mapType must be 1 to 100 letters, digits, underscores, dots or hyphens with no
            // "..", so the folder stays inside the map directory. If it fails, the call throws and
            // returns null.
            require(record.mapType.matches(LEGACY_SERVICE_ID_PATTERN) && ".." !in record.mapType)
            val mapDirectory = File(rootDirectory, "${record.mapType}_${record.id}")
            // This rejects a folder reached through a symlink, because its absolute and canonical
            // paths then differ.
            require(mapDirectory.absoluteFile == mapDirectory.canonicalFile)
            // Key: the record with name and message cleared, plus the folder's modification time
            val namespace = "legacy-v3:${record.copy(name = "", message = "")}:${mapDirectory.lastModified()}"
            repository.thumbnailCache.load(namespace) {
                createLegacyThumbnailPng(mapDirectory)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (_: Exception) {
            null
        }
    }

    private companion object {

        val LEGACY_SERVICE_ID_PATTERN = Regex("[A-Za-z0-9_.-]{1,100}")
    }
}
