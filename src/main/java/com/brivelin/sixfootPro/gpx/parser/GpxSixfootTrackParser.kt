/*
 * Reads a GPX document through SAX callbacks and stores each track or route in it as a separate
 * track record in Realm, optionally with its waypoints as footprints. startElement and endElement
 * drive a small state machine. Points are built in currentPoint, gathered into currentSegment,
 * joined into pendingLinePoints with flag-2.0 break markers between segments, and closed into a
 * ParsedGpxLine when the trk or rte ends. Summary and metadata tags are collected into maps along
 * the way. endDocument then hands all lines to saveTracksToRealm, which writes tracks, points and
 * footprints in one transaction and computes statistics per line.
 */
package com.brivelin.sixfootPro.gpx.parser

import android.content.Context
import com.ads.base.utils.Trace
import com.obverio.maps.applib.utils.Ut
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.marker.importer.WaypointAssociationPolicy
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.gpx.TrackExportMetadata
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.importer.TrackImportMetadataNormalizer
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8
import io.realm.Realm
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import java.util.IdentityHashMap
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Constructor settings affect only the save step. A non-blank trackName takes precedence over
 * every other name source, and a non-blank descriptionOverride replaces the metadata description.
 * source is copied onto each track, and saveWaypoints decides whether waypoints become footprints.
 * One instance holds the state of one parse, because its lists only grow.
 */
