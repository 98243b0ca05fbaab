/*
 * Estimates how much a navigation offline download will take, covering the footprint media of a
 * track and the map tiles or contour data for a bounding box. Footprint estimates read from local
 * Realm tables or the remote track service, turn each footprint into a list of candidate paths,
 * and sum the sizes of local files, with each file counted once. Tile counts come from Web
 * Mercator tile indices over the selected zoom levels. Contour sizes come from a blocking HTTP
 * call whose JSON reply is parsed into a label. Several formatters and a label parser turn byte
 * and megabyte values into display strings and back.
 */
package com.brivelin.sixfootPro.biz.navigation

import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import io.realm.Sort
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.tan
import kotlin.text.Charsets
import org.json.JSONObject

object NavigationOfflineDownloadEstimateHelper {

    /**
     * Assumed size in KB of one map tile; summarizeOfflineMap multiplies the tile count by it.
     */
    const val tileSizeKb = 5

    // Fallback size per footprint (about 0.4 MB) when no local file size is known.
    const val estimatedBytesPerFootprint = 419430L
    /**
     * Fixed zoom list sent to the contour estimate endpoint, whatever zooms the user selected.
     */
    const val zoomLevels = "12,13,14,15,16"
    const val emptyCount = 0

    /**
     * The count is the number of inner lists (footprints), not paths. A path shared by two
     * footprints adds its size once, because visitedPaths spans the whole call.
     */
    fun estimateFootprintList(footprintLocalPathLists: List<List<String>>): NavigationOfflineFootprintEstimate {
        val count = footprintLocalPathLists.size
        if (count <= 0) {
            return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
        }

        val visitedPaths = HashSet<String>()
        var totalBytes = 0L
        footprintLocalPathLists.forEach { paths ->
            paths.forEach { path ->
                totalBytes += localFileSize(path, visitedPaths)
            }
        }

        // URLs and missing files add nothing, so footprints with no readable local file fall back
        // to the per-footprint estimate, for example 3 footprints give 1258290 bytes.
        if (totalBytes <= 0L) {
            totalBytes = count.toLong() * estimatedBytesPerFootprint
        }

        val formattedSize = formatByteSize(totalBytes)
        // Totals under 1024 bytes format as "N B", which parseSizeMb reads as 0.0, so such a tiny
        // total is reported as empty rather than shown.
        if (parseSizeMb(formattedSize) <= 0.0) {
            return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
        }
        return NavigationOfflineFootprintEstimate(count = count, sizeLabel = formattedSize)
    }

    fun summarizeOfflineMap(
        mapBounds: NavigationOfflineBounds,
        mapSource: MapSource,
        selectedZooms: Collection<Int>,
    ): NavigationOfflineMapSummary {
        if (selectedZooms.isEmpty()) {
            return NavigationOfflineMapSummary(tileCount = 0, sizeLabel = "--")
        }

        // Only the selected zooms are counted. Selecting {12, 16} counts tiles for 12 and 16.
        val count = selectedZooms.distinct().sumOf { zoom -> countTiles(mapBounds, zoom, zoom) }
        // A bounds whose corners fall in no tile can still sum to zero, so this guard is separate
        // from the empty-zoom check.
        if (count <= 0) {
            return NavigationOfflineMapSummary(tileCount = 0, sizeLabel = "--")
        }

        // Rounds to one decimal MB; for example 300 tiles give 1500 KB, 1.4648 MB, and 1.5 after
        // rounding, which formatMbLabel shows as "1.5M".
        val sizeMb = round((count * tileSizeKb) / 1024.0 * 10.0) / 10.0
        return NavigationOfflineMapSummary(
            tileCount = count,
            sizeLabel = formatMbLabel(sizeMb),
        )
    }

    /**
     * A non-positive id has nothing to look up. A local id first tries its synced local
     * footprints, then the linked web track on the server. A non-local id is used directly as the
     * remote track id.
     */
    fun estimateForData(estimatedData: NavigationEstimatedData): NavigationOfflineFootprintEstimate {
        if (estimatedData.id <= 0L) {
            return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
        }
        if (estimatedData.isLocal) {
            val local = estimateFromLocalFootprints(estimatedData.id)
            if (local.count > emptyCount) {
                return local
            }
            val webTrackId = findWebTrackId(estimatedData)
            if (webTrackId != null) {
                val remote = estimateFromRemoteFootprints(webTrackId)
                if (remote.count > emptyCount) {
                    return remote
                }
            }
            return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
        }
        return estimateFromRemoteFootprints(estimatedData.id)
    }

