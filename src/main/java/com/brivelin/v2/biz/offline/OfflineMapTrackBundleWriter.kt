/*
 * Builds an offline track bundle on disk under a per-bundle directory, and later checks the bundle
 * against its own manifest. prepareFootprintsForOfflineBundle copies footprints and downloads
 * their remote media into footprints_media, returning copies whose URLs point at local files.
 * writeBundle writes meta, track points, optional base info, footprints and start/end markers as
 * JSON, and copies any local media it finds into footprints_media. writeManifest runs last, so the
 * sizes and MD5 digests it records cover every file written before it. validateBundleIntegrity
 * reads that manifest back and reports each path whose file is missing, empty or changed, while
 * the object itself keeps no state between calls.
 */
package com.brivelin.v2.biz.offline

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.map.FilePathUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 将轨迹点、足迹与底图相关元数据写入离线包目录。
 *
 * 目录约定：
 * ```
 * {sixfoot}/map/offlineMaps/{bundleId}/
 *   map/                      // 瓦片目录
 *   track_bundle/
 *     meta.json
 *     track_points.json
 *     footprints.json
 *     baseinfo.json
 *     markers.json
 *     manifest.json
 *     footprints_media/       // 本地化的足迹媒体
 *     contour/                // 等值线（预留）
 * ```
 */
object OfflineMapTrackBundleWriter {

    /**
     * Subdirectory of the bundle base that holds all JSON files and media, so manifest paths begin
     * with it, e.g. track_bundle/meta.json.
     */
    private const val TRACK_BUNDLE_DIR: String = "track_bundle"

    /**
     * Visible outside this object; the manifest file sits inside track_bundle, while the paths it
     * lists are relative to the bundle base.
     */
    const val MANIFEST_FILE_NAME: String = "manifest.json"

    private const val OFFLINE_MAPS_SEGMENT = "offlineMaps"

    /** 离线包内足迹媒体子目录（与预下载时本地化路径一致） */
    private const val FOOTPRINT_MEDIA_DIR: String = "footprints_media"

    /**
     * Every reader and writer here derives its paths from this, so bundle 42 resolves to
     * map/offlineMaps/42 under the main folder for both writing and validation.
     */
    private fun bundleBaseDir(bundleId: Long): File =
        File(FilePathUtils.getMainFolder(), "map/$OFFLINE_MAPS_SEGMENT/$bundleId")

    /**
     * @param mapPointRows sixFoot 读取的轨迹行：`[occur_second?, latitude, longitude, altitude, speed, distance]`
     */
    fun writeBundle(
        bundleId: Long,
        travelId: String,
        travelName: String,
        mapSource: MapSource,
        trackBounds: TrackBounds?,
        mapPointRows: List<List<Double>>,
        footprints: List<ResponseFootprintDetail>,
        baseInfo: BaseInfo?
    ) {
        val base = bundleBaseDir(bundleId)
        val trackDir = File(base, TRACK_BUNDLE_DIR)
        // Media and contour directories are created up front even when they stay empty, so a later
        // validation with includeContour=true does not report contour just because the directory
        // is missing.
        File(trackDir, FOOTPRINT_MEDIA_DIR).mkdirs()
        File(trackDir, "contour").mkdirs()

        val meta = JSONObject().apply {
            // Layout version of meta.json; the manifest carries its own version 1.
            put("version", 2)
            put("bundleId", bundleId.toString())
            put("travelId", travelId)
            put("travelName", travelName)
            put("mapSource", mapSource.id ?: "")
            // Null bounds produce an explicit JSON null, so the trackBounds key is always present.
            put("trackBounds", if (trackBounds == null) JSONObject.NULL else JSONObject().apply {
                put("minLat", trackBounds.minLat)
                put("maxLat", trackBounds.maxLat)
                put("minLng", trackBounds.minLng)
                put("maxLng", trackBounds.maxLng)
            })
            put("tilesSiblingDir", "map")
            put("bundleLayout", TRACK_BUNDLE_DIR)
            put("contourReservedDir", "$TRACK_BUNDLE_DIR/contour")
        }
        writeText(File(trackDir, "meta.json"), meta.toString())

        val trackPts = JSONObject().apply {
            put("format", "sixfoot_row")
            put("description", "[occurSec, lat, lon, alt, speed, distance]")
            val rows = JSONArray()
            // Rows are copied value by value with no width check, so rows of different lengths are
            // kept as they are.
            for (row in mapPointRows) {
                val jr = JSONArray()
                for (v in row) jr.put(v)
                rows.put(jr)
            }
            put("rows", rows)
        }
        writeText(File(trackDir, "track_points.json"), trackPts.toString())

        // baseinfo.json is written only when info is given, and writeManifest lists it only if the
        // file exists.
        baseInfo?.let { info ->
            writeText(File(trackDir, "baseinfo.json"), buildBaseInfoJson(info).toString())
        }
        // Footprint JSON copies local media into footprints_media, so it must run before the
        // manifest hashes that directory.
        writeText(File(trackDir, "footprints.json"), buildFootprintsJson(base, footprints).toString())
        writeText(File(trackDir, "markers.json"), buildMarkersJson(mapPointRows).toString())

        // Must stay last: the manifest records each file's size and MD5 as they are now, and a
        // file rewritten afterwards would fail validation.
        writeManifest(base, bundleId, travelId, mapSource)
    }

