/*
 * Scans a zip stream in one pass and decides whether it holds a shapefile, a GeoTIFF or MBTiles
 * bundle, or nothing importable. Any breach of the entry-count, path, per-component or total
 * decompressed-size limits throws UnsafeSpatialArchiveException, which aborts the scan. Shapefile
 * components are kept in memory, while every other entry is only drained and counted toward the
 * total. After the scan, a .shp with same-named .dbf and .prj goes to ShapefileDataParser and wins
 * over any bundle; otherwise the bundle format is reported, and failing that an ARCHIVE result
 * with a missing-component issue.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Locale
import java.util.zip.ZipInputStream

object SpatialImportArchiveAnalyzer {
    fun analyze(input: InputStream, sourceName: String? = null): SpatialImportAnalysis {
        var entryCount = 0
        var totalBytes = 0L
        var bundleEntryName: String? = null
        var bundleFormat: SpatialImportFormat? = null
        val shapefiles = linkedMapOf<String, ByteArray>()
        var cpgCharset: String? = null

        ZipInputStream(input.buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entryCount += 1
                // Counted before the directory check, so directories also use up the 1024-entry
                // allowance.
                ensureArchiveSafe(entryCount <= MAX_ENTRY_COUNT) {
                    "压缩包文件数量超过安全上限"
                }

                // Backslashes become slashes first, so a name like "..\\x.shp" splits into a ".."
                // segment and is rejected.
                val normalizedPath = entry.name.normalizePath()
                ensureArchiveSafe(normalizedPath.isSafeEntryPath()) {
                    "压缩包包含不安全路径：${entry.name}"
                }

                if (!entry.isDirectory) {
                    // For example "Data/Roads.SHP" gives "shp", and a name with no dot gives ""
                    // and lands in the else branch.
                    val extension = normalizedPath.substringAfterLast('.', "")
                        .lowercase(Locale.US)
                    when (extension) {
                        "shp", "dbf", "prj", "cpg" -> {
                            val bytes = zip.readEntryBytes(MAX_COMPONENT_BYTES)
                            totalBytes += bytes.size
                            // A repeated path replaces the earlier bytes, but both reads were
                            // already added to totalBytes.
                            shapefiles[normalizedPath] = bytes
                        }
                        "tif", "tiff" -> {
                            // Several .tif entries are allowed and the last one becomes
                            // bundleEntryName, but a .tif after an .mbtiles throws.
                            ensureArchiveSafe(bundleFormat == null || bundleFormat == SpatialImportFormat.GEOTIFF) {
                                "压缩包包含多个不同的空间数据主体"
                            }
                            bundleFormat = SpatialImportFormat.GEOTIFF
                            bundleEntryName = normalizedPath
                            totalBytes += zip.measureEntrySize()
                        }
                        "mbtiles" -> {
                            ensureArchiveSafe(bundleFormat == null || bundleFormat == SpatialImportFormat.MBTILES) {
                                "压缩包包含多个不同的空间数据主体"
                            }
                            bundleFormat = SpatialImportFormat.MBTILES
                            bundleEntryName = normalizedPath
                            totalBytes += zip.measureEntrySize()
                        }
                        else -> totalBytes += zip.measureEntrySize()
                    }
                    // measureEntrySize already stops any single entry at the total limit, so this
                    // check catches many entries that add up past it.
                    ensureArchiveSafe(totalBytes <= MAX_TOTAL_BYTES) {
                        "压缩包解压后超过安全上限"
                    }
                }
                zip.closeEntry()
            }
        }

        // A shapefile is checked before any bundle, so an archive holding both a .shp and a .tif
        // is analyzed as a shapefile.
        val shpName = shapefiles.keys.firstOrNull { it.endsWith(".shp", ignoreCase = true) }
        if (shpName != null) {
            val base = shpName.substringBeforeLast('.')
            // Sibling components are matched case-insensitively.
            val normalizedEntries = shapefiles.entries.associateBy { it.key.lowercase(Locale.US) }
            val dbfEntry = normalizedEntries[base.lowercase(Locale.US) + ".dbf"]
                ?: return shapefileError("SHP 数据包缺少同名 DBF 文件")
            val prjEntry = normalizedEntries[base.lowercase(Locale.US) + ".prj"]
                ?: return shapefileError("SHP 数据包缺少同名 PRJ 文件")
            // The .cpg is optional; its UTF-8 text is trimmed, so " GBK\n" is passed on as "GBK".
            normalizedEntries[base.lowercase(Locale.US) + ".cpg"]?.value?.let { bytes ->
                cpgCharset = bytes.decodeToString().trim()
            }
            return ShapefileDataParser.analyzeShapefile(
                shp = shapefiles.getValue(shpName),
                dbf = dbfEntry.value,
                prj = prjEntry.value.decodeToString(),
                cpg = cpgCharset,
                entryName = shpName,
                explicitCrs = null
            )
        }

        // Reached only when there is no .shp, so a lone .dbf or .prj is ignored here.
        if (bundleFormat != null && bundleEntryName != null) {
            return SpatialImportAnalysis(
                sourceFormat = bundleFormat,
                assetEntry = bundleEntryName
            )
        }

        return SpatialImportAnalysis(
            sourceFormat = SpatialImportFormat.ARCHIVE,
            importIssues = listOf(
                SpatialImportIssue(
                    null,
                    code = SpatialImportIssueCode.MISSING_ARCHIVE_COMPONENT,
                    message = "压缩包中没有可导入的 SHP、GeoTIFF 或 MBTiles 数据"
                )
            )
        )
    }

    /**
     * Inline, so the message lambda runs only when the check fails.
     */
    private inline fun ensureArchiveSafe(condition: Boolean, lazyMessage: () -> String) {
        if (!condition) {
            throw UnsafeSpatialArchiveException(lazyMessage())
        }
    }

    /**
     * Reads until ZipInputStream reports the end of the current entry, and checks the running size
     * before each write, so a component of exactly 32 MiB passes and one more byte throws.
     */
    private fun InputStream.readEntryBytes(maxBytes: Long): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        var total = 0L
        while (true) {
            val read = read(buffer)
            if (read < 0) break
            total += read
            ensureArchiveSafe(total <= maxBytes) {
                "压缩包内单个 SHP 组件超过安全上限"
            }
            output.write(buffer, 0, read)
        }
        return output.toByteArray()
    }

    // Drains the entry without keeping its content, counting the bytes read.
    private fun InputStream.measureEntrySize(): Long {
        val buffer = ByteArray(8192)
        var total = 0L
        while (true) {
            val read = read(buffer)
            if (read < 0) break
            total += read
            // Caps one entry at the archive-wide limit; the caller then adds the result to the
            // running total.
            ensureArchiveSafe(total <= MAX_TOTAL_BYTES) {
                "压缩包内文件超过安全上限"
            }
        }
        return total
    }

    // Rejects blank names, absolute paths, drive letters and parent traversal.
    private fun String.isSafeEntryPath(): Boolean {
        // Drive letters are caught after normalization, so both "C:/x.shp" and "C:\\x.shp" are
        // rejected.
        if (isBlank() || startsWith('/') || Regex("^[A-Za-z]:/").containsMatchIn(this)) {
            return false
        }
        // Only a whole ".." segment is refused; names such as "a..b.shp" and segments like "."
        // pass.
        return split('/').all { segment -> segment != ".." }
    }

    private fun String.normalizePath(): String =
        replace('\\', '/').trim()

    /**
     * Covers only a missing .dbf or .prj beside a found .shp, so the format is SHAPEFILE rather
     * than ARCHIVE.
     */
    private fun shapefileError(message: String): SpatialImportAnalysis {
        return SpatialImportAnalysis(
            sourceFormat = SpatialImportFormat.SHAPEFILE,
            importIssues = listOf(
                SpatialImportIssue(
                    null,
                    code = SpatialImportIssueCode.MISSING_ARCHIVE_COMPONENT,
                    message = message
                )
            )
        )
    }

    /**
     * Limits: 1024 entries, 32 MiB for each buffered shapefile component, and 512 MiB decompressed
     * in total.
     */
    private const val MAX_ENTRY_COUNT = 1024
    private const val MAX_COMPONENT_BYTES = 32L * 1024 * 1024
    private const val MAX_TOTAL_BYTES = 512L * 1024 * 1024
}
