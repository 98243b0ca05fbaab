/*
 * Prepares a spatial import by copying the source into a staging store, checking it, detecting its
 * format and analysing it, and reading raster metadata for GeoTIFF data. Every step runs on the
 * injected IO dispatcher. If preparation fails or is cancelled, the staged copy is discarded.
 * discardFile and saveFile take the returned SpatialImportFile, rebuild its staged-file handle
 * through toStagedFile, and then discard or re-verify that copy.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File
import java.io.InputStream
import java.net.URI
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class SpatialImportCoordinator(
    root: File,
    private val openSource: (String) -> InputStream?,
    private val analyzer: SpatialImportAnalyzer = SpatialImportAnalyzer(),
    private val resolveSourceMetadata: (String) -> SpatialImportSourceMetadata = { SpatialImportSourceMetadata() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : SpatialImportPreparer {
    // Every method shares this one store rooted at root, so staged copies made by prepareSource
    // are the same ones discardFile and saveFile act on later.
    private val fileStore = SpatialImportFileStore(root)

    // A file without a stagingId yields no staged handle, so nothing is discarded.
    override suspend fun discardFile(file: SpatialImportFile) {
        withContext(ioDispatcher) {
            file.toStagedFile()?.let { staged ->
                fileStore.discard(staged)
            }
        }
    }

    // Re-checks the staged copy through fileStore.verify; it does not move or rename anything.
    override suspend fun saveFile(file: SpatialImportFile) {
        withContext(ioDispatcher) {
            file.toStagedFile()?.let { staged ->
                fileStore.verify(staged)
            }
        }
    }

    override suspend fun prepare(uri: String, displayName: String, mimeType: String?): PreparedSpatialImport =
        prepareSource(
            SpatialImportSource(
                uri,
                displayName,
                mimeType,
            ),
        )

    override suspend fun prepareSource(source: SpatialImportSource): PreparedSpatialImport {
        // Stays null until importStream succeeds, so the catch block only discards a copy this
        // call created.
        var stagedForRollback: StagedSpatialFile? = null
        return try {
            withContext(ioDispatcher) {
                // The metadata resolver runs only when the source has no displayName; otherwise
                // the source's own name and MIME type are used.
                val metadata = when (source.displayName) {
                    null -> resolveSourceMetadata(source.uri)
                    else -> SpatialImportSourceMetadata(
                        displayName = source.displayName,
                        mimeType = source.mimeType,
                    )
                }
                val sourceFileName = source.displayName
                    ?: metadata.displayName
                    ?: "导入数据"
                // The forced format is lowercased and kept only if it is in the allowed set; for
                // example "KML" becomes "kml", and "shp" becomes null.
                val forcedFormat = source.forcedFormat
                    ?.lowercase(Locale.ROOT)
                    ?.takeIf { it in setOf("gpx", "kml", "kmz", "kmx", "tcx") }
                // A forced format that is present but not allowed is rejected instead of being
                // silently ignored.
                if (source.forcedFormat != null && forcedFormat == null) {
                    throw IllegalArgumentException("不支持此文件格式")
                }
                // Replaces the extension, so "track.xml" forced to "kml" becomes "track.kml"; a
                // name with no dot, such as "track", becomes "track.kml".
                val fileName = forcedFormat?.let { "${sourceFileName.substringBeforeLast('.')}.$it" } ?: sourceFileName
                val sourceMimeType = source.mimeType ?: metadata.mimeType
                // The MIME type is dropped when a format is forced, so detection depends on the
                // rewritten extension.
                val mimeType = if (forcedFormat == null) sourceMimeType else null
                val format = analyzer.detectFormat(fileName, mimeType)
                if (format == SpatialImportFormat.UNKNOWN) {
                    throw IllegalArgumentException("不支持此文件格式")
                }
                // A null stream from openSource becomes an IllegalStateException; use closes the
                // stream whether or not the import succeeds.
                val storedStagedFile = openSource(source.uri)?.use { stream ->
                    fileStore.importStream(stream)
                } ?: throw IllegalStateException("无法读取导入文件")
                stagedForRollback = storedStagedFile
                fileStore.verify(storedStagedFile)
                // sourceUri points at the staged payload rather than the original source, which is
                // why toStagedFile later requires a plain file URI.
                val preparedFile = SpatialImportFile(
                    displayName = fileName,
                    sizeBytes = storedStagedFile.sizeBytes,
                    sourceUri = storedStagedFile.payloadFile.toURI().toString(),
                    stagingId = storedStagedFile.identifier,
                    sourceSha256 = storedStagedFile.sha256Hex,
                    jobId = source.jobId,
                )
                val analysis = storedStagedFile.payloadFile.inputStream().buffered().use { input ->
                    analyzer.analyze(format, input)
                }.let { baseAnalysis ->
                    if (baseAnalysis.sourceFormat != SpatialImportFormat.GEOTIFF) {
                        baseAnalysis
                    } else {
                        // Tracks the raster extracted from an archive; the finally block discards
                        // it on success as well as failure, because only the metadata copied below
                        // is kept.
                        var archivedRaster: StagedSpatialFile? = null
                        try {
                            // Rasters packed in an archive are staged separately before being read.
                            val rasterFile = baseAnalysis.assetEntry?.let { assetEntry ->
                                SpatialRasterArchiveSource(fileStore).stageRasterFromArchive(
                                    archive = storedStagedFile.payloadFile,
                                    expectedArchiveSha256 = storedStagedFile.sha256Hex,
                                    rasterArchivePath = assetEntry,
                                ).also { archivedRaster = it }.payloadFile
                            } ?: storedStagedFile.payloadFile
                            GeoTiffRaster.open(rasterFile).use { raster ->
                                val rasterMetadata = raster.metadata
                                baseAnalysis.copy(
                                    crs = rasterMetadata.sourceCrs,
                                    rasterImportInfo = SpatialRasterImportInfo(
                                        width = rasterMetadata.width,
                                        height = rasterMetadata.height,
                                        bandCount = rasterMetadata.bandCount,
                                        sourceCrs = rasterMetadata.sourceCrs,
                                    ),
                                )
                            }
                        } finally {
                            // NonCancellable lets this cleanup suspend and finish even when the
                            // coroutine is already cancelled.
                            withContext(NonCancellable) {
                                archivedRaster?.let { archived ->
                                    fileStore.discard(archived)
                                }
                            }
                        }
                    }
                }
                // A cancellation that arrived during analysis throws here, which sends control to
                // the catch block and its rollback.
                currentCoroutineContext().ensureActive()
                PreparedSpatialImport(file = preparedFile, analysis = analysis)
            }
        } catch (throwable: Throwable) {
            // Drops the staged copy when preparation fails or is cancelled.
            withContext(NonCancellable + ioDispatcher) {
                stagedForRollback?.let { staged ->
                    fileStore.discard(staged)
                }
            }
            // Rethrows the original throwable, including CancellationException, after cleanup so
            // callers see the real cause.
            throw throwable
        }
    }

}

/**
 * Returns null when there is no stagingId. It throws IllegalArgumentException when the hash is
 * missing or not 64 lowercase hex characters, or when the URI is missing or is not a file URI
 * without authority.
 */
private fun SpatialImportFile.toStagedFile(): StagedSpatialFile? {
    val identifier = stagingId ?: return null
    val sha256 = requireNotNull(sourceSha256)
    require(sha256.matches(Regex("[a-f0-9]{64}")))
    val uri = URI(requireNotNull(sourceUri))
    // This check runs before File(uri), whose constructor only accepts file-scheme URIs with no
    // authority.
    require(uri.scheme == "file" && uri.authority == null)
    return StagedSpatialFile(
        identifier = identifier,
        payloadFile = File(uri),
        sizeBytes = sizeBytes,
        sha256Hex = sha256,
    )
}