    /**
     * Runs blocking network I/O on the calling thread. A failure to connect or read is not caught
     * here and reaches the caller, while the connection is still disconnected in finally.
     */
    fun requestEstimateSize(mapBounds: NavigationOfflineBounds, mapSource: MapSource?): String? {
        val wgsBounds = toWgs84Bounds(mapBounds, mapSource)
        // The bounds are re-sorted into min and max so the query stays valid even when the corners
        // are given the other way round.
        val lonMin = min(wgsBounds.southwestLng, wgsBounds.northeastLng)
        val lonMax = max(wgsBounds.southwestLng, wgsBounds.northeastLng)
        val latMin = min(wgsBounds.southwestLat, wgsBounds.northeastLat)
        val latMax = max(wgsBounds.southwestLat, wgsBounds.northeastLat)
        val url = URL(
            SixfootNetworkBridge.buildGisUrl("/contour/tiles/estimate") +
                "?min_lon=${lonMin.toString().urlEncode()}" +
                "&min_lat=${latMin.toString().urlEncode()}" +
                "&max_lon=${lonMax.toString().urlEncode()}" +
                "&max_lat=${latMax.toString().urlEncode()}" +
                "&zoom_levels=${zoomLevels.urlEncode()}",
        )
        val connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8000
            readTimeout = 12000
        }
        return try {
            // On a non-2xx status the error body is still read and parsed; parseEstimateJson
            // returns null unless that body reports status "ok".
            val stream = if (connection.responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            } ?: return null
            val body = stream.bufferedReader().use { it.readText() }
            parseEstimateJson(body)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Returns null when no local track has this id or its webTrackId is zero or negative. The
     * Realm instance is closed even if the query throws.
     */
    fun findWebTrackId(estimatedData: NavigationEstimatedData): Long? {
        val realm = SixfootRealm.getInstance().realm
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", estimatedData.id)
                .findFirst()
            val webTrackId = track?.webTrackId ?: 0L
            webTrackId.takeIf { it > 0L }
        } finally {
            realm.close()
        }
    }

