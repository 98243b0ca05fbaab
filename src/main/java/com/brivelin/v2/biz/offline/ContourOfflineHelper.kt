/*
 * Manages the on-disk contour data of finished offline map bundles and turns it into drawable
 * elevation lines. Each bundle has a contour directory that can hold a manifest, a
 * contour_tiles.zip archive, extracted tile trees and GeoJSON overlays. A bundle counts as cached
 * only when its manifest checks out, and the bundle resolvers pick the highest record id among
 * finished, cached bundles that cover the map. Line loading tries PBF/MVT tiles around the
 * viewport centre first, then GeoJSON files, walking a zoom fallback order until one level yields
 * lines. Tile lookups only see extracted files, so ensureContourTilesExtracted must run first when
 * a bundle holds only the zip.
 */
package com.brivelin.v2.biz.offline

import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import org.velrolor.osm.util.GeoPoint
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.LinkedHashSet
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan

/**
 * 沿线离线等高线：目录、等高筛选、瓦片坐标换算、GeoJSON / PBF 路由。
 */
object ContourOfflineHelper {
    /**
     * Lowest tile zoom the helpers accept; every requested or detected tile zoom is clamped to at
     * least this.
     */
    private const val MIN_TILE_ZOOM = 12
    /**
     * Highest tile zoom; together with MIN_TILE_ZOOM it bounds resolveTileZoom,
     * buildTileZoomFallbackOrder and detectMaxTileZoom to 12..16.
     */
    private const val MAX_TILE_ZOOM = 16
    /**
     * Used when the caller gives no max zoom, and by detectMaxTileZoom when no zoom folder holds
     * tiles.
     */
    private const val DEFAULT_MAX_TILE_ZOOM = 16
    /**
     * Tile-local coordinate span per tile used by tilePixelToGeoPoint: a pixel of 4096 on one tile
     * equals pixel 0 of the next.
     */
    private const val TILE_EXTENT = 4096.0

    /**
     * Column and row of one tile at a zoom, as produced by collectViewportTiles and passed to the
     * tile reader.
     */
    data class TileCoord(val x: Int, val y: Int)

    private const val CONTOUR_MANIFEST_FILE = "contour_manifest.json"

    /** 等高线标注开关 */
    private const val ENABLE_CONTOUR_LABEL = true

    /**
     * Map centre and integer zoom handed to the contour loaders; displayZoom is what they use as
     * the preferred tile zoom.
     */
    data class ContourCameraParams(
        val centerLat: Double,
        val centerLng: Double,
        val displayZoom: Int
    )

    /**
     * One polyline ready for drawing: the elevation read from the tile or GeoJSON feature, and at
     * least two points already in the requested coordinate system.
     */
    data class ContourDrawLine(
        val elevation: Int,
        val points: List<GeoPoint>
    )

    /**
     * Every path helper in this object derives from this directory, so changing the layout here
     * moves manifest, zip, tiles and GeoJSON together.
     */
    @JvmStatic
    fun bundleContourDir(bundleId: Long): File =
        File(FilePathUtils.getMainFolder(), "map/offlineMaps/$bundleId/track_bundle/contour")

    /**
     * Only checks that the directory exists; unlike hasContourCacheOnDisk it does not validate the
     * manifest or look for tiles.
     */
    @JvmStatic
    fun hasContourArtifactsOnDisk(bundleId: Long): Boolean =
        bundleContourDir(bundleId).exists()

    /**
     * Removes the whole contour directory, including manifest and extracted tiles; a missing
     * directory is a no-op.
     */
    @JvmStatic
    fun clearContourCacheForBundle(bundleId: Long) {
        val dir = bundleContourDir(bundleId)
        if (dir.exists()) dir.deleteRecursively()
    }

    /**
     * Visits each child of offlineMaps and deletes its track_bundle/contour folder, leaving the
     * rest of each bundle in place; if listFiles returns null nothing is removed.
     */
    @JvmStatic
    fun clearAllContourCache() {
        val offlineRoot = File(FilePathUtils.getMainFolder(), "map/offlineMaps")
        if (!offlineRoot.exists()) return
        offlineRoot.listFiles()?.forEach { bundleFolder ->
            val contourDir = File(bundleFolder, "track_bundle/contour")
            if (contourDir.exists()) contourDir.deleteRecursively()
        }
    }

    /** 地图中心是否落在离线包下载框内 */
    @JvmStatic
    fun centerInDownloadBounds(
        lat: Double,
        lng: Double,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ): Boolean {
        // Corners may come in either order, so min/max normalise them; the bounds test is
        // inclusive, and a NaN coordinate fails both range checks and yields false.
        val minLat = minOf(startLat, endLat)
        val maxLat = maxOf(startLat, endLat)
        val minLng = minOf(startLng, endLng)
        val maxLng = maxOf(startLng, endLng)
        return lat in minLat..maxLat && lng in minLng..maxLng
    }

    /**
     * Returns the id of the finished bundle with cached contours whose download box contains the
     * point, or null when none matches.
     */
    @JvmStatic
    fun resolveBundleIdForMapCenter(
        lat: Double,
        lng: Double,
        mapSource: String?
    ): Long? {
        // Non-finite coordinates cannot fall in any box, so no record is scanned.
        if (lat.isInfinite() || lat.isNaN() || lng.isInfinite() || lng.isNaN()) return null

        var bestId = 0L
        var bestUpdateTime = 0L
        // Records need 100 percent progress, a valid contour cache and a box containing the point;
        // among those the largest record id wins, with ties going to the later record.
        for (record in OfflineMapManagerUtils.getInstance().fetchRecords()) {
            if (record.percentage < 100) continue
            if (!hasContourCacheOnDisk(record.id)) continue
            if (!centerInDownloadBounds(lat, lng, record.startLat, record.startLng, record.endLat, record.endLng)) continue
            if (record.id >= bestUpdateTime) {
                bestUpdateTime = record.id
                bestId = record.id
            }
        }
        // Zero means no record qualified, because any kept id is at least zero and only positive
        // ids are returned.
        return bestId.takeIf { it > 0L }
    }

