package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.marker.importer.GeoTiffRaster
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBounds
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterPyramidBuilder
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterTileRenderer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialVectorReparser
import com.brivelin.sixfootPro.biz.marker.importer.writePng
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterPyramidResult
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.security.MessageDigest

/**
 * Stores vector and raster layers under root. Each layer lives in a directory named by its UUID,
 * and the layers are listed in index.json and index-raster.json. Every public mutation runs on
 * Dispatchers.IO under one mutex and publishes the new list to the flows only after the catalog
 * file is written.
 */
class SpatialResourceRepository(
    private val root: File,
    private val legacyDirectory: File? = null,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val writeCatalog: (File, ByteArray) -> Unit = { file, bytes ->
        writeSpatialFileAtomically(file, bytes)
    },
    private val reparseVector: suspend (File, String) -> ByteArray = { source, crs ->
        SpatialVectorReparser.reparseToFeatureCollection(source, crs)
    },
    private val buildRaster: suspend (File, File, String, List<Int>, (Int, Int) -> Unit) -> SpatialRasterPyramidResult = { payload, tiles, sha, bands, onProgress ->
        GeoTiffRaster.open(payload).use { raster ->
            SpatialRasterPyramidBuilder(::writePng).build(
                raster.metadata, tiles, sha, bands,
                { tile, checkCancellation -> SpatialRasterTileRenderer.renderRgb(raster, tile, bands, checkCancellation) },
                onProgress
            )
        }
    }
) {
    // The mutex is not reentrant, so code already holding it must never call another public method
    // that locks it.
    private val mutex = Mutex()
    private val vectorsState = MutableStateFlow<List<SpatialVectorResource>>(emptyList())
    val resources: StateFlow<List<SpatialVectorResource>> = vectorsState.asStateFlow()
    private val rastersState = MutableStateFlow<List<SpatialRasterResource>>(emptyList())
    val rasters: StateFlow<List<SpatialRasterResource>> = rastersState.asStateFlow()
    private val activeRasterSourceState = MutableStateFlow<String?>(null)
    val activeRasterSource: StateFlow<String?> = activeRasterSourceState.asStateFlow()

    // Returns the regular .geojson files, symlinks excluded, sorted by name. The result is empty
    // when no legacy directory is configured or it does not exist. It throws if the path is a
    // symlink, not a directory, or unreadable.
    suspend fun legacyVectorFiles(): List<File> = withContext(Dispatchers.IO) {
        val directory = legacyDirectory ?: return@withContext emptyList()
        // The symlink check comes before exists(), since exists() follows the link.
        check(!Files.isSymbolicLink(directory.toPath()))
        if (!directory.exists()) return@withContext emptyList()
        check(directory.isDirectory)
        (directory.listFiles() ?: error("历史图层目录不可读"))
            .filter {
                it.isFile &&
                        it.extension.equals("geojson", ignoreCase = true) &&
                        !Files.isSymbolicLink(it.toPath())
            }
            .sortedBy { it.name }
    }

    suspend fun refresh(): List<SpatialVectorResource> = withContext(Dispatchers.IO) {
        mutex.withLock {
            loadVectorCatalogLocked().also {
                vectorsState.value = it
            }
        }
    }

    suspend fun importVector(
        incomingFile: File,
        expectedSourceSha256: String,
        normalizedGeoJson: ByteArray,
        name: String,
        description: String,
        coordinateReferenceSystem: String,
        sourceFormat: String = incomingFile.extension.uppercase(Locale.ROOT),
        sourceName: String = incomingFile.name
    ): SpatialVectorResource = withContext(Dispatchers.IO) {
        mutex.withLock {
            require(name.trim().isNotEmpty()) { "图层名称不能为空" }
            require(sourceName.isNotBlank())
            require(coordinateReferenceSystem.isNotBlank()) { "图层坐标系不能为空" }
            // The expected hash must be exactly 64 lowercase hex characters; uppercase input is
            // rejected.
            require(expectedSourceSha256.matches(Regex("[a-f0-9]{64}")))
            check(incomingFile.isFile && incomingFile.length() > 0L && !Files.isSymbolicLink(incomingFile.toPath()))
            validateGeoJson(normalizedGeoJson)
            // Loading the catalog also validates it, so a corrupt index.json blocks imports before
            // any copy starts.
            val current = loadVectorCatalogLocked()
            val actualSourceSha256 = incomingFile.hashSha256()
            check(actualSourceSha256 == expectedSourceSha256) { "源文件校验失败" }
            val actualGeometrySha256 = normalizedGeoJson.hashSha256()
            // A duplicate is the same source hash, geometry hash and CRS. It returns the existing
            // resource unchanged, so the new name and description are not applied and nothing is
            // copied.
            current.firstOrNull {
                it.sourceSha256 == actualSourceSha256 &&
                        it.geometrySha256 == actualGeometrySha256 &&
                        it.coordinateReferenceSystem == coordinateReferenceSystem
            }?.let { return@withLock it }

            ensureRootDirectory()
            // Stage into a pending directory, then move it into place atomically.
            val id = UUID.randomUUID().toString()
            // The "pending-" prefix is what cleanupPendingFile strips before requiring a UUID
            // name.
            val pending = resolveChild("pending-$id")
            val final = resolveChild(id)
            check(pending.mkdir())
            // While this is false, the finally block deletes both pending and final. Final exists
            // only when the move succeeded but a later step failed.
            var committed = false
            return@withLock try {
                val payload = File(pending, "payload")
        incomingFile.inputStream().use { input ->
            payload.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                // Cancellation is checked once per 64 KiB chunk, so a large copy stops promptly.
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                }
                // The copy is synced to disk before it is hashed and moved into place.
                output.fd.sync()
            }
        }
                // The copy is hashed again because the incoming file could change between the
                // first hash and the copy. Only the verified copy is kept.
                check(payload.hashSha256() == actualSourceSha256) { "图层副本校验失败" }

                writeSpatialFileAtomically(File(pending, "geometry.geojson"), normalizedGeoJson)
                val resource = SpatialVectorResource(
                    id = id,
                    name = name.trim(),
                    description = description.trim(),
                    sourceName = sourceName,
                    sourceSha256 = actualSourceSha256,
                    geometrySha256 = actualGeometrySha256,
                    coordinateReferenceSystem = coordinateReferenceSystem,
                    sizeBytes = payload.length() + normalizedGeoJson.size,
                    createdAtMillis = now(),
                    overlayEnabled = false,
                    sourceFormat = sourceFormat
                )
                writeSpatialFileAtomically(
                    File(pending, "manifest.json"),
                    vectorToJson(resource).toString().toByteArray(Charsets.UTF_8)
                )
                // This is the last cancellation point. After the move, the import runs to
                // completion or cleans up.
                currentCoroutineContext().ensureActive()
                // ATOMIC_MOVE makes the layer directory appear either fully populated or not at
                // all. This matters because loadVectorCatalogLocked fails the whole catalog if any
                // listed resource lacks its payload or geometry file.
                Files.move(pending.toPath(), final.toPath(), StandardCopyOption.ATOMIC_MOVE)
                // New resources go first, so the catalog is kept newest-first.
                val next = listOf(resource) + current
                writeCatalog(
                    resolveChild("index.json"),
                    vectorCatalogBytes(next)
                )
                // The commit flag is set only after the catalog write succeeds. If writeCatalog
                // throws, the finally block also deletes the already-moved final directory, so
                // disk and index.json stay in agreement.
                committed = true
                vectorsState.value = next
                resource
            } finally {
                if (!committed) {
                    cleanupPendingFile(pending)
                    cleanupPendingFile(final)
                }
            }
        }
    }

    suspend fun updateVectorMetadata(
        resourceId: String,
        name: String,
        description: String
    ) {
        // A blank name is rejected before switching dispatcher or taking the lock.
        require(name.trim().isNotEmpty())
        mutateCatalog(resourceId) {
            it.copy(
                name = name.trim(),
                description = description.trim()
            )
        }
    }

    suspend fun updateCoordinateReferenceSystem(
        resourceId: String,
        name: String,
        description: String,
        coordinateReferenceSystem: String
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            require(name.trim().isNotEmpty())
            val normalizedCrs = coordinateReferenceSystem.trim()
            // The CRS is trimmed first, and only these three codes are accepted; anything else
            // throws.
            require(normalizedCrs in setOf("EPSG:4490", "EPSG:4326", "EPSG:3857"))
            val current = loadVectorCatalogLocked()
            // single throws if the id is absent or appears twice.
            val resource = current.single { it.id == resourceId }
            val metadataOnly = resource.copy(
                name = name.trim(),
                description = description.trim()
            )
            // If the CRS is unchanged, only name and description are rewritten. No reparse
            // happens, and the source-format restriction below is not applied.
            if (normalizedCrs == resource.coordinateReferenceSystem) {
                val next = current.map { if (it.id == resourceId) metadataOnly else it }
                writeCatalog(resolveChild("index.json"), vectorCatalogBytes(next))
                vectorsState.value = next
                return@withLock
            }
            // This format restriction applies only when the CRS actually changes.
            require(resource.sourceFormat in setOf("GEOJSON", "JSON", "SHP", "SHAPEFILE")) {
                "该格式使用固定的 WGS84 坐标系，不能修正源坐标系"
            }
            val source = resolveLayerFile(resourceId, "payload")
            // The stored payload must still match its recorded hash before it is reparsed.
            check(source.hashSha256() == resource.sourceSha256) { "图层源文件校验失败" }
            val normalized = reparseVector(source, normalizedCrs)
            validateGeoJson(normalized)
            // This also range-checks every position. A wrong CRS that yields projected metres
            // instead of degrees is rejected here, and the layer keeps its previous geometry.
            validateFeatureGeometries(normalized)
            currentCoroutineContext().ensureActive()
            // The new geometry and manifest get fresh revision names, so the geometry file the
            // catalog currently points at is never overwritten. Until index.json is rewritten,
            // readers still see the old revision, and a failure deletes only the new pair.
            val geometryRevision = UUID.randomUUID().toString()
            val geometryFile = resolveLayerFile(resourceId, "geometry-$geometryRevision.geojson")
            val manifestFile = resolveLayerFile(resourceId, "manifest-$geometryRevision.json")
            var committed = false
            try {
                writeSpatialFileAtomically(geometryFile, normalized)
                val repaired = metadataOnly.copy(
                    geometrySha256 = normalized.hashSha256(),
                    coordinateReferenceSystem = normalizedCrs,
                    sizeBytes = source.length() + normalized.size,
                    geometryRevision = geometryRevision
                )
                writeSpatialFileAtomically(
                    manifestFile,
                    vectorToJson(repaired).toString().toByteArray(Charsets.UTF_8)
                )
                currentCoroutineContext().ensureActive()
                val next = current.map { if (it.id == resourceId) repaired else it }
                writeCatalog(resolveChild("index.json"), vectorCatalogBytes(next))
                committed = true
                vectorsState.value = next
                // The catalog no longer refers to the previous geometry and manifest revision.
                geometryFile(resource).delete()
                resource.geometryRevision?.let {
                    resolveLayerFile(resourceId, "manifest-$it.json").delete()
                }
            } finally {
                if (!committed) {
                    listOf(geometryFile, manifestFile).forEach { file ->
                        check(!file.exists() || file.delete())
                    }
                }
            }
        }
    }

    suspend fun setOverlayEnabled(resourceId: String, enabled: Boolean) =
        mutateCatalog(resourceId) { it.copy(overlayEnabled = enabled) }

    // The catalog is rewritten before the directory is deleted. If deletion fails, the layer is
    // already gone from index.json. The symlink check runs first, so a symlink aborts with nothing
    // changed.
    suspend fun removeVector(resourceId: String) = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            val current = loadVectorCatalogLocked()
            check(current.any { it.id == resourceId }) { "图层不存在" }
            val directory = resolveChild(resourceId)
            requireNoSymlinks(directory)
            val next = current.filterNot { it.id == resourceId }
            writeCatalog(resolveChild("index.json"), vectorCatalogBytes(next))
            vectorsState.value = next
            cleanupPendingFile(directory)
        }
    }

    suspend fun geometryBytes(resourceId: String): ByteArray = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            val resource = loadVectorCatalogLocked().single { it.id == resourceId }
            val file = geometryFile(resource)
            check(file.length() <= MAX_GEOMETRY_BYTES)
            val bytes = file.readBytes()
            check(bytes.hashSha256() == resource.geometrySha256) { "图层几何校验失败" }
            validateGeoJson(bytes)
            bytes
        }
    }

    // geometryBytes takes the mutex itself. This function must not be called from inside a locked
    // section.
    suspend fun geometrySummary(resourceId: String): SpatialLayerGeometrySummary =
        withContext(Dispatchers.IO) {
            SpatialLayerGeometrySummary.parse(geometryBytes(resourceId))
        }

    suspend fun importRaster(
        incomingFile: File,
        expectedSourceSha256: String,
        sourceName: String,
        displayName: String,
        description: String,
        monochrome: Boolean,
        rgbBands: List<Int>,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    ): SpatialRasterResource = withContext(Dispatchers.IO) {
        mutex.withLock {
            require(displayName.trim().isNotEmpty()) { "图层名称不能为空" }
            require(sourceName.isNotBlank())
            require(expectedSourceSha256.matches(Regex("[a-f0-9]{64}")))
            // Exactly three band indices, each in 0..15. Monochrome requires all three to be
            // equal, e.g. [2, 2, 2].
            require(rgbBands.size == 3 && rgbBands.all { it in 0 until 16 }) {
                "波段选择无效"
            }
            require(!monochrome || rgbBands.distinct().size == 1)
            check(incomingFile.isFile && incomingFile.length() > 0L && !Files.isSymbolicLink(incomingFile.toPath()))
            check(incomingFile.hashSha256() == expectedSourceSha256) { "源文件校验失败" }
            // The mutex stays held for the whole pyramid build, so every other repository call
            // waits until the import finishes.
            val current = loadRasterCatalogLocked()
            ensureRootDirectory()
            val id = UUID.randomUUID().toString()
            val pending = resolveChild("pending-$id")
            val final = resolveChild(id)
            check(pending.mkdir())
            var committed = false
            try {
                val payload = File(pending, "payload")
                incomingFile.inputStream().use { input ->
                    payload.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            currentCoroutineContext().ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                        }
                        output.fd.sync()
                    }
                }
                check(payload.hashSha256() == expectedSourceSha256) { "栅格副本校验失败" }
                val tileDirectory = File(pending, "tiles")
                val tiles = buildRaster(
                    payload,
                    tileDirectory,
                    expectedSourceSha256,
                    rgbBands,
                    onProgress
                )
                // The tiles must sit inside the pending directory, or the atomic move would not
                // carry them with the resource.
                check(tiles.directory.absoluteFile == tileDirectory.absoluteFile)
                requireNoSymlinks(pending)
                val tileManifestFile = File(tiles.directory, "manifest.json")
                check(tileManifestFile.hashSha256() == tiles.manifestSha256)
                val tileManifest = JsonParser.parseString(tileManifestFile.readText()).asJsonObject
                // The tile manifest must carry schema 1, render version 2, an xyz scheme and png
                // tiles. Its bands must match the requested ones exactly.
                check(tileManifest["schemaVersion"].asInt == 1 && tileManifest["renderVersion"].asInt == 2)
                check(tileManifest["sourceSha256"].asString == expectedSourceSha256)
                check(tileManifest["scheme"].asString == "xyz" && tileManifest["format"].asString == "png")
                check(tileManifest.getAsJsonArray("rgbBands").map { it.asInt } == rgbBands)
                // Bounds are west, south, east, north, matching rasterToJson.
                val bounds = tileManifest.getAsJsonArray("bounds").map { it.asDouble }
                require(bounds.size == 4)
                val resource = SpatialRasterResource(
                    id = id,
                    name = displayName.trim(),
                    description = description.trim(),
                    sourceName = sourceName,
                    sourceSha256 = expectedSourceSha256,
                    pyramidSha256 = tiles.manifestSha256,
                    sizeBytes = payload.length() + tiles.sizeBytes,
                    createdAtMillis = now(),
                    monochrome = monochrome,
                    rgbBands = rgbBands.toList(),
                    sourceCrs = tileManifest["sourceCrs"].asString,
                    bounds = SpatialRasterBounds(bounds[0], bounds[1], bounds[2], bounds[3]),
                    minZoom = tileManifest["minZoom"].asInt,
                    maxZoom = tileManifest["maxZoom"].asInt
                )
                // The round trip runs the loader's validation before anything is moved. That
                // covers the CRS set, the zoom range, the band rules and the hash format. The
                // returned value is discarded; a failure throws into the cleanup below.
                rasterResourceFromJson(rasterToJson(resource))
                writeSpatialFileAtomically(
                    File(pending, "manifest.json"),
                    rasterToJson(resource).toString().toByteArray()
                )
                currentCoroutineContext().ensureActive()
                Files.move(pending.toPath(), final.toPath(), StandardCopyOption.ATOMIC_MOVE)
                val next = listOf(resource) + current
                writeCatalog(
                    resolveChild("index-raster.json"),
                    rasterCatalogBytes(next)
                )
                committed = true
                rastersState.value = next
                resource
            } catch (throwable: Throwable) {
                if (!committed) {
                    cleanupPendingFile(pending)
                    cleanupPendingFile(final)
                }
                throw throwable
            }
        }
    }

    suspend fun refreshRasters(): List<SpatialRasterResource> = withContext(Dispatchers.IO) {
        mutex.withLock {
            loadRasterCatalogLocked().also { rastersState.value = it }
        }
    }

    // A null id clears the active source. A non-null id must be a listed raster.
    suspend fun setActiveRasterSource(resourceId: String?): Unit = withContext(Dispatchers.IO) {
        mutex.withLock {
            val current = loadRasterCatalogLocked()
            if (resourceId == null) {
                ensureRootDirectory()
                writeCatalog(
                    resolveChild("index-raster.json"),
                    rasterCatalogBytes(current, null)
                )
                activeRasterSourceState.value = null
            } else {
                requireUuid(resourceId)
                check(current.any { it.id == resourceId }) { "图层不存在" }
                ensureRootDirectory()
                writeCatalog(
                    resolveChild("index-raster.json"),
                    rasterCatalogBytes(current, resourceId)
                )
                activeRasterSourceState.value = resourceId
            }
        }
    }

    // If the removed raster was the active source, the active source is cleared in both the file
    // and the state. Otherwise it is kept.
    suspend fun removeRaster(resourceId: String) = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            val current = loadRasterCatalogLocked()
            check(current.any { it.id == resourceId }) { "图层不存在" }
            val directory = resolveChild(resourceId)
            requireNoSymlinks(directory)
            val next = current.filterNot { it.id == resourceId }
            val activeSourceId = activeRasterSourceState.value
                ?.takeIf { active -> next.any { it.id == active } }
            writeCatalog(
                resolveChild("index-raster.json"),
                rasterCatalogBytes(next, activeSourceId)
            )
            rastersState.value = next
            activeRasterSourceState.value = activeSourceId
            cleanupPendingFile(directory)
        }
    }

    suspend fun updateRasterMetadata(resourceId: String, displayName: String, description: String) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                requireUuid(resourceId)
                require(displayName.trim().isNotEmpty()) { "图层名称不能为空" }
                val current = loadRasterCatalogLocked()
                val target = current.singleOrNull { it.id == resourceId } ?: error("图层不存在")
                val updated = target.copy(
                    name = displayName.trim(),
                    description = description.trim()
                )
                val next = current.map { if (it.id == resourceId) updated else it }
                writeCatalog(
                    resolveChild("index-raster.json"),
                    rasterCatalogBytes(next)
                )
                rastersState.value = next
            }
        }
    }

    suspend fun rasterTileSource(resourceId: String): SpatialRasterTileSource =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                requireUuid(resourceId)
                val resource = loadRasterCatalogLocked().single { it.id == resourceId }
                val manifest = resolveLayerFile(
                    resourceId,
                    "tiles/manifest.json"
                )
                requireWithinRoot(manifest)
                SpatialRasterTileSource.loadFromManifest(
                    directory = manifest.parentFile!!,
                    manifestSha256 = resource.pyramidSha256,
                    sourceSha256 = resource.sourceSha256
                )
            }
        }

    // Returns null when zoom is outside the resource's range or the tile is not listed. It throws
    // when the manifest or tile hash does not match. The manifest is hashed and parsed on every
    // request.
    suspend fun rasterTile(resourceId: String, zoom: Int, x: Int, y: Int): ByteArray? =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                requireUuid(resourceId)
                require(zoom in 0 until 23)
                // Edge is 2^zoom. For example, zoom 3 allows x and y in 0..7, and the limit of 22
                // keeps zoom within 0..22.
                val edge = 1L shl zoom
                require(x in 0 until edge && y in 0 until edge)
                val resource = loadRasterCatalogLocked().single { it.id == resourceId }
                if (zoom !in resource.minZoom..resource.maxZoom) return@withLock null
                val manifestFile = resolveLayerFile(
                    resourceId,
                    "tiles/manifest.json"
                )
                check(manifestFile.hashSha256() == resource.pyramidSha256) { "栅格清单校验失败" }
                val relativePath = "$zoom/$x/$y.png"
                val entry = JsonParser.parseString(manifestFile.readText()).asJsonObject
                    .getAsJsonArray("tiles")
                    .singleOrNull { it.asJsonObject["path"].asString == relativePath }
                    ?.asJsonObject ?: return@withLock null
                val tile = resolveLayerFile(
                    resourceId,
                    "tiles/$relativePath"
                )
                requireWithinRoot(tile)
                check(
                    tile.isFile &&
                            tile.length() == entry["bytes"].asLong &&
                            tile.length() in 8L..4194304L
                )
                val bytes = tile.readBytes()
                check(bytes.hashSha256() == entry["sha256"].asString) { "栅格瓦片校验失败" }
                bytes
            }
        }

    // Returns the stored payload itself after verifying its hash. Writing to it makes later hash
    // checks fail.
    suspend fun originalPayload(resourceId: String): File = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            val resource = loadVectorCatalogLocked().single { it.id == resourceId }
            val file = resolveLayerFile(resourceId, "payload")
            check(file.hashSha256() == resource.sourceSha256) { "图层源文件校验失败" }
            file
        }
    }

    // On success the SpatialExport-<uuid> directory and its copy are left for the caller;
    // discardExportCopies removes them. On failure the directory is deleted here.
    suspend fun rasterOriginalExport(resourceId: String, directory: File): File =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                requireUuid(resourceId)
                val resource = loadRasterCatalogLocked().single { it.id == resourceId }
                val payload = resolveLayerFile(resourceId, "payload")
                requireWithinRoot(payload)
                check(payload.isFile && payload.hashSha256() == resource.sourceSha256) {
                    "栅格源文件校验失败"
                }
                requireDirectoryTree(directory.absoluteFile)
                check(directory.isDirectory || directory.mkdirs())
                val temporaryDirectory = File(directory, "SpatialExport-${UUID.randomUUID()}")
                check(temporaryDirectory.mkdir())
                try {
                    // Example: "Site A: north.TIF" becomes "Site A_ north", exported as "Site A_
                    // north.tif". The name is truncated to 60 characters before the extension is
                    // stripped, so a long name can lose ".tif" by truncation instead.
                    val baseName = resource.name
                        .replace(Regex("[\\\\/:\\n\\r]"), "_")
                        .trim()
                        .take(60)
                        .replace(Regex("\\.(tif|tiff)$", RegexOption.IGNORE_CASE), "")
                        .ifBlank { "空间影像" }
                    val target = File(temporaryDirectory, "$baseName.tif")
                    payload.inputStream().use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                currentCoroutineContext().ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                            }
                            output.fd.sync()
                        }
                    }
                    check(target.hashSha256() == resource.sourceSha256) { "导出文件校验失败" }
                    target
                } catch (throwable: Throwable) {
                    // On failure the entire temporary directory is removed, and a symlink inside
                    // it makes the cleanup throw.
                    requireNoSymlinks(temporaryDirectory)
                    check(temporaryDirectory.deleteRecursively())
                    throw throwable
                }
            }
        }

    // Each file's parent directory is deleted whole. It must be a direct child of directory and
    // must also lie under root, so exports made outside root cannot be discarded here. This
    // function does not take the mutex.
    suspend fun discardExportCopies(files: List<File>, directory: File) =
        withContext(Dispatchers.IO) {
            requireDirectoryTree(directory.absoluteFile)
            files.map { it.absoluteFile }
                .mapNotNull { it.parentFile }
                .distinct()
                .forEach { parent ->
                    requireWithinRoot(parent)
                    check(parent.parentFile?.absoluteFile == directory.absoluteFile) {
                        "空间影像导出副本范围无效"
                    }
                    check(parent.deleteRecursively()) { "空间影像导出副本清理失败" }
                }
        }

    suspend fun vectorExport(resourceId: String, directory: File): File =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                requireUuid(resourceId)
                val resource = loadVectorCatalogLocked().single {
                    it.id == resourceId
                }
                val geometry = geometryFile(resource)
                // The size is checked before reading, which bounds memory at MAX_GEOMETRY_BYTES.
                check(geometry.length() in 1L..MAX_GEOMETRY_BYTES)
                val normalized = geometry.readBytes()
                check(normalized.hashSha256() == resource.geometrySha256) {
                    "图层几何校验失败"
                }
                validateGeoJson(normalized)
                validateFeatureGeometries(normalized)
                val exportDocument = JsonParser.parseString(
                    normalized.decodeToString()
                ).asJsonObject.apply {
                    addProperty("name", resource.name)
                    addProperty("description", resource.description)
                }
                requireDirectoryTree(directory.absoluteFile)
                check(directory.isDirectory || directory.mkdirs())
                val temporaryDirectory = File(directory, "SpatialExport-${UUID.randomUUID()}")
                check(temporaryDirectory.mkdir())
                try {
                    val baseName = resource.name
                        .replace(Regex("[\\\\/:\\n\\r]"), "_")
                        .trim()
                        .take(60)
                        .ifBlank { "空间数据" }
                    val target = File(
                        temporaryDirectory,
                        "$baseName.geojson"
                    )
                    val content = exportDocument.toString().toByteArray()
                    currentCoroutineContext().ensureActive()
                    writeSpatialFileAtomically(target, content)
                    check(target.hashSha256() == content.hashSha256()) { "导出文件校验失败" }
                    currentCoroutineContext().ensureActive()
                    target
                } catch (throwable: Throwable) {
                    requireNoSymlinks(temporaryDirectory)
                    check(temporaryDirectory.deleteRecursively()) { "导出临时文件清理失败" }
                    throw throwable
                }
            }
        }

    // Symlinks are checked both before and after mkdirs, covering ancestors created in between.
    private fun ensureRootDirectory() {
        rejectSymlinkPath()
        check(root.isDirectory || root.mkdirs())
        rejectSymlinkPath()
    }

    // Only index.json is rewritten. The manifest.json inside the layer directory keeps its earlier
    // values.
    private suspend fun mutateCatalog(
        resourceId: String,
        transform: (SpatialVectorResource) -> SpatialVectorResource
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            requireUuid(resourceId)
            val current = loadVectorCatalogLocked()
            check(current.any { it.id == resourceId }) { "图层不存在" }
            val next = current.map {
                if (it.id == resourceId) transform(it) else it
            }
            writeCatalog(resolveChild("index.json"), vectorCatalogBytes(next))
            vectorsState.value = next
        }
    }

    // Only direct children of root whose name, after stripping "pending-", is a UUID can be
    // deleted here; anything else throws. A missing file is a no-op.
    private fun cleanupPendingFile(file: File) {
        if (!file.exists()) return
        check(file.parentFile.absoluteFile == root.absoluteFile)
        requireUuid(file.name.removePrefix("pending-"))
        requireNoSymlinks(file)
        check(file.deleteRecursively()) { "图层临时文件清理失败" }
    }

    private fun requireNoSymlinks(file: File) {
        file.walk().forEach {
            check(!Files.isSymbolicLink(it.toPath()))
        }
    }

    // Every ancestor of root up to the filesystem root is checked, not only root itself.
    private fun rejectSymlinkPath() {
        var current: File? = root.absoluteFile
        while (current != null) {
            check(!Files.isSymbolicLink(current.toPath())) { "图层路径不能包含符号链接" }
            current = current.parentFile
        }
        check(!root.exists() || root.isDirectory)
    }

    private fun requireDirectoryTree(directory: File) {
        var current: File? = directory
        while (current != null) {
            check(!Files.isSymbolicLink(current.toPath())) { "导出路径不能包含符号链接" }
            current = current.parentFile
        }
    }

    // A missing index means an empty catalog, while an empty file throws. One listed resource
    // whose payload or geometry file is missing fails the whole load.
    private fun loadVectorCatalogLocked(): List<SpatialVectorResource> {
        rejectSymlinkPath()
        val indexFile = resolveChild("index.json")
        if (!indexFile.exists()) return emptyList()
        check(indexFile.isFile && indexFile.length() in 1..MAX_INDEX_BYTES)
        // This local root shadows the root directory property inside this function.
        val root = JsonParser.parseString(indexFile.readText()).asJsonObject
        check(root["schemaVersion"].asInt == 1) { "不支持的图层清单版本" }
        val resources = root.getAsJsonArray("resources").map {
            vectorResourceFromJson(it.asJsonObject)
        }
        check(resources.map { it.id }.toSet().size == resources.size) {
            "重复图层身份"
        }
        resources.forEach { resource ->
            check(resolveLayerFile(resource.id, "payload").isFile)
            check(geometryFile(resource).isFile)
        }
        return resources
    }

    // Besides returning the list, every load publishes activeSourceId to activeRasterSourceState.
    // Any raster read therefore resyncs that state from disk.
    private fun loadRasterCatalogLocked(): List<SpatialRasterResource> {
        rejectSymlinkPath()
        val indexFile = resolveChild("index-raster.json")
        if (!indexFile.exists()) return emptyList()
        check(indexFile.isFile && indexFile.length() in 1..MAX_INDEX_BYTES)
        val root = JsonParser.parseString(indexFile.readText()).asJsonObject
        check(root["schemaVersion"].asInt == 1)
        val resources = root.getAsJsonArray("resources").map {
            rasterResourceFromJson(it.asJsonObject)
        }
        check(resources.map { it.id }.toSet().size == resources.size)
        resources.forEach { resource ->
            val payload = resolveLayerFile(resource.id, "payload")
            val manifest = resolveLayerFile(
                resource.id,
                "tiles/manifest.json"
            )
            requireWithinRoot(manifest)
            check(payload.isFile && manifest.isFile)
        }
        // A missing key and an explicit JSON null both mean no active source.
        val activeSourceId = root["activeSourceId"]
            ?.takeUnless { it.isJsonNull }
            ?.asString
        if (activeSourceId != null) {
            check(resources.any { it.id == activeSourceId }) { "活动栅格图源不存在" }
        }
        activeRasterSourceState.value = activeSourceId
        return resources
    }

    // Raster entries fail with IllegalArgumentException from require, whereas vector entries fail
    // with IllegalStateException from check.
    private fun rasterResourceFromJson(json: JsonObject): SpatialRasterResource {
        val bounds = json.getAsJsonArray("bounds").map { it.asDouble }
        require(bounds.size == 4)
        val resource = SpatialRasterResource(
            id = json["id"].asString,
            name = json["name"].asString,
            description = json["description"].asString,
            sourceName = json["sourceName"].asString,
            sourceSha256 = json["sourceSha256"].asString,
            pyramidSha256 = json["pyramidSha256"].asString,
            sizeBytes = json["sizeBytes"].asLong,
            createdAtMillis = json["createdAtMillis"].asLong,
            monochrome = json["monochrome"].asBoolean,
            rgbBands = json.getAsJsonArray("rgbBands").map { it.asInt },
            sourceCrs = json["sourceCrs"].asString,
            bounds = SpatialRasterBounds(bounds[0], bounds[1], bounds[2], bounds[3]),
            minZoom = json["minZoom"].asInt,
            maxZoom = json["maxZoom"].asInt
        )
        requireUuid(resource.id)
        require(
            resource.name.isNotBlank() &&
                    resource.sourceName.isNotBlank() &&
                    resource.sizeBytes > 0L
        )
        // Raster sources allow only EPSG:4326 and EPSG:3857; vector layers also accept EPSG:4490.
        require(resource.sourceCrs in setOf("EPSG:4326", "EPSG:3857"))
        // Requires 0 <= minZoom <= maxZoom <= 22.
        require(
            resource.minZoom in 0 until 23 &&
                    resource.maxZoom in resource.minZoom until 23
        )
        require(resource.rgbBands.size == 3 && resource.rgbBands.all { it in 0 until 16 })
        require(!resource.monochrome || resource.rgbBands.distinct().size == 1)
        require(
            listOf(resource.sourceSha256, resource.pyramidSha256).all {
                it.matches(Regex("[a-f0-9]{64}"))
            }
        )
        return resource
    }

    private fun vectorResourceFromJson(json: JsonObject): SpatialVectorResource {
        val resource = SpatialVectorResource(
            id = json["id"].asString,
            name = json["name"].asString,
            description = json["description"].asString,
            sourceName = json["sourceName"].asString,
            sourceSha256 = json["sourceSha256"].asString,
            geometrySha256 = json["geometrySha256"].asString,
            coordinateReferenceSystem = json["coordinateReferenceSystem"].asString,
            sizeBytes = json["sizeBytes"].asLong,
            createdAtMillis = json["createdAtMillis"].asLong,
            overlayEnabled = json["overlayEnabled"].asBoolean,
            // Older catalogs have no source format; derive it from the source file name.
            sourceFormat = json["sourceFormat"]?.asString
                ?: json["sourceName"].asString.substringAfterLast('.', "").uppercase(Locale.ROOT),
            geometryRevision = json["geometryRevision"]?.asString
        )
        requireUuid(resource.id)
        // The revision becomes part of a file name, so it must be a canonical UUID.
        resource.geometryRevision?.let(::requireUuid)
        check(
            resource.name.isNotBlank() &&
                    resource.coordinateReferenceSystem.isNotBlank() &&
                    resource.sizeBytes > 0L
        )
        check(
            resource.sourceSha256.matches(Regex("[a-f0-9]{64}")) &&
                    resource.geometrySha256.matches(Regex("[a-f0-9]{64}"))
        )
        return resource
    }

    private fun vectorCatalogBytes(resources: List<SpatialVectorResource>): ByteArray {
        val json = JsonObject()
        json.addProperty("schemaVersion", 1)
        json.add("resources", JsonArray().apply {
            resources.forEach { add(vectorToJson(it)) }
        })
        return json.toString().toByteArray(Charsets.UTF_8)
    }

    // Callers that omit activeSourceId rewrite the current in-memory active source.
    private fun rasterCatalogBytes(
        resources: List<SpatialRasterResource>,
        activeSourceId: String? = activeRasterSourceState.value
    ): ByteArray {
        val json = JsonObject()
        json.addProperty("schemaVersion", 1)
        // A null id is written as JSON null, which the loader reads as no active source.
        json.addProperty("activeSourceId", activeSourceId)
        json.add("resources", JsonArray().apply {
            resources.forEach { add(rasterToJson(it)) }
        })
        return json.toString().toByteArray(Charsets.UTF_8)
    }

    private fun rasterToJson(resource: SpatialRasterResource): JsonObject {
        val json = JsonObject()
        json.addProperty("id", resource.id)
        json.addProperty("name", resource.name)
        json.addProperty("description", resource.description)
        json.addProperty("sourceName", resource.sourceName)
        json.addProperty("sourceSha256", resource.sourceSha256)
        json.addProperty("pyramidSha256", resource.pyramidSha256)
        json.addProperty("sizeBytes", resource.sizeBytes)
        json.addProperty("createdAtMillis", resource.createdAtMillis)
        json.addProperty("monochrome", resource.monochrome)
        json.addProperty("sourceCrs", resource.sourceCrs)
        json.addProperty("minZoom", resource.minZoom)
        json.addProperty("maxZoom", resource.maxZoom)
        json.add("rgbBands", JsonArray().apply {
            resource.rgbBands.forEach { add(it) }
        })
        val bounds = resource.bounds
        json.add("bounds", JsonArray().apply {
            listOf(bounds.west, bounds.south, bounds.east, bounds.north).forEach { add(it) }
        })
        return json
    }

    private fun vectorToJson(resource: SpatialVectorResource): JsonObject {
        val json = JsonObject()
        json.addProperty("id", resource.id)
        json.addProperty("name", resource.name)
        json.addProperty("description", resource.description)
        json.addProperty("sourceName", resource.sourceName)
        json.addProperty("sourceSha256", resource.sourceSha256)
        json.addProperty("geometrySha256", resource.geometrySha256)
        json.addProperty("coordinateReferenceSystem", resource.coordinateReferenceSystem)
        json.addProperty("sizeBytes", resource.sizeBytes)
        json.addProperty("createdAtMillis", resource.createdAtMillis)
        json.addProperty("overlayEnabled", resource.overlayEnabled)
        json.addProperty("sourceFormat", resource.sourceFormat)
        // The key is omitted when there is no revision, and the loader treats a missing key as the
        // base geometry.geojson.
        resource.geometryRevision?.let {
            json.addProperty("geometryRevision", it)
        }
        return json
    }

    // Walks up from the file until it reaches root, rejecting symlinks along the way. It throws if
    // root is never reached.
    private fun requireWithinRoot(file: File) {
        var current: File? = file.absoluteFile
        while (current != null && current != root.absoluteFile) {
            check(!Files.isSymbolicLink(current.toPath())) { "栅格路径不能包含符号链接" }
            current = current.parentFile
        }
        check(current == root.absoluteFile)
    }

    // The name must be a single path component, so ids and file names cannot escape root.
    private fun resolveChild(name: String): File {
        check(name == File(name).name && name != "." && name != "..")
        val child = File(root, name)
        check(!Files.isSymbolicLink(child.toPath()))
        return child
    }

    private fun resolveLayerFile(resourceId: String, name: String): File {
        requireUuid(resourceId)
        val file = File(resolveChild(resourceId), name)
        check(!Files.isSymbolicLink(file.toPath()))
        return file
    }

    // The round trip accepts only the canonical lowercase hyphenated form. UUID.fromString also
    // accepts uppercase, but toString() returns lowercase, so an uppercase id fails the
    // comparison. Malformed input throws from fromString.
    private fun requireUuid(value: String) {
        check(UUID.fromString(value).toString() == value)
    }

    // This checks only the top-level shape: a FeatureCollection with at least one Feature, each
    // with a geometry object. A null geometry is rejected. Coordinates are not checked here.
    private fun validateGeoJson(bytes: ByteArray) {
        require(bytes.size in 1..MAX_GEOMETRY_BYTES)
        val root = JsonParser.parseString(bytes.decodeToString()).asJsonObject
        require(root["type"].asString == "FeatureCollection")
        require(root.getAsJsonArray("features").size() > 0) { "图层几何不能为空" }
        root.getAsJsonArray("features").forEach { feature ->
            require(feature.asJsonObject["type"].asString == "Feature")
            require(feature.asJsonObject["geometry"].isJsonObject)
        }
    }

    private fun validateFeatureGeometries(bytes: ByteArray) {
        val root = JsonParser.parseString(bytes.decodeToString()).asJsonObject
        root.getAsJsonArray("features").forEach { feature ->
            validateGeometry(feature.asJsonObject.getAsJsonObject("geometry"), 0)
        }
    }

    private fun validateGeometry(geometry: JsonObject, depth: Int) {
        // This caps nested GeometryCollections at 64 levels to bound recursion.
        require(depth <= 64)
        // Coordinate nesting depth by type: Point 0, MultiPoint and LineString 1, MultiLineString
        // and Polygon 2, MultiPolygon 3.
        when (geometry["type"].asString) {
            "Point" -> validateCoordinates(geometry["coordinates"], 0)
            "MultiPoint", "LineString" -> validateCoordinates(geometry["coordinates"], 1)
            "MultiLineString", "Polygon" -> validateCoordinates(geometry["coordinates"], 2)
            "MultiPolygon" -> validateCoordinates(geometry["coordinates"], 3)
            "GeometryCollection" -> geometry.getAsJsonArray("geometries").also {
                require(it.size() > 0)
            }.forEach {
                validateGeometry(it.asJsonObject, depth + 1)
            }
            else -> error("不支持的图层几何")
        }
    }

    // At depth 0 the value is one position: at least two finite numbers, longitude then latitude.
    // For example, [116.4, 39.9, 50] passes, while [500000, 4400000] fails. Elements after the
    // second are checked only for being finite.
    private fun validateCoordinates(value: JsonElement, depth: Int) {
        require(value.isJsonArray)
        val array = value.asJsonArray
        require(array.size() > 0) { "修正后的坐标不能为空" }
        if (depth == 0) {
            require(array.size() >= 2)
            val coordinates = array.map {
                require(it.isJsonPrimitive && it.asJsonPrimitive.isNumber)
                it.asDouble.also { coordinate ->
                    require(!coordinate.isInfinite() && !coordinate.isNaN())
                }
            }
            require(
                coordinates[0] in -180.0..180.0 &&
                        coordinates[1] in -90.0..90.0
            ) { "修正后的坐标无效，已保留原图层" }
        } else {
            array.forEach { validateCoordinates(it, depth - 1) }
        }
    }

    // With a revision the file is geometry-<uuid>.geojson; without one it is geometry.geojson.
    private fun geometryFile(resource: SpatialVectorResource): File {
        resource.geometryRevision?.let(::requireUuid)
        return resolveLayerFile(
            resource.id,
            resource.geometryRevision
                ?.let { "geometry-$it.geojson" }
                ?: "geometry.geojson"
        )
    }

    companion object {
        /**
         * 16777216 bytes is 16 MiB for a catalog; 134217728 bytes is 128 MiB for one geometry
         * file.
         */
        const val MAX_INDEX_BYTES = 16777216L
        const val MAX_GEOMETRY_BYTES = 134217728
    }
}

