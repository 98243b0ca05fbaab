/*
 * Imports tracks and points of interest from a KML document, or from the first KML entry of a KMZ
 * archive, into the Realm database. The public entry points open a file or zip entry and hand the
 * stream to parseKMLStream. It walks the XML with a pull parser, collects each Placemark's
 * LineString and Track lines with their times and speeds, and gathers document-level stats and
 * metadata. At end of document saveLinesToDatabase writes every collected line as its own track
 * inside one transaction, computing statistics through saveTrackToDatabase and optionally
 * attaching nearby placemarks as footprints. Per-Placemark state lives in a PlacemarkData and a
 * CanonicalKmlTrackGate, both created when a Placemark starts and dropped when it ends.
 */
package com.brivelin.sixfootPro.gpx.parser

import android.util.Xml
import androidx.compose.runtime.internal.StabilityInferred
import com.ads.base.utils.Trace
import com.google.gson.JsonObject
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.importer.CanonicalKmlTrackGate
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportMediaStore
import com.brivelin.sixfootPro.biz.marker.importer.WaypointAssociationPolicy
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.gpx.KmlFootprintAudioDuration
import com.brivelin.sixfootPro.gpx.TrackExportMetadata
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.importer.TrackImportMetadataNormalizer
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8
import com.brivelin.v3.Tools
import io.realm.Realm
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The object holds only constants and immutable sets; all parse state is kept in locals of
 * parseKMLStream and in the objects it creates per call.
 */
@StabilityInferred(parameters = 0)
object KMLSixfootTrackParse {

    /**
     * ExtendedData names read from a placemark's metadata map. The footprint type value is parsed
     * as a Byte; when it is absent or not a valid Byte, the kind is derived from the placemark
     * name instead.
     */
    private const val FOOTPRINT_TYPE_KEY = "SixfootFootprintType"
    /**
     * The title and content values are merged by buildDescription, which drops blanks and
     * collapses equal title and content into one.
     */
    private const val TITLE_KEY = "SixfootTitle"
    private const val CONTENT_KEY = "SixfootContent"
    /**
     * Parsed as a Long and converted with TrackExportSummary.longToMillis; when it is missing or
     * not numeric, the footprint gets the current time.
     */
    private const val OCCUR_TIME_KEY = "SixfootOccurTime"
    /**
     * Parsed as a Float in meters; when it is missing, distanceFromLastPoint measures from the
     * line's first point instead.
     */
    private const val DISTANCE_KEY = "SixfootDistance"
    private const val PLACE_NAME_KEY = "SixfootPlaceName"
    /**
     * The raw string is passed unchanged both to the footprint's audio duration field and to the
     * JSON entry built for the track.
     */
    private const val AUDIO_DURATION_KEY = "SixfootAudioDuration"

    /** 兴趣点 ExtendedData 中记录 KMZ 内部媒体路径的字段 Key */
    private const val MEDIA_ENTRY_KEY = "SixfootMediaEntry"

    /** 兴趣点 ExtendedData 中标记多条线需合并为一条的字段 Key */
    private const val SEGMENTED_KEY = "SixfootSegmented"

    /**
     * Data names routed into statsValues for TrackExportSummary.fromFields. The activity-key test
     * runs before this set is checked, so an activity key never reaches the stats.
     */
    private val STATS_KEYS = setOf(
        "distance", "duration", "move_duration", "avgc",
        "speed_max", "accum_uphill", "accum_downhill",
        "elevation_max", "elevation_min",
    )

    /**
     * Resolves a path stored in a placemark to a readable stream. Returning null means the entry
     * does not exist, and copyAttachmentToFile turns that into an IllegalStateException.
     */
    interface AttachmentProvider {
        @Throws(IOException::class)
        fun openAttachment(path: String): InputStream?
    }

    /**
     * A failure carries no ids. On success the ids follow line creation order, one per saved line.
     */
    data class ImportResult(
        val success: Boolean,
        val trackIds: List<Long> = emptyList(),
    )

    /**
     * Altitude is 0.0 whenever the source tuple has no third number.
     */
    private data class Coordinate(
        val longitude: Double,
        val latitude: Double,
        val altitude: Double,
    )

    /**
     * Mutable accumulator for one Placemark. Longitude and latitude are set only from Point
     * coordinates, and only placemarks with both set are kept as points of interest. The speed
     * batch index and offset form a cursor that drainSpeeds advances across successive lines of
     * the same placemark.
     */
    private data class PlacemarkData(
        var name: String? = null,
        var description: String? = null,
        var longitude: Double? = null,
        var latitude: Double? = null,
        var altitude: Double = 0.0,
        val metadata: MutableMap<String, String> = mutableMapOf(),
        val lineStrings: MutableList<KmlLineData> = mutableListOf(),
        /** Track 元素解析出的线列表 */
        val timedTracks: MutableList<KmlLineData> = mutableListOf(),
        /**
         * 完整有序线序列（独立 LineString 与 Track 按文档顺序穿插）。
         * [lineStrings]/[timedTracks] 供 hasIdenticalLineSets 做序列相等性判定。
         */
        val orderedLines: MutableList<KmlLineData> = mutableListOf(),
        var hasExportMarker: Boolean = false,
        val pendingSpeedBatches: MutableList<List<Float>> = mutableListOf(),
        var speedBatchIndex: Int = 0,
        var speedBatchOffset: Int = 0,
    )