open class GpxSixfootTrackParser(
    val context: Context?,
    val sourceName: String?,
    private val source: Int = 3,
    private val trackName: String? = null,
    private val descriptionOverride: String? = null,
    private val saveWaypoints: Boolean = false,
) : DefaultHandler() {

    companion object {
        private const val TAG = "GpxSixfootTrackParser"
        private const val TRACK_TAG = "trk"
        private const val TRACK_SEGMENT_TAG = "trkseg"
        private const val ROUTE_TAG = "rte"
        private const val WAYPOINT_TAG = "wpt"
        private const val METADATA_TAG = "metadata"
        private const val LAT_ATTR = "lat"
        private const val LON_ATTR = "lon"
        private const val NAME_TAG = "name"
        private const val CMT_TAG = "cmt"
        private const val DESC_TAG = "desc"
        private const val TRACK_POINT_TAG = "trkpt"
        private const val ROUTE_POINT_TAG = "rtept"
        private const val ELE_TAG = "ele"
        private const val SPEED_TAG = "speed"
        private const val TIME_TAG = "time"
        /**
         * Exclusive upper bound for timestamps, in milliseconds. isValidTime and the
         * first/last-time scan in saveLineFeature both reject values at or above it.
         */
        private const val MAX_VALID_TIME_MILLIS = 4_102_444_800_000L
    }

    /**
     * True between the start and end of metadata. It routes name and desc to metadataValues and
     * keeps a metadata name from being taken as a line name.
     */
    private var inMetadata = false
    // ========== 解析状态 ==========
    private var currentPoint: RMGpsPointTable? = null
    /**
     * Points of the segment being read, created at each trk, rte and trkseg start. While it is
     * null, addLastPointToSegment leaves the point out, so trkpt elements outside any line are not
     * kept.
     */
    private var currentSegment: MutableList<RMGpsPointTable>? = null
    /**
     * All points of the current trk or rte, with segments joined by break markers. It is non-null
     * only between a line's start tag and finishLine.
     */
    private var pendingLinePoints: MutableList<RMGpsPointTable>? = null
    /**
     * Name read from the name child of the current trk or rte. finishLine attaches it to the line
     * and then clears it.
     */
    private var pendingLineName: String? = null
    /**
     * Holds the local name of the open trk or rte and is cleared by finishLine. A name element can
     * count as a line name only while this is non-null.
     */
    private var currentLineTag: String? = null
    /**
     * Set when any point of the current line was dropped for an invalid time. It is carried into
     * ParsedGpxLine, where it switches off the time-based duration and speeds in saveLineFeature.
     */
    private var hadInvalidTimestamp = false
    /**
     * Decided at each name start tag and reset at each name end tag. Only a name inside a trk or
     * rte but outside points, waypoints and metadata becomes the line name.
     */
    private var expectingName = false
    /**
     * Counts every trk and rte start, including ones that yield no points and are dropped by
     * finishLine, so it can exceed lines.size.
     */
    var lineCount = 0
    /**
     * Counts wpt start tags, including waypoints whose coordinates fail and are not stored.
     */
    private var waypointCount = 0
    var inWaypoint = false
    /**
     * Ids written by the last saveTracksToRealm call, in line order. It is emptied when
     * endDocument starts and when saving fails.
     */
    var savedTrackIds: List<Long> = emptyList()
        private set

    // ========== 数据容器 ==========
    val textBuffer = StringBuilder()
    /**
     * Every kept track and route point of the document, across all lines. appendPoints puts a
     * break marker before each segment after the first, including the first segment of a later
     * line.
     */
    protected val allTrackPoints = ArrayList<RMGpsPointTable>()
    /**
     * Finished lines in document order. saveTracksToRealm writes one track per entry, and saveLine
     * adds to the same list.
     */
    private val lines = ArrayList<ParsedGpxLine>()
    /**
     * One trk or rte: its name, its points with break markers, and whether any point was dropped
     * for an invalid time.
     */
    data class ParsedGpxLine(
        val name: String?,
        val points: List<RMGpsPointTable>,
        val hadInvalidTimestamp: Boolean = false,
    )
    /**
     * Waypoints in document order. Each has a time that passed isValidTime or was set to 0.
     */
    protected val waypoints = ArrayList<RMGpsPointTable>()
    /**
     * Keyed by object identity, so two waypoints with equal fields still keep separate
     * descriptions. It is filled from desc inside a wpt and read when footprints are written.
     */
    private val waypointDescriptions = IdentityHashMap<RMGpsPointTable, String>()
    /**
     * Type text per waypoint, keyed by identity like the descriptions. It becomes the footprint's
     * markerCategory and is the first input to resolveWaypointKind.
     */
    private val waypointTypes = IdentityHashMap<RMGpsPointTable, String>()
    /**
     * Messages for time values that failed to parse or parsed below 1_000_000_000_000. endElement
     * adds to it, and nothing here clears it.
     */
    private val warnings = ArrayList<String>()
    /**
     * At most 20 original time strings with their parsed values, kept only for results at or above
     * that same bound.
     */
    private val parsedTimeSamples = ArrayList<Pair<String, Long>>()

    /**
     * Raw summary fields from the document, later turned into a TrackExportSummary. Keys are the
     * tag names, except BeginTime and EndTime, which are stored lowercased.
     */
    private val summaryValues = mutableMapOf<String, String>()
    /**
     * Known metadata fields, plus title from the metadata name and story from the metadata desc.
     * It is turned into TrackExportMetadata on save.
     */
    private val metadataValues = mutableMapOf<String, String>()
    /**
     * Last type or activity value seen outside a point. At save time it is copied into
     * metadataValues as activity if that key is still absent.
     */
    private var activityType: String? = null

    /**
     * 判断时间戳是否有效
     * 
     * @param time 时间戳（毫秒）
     * @param minValue 最小有效值（0表示不限制，1表示必须大于0）
     * @return true 表示时间有效
     */
    private fun isValidTime(time: Long, minValue: Int = 0): Boolean {
        // minValue 0 accepts 0 and minValue 1 rejects it; negative values always fail. With the
        // defaults, 0 and 1_700_000_000_000 pass, while -5 and MAX_VALID_TIME_MILLIS fail.
        return time >= minValue && time < MAX_VALID_TIME_MILLIS
    }

    /**
     * Builds one list in which each waypoint follows the track point closest to it by haversine
     * distance. Track points with an invalid time are left out. Waypoints are changed in place,
     * because their time is set from the matching track point when needed.
     */
    fun mergeWaypointsIntoTrack(
        trackPoints: List<RMGpsPointTable>,
        wayPoints: List<RMGpsPointTable>
    ): List<RMGpsPointTable> {
        // With no waypoints, only the time filter applies. With no track points, the waypoint list
        // itself is returned unchanged and unfiltered.
        if (wayPoints.isEmpty()) return trackPoints.filter { isValidTime(it.time) }
        if (trackPoints.isEmpty()) return wayPoints

        val merged = ArrayList<RMGpsPointTable>()
        val insertMap = LinkedHashMap<Int, MutableList<RMGpsPointTable>>()

        // 为每个 wpt 找到最近的 trkpt 索引
        for (wpt in wayPoints) {
            // Each waypoint is compared with every track point. The strict comparison keeps the
            // earliest index on ties, so a waypoint equally far from points 2 and 7 goes after
            // point 2.
            var bestIndex = 0
            var bestDist = Double.MAX_VALUE
            for ((index, trkpt) in trackPoints.withIndex()) {
                val dist = haversineDistance(
                    wpt.latitude, wpt.longitude,
                    trkpt.latitude, trkpt.longitude
                )
                if (dist < bestDist) {
                    bestDist = dist
                    bestIndex = index
                }
            }
            // Several waypoints can share one index, and they keep their input order after that
            // point.
            insertMap.getOrPut(bestIndex) { ArrayList() }.add(wpt)
            Trace.i(TAG, "[mergeWptIntoTrack] wpt '${wpt.name}' 最近点索引: $bestIndex, 距离: ${bestDist}m")
        }

        // 按顺序重建列表，在最近点之后插入 wpt
        for ((index, trkpt) in trackPoints.withIndex()) {
            // Waypoints are inserted only after a kept point, so a skipped track point also leaves
            // out the waypoints mapped to its index.
            if (!isValidTime(trkpt.time)) {
                Trace.w(
                    TAG,
                    "[mergeWptIntoTrack] 跳过时间戳无效的 trkpt: lat=${trkpt.latitude}, lon=${trkpt.longitude}, time=${trkpt.time}"
                )
                continue
            }
            merged.add(trkpt)
            // The point is known to be valid here, so the minValue 1 check fails only when its
            // time is 0, and then the waypoint gets 0 too. Otherwise a waypoint with an invalid
            // time gets the point's time plus 1000: 1_700_000_000_000 becomes 1_700_000_001_000. A
            // valid waypoint time is kept.
            insertMap[index]?.forEach { wpt ->
                if (!isValidTime(trkpt.time, 1)) {
                    // trackPoint 时间为 0：wpt 也设为 0
                    wpt.time = 0L
                    Trace.i(TAG, "[mergeWptIntoTrack] wpt 时间为 0，设置为 0: lat=${wpt.latitude}, lon=${wpt.longitude}, name=${wpt.name}")
                } else {
                    // trackPoint 时间有效且 wpt 时间无效时，wpt 设为该点时间 + 1000ms
                    if (!isValidTime(wpt.time)) {
                        wpt.time = trkpt.time + 1000
                    }
                }
                merged.add(wpt)
            }
        }

        return merged
    }

    /**
     * Nonzero values below 9,999,999,999, negative ones included, are multiplied by 1000 in place;
     * 0 and larger values are left alone. For example, 1_700_000_000 becomes 1_700_000_000_000,
     * while 1_700_000_000_000 stays as it is.
     */
    fun normalizeTimestamp(point: RMGpsPointTable) {
        if (point.time != 0L && point.time < 9999999999L) {
            point.time *= 1000
        }
    }

    /**
     * Stores points read from another format (CSV, FIT) as one line, the way endDocument stores a
     * GPX track: points with an invalid time are dropped, and the ids saved are returned.
     */
    fun saveLine(points: List<RMGpsPointTable>): List<Long> {
        // Times are normalized in place on the caller's points. A line with any invalid time is
        // flagged, so saveLineFeature drops those points and skips the time-based duration. Every
        // entry already in lines is saved as well, and the returned ids cover that whole call, or
        // are empty on failure.
        points.forEach { normalizeTimestamp(it) }
        lines.add(ParsedGpxLine(null, points, points.any { !isValidTime(it.time) }))
        return if (saveTracksToRealm()) savedTrackIds else emptyList()
    }

    /**
     * Writes every line in one Realm transaction. Each line gets a track and its points, and with
     * saveWaypoints it also gets the waypoints nearest to it. postprocessImportedTrack runs per id
     * only after commit. Returns false, with savedTrackIds empty, if anything throws before or
     * during the commit.
     */
    open fun saveTracksToRealm(): Boolean {
        val realm = SixfootRealm.getInstance().realm
        return try {
            realm.beginTransaction()
            val savedTrackIds = ArrayList<Long>()

            // An activity from a type or activity tag fills the activity field only when nothing
            // is stored under that key yet.
            if (activityType != null && metadataValues["activity"] == null) {
                metadataValues["activity"] = activityType ?: ""
            }
            val metadata = TrackExportMetadata.fromFieldMap(metadataValues)
            // 汇总数据仅用于单条线要素的导入
            val summary = TrackExportSummary.fromFields(summaryValues)
            // Document-level summary fields describe a single track. With two or more lines, each
            // track gets statistics from its own points instead.
            val summaryForImport = if (lines.size == 1) summary else null

            // New ids continue after the largest stored trackId. With 41 as the maximum and two
            // lines, the tracks get 42 and 43; an empty table gives ids starting from 1.
            val currentMaxId = realm.where(RMTrackTable::class.java).max("trackId")?.toLong() ?: 0L
            var nextTrackId = currentMaxId
            val now = System.currentTimeMillis()
            // Built once for all lines, so every waypoint is matched against the same set. A
            // waypoint is saved only with the line whose index findNearestLine returns, so it
            // lands under at most one track.
            val lineCoordinatesForWaypoints = lines.map { line ->
                line.points.map { MarkerCoordinate(it.longitude, it.latitude, it.altitude) }
            }

            lines.forEachIndexed { index, trackLine ->
                nextTrackId += 1L
                saveLineFeature(
                    realm = realm,
                    trackId = nextTrackId,
                    line = trackLine,
                    metadata = metadata,
                    summary = summaryForImport,
                    startTime = now,
                    lineIndex = index,
                    lineTotal = lines.size,
                )
                savedTrackIds.add(nextTrackId)

                if (saveWaypoints) {
                    val importedWaypoints = waypoints.filter { waypoint ->
                        WaypointAssociationPolicy
                            .findNearestLine(
                                waypoint = MarkerCoordinate(
                                    waypoint.longitude,
                                    waypoint.latitude,
                                    waypoint.altitude,
                                ),
                                lines = lineCoordinatesForWaypoints,
                            ) == index
                    }
                    saveWaypointsAsFootprints(
                        realm = realm,
                        trackId = nextTrackId,
                        wayPoints = importedWaypoints,
                        trackPoints = trackLine.points,
                    )
                }
            }

            // savedTrackIds is published only after commit, so a rolled-back transaction never
            // exposes ids.
            realm.commitTransaction()
            this.savedTrackIds = savedTrackIds
            // Post-processing failures are logged per track and do not change the true result,
            // because the data is already committed.
            savedTrackIds.forEach { trackId ->
                try {
                    postprocessImportedTrack(trackId = trackId, realm = realm, summary = summaryForImport)
                } catch (e: Exception) {
                    Trace.e(TAG, "[endDocument] 轨迹后处理失败: $trackId", e)
                }
            }
            Trace.i(TAG, "[endDocument] ${lines.size} 条轨迹保存成功")
            true
        } catch (e: Exception) {
            this.savedTrackIds = emptyList()
            Trace.e(TAG, "[endDocument] 入库失败", e)
            // The guard is needed because an exception can arrive when there is no transaction
            // left to cancel.
            if (realm.isInTransaction) realm.cancelTransaction()
            false
        } finally {
            // The instance fetched at the top is closed on every path, after post-processing has
            // used it.
            realm.close()
        }
    }

    /**
     * Creates one RMTrackTable under the given id and copies each kept point into a new managed
     * RMGpsPointTable with that id. Statistics come from the summary when one is passed, otherwise
     * from TrackAnalysisUtilsV8 fed with the points in order. Start and end times come from
     * summary values first, then from the first and last point times; otherwise the start stays at
     * startTime.
     */
    private fun saveLineFeature(
        realm: Realm,
        trackId: Long,
        line: ParsedGpxLine,
        metadata: TrackExportMetadata,
        summary: TrackExportSummary?,
        startTime: Long,
        lineIndex: Int,
        lineTotal: Int,
    ) {
        val rmTrack = realm.createObject(RMTrackTable::class.java, trackId)
        // With several lines, the title gains a 1-based suffix: lineTotal 3 and lineIndex 1 turn
        // "Hike" into "Hike (2)". A line's own name gets no suffix.
        val metadataTitle = metadata.title?.let { value ->
            if (lineTotal == 1) value else "$value (${lineIndex + 1})"
        }
        val explicitName = trackName?.trim()?.takeIf { it.isNotEmpty() }?.let { value ->
            if (lineTotal == 1) value else "$value (${lineIndex + 1})"
        }
        val defaultName = "导入的轨迹 ${
            DateTimeUtils.getYYYYMMDDHHMMDateTime(
                startTime
            )
        }${if (lineTotal == 1) "" else " (${lineIndex + 1})"}"
        // Name precedence: the constructor's trackName, then the line's name, then the metadata
        // title, then the generated default.
        rmTrack.name = explicitName
            ?: line.name?.takeIf { it.isNotBlank() }
            ?: metadataTitle
            ?: defaultName
        rmTrack.startTime = startTime
        rmTrack.description = descriptionOverride?.trim()?.takeIf { it.isNotEmpty() } ?: metadata.description
        rmTrack.startPlaceName = metadata.startPlaceName
        rmTrack.endPlaceName = metadata.endPlaceName
        rmTrack.sportType = TrackImportMetadataNormalizer.toSportTag(metadata.activity)
        rmTrack.sportDifficult = TrackImportMetadataNormalizer.toDifficultyLevel(metadata.difficulty)
        rmTrack.creatorId = UserInfoInstance.instance.userInfo.user_id
        rmTrack.source = source

        // Without stored settings, the analysis falls back to 2.0, 20.0, 100.0 and 300.0 for its
        // four thresholds.
        val user_settings = SettingsManager.recordSettings
        val elevation_thresh_hold =
            (user_settings?.elevation_threshold_import ?: 2.0f)

        val analyseUtils = TrackAnalysisUtilsV8(
            elevation_thresh_hold.toDouble(),
            (user_settings?.max_elevation_speed_import ?: 20.0f),
            (user_settings?.max_speed_allow ?: 100.0f),
            user_settings?.slope_threshold_import ?: 300.0f
        )

        // Points with invalid times are dropped here. Break markers copy the time of their
        // segment's first point, so they pass whenever that point did.
        val normalizedPoints = line.points
            .filter { isValidTime(it.time) }
        // Duration from point times is computed only when no point was dropped, and break markers
        // are left out of its input. A null result here later zeroes duration and speeds unless a
        // summary exists.
        val safePointsForDuration = if (line.hadInvalidTimestamp) {
            null
        } else {
            line.points.filter { it.flag != 2.0 }
        }
        val computedDurationSeconds = safePointsForDuration?.let {
            ImportedTrackTimePolicy.computeDurationSeconds(it.map { p -> p.time })
        }
        val allowTimeFallback = !line.hadInvalidTimestamp && computedDurationSeconds != null

        // -1 marks that no positive time has been seen yet. Both values keep their starting values
        // when no point has a time from 1 up to the bound.
        var firstPointTime: Long = -1
        var lastPointTime: Long = 0

        normalizedPoints.forEachIndexed { index, record ->
            val point = realm.createObject(RMGpsPointTable::class.java)
            point.trackId = trackId
            point.accuracy = record.accuracy
            point.altitude = record.altitude
            point.latitude = record.latitude
            point.longitude = record.longitude
            point.bearing = record.bearing
            point.speed = record.speed
            point.time = record.time
            point.name = record.name
            point.flag = record.flag

            // At a break marker, the distance from the previous point, which is the last point of
            // the previous segment, is passed to excludeNextDistance before the marker is added.
            if (point.flag == 2.0 && index > 0) {
                val prevPoint = normalizedPoints[index - 1]
                val rawDist = haversineDistance(
                    prevPoint.latitude, prevPoint.longitude,
                    point.latitude, point.longitude
                )
                analyseUtils.excludeNextDistance(rawDist)
            }

            analyseUtils.addPoint(point)

            // Only positive times count, so points with time 0 affect neither the start time nor
            // the end time.
            if (point.time in 1..<MAX_VALID_TIME_MILLIS) {
                if (firstPointTime == -1L) {
                    firstPointTime = point.time
                }
                lastPointTime = point.time
            }
        }

        val analResult = analyseUtils.getAnalysisResult()

        // Summary speeds are in km/h and are divided by 3.6: 36 km/h becomes 10 m/s, giving a pace
        // of 1000 / 10 = 100. Infinite, NaN or non-positive summary speeds fall back to the
        // analysis values. Distance, moving time, elevations and climbs are taken from the summary
        // as they are.
        if (summary != null) {
            rmTrack.distance = summary.distance
            rmTrack.moveDuration = summary.moveDuration
            val baseMaxSpeed = summary.maxSpeedKmh.takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0f }
            rmTrack.speedMax = baseMaxSpeed?.div(3.6f) ?: analResult.maxSpeed
            val avgSpeed = (summary.avgSpeedKmh / 3.6f).takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0f }
            if (avgSpeed != null) {
                rmTrack.speedAvg = avgSpeed
            } else {
                rmTrack.speedAvg = analResult.avgSpeed
            }
            rmTrack.speedPace =
                if (rmTrack.speedAvg > 0.0f) (1000 / rmTrack.speedAvg).toLong() else analResult.avgPace
            rmTrack.elevationMax = summary.elevationMax
            rmTrack.elevationMin = summary.elevationMin
            rmTrack.accumulateUphill = summary.accumUphill
            rmTrack.accumulateDownhill = summary.accumDownhill
        } else {
            rmTrack.distance = analResult.distance
            rmTrack.moveDuration = analResult.moveTime
            rmTrack.speedMax = analResult.maxSpeed
            rmTrack.speedAvg = analResult.avgSpeed
            rmTrack.speedPace = analResult.avgPace
            rmTrack.elevationMax = analResult.maxEle.toFloat()
            rmTrack.elevationMin = analResult.minEle.toFloat()
            rmTrack.accumulateUphill = analResult.totalUp
            rmTrack.accumulateDownhill = analResult.totalDown
        }

        // Duration prefers a positive summary duration, then the point-based value, then 0.
        var duration = summary?.duration?.takeIf { it > 0L } ?: computedDurationSeconds ?: 0L
        // With no summary and no usable point-based duration, moving time, speeds, pace and
        // duration are zeroed, while distance and elevation stay. This happens when points were
        // dropped or the policy returned null.
        if (summary == null && !allowTimeFallback) {
            rmTrack.moveDuration = 0
            rmTrack.speedMax = 0f
            rmTrack.speedAvg = 0f
            rmTrack.speedPace = 0
            duration = 0L
        } else if (summary == null && duration <= 0L) {
            duration = 0L
        }

        val legacyStart = summary?.beginTimeMillis?.takeIf { it > 0L }
        val legacyEnd = summary?.endTimeMillis?.takeIf { it > 0L }

        // Summary begin and end times win when positive; otherwise the first and last positive
        // point times are used. Without either, the start stays at startTime and endTime is not
        // set here.
        if (legacyStart != null) {
            rmTrack.startTime = legacyStart
        } else if (firstPointTime > 0) {
            rmTrack.startTime = firstPointTime
        }
        if (legacyEnd != null) {
            rmTrack.endTime = legacyEnd
        } else if (lastPointTime > 0) {
            rmTrack.endTime = lastPointTime
        }
        rmTrack.duration = duration

        Trace.i(
            TAG,
            "[saveLineFeature] ID=$trackId, 点数=${normalizedPoints.size}, 距离=${rmTrack.distance}m, 时长=${duration}s"
        )
    }

    /**
     * Writes one RMFootprintTable per waypoint under trackId, inside the caller's transaction. Any
     * failure is logged and rethrown, so saveTracksToRealm cancels the whole transaction, tracks
     * included.
     */
    fun saveWaypointsAsFootprints(
        realm: Realm,
        trackId: Long,
        wayPoints: List<RMGpsPointTable>,
        trackPoints: List<RMGpsPointTable>,
    ) {
        if (wayPoints.isEmpty()) {
            Trace.i(TAG, "[saveWaypointsAsFootprints] 无兴趣点，跳过")
            return
        }

        Trace.i(TAG, "[saveWaypointsAsFootprints] 开始保存 ${wayPoints.size} 个兴趣点为脚印")

        try {
            wayPoints.forEachIndexed { idx, wayPoint ->
                val maxId = realm.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 0L
                // The id is the largest existing id plus one, queried again for each waypoint, so
                // footprints created earlier in this loop raise the next id.
                val rmFootprint = realm.createObject(RMFootprintTable::class.java, maxId + 1L)
                rmFootprint.trackId = trackId
                rmFootprint.latitude = wayPoint.latitude
                rmFootprint.longitude = wayPoint.longitude
                rmFootprint.altitude = wayPoint.altitude
                rmFootprint.time = wayPoint.time

                // A blank or missing name becomes a numbered default, using the waypoint's 1-based
                // position in this list.
                val name = wayPoint.name?.trim().orEmpty().ifEmpty { "兴趣点 ${idx + 1}" }
                val desc = waypointDescriptions[wayPoint]?.trim().orEmpty()
                // The description is the name, followed on a new line by the desc text when that
                // text is non-empty and differs from the name.
                rmFootprint.description = if (desc.isNotEmpty() && desc != name) "$name\n$desc" else name

                // Distance in metres from the last entry of the line's point list.
                rmFootprint.distance = distanceToTrack(wayPoint, trackPoints)
                val originalType = waypointTypes[wayPoint]?.trim()?.takeIf { it.isNotEmpty() }
                rmFootprint.markerCategory = originalType
                // The kind is derived from the type text when present, otherwise from the name.
                rmFootprint.kind = resolveWaypointKind(originalType ?: wayPoint.name)
                rmFootprint.syncStatus = 1

                Trace.i(TAG, "[saveWaypointsAsFootprints] 保存兴趣点 #${idx + 1}: name=${rmFootprint.description}, kind=${rmFootprint.kind}, lat=${rmFootprint.latitude}, lon=${rmFootprint.longitude}, distance=${rmFootprint.distance}m")
            }
            Trace.i(TAG, "[saveWaypointsAsFootprints] 兴趣点保存成功，共 ${wayPoints.size} 个")
        } catch (e: Exception) {
            Trace.e(TAG, "[saveWaypointsAsFootprints] 保存兴趣点失败", e)
            throw e
        }
    }

    /**
     * Opening tags switch state. Tag names are compared ignoring case, and only localName is
     * checked here.
     */
    override fun startElement(
        uri: String?,
        localName: String,
        qName: String?,
        attributes: Attributes
    ) {
        // The buffer is cleared at every start tag, so at an end tag it holds only the text read
        // since the most recent start tag; for leaf elements, that is their own text.
        textBuffer.delete(0, textBuffer.length)
        when {
            localName.equals(METADATA_TAG, ignoreCase = true) -> {
                inMetadata = true
            }
            // Each trk or rte starts a fresh line: pending points, name, time flag and segment are
            // all reset.
            localName.equals(TRACK_TAG, ignoreCase = true) || localName.equals(ROUTE_TAG, ignoreCase = true) -> {
                // GPX 允许一个 GPX 根节点下出现多条 trk/rte。
                // 每条线状要素单独出库。
                pendingLinePoints = mutableListOf()
                pendingLineName = null
                currentLineTag = localName
                hadInvalidTimestamp = false
                currentSegment = mutableListOf()
                lineCount++
                Trace.i(
                    TAG,
                    "[startElement] 开始解析第 $lineCount 个 ${if (localName.equals(TRACK_TAG, ignoreCase = true)) "track" else "route"}"
                )
            }

            // Points read before a trkseg start, directly under trk, are moved into the line
            // first, so they form their own segment.
            localName.equals(TRACK_SEGMENT_TAG, ignoreCase = true) -> {
                appendCurrentSegment()
                currentSegment = mutableListOf()
            }

            localName.equals(NAME_TAG, ignoreCase = true) -> {
                // True only inside an open trk or rte with no point open and outside waypoints and
                // metadata, so a trkpt or wpt name is never taken as the line name.
                expectingName = currentLineTag != null && currentPoint == null && !inWaypoint && !inMetadata
            }

            // In waypoint mode, addLastPointToSegment leaves the point alone and the end-tag
            // branches treat it as a waypoint. The mode ends at the wpt end tag.
            localName.equals(WAYPOINT_TAG, ignoreCase = true) -> {
                // 遇到 <wpt> 节点，切换为兴趣点解析模式
                inWaypoint = true
                waypointCount++
                currentPoint = RMGpsPointTable()
                val wptLat = attributes.getValue(LAT_ATTR)
                val wptLon = attributes.getValue(LON_ATTR)
                Trace.i(TAG, "[startElement] 解析 wpt #$waypointCount: lat=$wptLat, lon=$wptLon")
                // If the coordinates fail, currentPoint becomes null, so this waypoint's child
                // elements are ignored and no waypoint is stored.
                applyCoordinates(currentPoint, wptLat, wptLon, "wpt")
            }

            localName.equals(TRACK_POINT_TAG, ignoreCase = true) -> {
                // A point that is still pending is flushed into the segment before it is replaced.
                addLastPointToSegment()
                currentPoint = RMGpsPointTable()
                val trkLat = attributes.getValue(LAT_ATTR)
                val trkLon = attributes.getValue(LON_ATTR)
                applyCoordinates(currentPoint, trkLat, trkLon, "trkpt")
            }

            // Route points are not flushed here; they enter the segment only at their end tag.
            localName.equals(ROUTE_POINT_TAG, ignoreCase = true) -> {
                // route point
                currentPoint = RMGpsPointTable()
                val routeLat = attributes.getValue(LAT_ATTR)
                val routeLon = attributes.getValue(LON_ATTR)
                Trace.i(TAG, "[startElement] 解析 route 点: lat=$routeLat, lon=$routeLon")
                applyCoordinates(currentPoint, routeLat, routeLon, "rtept")
            }
        }
        super.startElement(uri, localName, qName, attributes)
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        // SAX may deliver one text node in several calls, so the slices are appended until an end
        // tag reads them or a start tag clears them.
        textBuffer.appendRange(ch!!, start, start + length)
        super.characters(ch, start, length)
    }

    /**
     * Checks latitude and longitude and stores them on the point. Missing, unparsable, infinite,
     * NaN or out-of-range values clear currentPoint instead, and both ranges are inclusive. For
     * example, lat 90.0 passes, while 90.5 or "abc" fails.
     */
    private fun applyCoordinates(
        point: RMGpsPointTable?,
        latText: String?,
        lonText: String?,
        source: String,
    ) {
        if (point == null || latText == null || lonText == null) {
            Trace.e(TAG, "[startElement] $source 经纬度属性为空")
            currentPoint = null
            return
        }

        val lat = latText.toDoubleOrNull()
        val lon = lonText.toDoubleOrNull()

        if (lat == null || lon == null || lat.isInfinite() || lat.isNaN() || lon.isInfinite() || lon.isNaN() || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
            Trace.e(TAG, "[startElement] $source 经纬度无效: lat=$latText, lon=$lonText")
            currentPoint = null
            return
        }

        point.latitude = lat
        point.longitude = lon
    }

    /**
     * The copy shares the position and time of the given point and carries flag 2.0, which
     * saveLineFeature treats as the start of a segment.
     */
    private fun createSegmentBreak(point: RMGpsPointTable): RMGpsPointTable {
        return RMGpsPointTable().apply {
            latitude = point.latitude
            longitude = point.longitude
            altitude = point.altitude
            speed = point.speed
            bearing = point.bearing
            accuracy = point.accuracy
            time = point.time
            flag = 2.0
        }
    }

    /**
     * Called once after the last tag. Saving happens here because lines is complete only at this
     * point.
     */
    override fun endDocument() {
        super.endDocument()
        // Cleared first, so a document with no lines reports no saved ids.
        savedTrackIds = emptyList()
        Trace.i(TAG, "[endDocument] 解析完成，总轨迹点: ${allTrackPoints.size}, 总兴趣点: ${waypoints.size}, 线要素数: ${lines.size}")

        // With no lines, this class does not save waypoints, even when saveWaypoints is set.
        if (lines.isEmpty()) {
            // 没有线要素时不在本 parser 中入库
            Trace.i(TAG, "[endDocument] 没有线要素；路点已由我的标记导入管线处理")
            return
        }
        // A failed save becomes a SAXException, so the caller's parse call fails instead of
        // returning normally.
        if (!saveTracksToRealm()) {
            throw SAXException("GPX 轨迹入库失败")
        }
    }

    override fun endElement(uri: String?, localName: String, qName: String?) {
        // value is the trimmed text read since the last start tag. The branches below are tried in
        // order, and only the first match runs.
        val value = textBuffer.toString().trim()
        // Order matters here. ele, time and speed are caught before the summary and metadata
        // branches, so a metadata time element is ignored because no point is open. A tag accepted
        // by the summary branch is stored there even inside a waypoint.
        when {
            localName.equals(METADATA_TAG, ignoreCase = true) -> {
                inMetadata = false
            }
            localName.equals(TRACK_POINT_TAG, ignoreCase = true) -> {
                addLastPointToSegment()
            }

            // The end of a segment flushes its last point and moves the segment into the line,
            // leaving currentSegment null until the next trkseg or line start.
            localName.equals(TRACK_SEGMENT_TAG, ignoreCase = true) -> {
                addLastPointToSegment()
                appendCurrentSegment()
            }

            // Route points are normalized and time-checked here, as track points are in
            // addLastPointToSegment. A failing point is dropped and the line is marked.
            localName.equals(ROUTE_POINT_TAG, ignoreCase = true) -> {
                currentPoint?.let { point ->
                    normalizeTimestamp(point)
                    if (!isValidTime(point.time)) {
                        hadInvalidTimestamp = true
                        Trace.w(TAG, "[endElement] 跳过时间戳无效的 route 点: lat=${point.latitude}, lon=${point.longitude}, time=${point.time}")
                        currentPoint = null
                        return@let
                    }
                    currentSegment?.add(point)
                    currentPoint = null
                    Trace.i(TAG, "[endElement] 添加 route 点: lat=${point.latitude}, lon=${point.longitude}, ele=${point.altitude}")
                }
            }

            // A waypoint keeps a failing time as 0 instead of being dropped. inWaypoint is reset
            // even when the waypoint was discarded for bad coordinates.
            localName.equals(WAYPOINT_TAG, ignoreCase = true) -> {
                currentPoint?.let { waypoint ->
                    normalizeTimestamp(waypoint)
                    if (!isValidTime(waypoint.time)) {
                        waypoint.time = 0L
                    }
                    waypoints.add(waypoint)
                    currentPoint = null
                    Trace.i(TAG, "[endElement] 添加 wpt: lat=${waypoint.latitude}, lon=${waypoint.longitude}, ele=${waypoint.altitude}, name=${waypoint.name}, time=${waypoint.time}")
                }
                inWaypoint = false
            }

            // Closing a line flushes its last point, moves the open segment into the line and
            // stores the line through finishLine. The logged count is the size of the still-open
            // segment, which is 0 when a trkseg end already moved it.
            localName.equals(TRACK_TAG, ignoreCase = true) || localName.equals(ROUTE_TAG, ignoreCase = true) -> {
                addLastPointToSegment()
                val segmentCount = currentSegment?.size ?: 0
                Trace.i(
                    TAG,
                    "[endElement] 第 $lineCount 个 ${if (localName.equals(TRACK_TAG, ignoreCase = true)) "track" else "route"} 结束，点数: $segmentCount"
                )
                appendCurrentSegment()
                finishLine()
                currentSegment = null
            }

            // Elevation applies to whatever point is open: track, route or waypoint. Unparsable
            // text is logged and leaves the altitude unchanged.
            localName.equals(ELE_TAG, ignoreCase = true) -> {
                if (currentPoint != null && value.isNotEmpty()) {
                    try {
                        currentPoint?.altitude = value.toDouble()
                    } catch (e: NumberFormatException) {
                        Trace.e(TAG, "[endElement] 解析海拔失败: $value", e)
                    }
                }
            }

            // The result of Ut.parseDate is stored even when it looks out of range. The warning
            // only records it; the time check happens when the point is closed.
            localName.equals(TIME_TAG, ignoreCase = true) -> {
                if (currentPoint != null && value.isNotEmpty()) {
                    try {
                        val date = Ut.parseDate(value)
                        if (date != null) {
                            val timeMillis = date.time
                            currentPoint?.time = timeMillis
                            // Results below 1_000_000_000_000, 0 included, produce a warning.
                            // Results at or above it are sampled, up to 20.
                            if (timeMillis == 0L || timeMillis < 1_000_000_000_000L) {
                                val warning = "异常值: '$value' -> $timeMillis"
                                warnings.add(warning)
                                Trace.w(TAG, "[endElement] 时间解析结果异常: 原始时间='$value', 解析后时间戳=$timeMillis")
                            } else if (parsedTimeSamples.size < 20) {
                                parsedTimeSamples.add(Pair(value, timeMillis))
                            }
                        } else {
                            val warning = "解析返回null: '$value'"
                            warnings.add(warning)
                            Trace.w(TAG, "[endElement] 时间解析返回 null: 原始时间='$value'")
                        }
                    } catch (e: Exception) {
                        val warning = "解析异常: '$value' -> ${e.message}"
                        warnings.add(warning)
                        Trace.e(TAG, "[endElement] 解析时间失败: 原始时间='$value'", e)
                    }
                }
            }

            (localName.equals(SPEED_TAG, ignoreCase = true)) || (localName.equals("Speed", ignoreCase = true)) -> {
                if (currentPoint != null && value.isNotEmpty()) {
                    try {
                        currentPoint?.speed = value.toFloat()
                    } catch (e: NumberFormatException) {
                        Trace.e(TAG, "[endElement] 解析速度失败: $value", e)
                    }
                }
            }

            // BeginTime and EndTime go to summaryValues under the lowercased keys begintime and
            // endtime, whether or not a point is open.
            localName.equals("BeginTime", ignoreCase = true) || localName.equals("EndTime", ignoreCase = true) -> {
                if (value.isNotEmpty()) {
                    summaryValues[localName.lowercase()] = value
                }
            }

            // The known-field check uses the lowercased tag name, while the stored key keeps its
            // case. With an empty localName, the qName prefix is dropped, so "ns:distance" is
            // looked up as "distance".
            TrackExportSummary.isKnownField(resolveTagName(localName, qName).lowercase()) && value.isNotEmpty() -> {
                summaryValues[resolveTagName(localName, qName)] = value
            }

            // Metadata keys are taken only while no point is open, so the same tag inside a trkpt
            // is skipped by this branch.
            currentPoint == null && TrackExportMetadata.isKnownKey(resolveTagName(localName, qName)) && value.isNotEmpty() -> {
                metadataValues[resolveTagName(localName, qName)] = value
            }

            // A type or activity key outside a point sets both activityType and the activity entry
            // in metadataValues. A later value overwrites an earlier one.
            currentPoint == null && TrackImportMetadataNormalizer.isTypeOrActivityKey(resolveTagName(localName, qName)) && value.isNotEmpty() -> {
                activityType = value
                metadataValues["activity"] = value
            }

            // A name inside a waypoint names the waypoint, and inside metadata it becomes the
            // title. Otherwise it is the line name only if expectingName was set at its start tag.
            // Here, names of track and route points are not stored.
            localName.equals(NAME_TAG, ignoreCase = true) -> {
                when {
                    currentPoint != null && value.isNotEmpty() && inWaypoint -> {
                        currentPoint?.name = value
                    }
                    inMetadata && value.isNotEmpty() -> {
                        metadataValues["title"] = value
                    }
                    expectingName && value.isNotEmpty() -> {
                        pendingLineName = value
                    }
                }
                expectingName = false
            }

            localName.equals(DESC_TAG, ignoreCase = true) -> {
                if (inMetadata && value.isNotEmpty()) {
                    metadataValues["story"] = value
                } else if (currentPoint != null && inWaypoint && value.isNotEmpty()) {
                    currentPoint?.let { waypointDescriptions[it] = value }
                }
            }

            localName.equals("type", ignoreCase = true) -> {
                if (currentPoint != null && inWaypoint && value.isNotEmpty()) {
                    currentPoint?.let { waypointTypes[it] = value }
                }
            }

            // cmt fills the name only while it is empty, and a later name element overwrites it,
            // so name wins in either order: cmt "Camp" then name "Lake" gives "Lake".
            localName.equals(CMT_TAG, ignoreCase = true) -> {
                if (currentPoint != null && value.isNotEmpty() && inWaypoint) {
                    // cmt 作为 name 的 fallback：仅当 name 为空时才设置
                    val current = currentPoint?.name
                    if (current.isNullOrEmpty()) {
                        currentPoint?.name = value
                    }
                }
            }
        }
        super.endElement(uri, localName, qName)
    }

    /**
     * Uses localName when it is non-blank, otherwise the part of qName after its last colon. An
     * empty localName with qName "ns:activity" gives "activity", and a blank result gives an empty
     * string. Only the summary, metadata and activity branches use it.
     */
    private fun resolveTagName(localName: String?, qName: String?): String {
        return when {
            !localName.isNullOrBlank() -> localName
            else -> qName?.substringAfterLast(':')?.takeIf { !it.isBlank() } ?: ""
        }
    }

    /**
     * A line with no kept points is not stored, though lineCount already counted it. The pending
     * list is copied before storing.
     */
    private fun finishLine() {
        val points = pendingLinePoints
        if (!points.isNullOrEmpty()) {
            lines.add(ParsedGpxLine(pendingLineName, points.toList(), hadInvalidTimestamp))
        }
        pendingLinePoints = null
        pendingLineName = null
        currentLineTag = null
        hadInvalidTimestamp = false
    }

    private fun addLastPointToSegment() {
        currentPoint?.let { point ->
            if (!inWaypoint && currentSegment != null) {
                // Only non-waypoint points go to the segment. The time is normalized first, and a
                // failing time drops the point and marks the line. A waypoint, or a point with no
                // open segment, stays in currentPoint.
                normalizeTimestamp(point)
                if (!isValidTime(point.time)) {
                    hadInvalidTimestamp = true
                    Trace.w(TAG, "[addLastPointToSegment] 跳过时间戳无效的点: lat=${point.latitude}, lon=${point.longitude}, time=${point.time}")
                    currentPoint = null
                    return
                }
                currentSegment?.add(point)
                currentPoint = null
            }
        }
    }

    /**
     * Moves a non-empty open segment into both the line's points and allTrackPoints, then clears
     * it. An empty or null segment is left in place.
     */
    private fun appendCurrentSegment() {
        val segment = currentSegment?.takeIf { it.isNotEmpty() }
        if (segment != null) {
            appendPoints(pendingLinePoints, segment)
            appendPoints(allTrackPoints, segment)
            Trace.i(TAG, "[appendCurrentSegment] 保留分段边界，段点数=${segment.size}, 总点数=${allTrackPoints.size}")
            currentSegment = null
        }
    }

    /**
     * A null target, such as pendingLinePoints outside a line, receives nothing.
     */
    private fun appendPoints(target: MutableList<RMGpsPointTable>?, source: List<RMGpsPointTable>) {
        if (target == null) return
        if (target.isNotEmpty()) {
            // A break marker is added only when the target already holds points, so the first
            // segment has none. It copies the incoming segment's first point with flag 2.0 and goes
            // in front of that segment. Segments of 3 and 2 points yield 3 + 1 + 2 = 6 entries.
            target.add(createSegmentBreak(source.first()))
        }
        target.addAll(source)
    }

    /**
     * Haversine 公式：计算两点间球面距离（米）
     */
    private fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean earth radius in metres. The result is a great-circle distance; for example, 0.001
        // degrees of latitude is about 111 m.
        val R = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    /**
     * 计算兴趣点到轨迹最后一个点的距离（米）
     */
    fun distanceToTrack(
        wpt: RMGpsPointTable,
        trackPoints: List<RMGpsPointTable>,
    ): Float {
        // An empty track gives 0 rather than a distance.
        if (trackPoints.isEmpty()) return 0f
        val lastPoint = trackPoints.last()
        return haversineDistance(
            lastPoint.latitude,
            lastPoint.longitude,
            wpt.latitude,
            wpt.longitude
        ).toFloat()
    }

    /**
     * 根据兴趣点名称推断类型
     */
    private fun resolveWaypointKind(name: String?): Byte {
        // Groups are tested in order and the first match wins, so "water camp" gives 12 rather
        // than 13. English keywords match regardless of case, and names matching nothing, or empty
        // names, give 19.
        if (name.isNullOrEmpty()) return 19
        val lower = name.lowercase()
        return when {
            lower.contains("景点") || lower.contains("景区") || lower.contains("scenic") || lower.contains("viewpoint") ->
                10

            lower.contains("补给") || lower.contains("商店") || lower.contains("supply") || lower.contains("store") ->
                11

            lower.contains("水源") || lower.contains("水") || lower.contains("water") || lower.contains("spring") ->
                12

            lower.contains("营地") || lower.contains("露营") || lower.contains("camp") || lower.contains("camping") ->
                13

            lower.contains("卫生间") || lower.contains("厕所") || lower.contains("toilet") || lower.contains("restroom") || lower.contains("wc") ->
                14

            lower.contains("危险") || lower.contains("注意") || lower.contains("danger") || lower.contains("warning") || lower.contains("caution") ->
                15

            lower.contains("停车") || lower.contains("parking") ->
                16

            else -> 19
        }
    }

    /**
     * These getters hand out the internal lists themselves, typed read-only, so they reflect later
     * parsing.
     */
    fun getAllTrackPoints(): List<RMGpsPointTable> = allTrackPoints
    fun getWaypoints(): List<RMGpsPointTable> = waypoints
    fun getCurrentSegment(): List<RMGpsPointTable>? = currentSegment
    fun getFirstSavedTrackId(): Long? = savedTrackIds.firstOrNull()
    fun getCurrentPoint(): RMGpsPointTable? = currentPoint
    fun getLines(): List<ParsedGpxLine> = lines
    fun getWarnings(): List<String> = warnings
    fun getParsedTimeSamples(): List<Pair<String, Long>> = parsedTimeSamples
    fun getWaypointCount(): Int = waypointCount
    fun isInWaypoint(): Boolean = inWaypoint
    /**
     * The setters overwrite parser state directly, without checking the current tag position.
     */
    fun setCurrentSegment(segment: MutableList<RMGpsPointTable>?) {
        currentSegment = segment
    }

    fun setCurrentPoint(point: RMGpsPointTable?) {
        currentPoint = point
    }

    fun setWaypointCount(value: Int) {
        waypointCount = value
    }
}