    /** 下载框与视野矩形是否相交（不要求地图中心在框内） */
    @JvmStatic
    fun downloadBoundsIntersect(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ): Boolean {
        // A non-finite viewport corner makes the overlap test meaningless, so it reports no
        // intersection.
        if (lat1.isInfinite() || lat1.isNaN() || lng1.isInfinite() || lng1.isNaN() ||
            lat2.isInfinite() || lat2.isNaN() || lng2.isInfinite() || lng2.isNaN()
        ) return false
        val dMinLat = minOf(startLat, endLat)
        val dMaxLat = maxOf(startLat, endLat)
        val dMinLng = minOf(startLng, endLng)
        val dMaxLng = maxOf(startLng, endLng)
        val vMinLat = minOf(lat1, lat2)
        val vMaxLat = maxOf(lat1, lat2)
        val vMinLng = minOf(lng1, lng2)
        val vMaxLng = maxOf(lng1, lng2)
        // Standard axis-aligned overlap with inclusive edges, so boxes that only touch count:
        // download lat 30..31 and view lat 31..32 intersect.
        return dMinLat <= vMaxLat && dMaxLat >= vMinLat && dMinLng <= vMaxLng && dMaxLng >= vMinLng
    }

    /**
     * Same selection as resolveBundleIdForMapCenter, except that a bundle qualifies when its box
     * overlaps the visible rectangle rather than containing the centre.
     */
    @JvmStatic
    fun resolveBundleIdForVisibleBounds(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double,
        mapSource: String?
    ): Long? {
        var bestId = 0L
        var bestUpdateTime = 0L
        for (record in OfflineMapManagerUtils.getInstance().fetchRecords()) {
            if (record.percentage < 100) continue
            if (!hasContourCacheOnDisk(record.id)) continue
            if (!downloadBoundsIntersect(
                    lat1,
                    lng1,
                    lat2,
                    lng2,
                    record.startLat,
                    record.startLng,
                    record.endLat,
                    record.endLng
                )
            ) continue
            if (record.id >= bestUpdateTime) {
                bestUpdateTime = record.id
                bestId = record.id
            }
        }
        // Null when no finished, cached bundle overlaps the view.
        return bestId.takeIf { it > 0L }
    }

    /** 下载时写入的地图类型；为空时按卫星图匹配 */
    @JvmStatic
    fun mapSourceMatchesDownload(mapSource: String?, recordMapType: String): Boolean {
        // An empty recorded type matches only the literal "mapgaode_satellite" source; otherwise
        // the sources must be equal, and a null mapSource never matches a non-empty type.
        val saved = recordMapType.takeIf { it.isNotEmpty() } ?: return mapSource == "mapgaode_satellite"
        return saved == mapSource
    }

    /**
     * True only for the exact source string "Google"; any other value, including null, returns
     * false.
     */
    @JvmStatic
    fun mapSourceNeedsGcjToWgsForContour(mapSource: String?): Boolean =
        mapSource == "Google"

    /**
     * The forced flag wins, so callers can request the conversion regardless of source.
     */
    @JvmStatic
    fun needsCoordinateTransformForContour(
        forceGcjToWgs: Boolean,
        mapSource: String?
    ): Boolean =
        forceGcjToWgs || mapSourceNeedsGcjToWgsForContour(mapSource)

    /**
     * Sums the lengths of all regular files below the contour directory, recursively, so manifest,
     * zip and extracted tiles all count; a missing directory gives 0.
     */
    @JvmStatic
    fun getContourDirSizeBytes(bundleId: Long): Long {
        val dir = bundleContourDir(bundleId)
        if (!dir.exists()) return 0L
        return dir.walk().filter { it.isFile }.sumOf { it.length() }
    }

    /**
     * Binary megabytes: 5,242,880 bytes gives 5.0.
     */
    @JvmStatic
    fun getContourDirSizeMb(bundleId: Long): Double =
        getContourDirSizeBytes(bundleId) / 1024.0 / 1024.0

    /**
     * Without a manifest, any non-empty directory passes. With one, every listed file must exist,
     * be non-empty and match its MD5. Files not listed are not checked, so files added later (for
     * example extracted tiles) do not break validation. Any parse or read error returns false.
     */
    private fun validateContourManifest(contourDir: File): Boolean {
        val manifestFile = File(contourDir, CONTOUR_MANIFEST_FILE)
        if (!manifestFile.exists()) {
            return contourDir.list()?.isNotEmpty() == true
        }
        return runCatching {
            val manifest = JSONObject(manifestFile.readText())
            // A manifest without a files array fails, but an empty array passes because the loop
            // has nothing to reject.
            val files = manifest.optJSONArray("files") ?: return false
            for (i in 0 until files.length()) {
                // Non-object entries are skipped, while an object missing its path or md5 fails
                // the whole check.
                val entry = files.optJSONObject(i) ?: continue
                val targetFile = File(contourDir, entry.optString("path").takeIf { it.isNotBlank() } ?: return false)
                if (!targetFile.exists() || !targetFile.isFile || targetFile.length() <= 0L) return false
                val expectedMd5 = entry.optString("md5").takeIf { it.isNotBlank() } ?: return false
                if (!md5Equals(targetFile, expectedMd5)) return false
            }
            true
        }.getOrDefault(false)
    }