    /**
     * Tries the millisecond pattern first, then the whole-second one. A value without fractional
     * seconds fails the first pattern and is parsed by the second. Any other form, including an
     * explicit offset instead of Z, yields 0, so that point gets a zero timestamp rather than
     * failing the import.
     */
    private fun parseIsoUtcMillis(value: String): Long =
        parseUtcMillis(value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            ?: parseUtcMillis(value, "yyyy-MM-dd'T'HH:mm:ss'Z'")
            ?: 0L

    /**
     * Parse errors are swallowed and returned as null so the caller can fall through to the next
     * pattern. A new formatter is built on every call.
     */
    private fun parseUtcMillis(value: String, pattern: String): Long? =
        try {
            // Locale.US keeps digit parsing independent of the device locale. UTC is set because
            // the quoted Z is matched only as literal text and does not itself select a zone.
            SimpleDateFormat(pattern, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(value)?.time
        } catch (e: Exception) {
            null
        }

    /**
     * Parses a KML "lon,lat[,alt]" tuple. Fewer than two parts, or a non-numeric longitude or
     * latitude, gives null, and parts beyond the third are ignored. For example "10.5,20.25"
     * becomes longitude 10.5, latitude 20.25, altitude 0.0.
     */
    private fun parseCommaCoordinate(value: String): Coordinate? {
        val p = value.trim().split(",")
        if (p.size < 2) return null
        val lon = p[0].toDoubleOrNull() ?: return null
        val lat = p[1].toDoubleOrNull() ?: return null
        val alt = p.getOrNull(2)?.toDoubleOrNull() ?: 0.0
        return Coordinate(lon, lat, alt)
    }

    /**
     * Same rules as parseCommaCoordinate but for the space-separated form used by Track coord
     * elements. Repeated spaces produce blank parts, which are filtered out before counting.
     */
    private fun parseSpacedCoordinate(value: String): Coordinate? {
        val p = value.trim().split(" ").filter { it.isNotBlank() }
        if (p.size < 2) return null
        val lon = p[0].toDoubleOrNull() ?: return null
        val lat = p[1].toDoubleOrNull() ?: return null
        val alt = p.getOrNull(2)?.toDoubleOrNull() ?: 0.0
        return Coordinate(lon, lat, alt)
    }

    /**
     * Splits on any run of whitespace into tuples. A malformed tuple is skipped silently, so it
     * drops one point rather than the whole line. The points created here are unmanaged until
     * saveTrackToDatabase copies them into the database.
     */
    private fun appendCoordinates(text: String, target: MutableList<RMGpsPointTable>) {
        text.trim().split(Regex("\\s+"))
            .filter { it.isNotBlank() }
            .forEach { pair ->
                val c = parseCommaCoordinate(pair) ?: return@forEach
                target.add(
                    RMGpsPointTable().apply {
                        setLatitude(c.latitude)
                        setLongitude(c.longitude)
                        setAltitude(c.altitude)
                    }
                )
            }
    }

    /**
     * An unparsable value gives an empty list. Null, NaN and infinite entries become 0f, so the
     * list length still equals the parsed entry count. A double such as 1e40 overflows to infinity
     * as a Float and is therefore stored as 0f.
     */
    private fun parseSpeeds(raw: String): List<Float> =
        CanonicalKmlTrackGate.parseSpeeds(raw)
            ?.map { (it ?: 0.0).toFloat().takeIf { v -> !v.isInfinite() && !v.isNaN() } ?: 0f }
            ?: emptyList()

    /**
     * Accepts the value only when splitting on ';' gives exactly pointCount + 1 chunks. From each
     * chunk with exactly two comma-separated fields, the first field is appended to fallbackTarget
     * when it parses as a Float; other chunks add nothing. Afterwards target is cut to keep only
     * its last entries, matching fallbackTarget's total size. For example, with 3 points 4 chunks
     * are required, and if target then holds 5 times while fallbackTarget holds 4 speeds, the
     * first time is dropped.
     */
    private fun readSpeedsInto(
        raw: String,
        target: MutableList<Long>,
        fallbackTarget: MutableList<Float>,
        pointCount: Int,
    ) {
        val chunks = raw.split(";")
        if (chunks.size != pointCount + 1) return
        chunks.forEach { chunk ->
            val p = chunk.split(",")
            if (p.size != 2) return@forEach
            p[0].toFloatOrNull()?.also { fallbackTarget.add(it) }
        }
        if (target.size > fallbackTarget.size) {
            target.keepLastElements(fallbackTarget.size)
        }
    }

    /**
     * Drops elements from the front. A count at or above the size leaves the list unchanged, and a
     * count of 0 empties it.
     */
    private fun MutableList<Long>.keepLastElements(count: Int) {
        if (size <= count) return
        subList(0, size - count).clear()
    }

    /**
     * Consumes one parser event. If that event is text, its content is returned; otherwise an
     * empty string is returned and the parser is left on whatever event came next, often the
     * END_TAG. The text is forwarded to the gate here because the main loop never sees this TEXT
     * event.
     */
    private fun readText(parser: XmlPullParser, gate: CanonicalKmlTrackGate? = null): String =
        if (parser.next() == XmlPullParser.TEXT) (parser.text ?: "").also { gate?.appendText(it) } else "".also { gate?.appendText(it) }

    /**
     * Takes the next count speeds from the placemark's batches in order, storing the cursor in the
     * placemark so the next line continues where this one stopped. It returns fewer than count
     * when the batches run out. For example, with batches of sizes 3 and 2, a call for 2 leaves
     * offset 2 in batch 0, and a following call for 3 takes 1 from batch 0 and then 2 from batch
     * 1.
     */
    private fun drainSpeeds(placemark: PlacemarkData, count: Int): List<Float> {
        if (count <= 0) return emptyList()
        val result = ArrayList<Float>(count)
        while (result.size < count && placemark.speedBatchIndex < placemark.pendingSpeedBatches.size) {
            val batch = placemark.pendingSpeedBatches[placemark.speedBatchIndex]
            // An empty or exhausted batch moves the cursor to the next batch without adding
            // anything, so the loop always makes progress.
            val remainingInBatch = (batch.size - placemark.speedBatchOffset).coerceAtLeast(0)
            if (remainingInBatch == 0) {
                placemark.speedBatchIndex++
                placemark.speedBatchOffset = 0
                continue
            }
            val take = minOf(remainingInBatch, count - result.size)
            result.addAll(batch.subList(placemark.speedBatchOffset, placemark.speedBatchOffset + take))
            placemark.speedBatchOffset += take
            // The cursor advances as soon as a batch is used up, so the next call starts on a
            // fresh batch at offset 0.
            if (placemark.speedBatchOffset >= batch.size) {
                placemark.speedBatchIndex++
                placemark.speedBatchOffset = 0
            }
        }
        return result
    }

    /**
     * Accumulator for one line. The times and speeds lists are matched to points by index but may
     * be shorter; missing entries become 0 when the line is saved.
     */
    private data class KmlLineData(
        var name: String? = null,
        val points: MutableList<RMGpsPointTable> = mutableListOf(),
        val times: MutableList<Long> = mutableListOf(),
        val speeds: MutableList<Float> = mutableListOf(),
    )

    /**
     * Creates one RMTrackTable with the given id and copies each point into a managed
     * RMGpsPointTable row, so it must run inside an open write transaction. Statistics come from
     * the summary when one is given, and from TrackAnalysisUtilsV8 otherwise.
     */
    private fun saveTrackToDatabase(
        realm: Realm,
        trackId: Long,
        points: List<RMGpsPointTable>,
        timeMillis: List<Long>,
        speedsMs: List<Float>,
        startTimeFallback: Long,
        endTimeFallback: Long,
        durationFallback: Long,
        hasTimeData: Boolean,
        summary: TrackExportSummary?,
        metadata: TrackExportMetadata,
        source: Int,
    ) {
        /**
         * The normalized list is read by index. Any point beyond its end gets time 0 through
         * getOrNull, both here and when the point row is written.
         */
        val normalizedTimes = ImportedTrackTimePolicy.normalizeTimes(points.size, timeMillis)
        val alignedTimes = if (hasTimeData) {
            normalizedTimes
        } else {
            List(points.size) { index -> normalizedTimes.getOrNull(index) ?: 0L }
        }

        /**
         * Non-positive fallback times are stored as 0 rather than as negative values.
         */
        val startTime = startTimeFallback.takeIf { it > 0L } ?: 0L
        val endTime = endTimeFallback.takeIf { it > 0L } ?: 0L
        val track = realm.createObject(RMTrackTable::class.java, trackId)
        track.setStartTime(startTime)
        track.setEndTime(endTime)
        /**
         * Without a metadata title, the name is built from the time of import, not from any time
         * in the file.
         */
        track.setName(metadata.title ?: "导入的轨迹 ${DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis())}")
        track.setDescription(metadata.description)
        track.setStartPlaceName(metadata.startPlaceName)
        track.setEndPlaceName(metadata.endPlaceName)
        track.setSportType(TrackImportMetadataNormalizer.toSportTag(metadata.activity))
        track.setSportDifficult(TrackImportMetadataNormalizer.toDifficultyLevel(metadata.difficulty))
        track.setCreatorId(UserInfoInstance.instance.userInfo.user_id)
        track.setSource(source)

        /**
         * Import thresholds are taken from the record settings. When those settings are absent,
         * fixed defaults are used, and the first value is widened to Double.
         */
        val analysis = TrackAnalysisUtilsV8(
            (SettingsManager.recordSettings?.let { it.elevation_threshold_import } ?: 2f).toDouble(),
            SettingsManager.recordSettings?.let { it.max_elevation_speed_import } ?: 20f,
            SettingsManager.recordSettings?.let { it.max_speed_allow } ?: 100f,
            SettingsManager.recordSettings?.let { it.slope_threshold_import } ?: 300f
        )

        /**
         * Each source point is copied in order. Its time and speed come from the same index, with
         * 0 for any missing entry.
         */
        points.forEachIndexed { index, point ->
            val pointObj = realm.createObject(RMGpsPointTable::class.java).apply {
                setTrackId(trackId)
                setAltitude(point.getAltitude())
                setLatitude(point.getLatitude())
                setLongitude(point.getLongitude())
                setFlag(point.getFlag())
                setTime(alignedTimes.getOrNull(index) ?: 0L)
                setSpeed(speedsMs.getOrNull(index) ?: 0f)
            }
            // Points flagged 2.0 are the connectors inserted by mergeLines. The distance from the
            // previous point to the connector is passed to excludeNextDistance before addPoint.
            // For merged lines A then B this is the gap from A's last point to B's first point,
            // because the connector copies B's first point.
            if (pointObj.getFlag() == 2.0 && index > 0) {
                val prev = points[index - 1]
                analysis.excludeNextDistance(
                    haversineMeters(
                        prev.getLatitude(),
                        prev.getLongitude(),
                        pointObj.getLatitude(),
                        pointObj.getLongitude(),
                    ),
                )
            }
            analysis.addPoint(pointObj)
        }

        /**
         * The active time is the caller's duration when positive, otherwise the analysed moveTime.
         * Without time data it is always 0.
         */
        val analysisResult = analysis.getAnalysisResult()
        val activeDuration = durationFallback.takeIf { it > 0L } ?: 0L
        val activeMillis = if (hasTimeData) {
            activeDuration.takeIf { it > 0L } ?: analysisResult.moveTime.takeIf { it > 0L } ?: 0L
        } else {
            0L
        }

        // 有概要统计时直接使用其数值
        if (summary != null) {
            // Summary values are used as they are. Speeds in km/h are divided by 3.6, with an
            // analysis fallback when the result is non-finite or not positive. For example, an
            // average of 36 km/h becomes 10 m/s and a pace of 1000 / 10 = 100.
            track.setDistance(summary.distance)
            track.setMoveDuration(summary.moveDuration)
            track.setSpeedMax(
                summary.maxSpeedKmh.takeIf { it.isFinite() && it > 0f }?.div(3.6f) ?: analysisResult.maxSpeed
            )
            track.setSpeedAvg(
                (summary.avgSpeedKmh / 3.6f).takeIf { it.isFinite() && it > 0f } ?: analysisResult.avgSpeed
            )
            // The pace reads the average speed that was just stored, so it reflects whichever
            // source the average came from.
            track.setSpeedPace(
                if (track.getSpeedAvg() > 0) (1000f / track.getSpeedAvg()).toLong()
                else analysisResult.avgPace
            )
            track.setElevationMax(summary.elevationMax)
            track.setElevationMin(summary.elevationMin)
            track.setAccumulateUphill(summary.accumUphill)
            track.setAccumulateDownhill(summary.accumDownhill)
            track.setDuration(summary.duration)
            Trace.info("KMLSixfootTrackParse", "[saveToDatabase] 使用 KML 概要统计恢复轨迹数据: moveDuration=${summary.moveDuration}s")
        } else {
            // Without a summary, moveDuration receives activeMillis and duration receives
            // activeMillis / 1000.
            track.setDistance(analysisResult.distance)
            track.setMoveDuration(activeMillis)
            track.setSpeedMax(analysisResult.maxSpeed)
            // When the analysis gives no average speed, distance is divided by active seconds. For
            // example, 1200 m over 600000 ms gives 2.0.
            val derivedAvgSpeed = if (analysisResult.avgSpeed > 0f) {
                analysisResult.avgSpeed
            } else if (activeMillis > 0) {
                track.getDistance() / (activeMillis / 1000f)
            } else {
                0f
            }
            track.setSpeedAvg(derivedAvgSpeed)
            track.setSpeedPace(analysisResult.avgPace)

            // Without time data all speed fields are forced to 0, overriding the values set just
            // above.
            if (!hasTimeData) {
                track.setSpeedMax(0f)
                track.setSpeedAvg(0f)
                track.setSpeedPace(0L)
            }
            track.setElevationMax(analysisResult.maxEle.toFloat())
            track.setElevationMin(analysisResult.minEle.toFloat())
            track.setAccumulateUphill(analysisResult.totalUp)
            track.setAccumulateDownhill(analysisResult.totalDown)
            track.setDuration(
                if (hasTimeData) {
                    activeMillis / 1000
                } else {
                    0L
                },
            )
        }
    }

    /**
     * Holds only when the placemark carries the export marker and its Track list and LineString
     * list are non-empty, have the same size, and match pair by pair on exact longitude, latitude
     * and altitude. When it holds, the caller imports only the timed copies instead of
     * orderedLines, which would contain both.
     */
    private fun hasIdenticalLineSets(placemark: PlacemarkData): Boolean {
        if (!placemark.hasExportMarker) return false
        if (placemark.timedTracks.isEmpty() || placemark.timedTracks.size != placemark.lineStrings.size) return false
        return placemark.timedTracks.zip(placemark.lineStrings).all { (timed, plain) ->
            val timedPoints = timed.points.map { Triple(it.getLongitude(), it.getLatitude(), it.getAltitude()) }
            val plainPoints = plain.points.map { Triple(it.getLongitude(), it.getLatitude(), it.getAltitude()) }
            timedPoints == plainPoints
        }
    }

    /** 创建多折线导入批次，并把标记点按最近线归属逐条写库。 */
    private fun saveLinesToDatabase(
        lines: List<KmlLineData>,
        startTimeFallback: Long,
        endTimeFallback: Long,
        durationFallback: Long,
        pauseTime: Long,
        summary: TrackExportSummary?,
        metadata: TrackExportMetadata,
        source: Int,
        batchNameOverride: String?,
        batchDescriptionOverride: String?,
        placemarks: List<PlacemarkData>,
        attachmentProvider: AttachmentProvider?,
        reusableRealm: Realm? = null,
    ): ImportResult {
        // An empty batch fails without opening or touching the database.
        if (lines.isEmpty()) return ImportResult(false)
        // A realm supplied by the caller is used and left open. Otherwise one is opened here and
        // closed in finally.
        val realm = reusableRealm ?: SixfootRealm.getInstance().realm
        return try {
            realm.beginTransaction()
            val createdTrackIds = mutableListOf<Long>()
            // Ids continue from the current maximum trackId. With a maximum of 41 and two lines,
            // the new tracks get 42 and 43, all within this one transaction.
            var nextTrackId = realm.where(RMTrackTable::class.java)
                .max("trackId")
                ?.toLong()
                ?: 0L
            // Every line's coordinates are built once, so each placemark can be compared against
            // all lines on every iteration.
            val lineCoordinates = lines.map { line ->
                line.points.map { point ->
                    MarkerCoordinate(
                        longitude = point.getLongitude(),
                        latitude = point.getLatitude(),
                        altitude = point.getAltitude(),
                    )
                }
            }
            lines.forEachIndexed { index, lineData ->
                val lineOrdinal = index + 1
                nextTrackId += 1L
                val alignedTimes = ImportedTrackTimePolicy.normalizeTimes(lineData.points.size, lineData.times)
                val hasTimeData = ImportedTrackTimePolicy.computeDurationSeconds(
                    times = alignedTimes,
                    validPointCount = lineData.points.size,
                ) != null
                // A line's own timestamps are used only when the batch has exactly one line and
                // that line has valid time data. Otherwise start and end come from the summary's
                // times, then from the document's BeginTime and EndTime, and then 0, and the
                // duration is 0.
                val useTrackTiming = lines.size == 1 && hasTimeData
                val startTime = if (useTrackTiming) {
                    alignedTimes.first()
                } else {
                    summary?.beginTimeMillis?.takeIf { it > 0L }
                        ?: startTimeFallback.takeIf { it > 0L }
                        ?: 0L
                }
                val endTime = if (useTrackTiming) {
                    alignedTimes.last()
                } else {
                    summary?.endTimeMillis?.takeIf { it > 0L }
                        ?: endTimeFallback.takeIf { it > 0L }
                        ?: 0L
                }
                val duration = if (useTrackTiming) {
                    endTime - startTime
                } else {
                    0L
                }
                // PauseTime is subtracted only for a single line with a positive duration. For
                // example, a duration of 5000 with pauseTime 1000 gives 4000.
                val adjustedDuration = duration.takeIf { it > 0 && pauseTime > 0 && lines.size == 1 }?.minus(pauseTime) ?: duration
                val baseName = batchNameOverride?.trim()?.takeIf { it.isNotEmpty() }
                // Naming precedence is the override name, then the line's own name, then the
                // metadata title. The override and the title get an ordinal suffix when there are
                // several lines, so an override "Ridge" over three lines yields "Ridge (1)",
                // "Ridge (2)" and "Ridge (3)".
                val lineName = when {
                    baseName != null && lines.size != 1 -> "$baseName ($lineOrdinal)"
                    baseName != null -> baseName
                    !lineData.name.isNullOrBlank() -> lineData.name
                    metadata.title != null && lines.size != 1 -> "${metadata.title} ($lineOrdinal)"
                    else -> metadata.title
                }
                val lineDescription = batchDescriptionOverride?.trim()?.takeIf { it.isNotEmpty() }
                    ?: metadata.description
                // Only the title and description differ per line; all other metadata fields are
                // shared by the batch.
                val lineMetadata = metadata.copy(title = lineName, description = lineDescription)

                // The raw times are passed, not alignedTimes; saveTrackToDatabase normalizes them
                // again itself. useTrackTiming is passed as hasTimeData, so multi-line batches are
                // saved without time-based speeds.
                saveTrackToDatabase(
                    realm,
                    nextTrackId,
                    lineData.points,
                    lineData.times,
                    lineData.speeds,
                    startTime,
                    endTime,
                    adjustedDuration,
                    useTrackTiming,
                    summary,
                    lineMetadata,
                    source,
                )
                createdTrackIds.add(nextTrackId)
                // A placemark is attached to this line only when findNearestLine returns this
                // line's index, so each placemark goes to at most one line. Placemarks without
                // coordinates are skipped.
                val linePlacemarks = buildList {
                    placemarks.forEach { placemark ->
                        val longitude = placemark.longitude ?: return@forEach
                        val latitude = placemark.latitude ?: return@forEach
                        val nearestLineIndex = WaypointAssociationPolicy.findNearestLine(
                            waypoint = MarkerCoordinate(
                                longitude = longitude,
                                latitude = latitude,
                                altitude = placemark.altitude,
                            ),
                            lines = lineCoordinates,
                        )
                        if (nearestLineIndex == index) add(placemark)
                    }
                }
                // Runs in the same transaction, so a failure while saving footprints rolls back
                // the whole batch.
                savePlacemarksAsFootprints(realm, nextTrackId, linePlacemarks, lineData.points, attachmentProvider)
            }
            // Post-processing runs only after the commit, and it uses the same realm and summary
            // for every created track.
            realm.commitTransaction()
            createdTrackIds.forEach { postprocessImportedTrack(it, realm, summary) }
            ImportResult(true, createdTrackIds)
        } catch (exception: Exception) {
            // Any failure cancels the open transaction, so no track from the batch is kept and no
            // ids are returned.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            Trace.error("KMLSixfootTrackParse", "[saveLinesToDatabase] KML 轨迹整批入库失败", exception)
            ImportResult(false)
        } finally {
            // Only a realm opened by this method is closed here; a realm supplied by the caller
            // stays open.
            if (reusableRealm == null) {
                realm.close()
            }
        }
    }

    /** 将兴趣点保存为所属轨迹的脚印。 */
    private fun savePlacemarksAsFootprints(
        realm: Realm,
        trackId: Long,
        placemarks: List<PlacemarkData>,
        points: List<RMGpsPointTable>,
        attachmentProvider: AttachmentProvider?,
    ) {
        // An empty list only logs and returns, leaving the track's stored JSON untouched.
        if (placemarks.isEmpty()) {
            Trace.info("KMLSixfootTrackParse", "[savePlacemarksAsFootprints] 无兴趣点，跳过")
            return
        }

        Trace.info("KMLSixfootTrackParse", "[savePlacemarksAsFootprints] 开始保存 ${placemarks.size} 个兴趣点为脚印")
        val footprintJsonList = mutableListOf<JsonObject>()
        placemarks.forEachIndexed { index, placemark ->
            val nextId = (realm.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 0L) + 1L
            val footprint = realm.createObject(RMFootprintTable::class.java, nextId)
            // An explicit type from the export takes precedence; otherwise classifyFootprintKind
            // guesses the kind from the name.
            val kind = placemark.metadata[FOOTPRINT_TYPE_KEY]?.toByteOrNull()
                ?: classifyFootprintKind(placemark.name)
            footprint.setTrackId(trackId)
            footprint.setLatitude(placemark.latitude ?: 0.0)
            footprint.setLongitude(placemark.longitude ?: 0.0)
            footprint.setAltitude(placemark.altitude)
            footprint.setKind(kind)
            // 时间与距离优先使用导出时写入的值。
            footprint.setTime(
                placemark.metadata[OCCUR_TIME_KEY]
                    ?.toLongOrNull()
                    ?.let { TrackExportSummary.longToMillis(it) }
                    ?: System.currentTimeMillis(),
            )
            // A stored distance is used as it is. Otherwise the distance is measured from the
            // line's first point.
            footprint.setDistance(
                placemark.metadata[DISTANCE_KEY]?.toFloatOrNull()
                    ?: distanceFromLastPoint(placemark, points),
            )
            footprint.setAddress(placemark.metadata[PLACE_NAME_KEY])
            // The placemark's description, or else its name, is used only when both the title and
            // the content fields are blank.
            footprint.setDescription(
                buildDescription(
                    placemark.metadata[TITLE_KEY],
                    placemark.metadata[CONTENT_KEY],
                    placemark.description ?: placemark.name,
                ),
            )
            footprint.setAudioDuration(KmlFootprintAudioDuration.parseWholeSeconds(placemark.metadata[AUDIO_DURATION_KEY]))
            footprint.setSyncStatus(1.toByte())
            // 仅带脚印类型标识的兴趣点读取分类与子类型。
            if (placemark.metadata.containsKey(FOOTPRINT_TYPE_KEY)) {
                footprint.setMarkerCategory(placemark.metadata["category"])
                footprint.setMarkerSubtype(placemark.metadata["subtype"])
            }

            // 远端 URL 保存为 serviceUrl；否则从 KMZ 包内复制附件到本地。
            val mediaEntry = placemark.metadata[MEDIA_ENTRY_KEY]
            // An http URL is kept as a remote reference. Any other media entry is copied only when
            // a provider exists. A footprint with no media entry gets neither a URL nor a local
            // path.
            when {
                !mediaEntry.isNullOrBlank() && SpatialImportMediaStore.isHttpUrl(mediaEntry) -> {
                    footprint.setServiceUrl(mediaEntry)
                }
                !mediaEntry.isNullOrBlank() && attachmentProvider != null -> {
                    // A missing archive entry makes copyAttachmentToFile throw. That exception
                    // propagates to saveLinesToDatabase and cancels the whole batch. A video
                    // thumbnail is made only for kind 1, the kind that resolveFileName gives a
                    // .mp4 extension.
                    copyAttachmentToFile(trackId, kind, mediaEntry, attachmentProvider)
                        ?.takeIf { it.isNotBlank() }
                        ?.let { path ->
                            footprint.setLocalFilePath(path)
                            if (kind == 1.toByte()) Tools.createVideoThumbnail(path)
                        }
                }
            }
            // A JSON entry is collected only when the builder returns one. All collected entries
            // are merged into the track after the loop.
            KmlFootprintAudioDuration.buildFootprintJson(footprint, placemark.metadata[AUDIO_DURATION_KEY])
                ?.let(footprintJsonList::add)

            Trace.info(
                "KMLSixfootTrackParse",
                "[savePlacemarksAsFootprints] 保存兴趣点 #${index + 1}: name=${footprint.getDescription()}, " +
                "kind=${footprint.getKind()}, lat=${footprint.getLatitude()}, " +
                "lon=${footprint.getLongitude()}, distance=${footprint.getDistance()}m",
            )
        }

        // The track is looked up again inside the current transaction. When it is not found, the
        // merge is skipped.
        val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
        track?.setSegmentedTrackGeoJson(
            KmlFootprintAudioDuration.mergeAudioDurations(
                extensions = track.getSegmentedTrackGeoJson(),
                trackId = trackId,
                entries = footprintJsonList,
            ),
        )
    }

    /**
     * The groups are tested in the listed order and the first match wins. Matching is by substring
     * on the lowercased name, so "Camp Water Spring" yields 12 from the water group before the
     * camp group is tested. Anything unmatched gets 19.
     */
    private fun classifyFootprintKind(name: String?): Byte {
        val lowerName = name?.lowercase(Locale.getDefault()).orEmpty()
        return when {
            lowerName.contains("景点") || lowerName.contains("景区") ||
                lowerName.contains("scenic") || lowerName.contains("viewpoint") -> 10
            lowerName.contains("补给") || lowerName.contains("商店") ||
                lowerName.contains("supply") || lowerName.contains("store") -> 11
            lowerName.contains("水源") || lowerName.contains("water") ||
                lowerName.contains("spring") -> 12
            lowerName.contains("营地") || lowerName.contains("露营") ||
                lowerName.contains("camp") || lowerName.contains("camping") -> 13
            lowerName.contains("卫生间") || lowerName.contains("厕所") ||
                lowerName.contains("toilet") || lowerName.contains("restroom") ||
                lowerName.contains("wc") -> 14
            lowerName.contains("危险") || lowerName.contains("注意") ||
                lowerName.contains("danger") || lowerName.contains("warning") ||
                lowerName.contains("caution") -> 15
            lowerName.contains("停车") || lowerName.contains("parking") -> 16
            else -> 19
        }
    }

    /**
     * Returns the straight-line distance from the first point of the line to the placemark. It
     * returns 0 when the placemark has no coordinates or the line has no points.
     */
    private fun distanceFromLastPoint(
        placemark: PlacemarkData,
        points: List<RMGpsPointTable>,
    ): Float {
        val latitude = placemark.latitude ?: return 0f
        val longitude = placemark.longitude ?: return 0f
        val firstPoint = points.firstOrNull() ?: return 0f
        return haversineMeters(
            firstPoint.getLatitude(),
            firstPoint.getLongitude(),
            latitude,
            longitude,
        ).toFloat()
    }

    /**
     * Trims both fields and treats empty ones as absent. A title "Pass" with content "Steep" gives
     * "Pass\nSteep", and equal title and content give just the content. When every input is blank
     * the result is "脚印".
     */
    private fun buildDescription(
        title: String?,
        content: String?,
        fallback: String?,
    ): String {
        val cleanTitle = title?.trim()?.takeIf { it.isNotEmpty() }
        val cleanContent = content?.trim()?.takeIf { it.isNotEmpty() }
        return when {
            cleanTitle != null && cleanContent != null && cleanTitle != cleanContent ->
                "$cleanTitle\n$cleanContent"
            cleanContent != null -> cleanContent
            cleanTitle != null -> cleanTitle
            !fallback.isNullOrBlank() -> fallback
            else -> "脚印"
        }
    }

    /**
     * Only kinds 0 to 2 are copied; other kinds return null and get no local path. The copy
     * overwrites any file of the same name in the track's footprint folder. A missing entry throws
     * IllegalStateException, and IO errors propagate to the caller.
     */
    private fun copyAttachmentToFile(
        trackId: Long,
        kind: Byte,
        attachmentPath: String,
        provider: AttachmentProvider,
    ): String? {
        if (kind !in 0..2) return null
        val file = File(FilePathUtils.getFootprintFilePath(trackId, resolveFileName(kind, attachmentPath)))
        provider.openAttachment(attachmentPath)?.use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        } ?: throw IllegalStateException("KMZ 附件缺失：$attachmentPath")
        return file.absolutePath
    }

    /**
     * The last path segment is used as the file name. Only when it is blank is a timestamped name
     * built, with an extension chosen by kind.
     */
    private fun resolveFileName(kind: Byte, attachmentPath: String): String {
        val rawName = File(attachmentPath).name
        if (rawName.isNotBlank()) return rawName
        val extension = when (kind) {
            0.toByte() -> ".jpg"
            1.toByte() -> ".mp4"
            2.toByte() -> ".m4a"
            else -> ""
        }
        return "import_${System.currentTimeMillis()}$extension"
    }

    /**
     * Great-circle distance in meters on a sphere of radius 6371000 m. For example, a latitude
     * difference of 0.001 degrees gives about 111 m.
     */
    private fun haversineMeters(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Double {
        val deltaLatitude = Math.toRadians(endLatitude - startLatitude)
        val deltaLongitude = Math.toRadians(endLongitude - startLongitude)
        val a = sin(deltaLatitude / 2) * sin(deltaLatitude / 2) +
            cos(Math.toRadians(startLatitude)) * cos(Math.toRadians(endLatitude)) *
            sin(deltaLongitude / 2) * sin(deltaLongitude / 2)
        return 2 * atan2(sqrt(a), sqrt(1 - a)) * 6371000.0
    }

    /** 将多条线合并为一条，线与线之间插入 flag 为 2.0 的连接点，时间与速度仅在原线存在时补入。 */
    private fun mergeLines(lines: List<KmlLineData>): KmlLineData {
        // Concatenates the lines in order. For two timed lines A of 3 points and B of 2 points,
        // the result is A1, A2, A3, a copy of B1 flagged 2.0, B1, B2, with 6 times, because the
        // connector repeats B's first time and speed. The merged line keeps only the first line's
        // name.
        val points = mutableListOf<RMGpsPointTable>()
        val times = mutableListOf<Long>()
        val speeds = mutableListOf<Float>()
        lines.forEachIndexed { index, line ->
            val firstPoint = line.points.firstOrNull()
            // A connector is inserted only between lines, and only when both the points collected
            // so far and the next line are non-empty.
            if (index > 0 && firstPoint != null && points.isNotEmpty()) {
                points.add(
                    RMGpsPointTable().apply {
                        setLatitude(firstPoint.getLatitude())
                        setLongitude(firstPoint.getLongitude())
                        setAltitude(firstPoint.getAltitude())
                        setTime(line.times.firstOrNull() ?: 0L)
                        setSpeed(line.speeds.firstOrNull() ?: 0f)
                        setFlag(2.0)
                    },
                )
                line.times.firstOrNull()?.let(times::add)
                line.speeds.firstOrNull()?.let(speeds::add)
            }
            points.addAll(line.points)
            times.addAll(line.times)
            speeds.addAll(line.speeds)
        }
        return KmlLineData(
            name = lines.firstOrNull()?.name,
            points = points,
            times = times,
            speeds = speeds,
        )
    }

    /** 统一 KMZ 包内路径分隔符并去掉开头的斜杠。 */
    internal fun normalizeEntryName(name: String): String =
        name.replace('\\', '/').trimStart('/')

    /**
     * Returns only the first id of the batch. The ids of any further lines are dropped, and any
     * failure gives null.
     */
    fun parseKMLTrackId(file: File): Long? {
        val result = parseKMLWithResult(file)
        return if (result.success) result.trackIds.firstOrNull() else null
    }

    fun parseKMZTrackId(file: File): Long? {
        val result = parseKMZWithResult(file)
        return if (result.success) result.trackIds.firstOrNull() else null
    }

    fun parseKML(
        file: File,
        source: Int = 3,
        batchNameOverride: String? = null,
        batchDescriptionOverride: String? = null,
        importPlacemarks: Boolean = false,
    ): Boolean = parseKMLWithResult(file, source, batchNameOverride, batchDescriptionOverride, importPlacemarks).success

    /** 在调用方提供的 Realm 中导入，Realm 须处于打开且不在事务中的状态。 */
    fun parseKMLInRealm(file: File, realm: Realm): ImportResult {
        // The precondition is checked before any parsing, so a closed realm or a realm already in
        // a transaction makes this throw to the caller instead of returning a failed result.
        check(!realm.isClosed && !realm.isInTransaction)
        realm.where(RMTrackTable::class.java).count()
        return FileInputStream(file).use { input ->
            parseKMLStream(input, null, 3, null, null, false, realm)
        }
    }

    /**
     * A file that cannot be opened throws to the caller. Parse and save errors return a failed
     * result instead. Placemarks become footprints only when importPlacemarks is true.
     */
    fun parseKMLWithResult(
        file: File,
        source: Int = 3,
        batchNameOverride: String? = null,
        batchDescriptionOverride: String? = null,
        importPlacemarks: Boolean = false,
    ): ImportResult =
        FileInputStream(file).use { input ->
            parseKMLStream(input, null, source, batchNameOverride, batchDescriptionOverride, importPlacemarks)
        }

    fun parseKMZ(
        file: File,
        source: Int = 3,
        batchNameOverride: String? = null,
        batchDescriptionOverride: String? = null,
        importPlacemarks: Boolean = false,
    ): Boolean = parseKMZWithResult(file, source, batchNameOverride, batchDescriptionOverride, importPlacemarks).success

    /**
     * Indexes every zip entry under its normalized name, so a later entry with the same normalized
     * name replaces an earlier one. The first non-directory entry in archive order whose raw name
     * ends in .kml, in any letter case, is parsed. An archive without such an entry fails. Errors
     * from opening the zip itself propagate to the caller.
     */
    fun parseKMZWithResult(
        file: File,
        source: Int = 3,
        batchNameOverride: String? = null,
        batchDescriptionOverride: String? = null,
        importPlacemarks: Boolean = false,
    ): ImportResult {
        ZipFile(file).use { zipFile ->
            val entries = LinkedHashMap<String, ZipEntry>()
            val enumeration = zipFile.entries()
            while (enumeration.hasMoreElements()) {
                val entry = enumeration.nextElement()
                // Normalizing both here and in the lookup lets paths such as "\\doc\\a.jpg" and
                // "doc/a.jpg" find the same entry.
                entries[normalizeEntryName(entry.name)] = entry
            }
            val kmlEntry = entries.values.firstOrNull { entry ->
                !entry.isDirectory && entry.name.endsWith(".kml", ignoreCase = true)
            } ?: return ImportResult(false)
            // The provider reads from the open ZipFile, so it works only inside this use block.
            val attachmentProvider = object : AttachmentProvider {
                override fun openAttachment(path: String): InputStream? =
                    entries[normalizeEntryName(path)]?.let { zipFile.getInputStream(it) }
            }
            return zipFile.getInputStream(kmlEntry).use { input ->
                parseKMLStream(input, attachmentProvider, source, batchNameOverride, batchDescriptionOverride, importPlacemarks)
            }
        }
    }

    /**
     * All parsing happens before any write. Lines and placemarks are collected during the walk and
     * saved in one call at END_DOCUMENT, so a document that fails to parse saves nothing.
     */
    private fun parseKMLStream(
        inputStream: InputStream,
        attachmentProvider: AttachmentProvider?,
        source: Int,
        batchNameOverride: String?,
        batchDescriptionOverride: String?,
        importPlacemarks: Boolean,
        reusableRealm: Realm? = null,
    ): ImportResult {
        try {
            val lines = ArrayList<KmlLineData>()
            val placemarks = ArrayList<PlacemarkData>()
            val statsValues = LinkedHashMap<String, String>()
            val metadataValues = LinkedHashMap<String, String>()
            val parser = Xml.newPullParser()
            // With namespace processing, parser.name is the local name, so a Track element from
            // any namespace matches "Track".
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true)
            parser.setInput(inputStream, "UTF-8")
            var eventType = parser.eventType
            // Each entry is a pair of namespace and local name. A snapshot taken at each Placemark
            // start gives the gate that placemark's ancestor path.
            val elementStack = ArrayList<Pair<String, String>>()
            var documentName: String? = null
            var currentPlacemark: PlacemarkData? = null
            var currentTrack: KmlLineData? = null
            var gate: CanonicalKmlTrackGate? = null
            var inPlacemark = false
            var documentDescription: String? = null
            var documentActivity: String? = null
            var inPoint = false
            var inTrack = false
            var dataName: String? = null
            var inLineString = false
            // These document-level values come from the TimeUsed, PauseTime, EndTime and BeginTime
            // Data names wherever they appear. The last occurrence wins, and the values are shared
            // by every line in the batch.
            var timeUsed = 0L
            var pauseTime = 0L
            var endTime = 0L
            var beginTime = 0L

            // The loop ends only by the return at END_DOCUMENT or by an exception caught below.
            while (true) {
                when (eventType) {
                    XmlPullParser.END_DOCUMENT -> {
                        // A non-empty stack throws IllegalArgumentException, which the catch below
                        // turns into a failed result.
                        require(elementStack.isEmpty()) { "KML document contains unclosed elements" }
                        Trace.info(
                            "KMLSixfootTrackParse",
                            "[parseKML] 解析完成 - 线要素: ${lines.size}, 兴趣点: ${placemarks.size}",
                        )
                        // putIfAbsent lets explicit metadata Data fields take precedence over the
                        // document's name, description and activity.
                        documentName?.let { metadataValues.putIfAbsent("SixfootTrackTitle", it) }
                        documentDescription?.let { metadataValues.putIfAbsent("SixfootTrackDescription", it) }
                        documentActivity?.let { metadataValues.putIfAbsent("SixfootTrackActivity", it) }
                        val metadata = TrackExportMetadata.fromFieldMap(metadataValues)
                        val parsedSummary = TrackExportSummary.fromFields(statsValues)
                        // Document stats are applied only when the document yields exactly one
                        // line; with zero or several lines the summary is null.
                        val summary = if (lines.size == 1) parsedSummary else null
                        // The save call below passes null as the provider, so a media entry is
                        // stored only when it is an http URL. This check only logs a warning.
                        if (attachmentProvider != null && placemarks.isNotEmpty() &&
                            placemarks.any { it.metadata.containsKey(MEDIA_ENTRY_KEY) }
                        ) {
                            Trace.warn(
                                "KMLSixfootTrackParse",
                                "[parseKML] KMZ 兴趣点附件不再写入轨迹脚印，由标记导入链路处理",
                            )
                        }
                        return saveLinesToDatabase(
                            lines,
                            beginTime,
                            endTime,
                            timeUsed,
                            pauseTime,
                            summary,
                            metadata,
                            source,
                            batchNameOverride,
                            batchDescriptionOverride,
                            if (importPlacemarks) placemarks else emptyList(),
                            null,
                            reusableRealm,
                        )
                    }
                    XmlPullParser.START_TAG -> {
                        // The gate is created before the Placemark is pushed, so its ancestor path
                        // excludes the Placemark itself.
                        if (parser.name == "Placemark") {
                            gate = CanonicalKmlTrackGate(elementStack.toList())
                        }
                        elementStack.add((parser.namespace ?: "") to parser.name)
                        // The gate sees every start and end event and all text inside the
                        // placemark. Outside placemarks the gate is null and nothing is forwarded.
                        gate?.startElement(parser.namespace ?: "", parser.name, parser.getAttributeValue(null, "name"))
                        when (parser.name) {
                            "Data" -> dataName = parser.getAttributeValue(null, "name")
                            "coordinates" -> {
                                // Inside a Point the coordinates set the placemark's position, and
                                // the last one wins. Inside a LineString each coordinates element
                                // becomes a new line, and a line with no valid points is dropped.
                                // Coordinates anywhere else are read but ignored.
                                val text = readText(parser, gate)
                                if (inPlacemark && inPoint) {
                                    parseCommaCoordinate(text)?.let { coordinate ->
                                        currentPlacemark?.longitude = coordinate.longitude
                                        currentPlacemark?.latitude = coordinate.latitude
                                        currentPlacemark?.altitude = coordinate.altitude
                                    }
                                } else if (inLineString) {
                                    val line = KmlLineData(currentPlacemark?.name)
                                    appendCoordinates(text, line.points)
                                    if (line.points.isNotEmpty()) {
                                        currentPlacemark?.lineStrings?.add(line)
                                        currentPlacemark?.orderedLines?.add(line)
                                    }
                                }
                            }
                            "LineString" -> if (inPlacemark) inLineString = true
                            "value" -> {
                                val value = readText(parser, gate)
                                // The export marker is set whenever this Data name appears,
                                // whatever its value.
                                if (dataName == "SixfootExportedAt") {
                                    currentPlacemark?.hasExportMarker = true
                                }
                                // The time fields are document-level even when they appear inside
                                // a placemark.
                                when (dataName) {
                                    "TimeUsed" -> value.toLongOrNull()?.let { timeUsed = TrackExportSummary.normalizeDurationUnit(it) }
                                    "PauseTime" -> value.toLongOrNull()?.let { pauseTime = it }
                                    "EndTime" -> value.toLongOrNull()?.let { endTime = TrackExportSummary.longToMillis(it) }
                                    "BeginTime" -> value.toLongOrNull()?.let { beginTime = TrackExportSummary.longToMillis(it) }
                                    "sf_speeds" -> {
                                        // Each sf_speeds value inside a placemark is appended as a
                                        // separate batch, consumed later by drainSpeeds. Values
                                        // outside placemarks are ignored.
                                        if (inPlacemark) {
                                            currentPlacemark?.pendingSpeedBatches?.add(parseSpeeds(value))
                                        }
                                    }
                                    else -> {
                                        // Keys are tested in a fixed order: activity, then stats,
                                        // then known metadata, then placemark metadata. For
                                        // example, a "distance" field inside a placemark goes to
                                        // statsValues, not to the placemark's metadata. A value
                                        // that matches none of these goes to the open Track as
                                        // speeds, and is dropped when no Track is open.
                                        val key = dataName
                                        if (TrackImportMetadataNormalizer.isKnownActivityKey(key)) {
                                            metadataValues["SixfootTrackActivity"] = value
                                            documentActivity = value
                                        } else if (key != null && key in STATS_KEYS) {
                                            statsValues[key] = value
                                        } else if (TrackExportMetadata.isKnownKey(key)) {
                                            metadataValues[key!!] = value
                                        } else if (inPlacemark && key != null) {
                                            currentPlacemark?.metadata?.put(key, value)
                                        } else {
                                            currentTrack?.let { track ->
                                                readSpeedsInto(value, track.times, track.speeds, track.points.size)
                                            }
                                        }
                                    }
                                }
                            }
                            "coord" -> {
                                // Coord elements count only inside a Track that belongs to a
                                // placemark, and unparsable tuples are skipped.
                                if (inTrack) {
                                    parseSpacedCoordinate(readText(parser, gate))?.let { coordinate ->
                                        val point = RMGpsPointTable().apply {
                                            setLatitude(coordinate.latitude)
                                            setLongitude(coordinate.longitude)
                                            setAltitude(coordinate.altitude)
                                        }
                                        currentTrack?.points?.add(point)
                                    }
                                }
                            }
                            "Track" -> {
                                // A Track outside any placemark is ignored, so its coord and when
                                // children add nothing.
                                if (inPlacemark) {
                                    currentTrack = KmlLineData(currentPlacemark?.name)
                                    inTrack = true
                                }
                            }
                            "Point" -> if (inPlacemark) inPoint = true
                            "when" -> {
                                val track = currentTrack
                                if (inTrack && track != null) {
                                    // A time that cannot be parsed becomes 0 rather than being
                                    // skipped, so times stay matched to coords by index.
                                    track.times.add(parseIsoUtcMillis(readText(parser, gate).trim()))
                                }
                            }
                            "name" -> {
                                // A name inside a Point is ignored. Outside placemarks only the
                                // first name is kept, even if it belongs to a folder rather than
                                // the document.
                                if (inPlacemark && !inPoint) {
                                    currentPlacemark?.name = readText(parser, gate)
                                } else if (!inPlacemark && documentName == null) {
                                    documentName = readText(parser, gate)
                                }
                            }
                            "Placemark" -> {
                                // Per-placemark flags are reset here, after the gate was created
                                // for the same start tag.
                                currentPlacemark = PlacemarkData()
                                dataName = null
                                inPlacemark = true
                                inPoint = false
                            }
                            "description" -> {
                                // Inside a placemark the last description wins. Outside placemarks
                                // only the first description is kept.
                                if (inPlacemark) {
                                    currentPlacemark?.description = readText(parser, gate)
                                } else if (documentDescription == null) {
                                    documentDescription = readText(parser, gate)
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        // The gate receives the end event before the stack is popped, so both see
                        // the same nesting.
                        gate?.endElement(parser.namespace ?: "", parser.name)
                        if (elementStack.isNotEmpty()) {
                            elementStack.removeAt(elementStack.lastIndex)
                        }
                        when (parser.name) {
                            "Placemark" -> {
                                // Only placemarks with a position become points of interest, but
                                // the lines of every placemark are imported whether or not it has
                                // a position.
                                val placemark = currentPlacemark
                                if (placemark != null) {
                                    if (placemark.longitude != null && placemark.latitude != null) {
                                        placemarks.add(placemark)
                                        Trace.info(
                                            "KMLSixfootTrackParse",
                                            "[parseKML] 解析到 Placemark: ${placemark.name ?: "兴趣点"}",
                                        )
                                    }
                                    // Without an accepted gate result, identical line sets select
                                    // only the timed copies. Otherwise all lines are used in
                                    // document order.
                                    val accepted = gate?.buildAccepted()
                                    var placemarkLines: List<KmlLineData> =
                                        if (accepted == null && hasIdenticalLineSets(placemark)) {
                                            placemark.timedTracks.toList()
                                        } else {
                                            placemark.orderedLines.toList()
                                        }
                                    // Gate data is applied only when its per-line point counts
                                    // equal the lines' point counts exactly. One non-finite speed
                                    // discards every speed, and the lines keep empty lists because
                                    // they were cleared first. Times replace a line's own only
                                    // when at least one is non-null; seconds become rounded
                                    // milliseconds, so 1.2345 becomes 1235, and null becomes 0.
                                    if (accepted != null && accepted.counts == placemarkLines.map { it.points.size }) {
                                        // 线的点数与校验结果一致时，按偏移量分配速度与时间
                                        var offset = 0
                                        placemarkLines.forEach { line ->
                                            line.speeds.clear()
                                            val speeds = accepted.speeds?.takeIf { values ->
                                                values.none { it != null && !it.isFinite() }
                                            }
                                            if (speeds != null) {
                                                line.speeds.addAll(
                                                    speeds.subList(offset, offset + line.points.size)
                                                        .map { it?.toFloat() ?: 0f },
                                                )
                                            }
                                            accepted.timestampsSeconds?.subList(offset, line.points.size + offset)?.let { times ->
                                                if (times.any { it != null }) {
                                                    line.times.clear()
                                                    line.times.addAll(
                                                        times.map { if (it != null) (it * 1000.0).roundToLong() else 0L },
                                                    )
                                                }
                                            }
                                            offset += line.points.size
                                        }
                                    } else if (accepted == null && hasIdenticalLineSets(placemark)) {
                                        val pointTotal = placemarkLines.sumOf { it.points.size }
                                        if (placemark.pendingSpeedBatches.isNotEmpty() &&
                                            placemark.pendingSpeedBatches.all { it.isNotEmpty() } &&
                                            placemark.pendingSpeedBatches.sumOf { it.size } == pointTotal
                                        ) {
                                            placemarkLines.forEach { line ->
                                                line.speeds.clear()
                                                line.speeds.addAll(drainSpeeds(placemark, line.points.size))
                                            }
                                        }
                                    }
                                    // Merging happens only when the segmented flag is "true" in
                                    // any letter case and there are several lines. It runs after
                                    // speeds and times are assigned, so the connectors copy the
                                    // final values.
                                    if (placemark.metadata[SEGMENTED_KEY].equals("true", ignoreCase = true) &&
                                        placemarkLines.size > 1
                                    ) {
                                        placemarkLines = listOf(mergeLines(placemarkLines))
                                    }
                                    // Every line takes the placemark's name, even a null one,
                                    // replacing any name set earlier.
                                    placemarkLines.forEach { line ->
                                        line.name = placemark.name
                                        lines.add(line)
                                    }
                                }
                                // All per-placemark state is cleared, so a stray child element
                                // after this point cannot attach data to the finished placemark.
                                currentPlacemark = null
                                gate = null
                                inPlacemark = false
                                inPoint = false
                                inTrack = false
                                inLineString = false
                            }
                            "Data" -> dataName = null
                            "Point" -> inPoint = false
                            "Track" -> {
                                // An empty Track is discarded. A non-empty one goes to both the
                                // timed list and the ordered list.
                                currentTrack?.takeIf { it.points.isNotEmpty() }?.let { track ->
                                    currentPlacemark?.timedTracks?.add(track)
                                    currentPlacemark?.orderedLines?.add(track)
                                }
                                currentTrack = null
                                inTrack = false
                            }
                            "LineString" -> inLineString = false
                        }
                    }
                    // Text that readText did not consume is forwarded only to the gate.
                    XmlPullParser.TEXT, XmlPullParser.CDSECT -> gate?.appendText(parser.text ?: "")
                }
                // 读取文本时若直接遇到结束标签，在此补做出栈
                if (eventType == XmlPullParser.START_TAG && parser.eventType == XmlPullParser.END_TAG) {
                    // This happens only for empty elements such as <value/>, where readText
                    // consumed the END_TAG itself. Only the gate and the stack are updated here;
                    // the name-based END_TAG handling above does not run for that element.
                    gate?.endElement(parser.namespace ?: "", parser.name)
                    if (elementStack.isNotEmpty()) {
                        elementStack.removeAt(elementStack.lastIndex)
                    }
                }
                // Advancing at the bottom means the events that readText consumed are never
                // revisited.
                eventType = parser.next()
            }
        } catch (e: Exception) {
            // Any exception during parsing, including a malformed document or an unclosed element,
            // gives a failed result. Because saving runs only at END_DOCUMENT, nothing has been
            // written when this happens.
            e.printStackTrace()
            Trace.error("KMLSixfootTrackParse", "[parseKML] 解析失败", e)
            return ImportResult(false)
        }
    }

}