    /**
     * Returns the names of broken parts, and an empty list means everything matched: 'bundleId'
     * for a non-positive id, 'manifest' when the file is absent, 'manifest:<message>' when reading
     * or parsing throws, 'path' or a relative path for bad entries, plus contour results.
     */
    fun validateBundleIntegrity(
        bundleId: Long,
        includeContour: Boolean = false
    ): List<String> {
        if (bundleId <= 0) return listOf("bundleId")
        val base = bundleBaseDir(bundleId)
        val trackDir = File(base, TRACK_BUNDLE_DIR)
        val manifestFile = File(trackDir, MANIFEST_FILE_NAME)
        if (!manifestFile.exists()) return listOf("manifest")
        return runCatching {
            val manifest = JSONObject(manifestFile.readText())
            val broken = mutableListOf<String>()
            validateManifestFiles(base, manifest.optJSONArray("coreFiles"), broken)
            validateManifestFiles(base, manifest.optJSONArray("mediaFiles"), broken)
            val contourDir = File(trackDir, "contour")
            // With includeContour, a missing directory gives 'contour' and an existing one goes to
            // the helper. Without it, the helper is consulted only when the directory holds files
            // or non-empty subdirectories.
            when {
                includeContour && !contourDir.exists() -> broken.add("contour")
                !includeContour && !contourHasArtifacts(contourDir) -> {}
                else -> broken.addAll(ContourOfflineHelper.validateContourIntegrity(bundleId))
            }
            broken.toList()
        }.getOrElse { listOf("manifest:${it.message}") }
    }

    /**
     * Returns new footprint objects whose media point at local files where possible, and leaves
     * the input objects untouched. An empty list is returned as is, without creating the media
     * directory.
     */
    fun prepareFootprintsForOfflineBundle(
        bundleId: Long,
        footprints: List<ResponseFootprintDetail>
    ): List<ResponseFootprintDetail> {
        if (footprints.isEmpty()) return footprints
        val mediaDir = File(bundleBaseDir(bundleId), "$TRACK_BUNDLE_DIR/$FOOTPRINT_MEDIA_DIR").apply {
            mkdirs()
        }
        // One counter shared by all footprints in this call names the downloads prep_0, prep_1 and
        // so on. It restarts at 0 on every call, so a later call may write over prep files of the
        // same name.
        val idx = AtomicInteger(0)
        return footprints.map { fp ->
            val out = ResponseFootprintDetail()
            out.id = fp.id
            out.place_name = fp.place_name
            out.title = fp.title
            out.content = fp.content
            out.latitude = fp.latitude
            out.longitude = fp.longitude
            out.elevation = fp.elevation
            out.length = fp.length
            out.occurtime = fp.occurtime
            out.content_type = fp.content_type
            out.trip_id = fp.trip_id
            out.creator_id = fp.creator_id
            val isVideo = fp.content_type == "video"
            // A blank gallery becomes an empty string; a missing local file or a failed download
            // keeps the trimmed original URL.
            out.gallery_url = localizeOneMediaUrl(fp.gallery_url, mediaDir, idx)
            // Local means the result resolves to an existing file, so a remote URL whose download
            // failed counts as not local.
            val galleryIsLocal = isLocalMediaUrl(out.gallery_url)
            out.thumbnail_url = fp.thumbnail_url
            if (!galleryIsLocal && !fp.thumbnail_url.isNullOrBlank() && out.thumbnail_url != out.gallery_url) {
                // gallery 没本地化成功、且 thumbnail 与 gallery 不同时，才单独本地化 thumbnail。
                out.thumbnail_url = localizeOneMediaUrl(out.thumbnail_url, mediaDir, idx)
            }
            if (isVideo && !galleryIsLocal && !out.thumbnail_url.isNullOrBlank()) {
                // 视频的 gallery 未本地化时，让 gallery_url 指向 thumbnail 这份媒体。
                out.gallery_url = out.thumbnail_url
            }
            out.extend_url = fp.extend_url
            if (!isVideo && !fp.extend_url.isNullOrBlank() && isRemoteHttpUrl(out.extend_url)) {
                out.extend_url = localizeOneMediaUrl(out.extend_url, mediaDir, idx)
            }
            out
        }
    }