    /**
     * Records every file currently below the contour directory with its relative path, size and
     * MD5. It must run after the files are in their final form, because validateContourManifest
     * later rejects any listed file whose content changes or that is removed.
     */
    @JvmStatic
    fun writeContourManifest(bundleId: Long) {
        val contourDir = bundleContourDir(bundleId)
        if (!contourDir.exists()) return
        val manifest = JSONObject()
        manifest.put("version", 1)
        manifest.put("bundleId", bundleId.toString())
        manifest.put("createdAt", System.currentTimeMillis())
        val files = JSONArray()
        // Skips any file named like the manifest at any depth, so an earlier manifest is not
        // hashed into the new one.
        contourDir.walk().filter { it.isFile && it.name != CONTOUR_MANIFEST_FILE }.forEach { file ->
            val entry = JSONObject()
            // Paths are relative to the contour directory, matching how validateContourManifest
            // resolves them.
            entry.put("path", file.relativeTo(contourDir).path)
            entry.put("size", file.length())
            entry.put("md5", md5Hex(file))
            files.put(entry)
        }
        manifest.put("files", files)
        File(contourDir, CONTOUR_MANIFEST_FILE).writeText(manifest.toString())
    }

    /**
     * Returns problem keys, not a pass flag: an empty list means nothing was found wrong, and a
     * missing directory also gives an empty list.
     */
    @JvmStatic
    fun validateContourIntegrity(bundleId: Long): List<String> {
        val contourDir = bundleContourDir(bundleId)
        if (!contourDir.exists()) return emptyList()
        // A manifest failure is reported alone; no further file checks run.
        if (!validateContourManifest(contourDir)) return listOf("contour_manifest")
        val problems = mutableListOf<String>()
        val zip = File(contourDir, "contour_tiles.zip")
        // When the zip is present it is the only thing checked, and only for being non-empty;
        // extracted tiles and GeoJSON are ignored.
        if (zip.exists()) {
            if (zip.length() <= 0L) {
                problems += "contour_tiles.zip"
            }
            return problems.toList()
        }
        // The first location with tiles decides; the contourDir count is recursive, so it also
        // covers the two subfolders.
        val pbfCount = sequenceOf(
            countPbfUnderDir(File(contourDir, "tiles_unzip")),
            countPbfUnderDir(File(contourDir, "tiles")),
            countPbfUnderDir(contourDir)
        ).firstOrNull { it > 0 } ?: 0
        // Either some tile file or the generic GeoJSON overlay satisfies the check; zoom-specific
        // GeoJSON files alone do not.
        if (pbfCount <= 0 && !File(contourDir, "contour_overlay.geojson").exists()) {
            problems += "contour_files"
        }
        return problems.toList()
    }

    /**
     * Gate used by both bundle resolvers. A missing directory or a failed manifest returns false.
     * After that, the last check accepts any directory with at least one entry, so the earlier
     * checks only decide the result early.
     */
    @JvmStatic
    fun hasContourCacheOnDisk(bundleId: Long): Boolean {
        val dir = bundleContourDir(bundleId)
        if (!dir.exists()) return false
        if (!validateContourManifest(dir)) return false
        val zip = File(dir, "contour_tiles.zip")
        // Zips shorter than 32 bytes do not count here, the same threshold used by
        // ensureContourTilesExtracted.
        if (zip.exists() && zip.length() >= 32L) return true
        if (countPbfUnderDir(File(dir, "tiles_unzip")) > 0) return true
        if (countPbfUnderDir(dir) > 0) return true
        if (File(dir, "contour_overlay.geojson").exists()) return true
        return dir.list()?.isNotEmpty() == true
    }

    /**
     * Picks a zoom from the larger of the two spans in degrees. A span of 0.3 falls in the >0.15
     * band and gives 13. No span maps to 12, and a zero span is clamped to 1e-6, which gives 15.
     */
    @JvmStatic
    fun estimateDisplayZoomForTrackBounds(
        latMin: Double,
        lngMin: Double,
        latMax: Double,
        lngMax: Double
    ): Int {
        val latSpan = abs(latMax - latMin).coerceAtLeast(1e-6)
        val lngSpan = abs(lngMax - lngMin).coerceAtLeast(1e-6)
        val span = maxOf(latSpan, lngSpan)
        return when {
            span > 2.0 -> 9
            span > 1.0 -> 10
            span > 0.5 -> 11
            span > 0.15 -> 13
            span > 0.05 -> 14
            else -> 15
        }
    }

    @JvmStatic
    fun buildContourCameraParamsForBounds(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double,
        convertToGcj: Boolean
    ): ContourCameraParams {
        // The midpoint of the two corners becomes the centre; zoom is estimated from the same
        // corners before any conversion.
        val wgsLat = (lat1 + lat2) / 2.0
        val wgsLng = (lng1 + lng2) / 2.0
        // When convertToGcj is set the midpoint goes through OverlayUtil.gps84ToGcj02, so the
        // returned centre is in the map's coordinates.
        val (mapLat, mapLng) = if (convertToGcj) {
            OverlayUtil.gps84ToGcj02(wgsLat, wgsLng)
        } else {
            wgsLat to wgsLng
        }
        return ContourCameraParams(
            centerLat = mapLat,
            centerLng = mapLng,
            displayZoom = estimateDisplayZoomForTrackBounds(lat1, lng1, lat2, lng2)
        )
    }