    fun estimateFromLocalFootprints(localTrackId: Long): NavigationOfflineFootprintEstimate {
        val realm = SixfootRealm.getInstance().realm
        return try {
            // Only footprints with syncStatus 5 for this track count, taken in time order.
            val table = realm.where(RMFootprintTable::class.java)
                .equalTo("syncStatus", 5.toByte())
                .equalTo("trackId", localTrackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            if (table.isEmpty()) {
                return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
            }
            // Each footprint contributes its local file path and its serviceUrl. Only an absolute
            // local path adds bytes, and the same file is counted once. The list is built before
            // finally closes Realm, so no managed object is read after close.
            val pathLists = table.map { footprint ->
                listOf(FootprintUtils.getLocalFootprintPath(footprint), footprint.serviceUrl)
            }
            estimateFootprintList(pathLists)
        } finally {
            realm.close()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun estimateFromRemoteFootprints(remoteTrackId: Long): NavigationOfflineFootprintEstimate {
        // Blocks until the service emits. Any exception, a false ret, or data that is not a list
        // all yield an empty list, which gives the empty label.
        val footprints = runCatching {
            val response = SixfootFactory.getService(IServiceTrack::class.java)
                .getTrackFootprints(remoteTrackId, -1)
                .blockingFirst()
            if (response.ret) {
                (response.data as? List<ResponseFootprintDetail?>)?.filterNotNull() ?: emptyList()
            } else {
                emptyList()
            }
        }.getOrDefault(emptyList())
        if (footprints.isEmpty()) {
            return NavigationOfflineFootprintEstimate(count = emptyCount, sizeLabel = "暂无脚印")
        }

        val pathLists = footprints.map { footprint ->
            listOf(footprint.extend_url, footprint.gallery_url, footprint.thumbnail_url)
        }
        return estimateFootprintList(pathLists)
    }

    /**
     * Returns the byte size of one local file, or 0 for blank input, http/https URLs, relative
     * paths, missing files, directories, or a file already in visitedPaths.
     */
    fun localFileSize(path: String?, visitedPaths: MutableSet<String>): Long {
        val localPath = path?.trim().orEmpty()
        if (localPath.isBlank()) return 0L

        val lowerPath = localPath.lowercase(Locale.getDefault())
        if (lowerPath.startsWith("http://") || lowerPath.startsWith("https://")) {
            return 0L
        }

        val filePathText = when {
            lowerPath.startsWith("file://") -> localPath.removePrefix("file://")
            else -> localPath
        }
        if (!filePathText.startsWith("/")) return 0L

        val file = File(filePathText)
        // The canonical path is the dedup key, so different spellings of one file match. If
        // resolving it throws, the absolute path is used instead.
        val identity = runCatching { file.canonicalPath }.getOrElse { file.absolutePath }
        // The path is recorded before the existence check, so a missing file is also skipped on
        // later calls.
        if (!visitedPaths.add(identity)) return 0L
        return if (file.exists() && file.isFile) file.length() else 0L
    }

    /**
     * Sums tiles over the inclusive zoom range; a begin above end gives 0, and a single level is
     * counted by passing the same zoom twice.
     */
    fun countTiles(bounds: NavigationOfflineBounds, zoomBegin: Int, zoomEnd: Int): Int {
        if (zoomBegin > zoomEnd) return 0
        val minLng = min(bounds.southwestLng, bounds.northeastLng)
        val maxLng = max(bounds.southwestLng, bounds.northeastLng)
        val minLat = min(bounds.southwestLat, bounds.northeastLat)
        val maxLat = max(bounds.southwestLat, bounds.northeastLat)
        val zoomedCount = zoomBegin..zoomEnd
        return zoomedCount.sumOf { zoom ->
            countTilesInZoom( zoom, minLng, minLat, maxLng, maxLat,)
        }
    }

    /**
     * Tile y grows southward, so the south-west corner gives the largest y and the north-east
     * corner the smallest. A box inside one tile at a zoom counts as 1.
     */
    fun countTilesInZoom(zoom: Int, minLng: Double, minLat: Double, maxLng: Double, maxLat: Double): Int {
        val (minTileX, maxTileY) = toTileIndex( zoom, minLng, minLat,)
        val (maxTileX, minTileY) = toTileIndex( zoom, maxLng, maxLat,)
        val width = maxTileX - minTileX + 1
        val height = maxTileY - minTileY + 1
        return if (width <= 0 || height <= 0) 0 else width * height
    }

    // Web Mercator tile x/y for the given point at the given zoom.
    fun toTileIndex(zoom: Int, lng: Double, lat: Double): Pair<Int, Int> {
        // For example, at zoom 1, n is 2, and the point lng 0, lat 0 gives x = floor(0.5 * 2) = 1
        // and y = floor((1 - 0) / 2 * 2) = 1.
        val n = 2.0.pow(zoom.toDouble())
        val x = floor((lng + 180.0) / 360.0 * n).toInt()
        val latRad = Math.toRadians(lat)
        val y = floor(
            (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0 * n,
        ).toInt()
        return x to y
    }

    /**
     * Only a map source whose category is exactly "Google" has its corners converted from GCJ-02
     * to WGS-84; any other source, or null, returns the bounds unchanged.
     */
    fun toWgs84Bounds(mapBounds: NavigationOfflineBounds, mapSource: MapSource?): NavigationOfflineBounds {
        if (!isGoogleSource(mapSource)) {
            return mapBounds
        }
        val southwest = OverlayUtil.gcj02ToGps84(
            mapBounds.southwestLat,
            mapBounds.southwestLng,
        )
        val northeast = OverlayUtil.gcj02ToGps84(
            mapBounds.northeastLat,
            mapBounds.northeastLng,
        )
        // gcj02ToGps84 returns (latitude, longitude).
        val lonMin = min(southwest.second, northeast.second)
        val lonMax = max(southwest.second, northeast.second)
        val latMin = min(southwest.first, northeast.first)
        val latMax = max(southwest.first, northeast.first)
        return NavigationOfflineBounds(latMin, lonMin, latMax, lonMax)
    }

    fun isGoogleSource(mapSource: MapSource?): Boolean {
        val category = mapSource?.getCategory()
        return category == "Google"
    }

    /**
     * Returns null for a blank body, invalid JSON, a status other than "ok", a missing
     * estimated_total_size object, no finite MB value, or an estimate judged empty.
     */
    fun parseEstimateJson(body: String): String? {
        if (body.isBlank()) return null
        val json = runCatching { JSONObject(body) }.getOrElse { return null }
        if (json.optString("status") != "ok") return null

        val size = json.optJSONObject("estimated_total_size") ?: return null
        // Prefers uncompressed_mb and uses compressed_mb only when the first is missing or not
        // finite.
        val compressedMb = size.optDouble("uncompressed_mb", Double.NaN)
            .takeIf { !it.isNaN() && !it.isInfinite() }
            ?: size.optDouble("compressed_mb", Double.NaN)
        if (compressedMb.isNaN() || compressedMb.isInfinite()) return null

        val compressedBytes = size.optDouble("compressed_bytes", Double.NaN)
        val uncompressedBytes = size.optDouble("uncompressed_bytes", Double.NaN)
        val hasCompressedBytes = !compressedBytes.isNaN() && !compressedBytes.isInfinite()
        val hasUncompressedBytes = !uncompressedBytes.isNaN() && !uncompressedBytes.isInfinite()
        // When both byte counts are present, only they decide emptiness, so a zero MB value with a
        // positive byte count is still shown. When only compressed_bytes is present, it and the MB
        // value must both be zero or below.
        val isEmpty = when {
            hasCompressedBytes && hasUncompressedBytes ->
                compressedBytes <= 0.0 && uncompressedBytes <= 0.0

            hasCompressedBytes -> compressedBytes <= 0.0 && compressedMb <= 0.0
            else -> compressedMb <= 0.0
        }
        if (isEmpty) return null

        return formatEstimatedSize(compressedMb)
    }

    /**
     * Picks precision by size: 25.4 gives "25 MB", 3.21 gives "3.2 MB", 0.3 gives "0.30 MB", and
     * 0.02 becomes 20.48 KB, shown as "20 KB". MB results get the leading prefix and KB results do
     * not.
     */
    fun formatEstimatedSize(sizeMb: Double): String {
        val display = when {
            sizeMb >= 1.0 -> if (sizeMb < 10.0) {
                String.format(Locale.getDefault(), "%.1f MB", sizeMb)
            } else {
                String.format(Locale.getDefault(), "%.0f MB", sizeMb)
            }

            sizeMb >= 0.05 -> if (sizeMb < 0.5) {
                String.format(Locale.getDefault(), "%.2f MB", sizeMb)
            } else {
                String.format(Locale.getDefault(), "%.1f MB", sizeMb)
            }

            else -> {
                val sizeKb = sizeMb * 1024.0
                if (sizeKb < 10.0) {
                    String.format(Locale.getDefault(), "%.1f KB", sizeKb)
                } else {
                    String.format(Locale.getDefault(), "%.0f KB", sizeKb)
                }
            }
        }
        return if (display.endsWith("KB", ignoreCase = true)) {
            display
        } else {
            "约 $display"
        }
    }

    /**
     * Under 1024 bytes is shown in bytes; 0.05 MB and up in MB; between those in KB. For example
     * 419430 bytes is 0.39999 MB, which shows as "0.4 MB".
     */
    fun formatByteSize(byteCount: Long): String {
        if (byteCount < 1024L) return "$byteCount B"
        val sizeMb = byteCount.toDouble() / (1024.0 * 1024.0)
        if (sizeMb >= 0.05) {
            return if (sizeMb < 10.0) {
                String.format(Locale.getDefault(), "%.1f MB", sizeMb)
            } else {
                String.format(Locale.getDefault(), "%.0f MB", sizeMb)
            }
        }
        val sizeKb = byteCount.toDouble() / 1024.0
        return if (sizeKb < 10.0) {
            String.format(Locale.getDefault(), "%.1f KB", sizeKb)
        } else {
            String.format(Locale.getDefault(), "%.0f KB", sizeKb)
        }
    }

    /**
     * Accepts labels from this object's formatters, with or without the prefix. Commas become dots
     * so that locales using a decimal comma still parse. Placeholder labels, and any label with no
     * MB, M or KB number, give 0.0.
     */
    fun parseSizeMb(sizeLabel: String): Double {
        val normalized = sizeLabel.trim()
            .removePrefix("约")
            .trim()
            .replace(',', '.')
        if (normalized.isBlank() || normalized == "--" || normalized == "计算中…" ||
            normalized == "暂无脚印" || normalized == "0 MB"
        ) {
            return 0.0
        }
        Regex("""([\d.]+)\s*MB""", RegexOption.IGNORE_CASE)
            .find(normalized)
            ?.let { return it.groupValues[1].toDoubleOrNull() ?: 0.0 }
        // Matches the compact form from formatMbLabel, such as "1.5M", only when it is the whole
        // label.
        Regex("""^([\d.]+)\s*M$""", RegexOption.IGNORE_CASE)
            .find(normalized)
            ?.let { return it.groupValues[1].toDoubleOrNull() ?: 0.0 }
        // A KB value is turned into MB, so "20 KB" reads as about 0.0195.
        return Regex("""([\d.]+)\s*KB""", RegexOption.IGNORE_CASE)
            .find(normalized)
            ?.let { (it.groupValues[1].toDoubleOrNull() ?: 0.0) / 1024.0 }
            ?: 0.0
    }

    /**
     * Zero or negative sizes show as "--". Otherwise "1.5 MB" becomes "1.5M", and any other spaces
     * are removed too.
     */
    fun formatMbLabel(sizeMb: Double): String {
        if (sizeMb <= 0.0) return "--"
        return String.format(Locale.getDefault(), "%.1f MB", sizeMb)
            .replace(Regex(" MB$", RegexOption.IGNORE_CASE), "M")
            .replace(" ", "")
    }

    /**
     * Form-encodes the value as UTF-8 for use in a query parameter; the commas in zoomLevels
     * become %2C.
     */
    fun String.urlEncode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())
}