    private fun localizeOneMediaUrl(url: String?, mediaDir: File, idx: AtomicInteger): String {
        val trimmed = url?.trim().orEmpty()
        if (trimmed.isBlank()) return trimmed
        val local = resolveLocalFsPath(trimmed)
        if (local != null && File(local).exists()) {
            return "file://$local"
        }
        if (isRemoteHttpUrl(trimmed)) {
            val ext = inferExtensionFromUrl(trimmed)
            val fn = "prep_${idx.getAndIncrement()}$ext"
            val dest = File(mediaDir, fn)
            val ok = downloadRemoteHttpToPath(trimmed, dest)
            if (ok) return "file://${dest.absolutePath}"
            return trimmed
        }
        return trimmed
    }

    /**
     * Each item keeps its original URLs and adds offline_bundle_media with bundle-relative paths
     * for media that exist locally, or null; remote URLs always map to null here, since only local
     * files are copied.
     */
    private fun buildFootprintsJson(
        bundleDir: File,
        footprints: List<ResponseFootprintDetail>
    ): JSONObject {
        // Maps a source file's absolute path to its relative copy, so a file used as both gallery
        // and thumbnail, or by several footprints, is copied once and shares one path.
        val localPathMap = mutableMapOf<String, String>()
        val mediaIdx = AtomicInteger(0)

        fun putRelative(obj: JSONObject, key: String, url: String?) {
            obj.put(key, tryMapLocalField(url, localPathMap, mediaIdx, bundleDir) ?: JSONObject.NULL)
        }

        val root = JSONObject()
        val arr = JSONArray()
        for (fp in footprints) {
            val item = JSONObject().apply {
                put("id", fp.id)
                put("place_name", fp.place_name ?: "")
                put("title", fp.title ?: "")
                put("content", fp.content ?: "")
                put("latitude", fp.latitude)
                put("longitude", fp.longitude)
                put("elevation", fp.elevation)
                put("occurtime", fp.occurtime)
                put("gallery_url", fp.gallery_url ?: "")
                put("thumbnail_url", fp.thumbnail_url ?: "")
                put("extend_url", fp.extend_url ?: "")
                put("extend_path", "")
                put("content_type", fp.content_type ?: "")
                put("trip_id", fp.trip_id)
            }
            item.put("offline_bundle_media", JSONObject().apply {
                putRelative(this, "gallery_relative", fp.gallery_url)
                putRelative(this, "thumbnail_relative", fp.thumbnail_url)
                putRelative(this, "extend_url_relative", fp.extend_url)
                put("extend_path_relative", JSONObject.NULL)
            })
            arr.put(item)
        }
        root.put("items", arr)
        return root
    }

    /**
     * Copies an existing local file into footprints_media as item_N with the source's extension,
     * e.g. /sdcard/a.JPG seen first becomes track_bundle/footprints_media/item_0.jpg. Remote or
     * missing sources, directories and failed copies give null; a failed copy still uses up its
     * index and is not cached, so the copy is retried the next time that path appears.
     */
    private fun tryMapLocalField(
        url: String?,
        localPathMap: MutableMap<String, String>,
        mediaIdx: AtomicInteger,
        bundleDir: File
    ): String? {
        val fsPath = resolveLocalFsPath(url) ?: return null
        val src = File(fsPath)
        if (!src.exists() || !src.isFile) return null
        localPathMap[src.absolutePath]?.let { return it }
        val mediaDirName = "$TRACK_BUNDLE_DIR/$FOOTPRINT_MEDIA_DIR"
        val idx = mediaIdx.getAndIncrement()
        val ext = inferExtension(src.name)
        val relative = "$mediaDirName/item_$idx$ext"
        val dest = File(bundleDir, relative)
        dest.parentFile?.mkdirs()
        runCatching { src.copyTo(dest, overwrite = true) }.getOrElse { return null }
        localPathMap[src.absolutePath] = relative
        return relative
    }