    /**
     * floor keeps the integer zoom at or below the map zoom, so 13.7 gives 13; a NaN or infinite
     * zoom uses fallbackZoom.
     */
    @JvmStatic
    fun buildContourCameraParamsFromMap(
        centerLat: Double,
        centerLng: Double,
        mapZoom: Float,
        fallbackZoom: Int = 12
    ): ContourCameraParams = ContourCameraParams(
        centerLat = centerLat,
        centerLng = centerLng,
        displayZoom = if (mapZoom.isInfinite() || mapZoom.isNaN()) fallbackZoom else floor(mapZoom).toInt()
    )

    /**
     * Half-width of the tile grid around the centre tile: 1 at zooms 12 and 13, 3 at 16, 2
     * otherwise.
     */
    @JvmStatic
    fun baseTileRange(zoom: Int, coverZoom: Int): Int {
        var base = when (zoom) {
            12, 13 -> 1
            16 -> 3
            else -> 2
        }
        // At zoom 12, a coarser cover zoom widens the grid by half the gap, rounded up and capped
        // at 4. With coverZoom 8, extra = min(4, ceil(4/2)) = 2, so the range is 3 and
        // collectViewportTiles scans a 7x7 grid.
        if (zoom == 12 && coverZoom < 12) {
            val extra = min(4, ceil((12 - coverZoom) / 2.0).toInt())
            base += extra
        }
        return base
    }

    /**
     * The step is 250 at zoom 13 and 500 otherwise. Kotlin's remainder keeps the sign of the
     * elevation, so -500 is major and 750 is not.
     */
    @JvmStatic
    fun isMajorContourLine(elevation: Int, zoom: Int): Boolean {
        val majorStep = when (zoom) {
            13 -> 250
            else -> 500
        }
        return majorStep > 0 && elevation % majorStep == 0
    }

    /**
     * Picks a base size per zoom, scales it by 0.58, rounds and enforces at least 10 before
     * applying density. At zoom 14: 24 * 0.58 = 13.92, rounded to 14, which is 28 px at density 2.
     */
    @JvmStatic
    fun contourLabelTextSizePx(zoom: Int, density: Float): Float {
        val labelSizeSp = when (zoom) {
            12 -> 22f
            13 -> 23f
            14 -> 24f
            15 -> 26f
            else -> 28f
        }
        val scaled = (labelSizeSp * 0.58f).roundToInt().toFloat().coerceAtLeast(10f)
        return scaled * density
    }

    /**
     * Web Mercator column: at zoom 12 the scale is 4096, so longitude 0 gives floor(0.5 * 4096) =
     * 2048. Clamping keeps 180 degrees inside the last column.
     */
    @JvmStatic
    fun lngToTileX(lng: Double, zoom: Int): Int {
        val scale = 1 shl zoom
        return floor((lng + 180.0) / 360.0 * scale).toInt().coerceIn(0, scale - 1)
    }

    /**
     * Web Mercator row: at zoom 12 latitude 0 gives (1 - 0) / 2 * 4096 = 2048. Latitudes near the
     * poles give huge or infinite values that the clamp pins to the first or last row.
     */
    @JvmStatic
    fun latToTileY(lat: Double, zoom: Int): Int {
        val scale = 1 shl zoom
        val latRad = Math.toRadians(lat)
        return floor(
            (1.0 - ln(tan(latRad) + 1.0 / kotlin.math.cos(latRad)) / Math.PI) / 2.0 * scale
        ).toInt().coerceIn(0, scale - 1)
    }

    /**
     * The cap itself is clamped to 12..16 first, so requested 18 with maxZoom 20 gives 16, and
     * requested 9 gives 12.
     */
    @JvmStatic
    fun resolveTileZoom(requested: Int, maxZoom: Int = DEFAULT_MAX_TILE_ZOOM): Int =
        requested.coerceIn(MIN_TILE_ZOOM, maxZoom.coerceIn(MIN_TILE_ZOOM, MAX_TILE_ZOOM))

    /**
     * 优先 [preferredZoom]，再依次降级到更粗档位，最后补上 [maxTileZoom] 以下尚未加入的档位。
     */
    @JvmStatic
    fun buildTileZoomFallbackOrder(preferredZoom: Int, maxTileZoom: Int): List<Int> {
        // preferred is always at least MIN_TILE_ZOOM, so the first loop always reaches 12. The
        // second loop therefore only adds the finer levels above preferred. For example, preferred
        // 14 with cap 16 gives [14, 13, 12, 16, 15].
        val cap = maxTileZoom.coerceIn(MIN_TILE_ZOOM, MAX_TILE_ZOOM)
        val preferred = preferredZoom.coerceIn(MIN_TILE_ZOOM, cap)
        val order = ArrayList<Int>(cap - MIN_TILE_ZOOM + 1)
        val seen = LinkedHashSet<Int>()
        for (z in preferred downTo MIN_TILE_ZOOM) {
            if (seen.add(z)) order.add(z)
        }
        for (z in cap downTo MIN_TILE_ZOOM + 1) {
            if (seen.add(z)) order.add(z)
        }
        return order
    }

    /**
     * Scans the numeric child folders named 12..16 under tiles_unzip, tiles and the contour root,
     * and returns the highest one that holds tile files. Non-numeric names and plain files are
     * skipped.
     */
    @JvmStatic
    fun detectMaxTileZoom(contourDir: File): Int {
        val roots = contourRootDirs(contourDir)
        var maxZoom = 0
        for (root in roots) {
            root.listFiles()?.forEach { child ->
                val level = child.name.toIntOrNull() ?: return@forEach
                if (level in MIN_TILE_ZOOM..MAX_TILE_ZOOM && child.isDirectory) {
                    if (countPbfUnderDir(child) > 0) {
                        maxZoom = maxOf(maxZoom, level)
                    }
                }
            }
        }
        // 0 means no zoom folder had tiles, in which case the default 16 is returned.
        return maxZoom.takeIf { it > 0 } ?: DEFAULT_MAX_TILE_ZOOM
    }

