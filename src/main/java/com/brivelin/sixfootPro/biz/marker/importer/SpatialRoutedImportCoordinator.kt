/*
 * Takes an analysed import file to its final store according to the chosen route and reports the
 * outcome as a SpatialRoutedImportResult. importRoute dispatches markers, vector layers, tracks
 * and MBTiles offline maps, while importRaster handles GeoTIFF rasters, staging them out of an
 * archive first when needed. Both run on Dispatchers.IO and turn any failure except cancellation
 * into an unsuccessful result. Track imports are keyed by importKey from owner, job and file hash,
 * and recheck the owner between steps so nothing is written under an account that changed
 * mid-import. Offline maps are copied to a size-capped temp file, registered, converted, and
 * rolled back if conversion fails.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import android.content.Context
import android.net.Uri
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.privatetrack.ImportedPrivateTrackWriter
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher
import com.brivelin.v2.utils.MBTilesConvertUtils
import com.brivelin.v2.utils.StandardMBTilesMetadata
import java.io.File
import java.io.InputStream
import java.net.URI
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.zip.ZipInputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.security.NoSuchAlgorithmException

class SpatialRoutedImportCoordinator(
    private val context: Context,
    private val privateTrackWriter: ImportedPrivateTrackWriter,
    private val preparer: SpatialImportPreparer? = null,
    private val resources: SpatialResourceRepository = SpatialResourceRepository(
        File(context.filesDir.canonicalFile, "spatial-resources"),
        File(context.filesDir.canonicalFile, "geojson")
    ),
    private val trackWriter: RealmSpatialTrackWriter = RealmSpatialTrackWriter(),
    private val ownerProvider: () -> Long = { UserInfoInstance.instance.userInfo.user_id.toLong() }
) : SpatialRoutedImporter {

    // Lazy, so the raster cache directory is only wrapped when a raster is imported; the files it
    // stages are discarded in importRaster's finally.
    private val fileStore by lazy { SpatialImportFileStore(File(context.cacheDir.canonicalFile, "spatial-raster-imports")) }

    override suspend fun importRoute(
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        route: SpatialImportRoute,
        name: String,
        description: String
    ): SpatialRoutedImportResult = withContext(Dispatchers.IO) {
        // runCatching also catches CancellationException, so it is rethrown below to keep
        // coroutine cancellation working.
        runCatching {
            preparer?.saveFile(file)
            // Parsed for every route, so a missing sourceUri fails even the MARKERS route; only
            // the offline-map path uses the Uri.
            val uri = file.sourceUri?.let { Uri.parse(it) } ?: error("导入文件地址已失效")
            when (route) {
                // Nothing is written for markers here; the result only reports how many the
                // analysis found.
                SpatialImportRoute.MARKERS -> SpatialRoutedImportResult(true, analysis.importedMarkers.size)
                SpatialImportRoute.VECTOR -> importVector(file, analysis, name, description)
                SpatialImportRoute.TRACK_SELF,
                SpatialImportRoute.TRACK_OTHER,
                SpatialImportRoute.TRACK_PLANNED -> importTrack(file, analysis, route, name, description)
                SpatialImportRoute.OFFLINE_MAP -> importOfflineMap(uri, file, analysis, name, description)
            }
        }.getOrElse { failure ->
            if (failure is CancellationException) throw failure
            SpatialRoutedImportResult(false, 0, message = failure.message ?: "导入失败")
        }
    }

    override suspend fun importRaster(
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        name: String,
        description: String,
        options: SpatialRasterImportOptions,
        onProgress: (completed: Int, total: Int) -> Unit
    ): SpatialRoutedImportResult = withContext(Dispatchers.IO) {
        // Declared outside try so that finally can discard an archive extract however the import
        // ends.
        var staged: StagedSpatialFile? = null
        try {
            require(analysis.sourceFormat == SpatialImportFormat.GEOTIFF)
            preparer?.saveFile(file)
            val sourceUri = URI(requireNotNull(file.sourceUri))
            // Only a local file URI with no authority passes, since File(URI) needs one; anything
            // else becomes a failed result.
            require(sourceUri.scheme == "file" && sourceUri.authority == null) { "栅格文件尚未安全暂存" }
            var sourceFile = File(sourceUri)
            var sourceSha256 = requireNotNull(file.sourceSha256)
            // When the raster sits inside an archive, the entry is extracted into fileStore, and
            // the extract's file and hash replace the archive's below.
            analysis.assetEntry?.let { entry ->
                staged = SpatialRasterArchiveSource(fileStore).stageRasterFromArchive(sourceFile, sourceSha256, entry)
            }
            val metadata = requireNotNull(analysis.rasterImportInfo) { "栅格元数据不可用" }
            sourceFile = staged?.payloadFile ?: sourceFile
            sourceSha256 = staged?.sha256Hex ?: sourceSha256
            val saved = resources.importRaster(
                sourceFile,
                sourceSha256,
                file.displayName,
                name,
                description,
                options.monochrome,
                options.selectBands(metadata.bandCount),
                onProgress
            )
            SpatialRoutedImportResult(true, 1, importedResourceId = saved.id)
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            SpatialRoutedImportResult(false, 0, message = failure.message ?: "栅格导入失败")
        } finally {
            // NonCancellable lets the cleanup run even when the import was cancelled.
            withContext(NonCancellable) { staged?.let(fileStore::discard) }
        }
    }

    private suspend fun importTrack(
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        route: SpatialImportRoute,
        name: String,
        description: String
    ): SpatialRoutedImportResult {
        // Only TRACK_OTHER and TRACK_PLANNED can be saved from a file.
        require(route != SpatialImportRoute.TRACK_SELF) { "文件导入不能保存为本人轨迹" }
        analysis.validateAnalysis()
        val sourceSha256 = file.sourceSha256 ?: throw IllegalArgumentException("导入文件缺少校验值")
        val ownerId = ownerProvider()
        val jobId = file.jobId.trim()
        require(jobId.isNotEmpty()) { "导入任务缺少身份" }
        // The same owner, job and file hash always give the same key, which lets findTrackId find
        // a track already saved by an earlier attempt.
        val trackJobKey = importKey(ownerId, jobId, sourceSha256)
        val mediaStore = SpatialImportMediaStore(File(context.filesDir.canonicalFile, "spatial-import-media"))
        // Stays null unless the save lambda runs; in that case the count is asked from trackWriter
        // after the commit.
        var missingImageCount: Int? = null
        val trackId = try {
            // The committer receives a lookup, a save step, an indexing step and a cleanup of this
            // job's media directory.
            SpatialTrackImportCommitter.commit(
                { trackWriter.findTrackId(trackJobKey, ownerId) },
                {
                    val media = mediaStore.importMedia(file, analysis, trackJobKey)
                    missingImageCount = media.totalMarkerCount
                    // Cancellation and an account switch are checked after the media copy and
                    // right before the track is written.
                    coroutineContext.ensureActive()
                    check(ownerProvider() == ownerId) { "账号已切换，请重新导入" }
                    trackWriter.saveImportedTrack(media, route, name, description, trackJobKey, jobId, sourceSha256, ownerId)
                },
                { importedTrackId ->
                    check(ownerProvider() == ownerId) { "账号已切换，导入记录已保留" }
                    privateTrackWriter.writeImportedTracks(listOf(importedTrackId), route, analysis.sourceFormat)
                    check(ownerProvider() == ownerId) { "账号已切换，导入记录已保留" }
                    trackWriter.markTrackIndexed(trackJobKey, ownerId, importedTrackId)
                },
                { mediaStore.deleteJobDirectory(trackJobKey) }
            )
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) {
            // A failure may come after the track was saved, so any stored id goes back with the
            // failed result; a failing lookup just yields null.
            val existingTrackId = runCatching { trackWriter.findTrackId(trackJobKey, ownerId) }.getOrNull()
            return SpatialRoutedImportResult(
                success = false,
                importedCount = 0,
                message = failure.message ?: "导入失败",
                importedTrackId = existingTrackId
            )
        }
        val knownMissingCount = missingImageCount ?: trackWriter.countMissingImages(trackJobKey, ownerId, trackId)
        // Final owner check before success is reported.
        check(ownerProvider() == ownerId) { "账号已切换，导入记录已保留" }
        return SpatialRoutedImportResult(true, 1, importedTrackId = trackId, missingImageCount = knownMissingCount)
    }

    private suspend fun importVector(
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        name: String,
        description: String
    ): SpatialRoutedImportResult {
        val bytes = SpatialImportVectorExporter.exportComplete(analysis)
        val sourceUri = URI(requireNotNull(file.sourceUri))
        require(sourceUri.scheme == "file" && sourceUri.authority == null) { "图层文件尚未安全暂存" }
        val geometryFile = File(sourceUri)
        val sourceSha256 = requireNotNull(file.sourceSha256)
        // Map well-known CRS labels to EPSG codes; anything else is passed through
        val crs = when (analysis.crs) {
            "WGS84" -> "EPSG:4326"
            "Web Mercator" -> "EPSG:3857"
            "CGCS2000" -> "EPSG:4490"
            else -> analysis.crs
        }
        val saved = resources.importVector(
            geometryFile,
            sourceSha256,
            bytes,
            name,
            description,
            crs,
            analysis.sourceFormat.name,
            file.displayName
        )
        return SpatialRoutedImportResult(true, 1, importedResourceId = saved.id)
    }

    private fun importOfflineMap(
        uri: Uri,
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        name: String,
        description: String
    ): SpatialRoutedImportResult {
        require(analysis.sourceFormat == SpatialImportFormat.MBTILES) { "不是 MBTiles 离线地图" }
        // Created in the app cache and deleted in the outer finally whatever happens.
        val temporaryFile = File.createTempFile("marker-mbtiles-", ".mbtiles", context.cacheDir)
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                if (file.displayName.lowercase(Locale.US).endsWith(".zip")) {
                    extractMbTilesEntry(input, analysis.assetEntry, temporaryFile)
                } else {
                    copyStream(input, temporaryFile)
                }
            } ?: error("无法读取导入文件")
            val metadata = MBTilesConvertUtils.inspectStandard(temporaryFile.absolutePath)
            // Name fallback: the given name, else the MBTiles metadata name, else the file name
            // without its last extension, so trail.mbtiles becomes trail.
            val resolvedName = name.ifBlank { metadata.name.ifBlank { file.displayName.substringBeforeLast('.') } }
            val manager = OfflineMapManagerUtils.getInstance()
            // Every level is listed: minZoom 3 and maxZoom 6 give "3,4,5,6".
            val zoomText = (metadata.minZoom..metadata.maxZoom).joinToString(",")
            val id = manager.insertData(
                resolvedName,
                "",
                zoomText,
                metadata.minLatitude,
                metadata.minLongitude,
                metadata.maxLatitude,
                metadata.maxLongitude,
                (metadata.minLatitude + metadata.maxLatitude) / 2.0,
                (metadata.minLongitude + metadata.maxLongitude) / 2.0,
                false,
                true,
                metadata.tileCount,
                "mapnik",
                100
            )
            // The returned id names the tile source, so registration must have produced a positive
            // id.
            require(id > 0L) { "无法登记离线地图" }
            val tileSourceName = "mapnik_$id"
            return try {
                val imported = MBTilesConvertUtils.convertStandard(temporaryFile.absolutePath, tileSourceName, metadata)
                writeManifest(id, resolvedName, description, metadata, file.displayName, temporaryFile.length())
                SpatialRoutedImportResult(true, imported)
            } catch (failure: Exception) {
                val record = requireNotNull(manager.fetchOneRecord(id))
                OfflineDownloadTaskDispatcher.deleteLegacyTileFolder(record)
                manager.deleteItemAndBundle(id.toInt())
                throw failure
            }
        } finally {
            temporaryFile.delete()
        }
    }

    // The cap is checked before each chunk is written: with MAX_IMPORT_BYTES at 536,870,912, the
    // read that passes it throws and leaves a partial file, which importOfflineMap's finally
    // deletes.
    private fun copyStream(input: InputStream, target: File) {
        target.outputStream().use { output ->
            var total = 0L
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                total += count
                require(total <= MAX_IMPORT_BYTES) { "离线地图文件超过安全上限" }
                output.write(buffer, 0, count)
            }
        }
    }

    // Scans entries in order and copies the first non-directory entry whose slash-normalised name
    // equals entryName. Every entry met up to it is checked for a leading slash or a .. segment,
    // and any such entry fails the whole import; reaching the end without a match also throws.
    private fun extractMbTilesEntry(input: InputStream, entryName: String?, target: File) {
        val targetName = checkNotNull(entryName) { "压缩包缺少 MBTiles 文件" }
        ZipInputStream(input.buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val normalized = entry.name.replace('\\', '/')
                require(!normalized.startsWith('/') && normalized.split('/').none { it == ".." }) { "压缩包包含不安全路径" }
                if (!entry.isDirectory && normalized == targetName) {
                    copyStream(zip, target)
                    return
                }
                entry = zip.nextEntry
            }
        }
        error("压缩包内的 MBTiles 文件已变化")
    }

    // Written beside the map's tiles under the storage root; bounds follow the order west, south,
    // east, north.
    private fun writeManifest(
        mapId: Long,
        name: String,
        description: String,
        metadata: StandardMBTilesMetadata,
        sourceFileName: String,
        importedBytes: Long
    ) {
        val mapDirectory = File(FilePathUtils.getStorageRoot(), "map/offlineMaps/$mapId")
        mapDirectory.mkdirs()
        val manifest = JSONObject().put("schemaVersion", 1).put("sourceFormat", "MBTiles")
            .put("sourceName", sourceFileName).put("sourceBytes", importedBytes).put("tileCount", metadata.tileCount)
            .put("name", name).put("description", description).put("scheme", metadata.scheme).put("format", metadata.format)
            .put("minZoom", metadata.minZoom).put("maxZoom", metadata.maxZoom)
            .put("bounds", JSONArray(listOf(metadata.minLongitude, metadata.minLatitude, metadata.maxLongitude, metadata.maxLatitude)))
        File(mapDirectory, "import_manifest.json").writeText(manifest.toString())
    }

    private fun String.sanitizeFileName(): String {
        val compact = trim().replace(Regex("[\\\\/:*?\"<>|]"), "_").take(60)
        return compact.ifBlank { "imported" }
    }

    companion object {
        /**
         * 512 MiB, applied to the copied or extracted MBTiles bytes.
         */
        private const val MAX_IMPORT_BYTES = 512L * 1024L * 1024L
    }
}

/**
 * Part of every import key, so changing it gives the same owner, job and file a new key.
 */
const val IMPORT_VERSION = "ios-import-20260930-v1"

@Throws(NoSuchAlgorithmException::class)
fun importKey(stamp: Long, jobId: String, sourceHash: String): String {
    val cleanJob = jobId.trim()
    require(cleanJob.isNotEmpty()) { "导入任务缺少身份" }
    require(Regex("[a-f0-9]{64}").matches(sourceHash)) { "导入文件校验值无效" }
    return SpatialImportMediaStore.sha256Hex(
        "$stamp:$cleanJob:$sourceHash:$IMPORT_VERSION".toByteArray(Charsets.UTF_8)
    )
}

/**
 * Returns requestedName when that file does not exist; otherwise it tries "<stem> (2).geojson",
 * then "(3)" and so on until a name is unused, keeping the stem of requestedName.
 */
fun uniqueFile(directory: File, requestedName: String): File {
    val first = File(directory, requestedName)
    if (!first.exists()) return first
    var index = 2
    while (true) {
        val next = File(directory, "${first.nameWithoutExtension} ($index).geojson")
        if (!next.exists()) return next
        index += 1
    }
}