    private fun resolveLocalFsPath(url: String?): String? {
        val u = url?.trim().orEmpty()
        if (u.isEmpty()) return null
        return when {
            u.startsWith("file://") -> u.removePrefix("file://")
            u.startsWith("/") -> u
            else -> null
        }
    }

    /**
     * No dot, or an extension longer than 8 characters, falls back to .bin; otherwise the
     * extension is lowercased, so PHOTO.JPEG gives .jpeg.
     */
    private fun inferExtension(name: String): String {
        val ext = name.substringAfterLast('.', "")
        if (ext.isBlank() || ext.length > 8) return ".bin"
        return "." + ext.lowercase(Locale.US)
    }

    /** 下载前从 URL 推断扩展名（剥掉查询串与片段）。 */
    private fun inferExtensionFromUrl(url: String): String {
        val u = url.substringBefore('?').substringBefore('#')
        return inferExtension(u)
    }

    /**
     * 指向已存在的本地文件时为 true。
     */
    private fun isLocalMediaUrl(url: String?): Boolean {
        val fsPath = resolveLocalFsPath(url) ?: return false
        return File(fsPath).exists()
    }

    private fun isRemoteHttpUrl(url: String?): Boolean {
        val u = url?.lowercase(Locale.US).orEmpty()
        return u.startsWith("http://") || u.startsWith("https://")
    }

    /**
     * Returns true only for a 2xx response whose body was saved to a non-empty file. Any
     * exception, including the 15 s connect and 25 s read timeouts, yields false.
     */
    private fun downloadRemoteHttpToPath(url: String, dest: File): Boolean {
        return runCatching {
            dest.parentFile?.mkdirs()
            val conn = (NBSInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 25_000
                requestMethod = "GET"
            }
            try {
                // Non-2xx responses return before dest is opened, so no file is created, and
                // finally still disconnects.
                if (conn.responseCode !in 200..299) return@runCatching false
                try {
                    conn.inputStream.use { ins ->
                        dest.outputStream().use { outs -> ins.copyTo(outs) }
                    }
                } catch (e: Exception) {
                    // A partial file from a failed copy is removed before the exception reaches
                    // getOrElse.
                    dest.delete()
                    throw e
                }
            } finally {
                conn.disconnect()
            }
            // A 2xx response with an empty body counts as a failure, and its file is removed.
            (dest.length() > 0L).also { ok -> if (!ok) dest.delete() }
        }.getOrElse { false }
    }

    /**
     * Start and end take lat and lng from indexes 1 and 2 of the first and last rows. An empty
     * list, or a row with fewer than 3 values, gives JSON null, and a single row makes start and
     * end the same point.
     */
    private fun buildMarkersJson(rows: List<List<Double>>): JSONObject {
        val start = rows.firstOrNull().let { p ->
            if (p != null && p.size >= 3) JSONObject().put("lat", p[1]).put("lng", p[2]) else null
        }
        val end = rows.lastOrNull().let { p ->
            if (p != null && p.size >= 3) JSONObject().put("lat", p[1]).put("lng", p[2]) else null
        }
        return JSONObject().put("start", start ?: JSONObject.NULL).put("end", end ?: JSONObject.NULL)
    }

    private fun buildBaseInfoJson(info: BaseInfo): JSONObject =
        JSONObject().apply {
            put("distance", info.distance)
            put("move_duration", info.moveDuration)
            put("duration", info.duration)
            put("accum_uphill", info.accumUphill)
            put("activity", info.activity)
            put("difficulty", info.difficulty)
            put("occurtime", info.occurtime)
            put("start_place_name", info.startPlaceName)
            put("end_place_name", info.endPlaceName)
            put("name", info.name)
            put("sketch", info.sketch)
        }

    data class TrackBounds(
        val minLat: Double,
        val maxLat: Double,
        val minLng: Double,
        val maxLng: Double
    )