    /**
     * Zooms checked in this order by countUniquePbfRegionsForDir; the first level with any tile
     * decides the count, so lower zooms take priority.
     */
    private val CONTOUR_TILE_COUNT_REFERENCE_ZOOMS = intArrayOf(12, 13, 14, 15, 16)

    /**
     * Recursive count of tile files: .pbf or .mvt in any letter case, or extension-less names made
     * only of digits, as in a z/x/y layout. A missing root gives 0.
     */
    @JvmStatic
    fun countPbfUnderDir(root: File): Int {
        if (!root.exists()) return 0
        return root.walk().count { file ->
            if (!file.isFile) return@count false
            val ext = file.extension
            if (ext.equals("pbf", ignoreCase = true) || ext.equals("mvt", ignoreCase = true)) {
                return@count true
            }
            // File.extension is empty for names such as "6300", which is how extension-less tile
            // files are recognised.
            ext.isEmpty() && file.name.all { it.isDigit() }
        }
    }

    /**
     * Adds one "parent_base" key per .pbf/.mvt file, so a tile at 14/13700/6300.pbf yields
     * "13700_6300". Files with the same key under different folders collapse into one entry in the
     * set.
     */
    private fun collectUniquePbfRegionKeys(zoomDir: File, keys: MutableSet<String>) {
        zoomDir.walk().forEach { file ->
            if (!file.isFile) return@forEach
            val name = file.name
            if (!name.endsWith(".pbf", ignoreCase = true) &&
                !name.endsWith(".mvt", ignoreCase = true)
            ) {
                return@forEach
            }
            // Only the lower- and upper-case suffix spellings are stripped; whatever remains is
            // used as the base name.
            val parentName = file.parentFile?.name.orEmpty()
            val base = name
                .removeSuffix(".pbf")
                .removeSuffix(".PBF")
                .removeSuffix(".mvt")
                .removeSuffix(".MVT")
            if (parentName.isNotEmpty() && base.isNotEmpty()) {
                keys.add("${parentName}_$base")
            }
        }
    }

    /**
     * 统计包内唯一 PBF 区域数：先解压 contour_tiles.zip（如需要），优先统计 tiles_unzip，其次包根目录。
     */
    @JvmStatic
    fun countUniquePbfRegionsForBundle(bundleId: Long): Int {
        // Extraction may write tiles_unzip or tiles as a side effect, so this count can change
        // what later loads find on disk.
        val bundleDir = bundleContourDir(bundleId)
        if (!bundleDir.exists()) return 0
        ensureContourTilesExtracted(bundleDir)
        val fromUnzip = countUniquePbfRegionsForDir(File(bundleDir, "tiles_unzip"))
        if (fromUnzip > 0) return fromUnzip
        return countUniquePbfRegionsForDir(bundleDir)
    }

    /** 递归 [dir]/{12..16}/ … 下 .pbf/.mvt，统计唯一 区域名_块名 */
    @JvmStatic
    fun countUniquePbfRegionsForDir(dir: File): Int {
        // The count comes from the first base folder and zoom that yield any key, not a sum across
        // zooms. A tree holding only 13/ and 14/ reports the count of 13/.
        if (!dir.exists()) return 0
        val bases = listOf(dir, File(dir, "tiles"))
        for (base in bases) {
            if (!base.exists()) continue
            for (z in CONTOUR_TILE_COUNT_REFERENCE_ZOOMS) {
                val zDir = File(base, z.toString())
                if (!zDir.exists()) continue
                val keys = linkedSetOf<String>()
                collectUniquePbfRegionKeys(zDir, keys)
                if (keys.isNotEmpty()) return keys.size
            }
        }
        return 0
    }

    /** 在 tiles_unzip、tiles 及包根目录下查找本地瓦片文件 */
    @JvmStatic
    fun resolveLocalPbfPath(contourDir: File, zoom: Int, x: Int, y: Int): File? {
        // Covers .pbf, extension-less and .mvt names, both directly under a root and under a tiles
        // subfolder. With three roots this gives 18 candidates, checked root by root in this
        // order.
        val suffixes = listOf(
            "$zoom/$x/$y.pbf",
            "$zoom/$x/$y",
            "$zoom/$x/$y.mvt",
            "tiles/$zoom/$x/$y.pbf",
            "tiles/$zoom/$x/$y",
            "tiles/$zoom/$x/$y.mvt"
        )
        for (root in contourRootDirs(contourDir)) {
            for (suffix in suffixes) {
                val file = File(root, suffix)
                // Empty files are passed over so a truncated entry cannot hide a valid copy in a
                // later location.
                if (file.exists() && file.isFile && file.length() > 0L) return file
            }
        }
        return null
    }

    /**
     * 确保等高线瓦片可用：已有 PBF 时直接返回，否则将 contour_tiles.zip 解压到 tiles_unzip，仍无则解压到 tiles。
     */
    @JvmStatic
    fun ensureContourTilesExtracted(contourDir: File): Boolean {
        // The recursive count below contourDir includes tiles_unzip and tiles, so any earlier
        // extraction short-circuits here and the zip is not read again.
        if (!contourDir.exists()) return false
        if (countPbfUnderDir(contourDir) > 0) return true
        val zipFile = File(contourDir, "contour_tiles.zip")
        // Zips below 32 bytes are not opened.
        if (!zipFile.exists() || zipFile.length() < 32L) return false
        val toUnzip = File(contourDir, "tiles_unzip")
        // On failure the target folder is deleted, so the count below sees nothing and the next
        // location is tried.
        unzipContourTiles(zipFile, toUnzip)
        if (countPbfUnderDir(toUnzip) > 0) return true
        val toTiles = File(contourDir, "tiles")
        if (countPbfUnderDir(toTiles) > 0) return true
        // Second attempt into tiles. The final recursive check reports whether any tile exists
        // anywhere, from either extraction.
        unzipContourTiles(zipFile, toTiles)
        return countPbfUnderDir(contourDir) > 0
    }