/*
 * Hashing and atomic-write helpers for spatial resource files. Both hash functions produce the
 * same lowercase 64-character hex form, so an in-memory digest and a file digest compare directly.
 */
internal fun sha256Hex(bytes: ByteArray): String = MessageDigest
    .getInstance("SHA-256")
    .digest(bytes)
    .joinToString("") { "%02x".format(it) }

private fun File.hashSha256(): String = sha256OfFile(this)

private fun ByteArray.hashSha256(): String = sha256Hex(this)

internal fun sha256OfFile(file: File): String = file.inputStream().use { input ->
    val digest = MessageDigest.getInstance("SHA-256")
    // Reads in 64 KiB chunks, so a large file is never loaded whole.
    val buffer = ByteArray(65536)
    while (true) {
        val read = input.read(buffer)
        if (read < 0) {
            break
        }
        digest.update(buffer, 0, read)
    }
    digest.digest().joinToString("") { "%02x".format(it) }
}

// Writes to a hidden pending sibling, syncs it to disk, then atomically replaces the target.
internal fun writeSpatialFileAtomically(file: File, bytes: ByteArray) {
    // The pending file lives in the target's own directory, which keeps the move on one filesystem
    // as ATOMIC_MOVE requires.
    val temp = File(file.parentFile, ".${file.name}-${UUID.randomUUID()}.pending")
    try {
        temp.outputStream().use { output ->
            output.write(bytes)
            output.fd.sync()
        }
        Files.move(
            temp.toPath(),
            file.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING,
        )
    } finally {
        // After a successful move the pending file no longer exists. After a failure it is
        // deleted, and a failed delete throws.
        check(!temp.exists() || temp.delete())
    }
}