    /**
     * All defaults are zero or empty strings, so BaseInfo() still writes a complete baseinfo.json
     * with blank values.
     */
    data class BaseInfo(
        val distance: Double = 0.0,
        val moveDuration: Long = 0L,
        val duration: Long = 0L,
        val accumUphill: Double = 0.0,
        val activity: String = "",
        val difficulty: String = "",
        val occurtime: Long = 0L,
        val startPlaceName: String = "",
        val endPlaceName: String = "",
        val name: String = "",
        val sketch: String = ""
    )

    /**
     * Creates any missing parent directories and replaces existing content.
     */
    private fun writeText(file: File, content: String) {
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    private fun writeManifest(
        base: File,
        bundleId: Long,
        travelId: String,
        mapSource: MapSource
    ) {
        val trackDir = File(base, TRACK_BUNDLE_DIR)
        // Core files come in a fixed order and are filtered to those that exist, so a bundle
        // written without base info has no baseinfo.json entry.
        val coreFiles = listOf(
            File(trackDir, "meta.json"),
            File(trackDir, "track_points.json"),
            File(trackDir, "footprints.json"),
            File(trackDir, "baseinfo.json"),
            File(trackDir, "markers.json")
        )
        // Every file under footprints_media, at any depth, is listed, including prep downloads and
        // item copies.
        val mediaFiles = walkFilesRelativeTo(File(trackDir, FOOTPRINT_MEDIA_DIR), base)
        val manifest = JSONObject().apply {
            put("version", 1)
            put("bundleId", bundleId.toString())
            put("travelId", travelId)
            put("mapSource", mapSource.id ?: "")
            put("createdAt", System.currentTimeMillis())
            put("coreFiles", JSONArray().apply {
                coreFiles.filter { it.exists() && it.isFile }.forEach { put(toManifestItem(it, base)) }
            })
            put("mediaFiles", JSONArray().apply {
                mediaFiles.forEach { put(toManifestItem(it, base)) }
            })
        }
        writeText(File(trackDir, MANIFEST_FILE_NAME), manifest.toString())
    }

    /**
     * For a blank path it appends 'path'. Otherwise it appends the relative path when the file is
     * missing, not a regular file, empty, has no recorded MD5 or has a different MD5. Non-object
     * entries and a null array are skipped, and size is not compared.
     */
    private fun validateManifestFiles(base: File, array: JSONArray?, broken: MutableList<String>) {
        if (array == null) return
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val rel = item.optString("path").orEmpty()
            if (rel.isBlank()) {
                broken += "path"
                continue
            }
            val file = File(base, rel)
            if (!file.exists() || !file.isFile || file.length() <= 0L) {
                broken += rel
                continue
            }
            val expectedMd5 = item.optString("md5").orEmpty()
            if (expectedMd5.isBlank()) {
                broken += rel
                continue
            }
            if (!md5Equals(file, expectedMd5)) {
                broken += rel
            }
        }
    }

    private fun walkFilesRelativeTo(dir: File, baseDir: File): List<File> {
        if (!dir.exists() || !dir.isDirectory) return emptyList()
        return dir.walkTopDown()
            .filter { it.isFile && it != File(baseDir, "$TRACK_BUNDLE_DIR/$MANIFEST_FILE_NAME") }
            .toList()
    }

    private fun toManifestItem(file: File, baseDir: File): JSONObject =
        JSONObject().apply {
            // Paths are relative to the bundle base, e.g.
            // track_bundle/footprints_media/item_0.jpg, which is the same base
            // validateManifestFiles resolves them against.
            put("path", file.relativeTo(baseDir).path)
            put("size", file.length())
            put("md5", md5Hex(file))
        }

    /**
     * True if the contour directory directly holds a file, or a subdirectory with at least one
     * entry. Deeper levels are not inspected, and a missing or unlistable directory gives false.
     */
    private fun contourHasArtifacts(contourDir: File): Boolean {
        if (!contourDir.exists() || !contourDir.isDirectory) return false
        return contourDir.listFiles()?.any { file ->
            if (file.isFile) return@any true
            if (file.isDirectory) {
                val nested = file.listFiles()
                return@any !nested.isNullOrEmpty()
            }
            false
        } == true
    }

    /**
     * Case is ignored, so an uppercase stored digest still matches the lowercase one that md5Hex
     * produces.
     */
    private fun md5Equals(file: File, expected: String): Boolean =
        md5Hex(file).equals(expected, ignoreCase = true)

    /**
     * Streams the file in buffer-sized chunks, so large media are never loaded whole; each byte
     * becomes two lowercase hex digits, giving 32 characters.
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
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