    /**
     * Lookup priority shared by detectMaxTileZoom and resolveLocalPbfPath: extracted folder, then
     * tiles, then the root.
     */
    private fun contourRootDirs(contourDir: File) = listOf(
        File(contourDir, "tiles_unzip"),
        File(contourDir, "tiles"),
        contourDir
    )

    /** 将 contour_tiles.zip 解压到 [targetDir]，跳过落在目标目录之外的条目 */
    private fun unzipContourTiles(zipFile: File, targetDir: File) {
        // If the folder cannot be created nothing is extracted and no error is raised, so callers
        // must check the result on disk.
        if (!targetDir.exists() && !targetDir.mkdirs()) return
        // The trailing separator stops a sibling such as tiles_unzip2 from passing the prefix test
        // below.
        val canonicalRoot = runCatching { targetDir.canonicalPath + File.separator }.getOrElse { return }

        try {
            ZipInputStream(zipFile.inputStream().buffered(30 * 1024)).use { zipInput ->
                var entry = zipInput.nextEntry
                while (entry != null) {
                    val outFile = File(targetDir, entry.name)
                    // An entry whose canonical path cannot be resolved gets an empty string, which
                    // never starts with the root, so it is skipped like entries that escape via
                    // "..".
                    val outCanonical = runCatching { outFile.canonicalPath }.getOrDefault("")
                    if (!outCanonical.startsWith(canonicalRoot)) {
                        zipInput.closeEntry()
                        entry = zipInput.nextEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        outFile.parentFile?.mkdirs()
                        // Existing files are overwritten, so re-extracting over a partial tree
                        // replaces stale tiles.
                        BufferedOutputStream(FileOutputStream(outFile, false), 30 * 1024).use { output ->
                            val buffer = ByteArray(30 * 1024)
                            var len = zipInput.read(buffer)
                            while (len > 0) {
                                output.write(buffer, 0, len)
                                len = zipInput.read(buffer)
                            }
                            output.flush()
                        }
                    }
                    zipInput.closeEntry()
                    entry = zipInput.nextEntry
                }
            }
        } catch (e: Exception) {
            // Any read or write error removes everything extracted into this folder, so no
            // half-written tree stays behind for the tile counters to find.
            targetDir.deleteRecursively()
            return
        }
    }

    @JvmStatic
    fun tilePixelToGeoPoint(
        pixelX: Int,
        pixelY: Int,
        tileX: Int,
        tileY: Int,
        zoom: Int
    ): Pair<Double, Double> {
        // World coordinates span 2^zoom tiles of 4096 units each. At zoom 12, tile x 2048 with
        // pixel 0 gives worldX / scale = 0.5, so longitude 0.
        val scale = (1 shl zoom) * TILE_EXTENT
        val worldX = tileX * TILE_EXTENT + pixelX
        val worldY = tileY * TILE_EXTENT + pixelY
        val lng = worldX / scale * 360.0 - 180.0
        // Inverse Mercator: a worldY at half the scale makes n zero and the latitude 0.
        val n = Math.PI - 2.0 * Math.PI * worldY / scale
        val lat = Math.toDegrees(atan(sinh(n)))
        return lat to lng
    }

    /** PBF 可能经 gzip 压缩，按魔数识别后解压 */
    @JvmStatic
    fun readPbfBytes(file: File): ByteArray {
        // A file starting with the two gzip header bytes is inflated whole in memory; any other
        // file is returned as read.
        val raw = file.readBytes()
        if (raw.size >= 2 && raw[0] == 0x1f.toByte() && raw[1] == 0x8b.toByte()) {
            return GZIPInputStream(raw.inputStream()).use { it.readBytes() }
        }
        return raw
    }

    /** 优先读取 PBF 等高线，无结果时回退到 GeoJSON */
    @JvmStatic
    fun loadContourLinesForViewport(
        contourDir: File,
        centerLat: Double,
        centerLng: Double,
        zoom: Int,
        coverZoom: Int,
        maxTileZoom: Int,
        convertToGcj: Boolean
    ): List<ContourDrawLine> {
        // Returns PBF lines when any exist; only an empty PBF result falls back to GeoJSON, so
        // both sources are never merged.
        val pbfLines = loadPbfContourLinesForViewport(
            contourDir,
            centerLat,
            centerLng,
            zoom,
            coverZoom,
            maxTileZoom,
            convertToGcj
        )
        if (pbfLines.isNotEmpty()) return pbfLines
        return loadGeoJsonContourLines(contourDir, zoom, maxTileZoom, coverZoom, convertToGcj)
    }

    /**
     * Binds the generic loader to local files; a tile that resolveLocalPbfPath cannot find returns
     * null and is skipped.
     */
    @JvmStatic
    fun loadPbfContourLinesForViewport(
        contourDir: File,
        centerLat: Double,
        centerLng: Double,
        zoom: Int,
        coverZoom: Int,
        maxTileZoom: Int,
        convertToGcj: Boolean
    ): List<ContourDrawLine> = loadVerifiedPbfContourLinesForViewport(
        centerLat = centerLat,
        centerLng = centerLng,
        zoom = zoom,
        coverZoom = coverZoom,
        maxTileZoom = maxTileZoom,
        convertToGcj = convertToGcj
    ) { tileZoom, tileX, tileY ->
        resolveLocalPbfPath(contourDir, tileZoom, tileX, tileY)?.let { readPbfBytes(it) }
    }

