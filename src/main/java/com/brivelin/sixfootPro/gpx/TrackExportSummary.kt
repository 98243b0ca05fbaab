/*
 * Converts a track's summary metrics between a flat key/value form for GPX metadata extensions and
 * the app's own track data. The data class holds metric values in metric units, plus metadata
 * (version, duration unit, source, time source, kind) and a presentFields set. toPairs writes
 * these values out, and presentFields decides which optional metrics it includes. fromFields reads
 * them back, accepting aliases and legacy millisecond move durations. The other factories build an
 * instance from a stored track record, a detail field-source snapshot or a remote detail response.
 * fromTableWithPayload passes fromTable's result to fromFieldSource as its fallback.
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v3.detail.metrics.TrackDetailMetricsInput
import com.brivelin.v3.detail.metrics.TrackDetailMetricsResolver
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.viewmodel.buildLocalTrackDetail
import java.util.Locale
import kotlin.math.roundToLong

/**
 * 轨迹 GPX summary 契约。
 *
 * 该契约是自有 GPX 导入导出范围内的可逆协议：
 * 1. XML extension 写入时继续使用短 key。
 * 2. 解析时接收短 key，也继续兼容旧私有别名，例如 `average_speed`、`speedmax`。
 */
data class TrackExportSummary(
    /** XML extension 中 distance 标签值，单位：米。 */
    val distance: Float,
    /** XML extension 中 duration 标签值，单位：秒。 */
    val duration: Long,
    /** XML extension 中 move_duration 标签值；默认按秒编码，旧格式可能为毫秒。 */
    val moveDuration: Long,
    /** XML extension 中 avgc 标签值，单位：km/h。 */
    val avgSpeedKmh: Float,
    /** XML extension 中 speed_max 标签值，单位：km/h。 */
    val maxSpeedKmh: Float,
    /** XML extension 中 accum_uphill 标签值，单位：米。 */
    val accumUphill: Float,
    /** XML extension 中 accum_downhill 标签值，单位：米。 */
    val accumDownhill: Float,
    /** XML extension 中 elevation_max 标签值，单位：米。 */
    val elevationMax: Float,
    /** XML extension 中 elevation_min 标签值，单位：米。 */
    val elevationMin: Float,
    /** XML extension 中 move_avgc 标签值，单位：km/h。 */
    val moveAverageSpeedKmh: Float = 0f,
    /** XML extension 中 pace 标签值，单位：分钟/公里。 */
    val paceMinutesPerKilometer: Float = 0f,
    /** XML extension 中 begintime 标签值，单位：毫秒时间戳。 */
    val beginTimeMillis: Long = 0L,
    /** XML extension 中 endtime 标签值，单位：毫秒时间戳。 */
    val endTimeMillis: Long = 0L,
    /** 写入 extension 的业务字段集合；为空时视为全部字段存在。 */
    val presentFields: Set<String> = emptySet(),
    /** XML extension 时间元信息：summary 版本。 */
    val summaryVersion: Int = SUMMARY_VERSION,
    /** XML extension 时间元信息：duration/move_duration 时间单位，当前固定为 seconds。 */
    val durationUnit: String = DURATION_UNIT_SECONDS,
    /** XML extension 时间元信息：summary 来源。 */
    val summarySource: String = SOURCE_DETAIL_SNAPSHOT,
    /** XML extension 时间来源。 */
    val timeSource: String? = null,
    /** XML extension 轨迹类型。 */
    val trackKind: String? = null,
    /** XML extension 业务字段来源：字段名 -> source key。 */
    val fieldSources: Map<String, String> = emptyMap()
) {

    /** move_duration 换算为毫秒；明显已是毫秒的旧数据原样返回。 */
    val normalizedMoveDurationMillis: Long
        get() = normalizeMoveDurationMillis(moveDuration, duration)

    /**
     * 轨迹 metadata 的 extension 写入值。
     */
    fun toPairs(): List<Pair<String, String>> {
        // Output order is fixed. Distance, duration and move_duration always come first. The eight
        // optional metrics follow only when isFieldPresent allows them. The three metadata keys
        // always come next, and the two nullable tags come last. Begin and end times and
        // fieldSources are not among the pairs this method emits.
        return buildList {
            add(XML_DISTANCE to distance.toString())
            add(XML_DURATION to duration.toString())
            // Written raw, while durationUnit is written beside it. fromFields therefore reads
            // this value as seconds unless the unit tag says milliseconds.
            add(XML_MOVE_DURATION to moveDuration.toString())
            if (isFieldPresent(KEY_AVG_SPEED)) add(KEY_AVG_SPEED to avgSpeedKmh.toString())
            if (isFieldPresent(KEY_MOVE_AVG_SPEED)) add(KEY_MOVE_AVG_SPEED to moveAverageSpeedKmh.toString())
            if (isFieldPresent(KEY_MAX_SPEED)) add(KEY_MAX_SPEED to maxSpeedKmh.toString())
            if (isFieldPresent(KEY_PACE)) add(KEY_PACE to paceMinutesPerKilometer.toString())
            if (isFieldPresent(KEY_ELEVATION_MIN)) add(KEY_ELEVATION_MIN to elevationMin.toString())
            if (isFieldPresent(KEY_ELEVATION_MAX)) add(KEY_ELEVATION_MAX to elevationMax.toString())
            if (isFieldPresent(KEY_ACCUM_UPHILL)) add(KEY_ACCUM_UPHILL to accumUphill.toString())
            if (isFieldPresent(KEY_ACCUM_DOWNHILL)) add(KEY_ACCUM_DOWNHILL to accumDownhill.toString())
            // Always written so that fromFields can check the version and unit. A reader rejects
            // the whole summary if summarySource is "estimated".
            add(KEY_SUMMARY_VERSION to summaryVersion.toString())
            add(KEY_DURATION_UNIT to durationUnit)
            add(KEY_SUMMARY_SOURCE to summarySource)
            // A null value omits the tag entirely, and fromFields turns a missing tag back into
            // null.
            timeSource?.let { add(KEY_TIME_SOURCE to it) }
            trackKind?.let { add(KEY_TRACK_KIND to it) }
        }
    }

    /**
     * An empty presentFields means every optional metric counts as present. A default-built
     * summary therefore emits all eight optional keys. The three always-present keys are in the
     * set only for completeness, because toPairs writes them without checking.
     */
    fun isFieldPresent(name: String): Boolean {
        return presentFields.isEmpty() || presentFields.contains(name)
    }

    /**
     * Holds the tag names and the parsing helpers. It also holds every factory, and each factory
     * returns null when it cannot give a usable summary.
     */
    companion object {
        const val XML_NAMESPACE = "https://www.tracklog.example/xmlschemas/tracklog/1/track"
        /**
         * These three tags are required on read, and every factory lists them through
         * ALWAYS_PRESENT_FIELDS.
         */
        const val XML_DISTANCE = "distance"
        const val XML_DURATION = "duration"
        const val XML_MOVE_DURATION = "move_duration"

        /** 平均速度 extension 标签（单位：km/h）。 */
        private const val KEY_AVG_SPEED = "avgc"

        /** 移动平均速度 extension 标签（单位：km/h）。 */
        private const val KEY_MOVE_AVG_SPEED = "move_avgc"

        /** 最大速度 extension 标签（单位：km/h）。 */
        private const val KEY_MAX_SPEED = "speed_max"

        /** 配速 extension 标签（单位：分钟/公里）。 */
        private const val KEY_PACE = "pace"

        /** 累积上升 extension 标签（单位：米）。 */
        private const val KEY_ACCUM_UPHILL = "accum_uphill"

        /** 累积下降 extension 标签（单位：米）。 */
        private const val KEY_ACCUM_DOWNHILL = "accum_downhill"

        /** 最高海拔 extension 标签（单位：米）。 */
        private const val KEY_ELEVATION_MAX = "elevation_max"

        /** 最低海拔 extension 标签（单位：米）。 */
        private const val KEY_ELEVATION_MIN = "elevation_min"

        /** summary 版本标识。 */
        private const val KEY_SUMMARY_VERSION = "sf_summary_version"

        /** summary 时间单位标识。 */
        private const val KEY_DURATION_UNIT = "sf_duration_unit"

        /** summary 来源标识。 */
        private const val KEY_SUMMARY_SOURCE = "sf_summary_source"

        /** GPX 内轨迹时间的来源。 */
        private const val KEY_TIME_SOURCE = "sf_time_source"

        /** 轨迹类型。 */
        private const val KEY_TRACK_KIND = "sf_track_kind"

        /**
         * fromFields rejects any other version. A summary with no version tag is read as this
         * version.
         */
        const val SUMMARY_VERSION = 1
        const val DURATION_UNIT_SECONDS = "seconds"
        /**
         * Accepted only when reading. Values read in milliseconds are converted, and the result is
         * always stored with the seconds unit.
         */
        const val DURATION_UNIT_MILLISECONDS = "milliseconds"
        const val SOURCE_DETAIL_SNAPSHOT = "detail_snapshot"
        private val ALWAYS_PRESENT_FIELDS = setOf(XML_DISTANCE, XML_DURATION, XML_MOVE_DURATION)
        /**
         * The eight optional metric tags. fromFieldSource, fromTable and fromDetail mark all of
         * them present, so zero values are written too.
         */
        private val SUMMARY_FIELDS = setOf(
            KEY_AVG_SPEED,
            KEY_MOVE_AVG_SPEED,
            KEY_MAX_SPEED,
            KEY_PACE,
            KEY_ELEVATION_MIN,
            KEY_ELEVATION_MAX,
            KEY_ACCUM_UPHILL,
            KEY_ACCUM_DOWNHILL
        )

        /**
         * Treats any value of 100000 or more as milliseconds. For example, 7_200_000 becomes 7200,
         * 3600 stays 3600 and a value of exactly 100000 becomes 100. Non-positive input becomes 0.
         */
        fun normalizeDurationUnit(duration: Long): Long {
            if (duration <= 0L) return 0L
            return if (duration >= 100_000L) duration / 1000L else duration
        }

        /**
         * Returns 0 for NaN, infinite or non-positive input, so callers can use 0 as "no time".
         */
        fun secondsToMillis(seconds: Double): Long {
            if (seconds.isInfinite() || seconds.isNaN() || seconds <= 0.0) return 0L
            // Values below 1e11 are taken as seconds and scaled. For example, 1.7e9 becomes
            // 1.7e12. Larger values are taken as already in milliseconds and pass through
            // unscaled.
            val normalizedMillis = if (seconds < 100_000_000_000.0) seconds * 1000.0 else seconds
            // Only the unscaled branch can reach Long range. This check returns 0 there instead of
            // letting roundToLong clamp to Long.MAX_VALUE.
            return if (
                normalizedMillis.isInfinite()
                || normalizedMillis.isNaN()
                || normalizedMillis >= Long.MAX_VALUE.toDouble()
            ) {
                0L
            } else {
                normalizedMillis.roundToLong()
            }
        }

        /**
         * Applies the same seconds-or-milliseconds rule to a whole-number input.
         */
        fun longToMillis(seconds: Long): Long = secondsToMillis(seconds.toDouble())

        /** 将 [TrackDetailFieldSource] 快照规范化为 GPX 扩展摘要，缺失字段取 [fallback]。 */
        fun fromFieldSource(
            source: TrackDetailFieldSource?,
            fallback: TrackExportSummary? = null
        ): TrackExportSummary? {
            // With no source, the fallback is returned unchanged, and that fallback may itself be
            // null.
            if (source == null && fallback == null) return null
            if (source == null) return fallback
            // Distance, total duration and move duration are required. Each value comes from the
            // source first and then from the fallback. If either gives nothing, the whole result
            // is null rather than a partial summary.
            val distance = source.distanceMeters ?: fallback?.distance ?: return null
            val duration = source.totalDurationSeconds ?: fallback?.duration ?: return null
            val moveDuration = source.moveDurationSeconds ?: fallback?.moveDuration ?: return null
            // A move average speed is recomputed only for remote sources, or for local sources
            // whose restDurationSeconds is set. Every other source skips this step.
            val moveAverageSpeedKmh = if (
                source is RemoteTrackDetailFieldSource ||
                (source is LocalTrackDetailFieldSource && source.restDurationSeconds != null)
            ) {
                // Recomputation needs a finite, non-negative distance and non-negative total and
                // move durations on the source itself. Fallback values are not enough here.
                val hasComputedMoveAverageSpeed =
                    source.distanceMeters?.takeIf { it.isFinite() && it >= 0f } != null &&
                        source.totalDurationSeconds?.takeIf { it >= 0L } != null &&
                        source.moveDurationSeconds?.takeIf { it >= 0L } != null
                // The resolver runs only when the source's own moveAverageSpeedKmh is missing,
                // negative or non-finite.
                if (hasComputedMoveAverageSpeed &&
                    source.moveAverageSpeedKmh?.takeIf { it.isFinite() && it >= 0f } == null
                ) {
                    // The resolver is given an empty ResponseTrackDetail, so the source's fields
                    // supply the input. Only its speedModuleMoveAverageSpeedKmh is used.
                    TrackDetailMetricsResolver()
                        .resolve(TrackDetailMetricsInput(ResponseTrackDetail(), null, source))
                        .speedModuleMoveAverageSpeedKmh
                } else {
                    null
                }
            } else {
                null
            }
            // For move average speed, the first usable value wins. The order is the source's own
            // value, then the resolver's result, then the source's speed-module value, then the
            // fallback, then 0. Pace arrives in seconds per kilometre, so 300 becomes 5 minutes
            // per kilometre. Non-positive start or end times fall back the same way. Every
            // optional tag is marked present, and timeSource and trackKind stay null.
            return TrackExportSummary(
                distance = distance,
                duration = duration,
                moveDuration = moveDuration,
                avgSpeedKmh = source.totalAverageSpeedKmh ?: fallback?.avgSpeedKmh ?: 0f,
                maxSpeedKmh = source.maxSpeedKmh ?: fallback?.maxSpeedKmh ?: 0f,
                accumUphill = source.ascentMeters ?: fallback?.accumUphill ?: 0f,
                accumDownhill = source.descentMeters ?: fallback?.accumDownhill ?: 0f,
                elevationMax = source.maxAltitudeMeters ?: fallback?.elevationMax ?: 0f,
                elevationMin = source.minAltitudeMeters ?: fallback?.elevationMin ?: 0f,
                moveAverageSpeedKmh = source.moveAverageSpeedKmh
                    ?.takeIf { it.isFinite() && it >= 0f }
                    ?: moveAverageSpeedKmh
                    ?: source.speedModuleMoveAverageSpeedKmh?.takeIf { it.isFinite() && it >= 0f }
                    ?: fallback?.moveAverageSpeedKmh?.takeIf { it.isFinite() && it >= 0f }
                    ?: 0f,
                paceMinutesPerKilometer = source.averagePaceSecondsPerKilometer?.let { it / 60f }
                    ?: fallback?.paceMinutesPerKilometer
                    ?: 0f,
                beginTimeMillis = source.startTimeMillis?.takeIf { it > 0L } ?: fallback?.beginTimeMillis ?: 0L,
                endTimeMillis = source.endTimeMillis?.takeIf { it > 0L } ?: fallback?.endTimeMillis ?: 0L,
                presentFields = ALWAYS_PRESENT_FIELDS + SUMMARY_FIELDS,
                summaryVersion = SUMMARY_VERSION,
                durationUnit = DURATION_UNIT_SECONDS,
                summarySource = SOURCE_DETAIL_SNAPSHOT
            )
        }

        /**
         * 从 Map 读取 extension metadata。
         *
         * 键忽略大小写，值去除首尾空白；版本或时间单位不受支持、来源为 estimated 时返回 null。
         */
        fun fromFields(fields: Map<String, String>): TrackExportSummary? {
            // Keys are lowercased with Locale.ROOT and values are trimmed. If two keys differ only
            // in case, the entry iterated later overwrites the earlier one.
            val normalized = fields
                .mapKeys { (key, _) -> key.lowercase(Locale.ROOT) }
                .mapValues { (_, value) -> value.trim() }
            // A missing version counts as the current one. A version that is present but not an
            // integer makes the whole result null. An integer other than 1 is rejected on the next
            // line.
            val summaryVersion = normalized.firstString(KEY_SUMMARY_VERSION)?.toIntOrNull()
                ?: if (normalized.firstString(KEY_SUMMARY_VERSION) == null) SUMMARY_VERSION else return null
            if (summaryVersion != SUMMARY_VERSION) return null

            // The declared unit is kept apart from its default. The legacy millisecond check below
            // runs only when no unit was declared.
            val explicitDurationUnit = normalized.firstString(KEY_DURATION_UNIT)
            val durationUnit = explicitDurationUnit ?: DURATION_UNIT_SECONDS
            // Only keys are lowercased, so unit values must match exactly. A value such as
            // "Seconds" is rejected.
            if (durationUnit != DURATION_UNIT_SECONDS && durationUnit != DURATION_UNIT_MILLISECONDS) return null
            if (normalized.firstString(KEY_SUMMARY_SOURCE) == "estimated") return null

            // A non-negative "distance" is taken in metres. Otherwise "length" is taken as
            // kilometres and scaled, so 12.5 becomes 12500 metres. If neither gives a value, the
            // result is null.
            val distance = normalized.floatFrom(XML_DISTANCE)
                ?.takeIf { it >= 0f }
                ?: normalized.doubleFrom("length")
                    ?.takeIf { it >= 0.0 }
                    ?.let { (it * 1000.0).toFloat() }
                    ?.takeIf { it.isFinite() }
                ?: return null
            // Duration must be present, finite and non-negative. Otherwise the whole summary is
            // null.
            val durationSeconds = normalized.doubleFrom(XML_DURATION)?.takeIf { it >= 0.0 } ?: return null
            // Move duration is read from the short key first and the legacy alias second, and it
            // is required in the same way.
            val moveDurationRaw = normalized.doubleFrom(XML_MOVE_DURATION, "moveduration")
                ?.takeIf { it >= 0.0 } ?: return null
            // Fractional values round to the nearest second, so 12.6 becomes 13.
            val duration = durationSeconds.roundToLong()
            val moveDurationSeconds = moveDurationRaw.roundToLong()
            val normalizedDurationSeconds: Long
            val normalizedMoveDuration: Long
            // Milliseconds are divided by 1000 with truncation, so 1500 becomes 1.
            if (durationUnit == DURATION_UNIT_MILLISECONDS) {
                normalizedDurationSeconds = millisToSeconds(duration)
                normalizedMoveDuration = millisToSeconds(moveDurationSeconds)
            } else {
                normalizedDurationSeconds = duration
                // 未声明单位时，远大于 duration 的 move_duration 视为毫秒
                normalizedMoveDuration =
                    if (explicitDurationUnit == null && duration > 0L && moveDurationSeconds > 10L * duration) {
                        (moveDurationSeconds / 1000L).takeIf { it <= duration } ?: moveDurationSeconds
                    } else {
                        moveDurationSeconds
                    }
            }
            // A move duration longer than the total duration makes the whole summary invalid.
            if (normalizedMoveDuration > normalizedDurationSeconds) return null
            // Each optional metric reads the short key before its legacy alias. A missing,
            // non-finite or negative value gives null. Only the elevations may be negative.
            val avgSpeed = normalized.floatFromChecked(KEY_AVG_SPEED, "average_speed")
            val moveAverageSpeed = normalized.floatFromChecked(KEY_MOVE_AVG_SPEED)
            val maxSpeed = normalized.floatFromChecked(KEY_MAX_SPEED, "speedmax")
            val pace = normalized.floatFromChecked(KEY_PACE)
            val elevationMin = normalized.floatFromChecked(KEY_ELEVATION_MIN, "elevationmin", allowNegative = true)
            val elevationMax = normalized.floatFromChecked(KEY_ELEVATION_MAX, "elevationmax", allowNegative = true)
            val accumUphill = normalized.floatFromChecked(KEY_ACCUM_UPHILL, "elevationgain")
            val accumDownhill = normalized.floatFromChecked(KEY_ACCUM_DOWNHILL, "elevationloss")
            // Only metrics actually read are marked present. A re-export then leaves absent tags
            // absent, instead of writing 0.0 for them.
            val optionalSummaryFields = mutableSetOf<String>().apply {
                if (avgSpeed != null) add(KEY_AVG_SPEED)
                if (moveAverageSpeed != null) add(KEY_MOVE_AVG_SPEED)
                if (maxSpeed != null) add(KEY_MAX_SPEED)
                if (pace != null) add(KEY_PACE)
                if (elevationMin != null) add(KEY_ELEVATION_MIN)
                if (elevationMax != null) add(KEY_ELEVATION_MAX)
                if (accumUphill != null) add(KEY_ACCUM_UPHILL)
                if (accumDownhill != null) add(KEY_ACCUM_DOWNHILL)
            }
            // The stored unit is always seconds, because both durations were converted above.
            // Begin and end times go through longFrom, so seconds or milliseconds both end up as
            // milliseconds, and a missing time becomes 0. A missing source defaults to
            // detail_snapshot.
            return TrackExportSummary(
                distance = distance,
                duration = normalizedDurationSeconds,
                moveDuration = normalizedMoveDuration,
                avgSpeedKmh = avgSpeed
                    ?: 0f,
                maxSpeedKmh = maxSpeed
                    ?: 0f,
                accumUphill = accumUphill
                    ?: 0f,
                accumDownhill = accumDownhill
                    ?: 0f,
                elevationMax = elevationMax
                    ?: 0f,
                elevationMin = elevationMin
                    ?: 0f,
                moveAverageSpeedKmh = moveAverageSpeed
                    ?: 0f,
                paceMinutesPerKilometer = pace
                    ?: 0f,
                beginTimeMillis = normalized.longFrom("begintime", "begin_time", "occurtime"),
                endTimeMillis = normalized.longFrom("endtime", "end_time"),
                presentFields = ALWAYS_PRESENT_FIELDS + optionalSummaryFields,
                summaryVersion = summaryVersion,
                durationUnit = DURATION_UNIT_SECONDS,
                summarySource = normalized.firstString(KEY_SUMMARY_SOURCE) ?: SOURCE_DETAIL_SNAPSHOT,
                timeSource = normalized.firstString(KEY_TIME_SOURCE),
                trackKind = normalized.firstString(KEY_TRACK_KIND)
            )
        }

        /**
         * 从已保存轨迹的 Realm 记录构建 GPX summary 标签。
         *
         * 构建 summary 时统一使用公制单位：距离/爬升/海拔为米，速度为 km/h，时长为秒，配速为分钟/公里。
         */
        fun fromTable(track: RMTrackTable?): TrackExportSummary? {
            // A null record gives a null summary.
            if (track == null) return null
            // For imported tracks, a summary parsed from segmentedTrackGeoJson takes priority. If
            // there is one, it is returned as is and the table metrics are ignored.
            val imported = TrackSource.isImported(track.source, track.sportType)
            if (imported) {
                val importedSummary = ImportedTrackSummaryCache.parseAcceptedSummary(track.segmentedTrackGeoJson)
                if (importedSummary != null) return importedSummary
            }
            // If all nine metrics are zero or negative, the result is null, even when an elevation
            // is negative.
            if (!hasTableMetrics(track)) return null
            // The table's duration is used as seconds, but its moveDuration is treated as
            // milliseconds. For example, 5_400_000 becomes 5400.
            val duration = track.duration
            val moveDurationSeconds = if (track.moveDuration > 0L) {
                track.moveDuration / 1000L
            } else {
                0L
            }
            // Table speeds are in metres per second, and multiplying by 3.6 gives km/h. For
            // example, 2.5 becomes 9.0.
            return TrackExportSummary(
                distance = track.distance,
                duration = duration,
                moveDuration = moveDurationSeconds,
                avgSpeedKmh = track.speedAvg * 3.6f,
                maxSpeedKmh = track.speedMax * 3.6f,
                accumUphill = track.accumulateUphill,
                accumDownhill = track.accumulateDownhill,
                elevationMax = track.elevationMax,
                elevationMin = track.elevationMin,
                moveAverageSpeedKmh = if (track.moveDuration > 0L) {
                    // Gives metres per second over the moving time, in km/h. For example, 10000
                    // metres over 3_600_000 ms gives 10000 / 3600 × 3.6 = 10.
                    track.distance / (track.moveDuration / 1000f) * 3.6f
                } else {
                    0f
                },
                paceMinutesPerKilometer = if (imported && track.speedPace > 0L) {
                    // 导入轨迹的 speedPace 为秒/公里，换算为分钟/公里。
                    track.speedPace / 60f
                } else if (track.distance > 0f && track.duration > 0L) {
                    // Non-imported tracks derive pace from total duration. For example, 3600 s
                    // over 10000 metres gives 3600 / 10 / 60 = 6 minutes per kilometre.
                    track.duration / (track.distance / 1000f) / 60f
                } else {
                    0f
                },
                beginTimeMillis = track.startTime.takeIf { it > 0L } ?: 0L,
                endTimeMillis = track.endTime.takeIf { it > 0L } ?: 0L,
                presentFields = ALWAYS_PRESENT_FIELDS + SUMMARY_FIELDS
            )
        }

        /**
         * 已完成的自录轨迹由本地详情字段源重新构建 summary，其余情况沿用 [fromTable] 的结果。
         */
        fun fromTableWithPayload(
            track: RMTrackTable?,
            payload: LocalTrackPostprocessPayload?
        ): TrackExportSummary? {
            // A null record gives a null summary.
            if (track == null) return null
            // The table summary is always computed first. It is the full answer for most tracks
            // and the fallback for completed recorded sessions.
            val fallback = fromTable(track)
            // Anything other than a completed recorded session returns the table result directly,
            // which may be null.
            if (!TrackSource.isCompletedRecordedSession(
                    track.source,
                    track.sportType,
                    track.name,
                    track.startTime,
                    track.endTime
                )
            ) {
                return fallback
            }
            // If either a fallback or a payload exists, the field source is built. This includes a
            // table summary with no payload.
            if (fallback == null && payload == null) return null
            val fieldSource = buildLocalTrackDetail(track, payload)
            // Values from the local field source take precedence. fromFieldSource falls back to
            // the table summary field by field, or as a whole if the field source is null.
            return fromFieldSource(fieldSource, fallback)
        }

        /**
         * 从轨迹详情接口数据构建 summary；结束时间取自航点数据。
         */
        fun fromDetail(detail: ResponseTrackDetail?, points: ResponseWayPoints? = null): TrackExportSummary? {
            // A detail whose metrics are all zero or negative gives null, the same rule as for the
            // table.
            if (detail == null || !hasDetailMetrics(detail)) return null
            // occurtime goes through the seconds-or-milliseconds rule. For example, 1.7e9 becomes
            // 1.7e12 ms, and a non-positive value becomes 0.
            val occurTimeMillis = detail.occurtime.toLong()
                .takeIf { it > 0L }
                ?.let(::longToMillis)
                ?: 0L
            // A negative duration becomes 0.
            val durationSeconds = detail.duration.takeIf { it > 0L } ?: 0L
            // A move duration above the total is assumed to be in milliseconds. For example, with
            // a duration of 3600, a move value of 3_000_000 becomes 3000. If dividing still
            // exceeds the duration, the raw value is kept. Values within the total pass through
            // unchanged after the float is truncated to a Long.
            val moveDurationSeconds = detail.move_duration.toLong()
                .takeIf { it > 0L && durationSeconds > 0L && it > durationSeconds }
                ?.let { moveMillis ->
                    (moveMillis / 1000L)
                        .takeIf { it <= durationSeconds }
                        ?: moveMillis
                }
                ?: detail.move_duration.toLong()
            // The end time comes from the first value of the first row of the waypoint data. A
            // missing value, or one that is not positive and finite, gives 0.
            val endTimeMillis = points
                ?.data
                ?.firstOrNull()
                ?.getOrNull(0)
                ?.takeIf { it > 0.0 && !it.isInfinite() && !it.isNaN() }
                ?.let { endValue ->
                    when {
                        // Values of 1e10 or more are taken as epoch milliseconds, and values from
                        // 1e9 as epoch seconds. Smaller values are taken as seconds after
                        // occurtime. For example, with occurtime 1.7e12 ms and a value of 3600,
                        // the end time is 1.7e12 + 3_600_000. With no occurtime, the value is just
                        // scaled to milliseconds.
                        endValue >= 10_000_000_000.0 -> endValue.roundToLong()
                        endValue >= 1_000_000_000.0 -> (endValue * 1000.0).roundToLong()
                        occurTimeMillis > 0L -> occurTimeMillis + (endValue * 1000.0).roundToLong()
                        else -> (endValue * 1000.0).roundToLong()
                    }
                }
                ?: 0L
            // Climb and elevation figures are narrowed to Float. The detail's distance and speeds
            // are used as they arrive.
            return TrackExportSummary(
                distance = detail.distance,
                duration = durationSeconds,
                moveDuration = moveDurationSeconds,
                avgSpeedKmh = detail.avgc,
                maxSpeedKmh = detail.speed_max,
                accumUphill = detail.accum_uphill.toFloat(),
                accumDownhill = detail.accum_downhill.toFloat(),
                elevationMax = detail.elevation_max.toFloat(),
                elevationMin = detail.elevation_min.toFloat(),
                moveAverageSpeedKmh = if (moveDurationSeconds > 0L) {
                    // For example, 10000 metres over 3000 s gives 12 km/h. When the move duration
                    // is not positive, the overall average avgc is used instead.
                    detail.distance / moveDurationSeconds * 3.6f
                } else {
                    detail.avgc
                },
                paceMinutesPerKilometer = detail.pace,
                beginTimeMillis = occurTimeMillis,
                endTimeMillis = endTimeMillis,
                presentFields = ALWAYS_PRESENT_FIELDS + SUMMARY_FIELDS
            )
        }

        /**
         * True if any one of the nine metrics is positive. fromTable uses it to tell a record with
         * metrics from an empty one.
         */
        private fun hasTableMetrics(track: RMTrackTable): Boolean {
            return track.distance > 0f ||
                track.duration > 0L ||
                track.moveDuration > 0L ||
                track.speedAvg > 0f ||
                track.speedMax > 0f ||
                track.accumulateUphill > 0f ||
                track.accumulateDownhill > 0f ||
                track.elevationMax > 0f ||
                track.elevationMin > 0f
        }

        /**
         * The same any-positive test for a detail response. Both elevation checks require a value
         * above zero.
         */
        private fun hasDetailMetrics(detail: ResponseTrackDetail): Boolean {
            return detail.distance > 0f ||
                detail.duration > 0L ||
                detail.move_duration > 0f ||
                detail.avgc > 0f ||
                detail.speed_max > 0f ||
                detail.accum_uphill > 0.0 ||
                detail.accum_downhill > 0.0 ||
                detail.elevation_max > 0 ||
                detail.elevation_min > 0
        }

        /**
         * Returns the first key, in argument order, that has an entry. This is how short keys take
         * precedence over legacy aliases.
         */
        private fun Map<String, String>.firstString(vararg keys: String): String? {
            return keys.firstNotNullOfOrNull { key -> this[key] }
        }

        /**
         * Text that does not parse gives null. Parsed NaN or infinity is also turned into null.
         */
        private fun Map<String, String>.doubleFrom(vararg keys: String): Double? {
            return firstString(*keys)
                ?.toDoubleOrNull()
                ?.takeIf { it.isFinite() }
        }

        /**
         * Doubles beyond Float range narrow to infinity, and those become null here.
         */
        private fun Map<String, String>.floatFrom(vararg keys: String): Float? {
            return doubleFrom(*keys)?.toFloat()?.takeIf { it.isFinite() }
        }

        /**
         * A missing value gives 0. A present one goes through the seconds-or-milliseconds rule of
         * secondsToMillis.
         */
        private fun Map<String, String>.longFrom(vararg keys: String): Long {
            return doubleFrom(*keys)?.let { secondsToMillis(it) } ?: 0L
        }

        /**
         * A negative value counts as absent unless allowNegative is set. This keeps it out of
         * presentFields.
         */
        private fun Map<String, String>.floatFromChecked(vararg keys: String, allowNegative: Boolean = false): Float? {
            val value = floatFrom(*keys) ?: return null
            return value.takeIf { allowNegative || it >= 0f }
        }

        /**
         * Matches exact lowercase names, including the legacy aliases that fromFields reads. Begin
         * and end time names are not in this list.
         */
        fun isKnownField(name: String): Boolean {
            return name == XML_DISTANCE ||
                name == "length" ||
                name == XML_DURATION ||
                name == XML_MOVE_DURATION ||
                name == "moveduration" ||
                name == KEY_AVG_SPEED ||
                name == "average_speed" ||
                name == KEY_MOVE_AVG_SPEED ||
                name == KEY_MAX_SPEED ||
                name == "speedmax" ||
                name == KEY_PACE ||
                name == KEY_ACCUM_UPHILL ||
                name == "elevationgain" ||
                name == KEY_ACCUM_DOWNHILL ||
                name == "elevationloss" ||
                name == KEY_ELEVATION_MAX ||
                name == "elevationmax" ||
                name == KEY_ELEVATION_MIN ||
                name == "elevationmin" ||
                name == KEY_SUMMARY_VERSION ||
                name == KEY_DURATION_UNIT ||
                name == KEY_SUMMARY_SOURCE ||
                name == KEY_TIME_SOURCE ||
                name == KEY_TRACK_KIND
        }

        /**
         * Division truncates, so 1999 becomes 1. Non-positive input becomes 0.
         */
        fun millisToSeconds(millis: Long): Long {
            if (millis <= 0L) return 0L
            return millis / 1000L
        }

        /**
         * A move value more than ten times the duration is taken as already in milliseconds. For
         * example, with a duration of 3600, 3_000_000 stays 3_000_000 but 3000 becomes 3_000_000.
         * When the duration is not positive, the value is always multiplied. multiplyExact throws
         * ArithmeticException on overflow.
         */
        fun normalizeMoveDurationMillis(moveDuration: Long, duration: Long): Long {
            if (moveDuration <= 0L) return 0L
            return if (duration > 0L && moveDuration > duration * 10L) {
                moveDuration
            } else {
                Math.multiplyExact(moveDuration, 1000L)
            }
        }
    }
}