    /**
     * readTile supplies the bytes for a tile or null. Each zoom in the fallback order is tried in
     * turn, and the first zoom that yields any line returns all lines from that zoom only.
     */
    internal fun loadVerifiedPbfContourLinesForViewport(
        centerLat: Double,
        centerLng: Double,
        zoom: Int,
        coverZoom: Int,
        maxTileZoom: Int,
        convertToGcj: Boolean,
        readTile: (tileZoom: Int, tileX: Int, tileY: Int) -> ByteArray?
    ): List<ContourDrawLine> {
        for (renderZoom in buildTileZoomFallbackOrder(zoom, maxTileZoom)) {
            val tiles = collectViewportTiles(centerLat, centerLng, renderZoom, coverZoom, convertToGcj)
            val lines = mutableListOf<ContourDrawLine>()
            for (tile in tiles) {
                // A missing tile is skipped, so a partly covered grid still draws its available
                // tiles.
                val rawBytes = readTile(renderZoom, tile.x, tile.y) ?: continue
                // The gzip check is repeated here so readTile implementations may return either
                // raw or compressed bytes. A decode error yields no lines for that tile instead of
                // aborting the zoom.
                val decoded = runCatching {
                    val buf = if (
                        rawBytes.size >= 2 &&
                        rawBytes[0] == 0x1f.toByte() &&
                        rawBytes[1] == 0x8b.toByte()
                    ) {
                        GZIPInputStream(rawBytes.inputStream()).use { it.readBytes() }
                    } else {
                        rawBytes
                    }
                    ContourMvtDecoder.decode(buf)
                }.getOrDefault(emptyList())
                // Unlike the GeoJSON path, no elevation filter is applied; every decoded line with
                // at least two vertices is kept.
                decoded.forEach { line ->
                    if (line.tileX.size < 2) return@forEach
                    // Tile-local vertices are converted using the tile's own x/y at renderZoom,
                    // which is why the same zoom must be passed to tilePixelToGeoPoint.
                    val points = line.tileX.indices.map { index ->
                        val (wgsLat, wgsLng) = tilePixelToGeoPoint(
                            line.tileX[index],
                            line.tileY[index],
                            tile.x,
                            tile.y,
                            renderZoom
                        )
                        if (convertToGcj) {
                            val (gcjLat, gcjLng) = OverlayUtil.gps84ToGcj02(wgsLat, wgsLng)
                            GeoPoint.fromDouble(gcjLat, gcjLng)
                        } else {
                            GeoPoint.fromDouble(wgsLat, wgsLng)
                        }
                    }
                    if (points.size >= 2) {
                        lines += ContourDrawLine(line.elevation, points)
                    }
                }
            }
            if (lines.isNotEmpty()) return lines
        }
        return emptyList()
    }

    /**
     * Returns the clipped square of tiles around the tile that holds the centre. With zoom 14 the
     * range is 2, giving 25 tiles; at the x = 0 edge only the 15 tiles with non-negative x remain.
     */
    @JvmStatic
    fun collectViewportTiles(
        centerLat: Double,
        centerLng: Double,
        zoom: Int,
        coverZoom: Int,
        convertToGcj: Boolean
    ): List<TileCoord> {
        // Tile maths is done on the unconverted centre: when convertToGcj is set the map centre
        // first goes through OverlayUtil.gcj02ToGps84.
        val mathCenter = tileCenterForMath(centerLat, centerLng, convertToGcj)
        val centerX = lngToTileX(mathCenter.second, zoom)
        val centerY = latToTileY(mathCenter.first, zoom)
        val range = baseTileRange(zoom, coverZoom)
        val tileCount = 1 shl zoom
        val tiles = mutableListOf<TileCoord>()
        for (dx in -range..range) {
            for (dy in -range..range) {
                val tx = centerX + dx
                val ty = centerY + dy
                if (tx in 0 until tileCount && ty in 0 until tileCount) {
                    tiles += TileCoord(tx, ty)
                }
            }
        }
        return tiles
    }

    /**
     * Counterpart of the conversion applied to output points, so tile selection and drawn lines
     * use matching coordinate systems.
     */
    @JvmStatic
    fun tileCenterForMath(centerLat: Double, centerLng: Double, convertToGcj: Boolean): Pair<Double, Double> =
        if (convertToGcj) OverlayUtil.gcj02ToGps84(centerLat, centerLng) else centerLat to centerLng

    /** GCJ-02 矩形两角转 WGS-84，返回 [minLat, minLng, maxLat, maxLng] */
    @JvmStatic
    fun resolveGcjBoundsToWgs(lat1: Double, lng1: Double, lat2: Double, lng2: Double): DoubleArray {
        // Each corner is converted on its own, and the min/max then normalise them whatever order
        // the corners came in.
        val first = OverlayUtil.gcj02ToGps84(lat1, lng1)
        val second = OverlayUtil.gcj02ToGps84(lat2, lng2)
        return doubleArrayOf(
            minOf(first.first, second.first),
            minOf(first.second, second.second),
            maxOf(first.first, second.first),
            maxOf(first.second, second.second)
        )
    }

    /**
     * Walks the same zoom fallback order as the PBF path and returns the lines of the first zoom
     * whose file yields any. A file that is missing, fails to parse or has no features moves on to
     * the next zoom.
     */
    @JvmStatic
    fun loadGeoJsonContourLines(
        contourDir: File,
        zoom: Int,
        maxTileZoom: Int,
        coverZoom: Int,
        convertToGcj: Boolean
    ): List<ContourDrawLine> {
        for (renderZoom in buildTileZoomFallbackOrder(zoom, maxTileZoom)) {
            val geoJsonFile = resolveGeoJsonPath(contourDir, renderZoom) ?: continue
            val root = runCatching { JSONObject(geoJsonFile.readText()) }.getOrNull() ?: continue
            val features = root.optJSONArray("features") ?: JSONArray()
            if (features.length() == 0) continue
            // A per-zoom file is drawn unfiltered; the shared generic file is thinned with
            // shouldShowContourLine, so at zoom 14 an elevation of 1250 is dropped and 1300 is
            // kept.
            val isZoomSpecific = geoJsonFile.name.startsWith("contour_overlay_z$renderZoom")
            val lines = mutableListOf<ContourDrawLine>()
            for (i in 0 until features.length()) {
                val feature = features.optJSONObject(i) ?: continue
                val elevation = readGeoJsonElevation(feature.optJSONObject("properties")) ?: continue
                if (!isZoomSpecific && !shouldShowContourLine(elevation, renderZoom)) continue
                val geometry = feature.optJSONObject("geometry") ?: continue
                // Only LineString and MultiLineString geometries produce lines; other types are
                // ignored.
                when (geometry.optString("type")) {
                    "LineString" -> {
                        val ring = parseGeoJsonRing(geometry.optJSONArray("coordinates"), convertToGcj)
                        if (ring != null && ring.size >= 2) lines += ContourDrawLine(elevation, ring)
                    }
                    "MultiLineString" -> {
                        // A MultiLineString with no coordinate array skips the whole feature.
                        val coords = geometry.optJSONArray("coordinates") ?: continue
                        for (j in 0 until coords.length()) {
                            val ring = parseGeoJsonRing(coords.optJSONArray(j), convertToGcj)
                            if (ring != null && ring.size >= 2) {
                                lines += ContourDrawLine(elevation, ring)
                            }
                        }
                    }
                }
            }
            if (lines.isNotEmpty()) return lines
        }
        return emptyList()
    }

    /**
     * The per-zoom file takes priority over the generic overlay; empty files count as absent.
     */
    private fun resolveGeoJsonPath(contourDir: File, zoom: Int): File? {
        val zoomSpecific = File(contourDir, "contour_overlay_z$zoom.geojson")
        if (zoomSpecific.exists() && zoomSpecific.length() > 0L) return zoomSpecific
        val generic = File(contourDir, "contour_overlay.geojson")
        if (generic.exists() && generic.length() > 0L) return generic
        return null
    }

    /**
     * Step per zoom: 500 at 12, 250 at 13, 100 at 14, 50 at 15, 25 otherwise. An elevation shows
     * only when it is a multiple of the step, so 275 shows only at zoom 16 and finer.
     */
    @JvmStatic
    fun shouldShowContourLine(elevation: Int, zoom: Int): Boolean {
        val majorStep = when (zoom) {
            12 -> 500
            13 -> 250
            14 -> 100
            15 -> 50
            else -> 25
        }
        return majorStep <= 0 || elevation % majorStep == 0
    }

    /**
     * Labels follow the same step as lines and are disabled entirely when ENABLE_CONTOUR_LABEL is
     * false.
     */
    @JvmStatic
    fun shouldShowContourLabel(elevation: Int, zoom: Int): Boolean =
        ENABLE_CONTOUR_LABEL && shouldShowContourLine(elevation, zoom)

    /**
     * Reads GeoJSON positions in [lng, lat] order. Non-array, short or non-finite positions are
     * dropped, and null is returned unless at least two points remain.
     */
    private fun parseGeoJsonRing(coordsArray: JSONArray?, convertToGcj: Boolean): List<GeoPoint>? {
        if (coordsArray == null || coordsArray.length() < 2) return null
        val points = ArrayList<GeoPoint>(coordsArray.length())
        for (k in 0 until coordsArray.length()) {
            val point = coordsArray.optJSONArray(k) ?: continue
            if (point.length() < 2) continue
            val wgsLng = point.optDouble(0, Double.NaN)
            val wgsLat = point.optDouble(1, Double.NaN)
            if (wgsLat.isNaN() || wgsLat.isInfinite() || wgsLng.isNaN() || wgsLng.isInfinite()) continue
            points += if (convertToGcj) {
                val (gcjLat, gcjLng) = OverlayUtil.gps84ToGcj02(wgsLat, wgsLng)
                GeoPoint.fromDouble(gcjLat, gcjLng)
            } else {
                GeoPoint.fromDouble(wgsLat, wgsLng)
            }
        }
        return if (points.size >= 2) points else null
    }

    /**
     * Tries the keys in order and uses the first one holding a number or a numeric string.
     * Conversion truncates toward zero, so 123.9 gives 123 and "-5.5" gives -5; an unparseable
     * value falls through to the next key.
     */
    private fun readGeoJsonElevation(properties: JSONObject?): Int? {
        if (properties == null) return null
        for (key in listOf("ELEV", "elev", "elevation", "ELEVATION")) {
            if (properties.has(key)) {
                when (val raw = properties.opt(key)) {
                    is Number -> return raw.toDouble().toInt()
                    is String -> raw.toDoubleOrNull()?.let { return it.toInt() }
                }
            }
        }
        return null
    }

    /**
     * Case-insensitive, so manifests with upper-case hex still match.
     */
    private fun md5Equals(file: File, expectedMd5: String): Boolean =
        md5Hex(file).equals(expectedMd5, ignoreCase = true)

    /**
     * Streams the file through MD5 in chunks and formats each byte as two lower-case hex digits,
     * the format writeContourManifest stores.
     */
    private fun md5Hex(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString(separator = "") { byte ->
            "%02x".format(byte.toInt() and 0xFF)
        }
    }
}
