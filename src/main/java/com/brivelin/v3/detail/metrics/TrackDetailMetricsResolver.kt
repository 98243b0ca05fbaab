/*
 * Turns a track detail into display metrics: distance, total, moving and rest time, average and
 * top speed, altitude range, climb, a time-range label, and speed and altitude chart series.
 * resolve takes one of two paths. An authoritative field source is used mostly as given and only
 * gap-filled from waypoint analysis. Any other input merges the detail response with waypoint rows
 * run through TrackAnalysisUtilsV8. Both paths decode waypoint rows into TrackPointUi, rescale
 * distances to kilometers against a reference total, and downsample chart series to
 * MAX_CHART_SAMPLES. The injected checkCancellation callback runs on entry and inside loops over
 * rows and points.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8
import com.brivelin.v3.detail.model.AltitudeChartData
import com.brivelin.v3.detail.model.AuthoritativeTrackDetailFieldSource
import com.brivelin.v3.detail.model.ChartEntry
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource
import com.brivelin.v3.detail.model.SpeedChartData
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter
import com.brivelin.v3.detail.utils.TripDetailMetaFormatter
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 统一解析轨迹详情的距离、时长、速度、海拔等指标，以及速度/海拔图表数据。
 */
class TrackDetailMetricsResolver(
    private val checkCancellation: () -> Unit = {}
) {
    companion object {
        const val ZERO_VALUE = 0
        /**
         * Upper bound handed to downsample for every speed and altitude chart series built here.
         */
        const val MAX_CHART_SAMPLES = 600
        const val MIN_GRADE_RATIO = 0.4f
        /**
         * Per-sport speed caps in km/h; computeSpeedCeiling uses the cap as a floor for the
         * outlier ceiling, and the ceiling never goes above DRIVE_SPEED_CAP.
         */
        const val WALK_SPEED_CAP = 12f
        const val RUN_SPEED_CAP = 25f
        const val CYCLE_SPEED_CAP = 45f
        const val DRIVE_SPEED_CAP = 140f
        const val SKI_SPEED_CAP = 80f
        const val DEFAULT_SPEED_CAP = 80f
        /**
         * Minimum number of points or samples below which V8 analysis, speed recomputation and
         * sample-based altitude charts are skipped or replaced by a fallback.
         */
        const val MIN_POINTS_FOR_STATS = 2
    }

    // Altitude range together with the MetricSource it came from; only the non-authoritative path
    // reports that source in TrackDetailMetricSources.
    private data class AltitudeStats(
        val maxMeters: Float,
        val minMeters: Float,
        val source: MetricSource,
    )

    // One decoded waypoint row, with speed in km/h and distance in meters; timeMillis defaults to
    // timeSeconds * 1000, and a flag of 1 makes cumulativeDistances count the segment touching
    // that point as zero length.
    data class TrackPointUi(
        val timeSeconds: Long,
        val latitude: Double,
        val longitude: Double,
        val altitudeMeters: Float,
        val speedKmh: Float,
        val distanceMeters: Float,
        val timeMillis: Long = timeSeconds * 1000,
        val flag: Int = 0,
    )

    // These filters return null instead of a rejected value so callers can chain them with ?: to
    // the next fallback source.
    private fun positiveLong(value: Long?): Long? = value?.takeIf { it > 0L }

    private fun nonNegativeLong(value: Long?): Long? = value?.takeIf { it >= 0L }

    // NaN and infinite values are rejected along with non-positive ones, so a broken field falls
    // through just like a missing one.
    private fun positiveOrNull(value: Float?): Float? =
        value?.takeIf { it.isFinite() && it > 0f }

    private fun finiteNonNegative(value: Float?): Float? =
        value?.takeIf { it.isFinite() && it >= 0f }

    // Lets negative values pass, so altitudes below sea level survive while zero still counts as
    // missing.
    private fun nonZeroFinite(value: Float?): Float? =
        value?.takeIf { it.isFinite() && it != 0f }


    // Only the authoritative source type changes the strategy; every other source goes through the
    // detail-plus-waypoint merge below, where detail fields win when positive and V8 stats fill
    // gaps.
    fun resolve(input: TrackDetailMetricsInput): TrackDetailMetrics {
        checkCancellation()
        return when (val source = input.fieldSource) {
            is AuthoritativeTrackDetailFieldSource -> resolveAuthoritative(input.wayPoints, source)
            // 非权威来源：结合 detail 与 waypoint 解析（速度/爬升/累计等）
            else -> {
                val detail = input.detail
                // detail.distance is the reference total that lets buildTrackPoints detect
                // kilometer-valued waypoint distances.
                val points = buildTrackPoints(input.wayPoints, detail.distance)
                val stats = analyzeTrack(points)
                val durationSeconds = detail.duration.toDouble().toClampedSeconds()
                // Total duration is passed as the base, so a move_duration given in milliseconds
                // is caught; for example, base 600 and raw 540000 resolve to 540 seconds.
                val moveDurationSeconds = detail.move_duration.toDouble().toClampedSeconds(durationSeconds)
                val distanceMeters = positiveOrNull(detail.distance)
                    ?: positiveOrNull(stats?.distanceMeters)
                    ?: 0f
                val durationMovingSeconds = moveDurationSeconds.takeIf { it > 0 }
                    ?: stats?.moveDurationSeconds?.takeIf { it > 0 }
                    ?: 0
                // Moving time is capped by total time when total time is known, e.g. total 3600
                // and moving 4000 give 3600, and then stopped time is 0.
                val movingSeconds = if (durationSeconds > 0) {
                    durationMovingSeconds.coerceAtMost(durationSeconds)
                } else durationMovingSeconds
                val stoppedSeconds = (durationSeconds - movingSeconds).coerceAtLeast(0)
                // resolveAverageSpeed is given null stats here, so it tries detail.avgc and then
                // distance over moving time, e.g. 10000 m over 3000 s gives 12 km/h; V8 average is
                // the final fallback.
                val avgSpeedKmh = positiveOrNull(
                    resolveAverageSpeed(detail, movingSeconds, null)
                ) ?: positiveOrNull(stats?.avgSpeedKmh) ?: 0f
                // Average over the whole duration including stops, reported as totalAvgSpeedKmh.
                val avgWalkSpeedKmh = averageSpeedKmh(distanceMeters, durationSeconds)
                // Top speed falls back through the detail field, the V8 maximum and finally the
                // moving average, so it is never lower than a known positive average unless the
                // detail field says so.
                val relaySpeedMax = positiveOrNull(detail.speed_max)
                    ?: positiveOrNull(stats?.maxSpeedKmh)
                    ?: positiveOrNull(avgSpeedKmh) ?: 0f
                // The reported altitude comes from buildAltitudeStats, which prefers detail
                // fields, while the chart range from fallbackAltitudeStats prefers
                // waypoint-derived values.
                val altitudeStats = buildAltitudeStats(detail, points, stats, useInput = true)
                val displayAltitudeStats = fallbackAltitudeStats(points, stats, altitudeStats)
                // Climb values come from the detail when positive, otherwise from V8 totals,
                // otherwise 0.
                val ascentRaw = positiveOrNull(detail.accum_uphill.toFloat()) ?: positiveOrNull(stats?.ascentMeters)
                    ?: 0f
                val descentRaw = positiveOrNull(detail.accum_downhill.toFloat()) ?: positiveOrNull(stats?.descentMeters)
                    ?: 0f
                // With no waypoints both charts are null rather than empty.
                val speedChart = if (points.isNotEmpty()) {
                    buildSpeedChart(points, detail, distanceMeters, durationSeconds, movingSeconds, stoppedSeconds, avgSpeedKmh, relaySpeedMax)
                } else {
                    null
                }
                // The chart's outlier-filtered peak overrides relaySpeedMax when it is positive,
                // so the summary matches the plotted maximum.
                val resolvedTopSpeedKmh = speedChart?.maxSpeedKmh?.let { positiveOrNull(it) } ?: relaySpeedMax
                val altitudeChart = if (points.isNotEmpty()) {
                    buildAltitudeChart(points, distanceMeters, stats, displayAltitudeStats)
                } else {
                    null
                }
                val altitudeMax = altitudeStats.maxMeters
                val altitudeMin = altitudeStats.minMeters
                val occurTimeRange = formatOccurTimeRange(detail, input.wayPoints, useInput = true)
                // metricSourceFor(true) always yields LOCAL_DETAIL, so each metric is tagged
                // either LOCAL_DETAIL when its detail field was usable or WAYPOINT_V8 otherwise.
                val sources = TrackDetailMetricSources(
                    distance = if (positiveOrNull(detail.distance) != null) metricSourceFor(true) else MetricSource.WAYPOINT_V8,
                    duration = metricSourceFor(true),
                    speed = if (positiveOrNull(detail.avgc) != null || positiveOrNull(detail.speed_max) != null) {
                        metricSourceFor(true)
                    } else {
                        MetricSource.WAYPOINT_V8
                    },
                    altitude = altitudeStats.source,
                    climb = if ((detail.accum_uphill.isFinite() && detail.accum_uphill > 0) ||
                        (detail.accum_downhill.isFinite() && detail.accum_downhill > 0)
                    ) metricSourceFor(true) else MetricSource.WAYPOINT_V8,
                )
                // avgSpeedKmh and speedModuleMoveAverageSpeedKmh share the moving average, while
                // totalAvgSpeedKmh uses total duration.
                TrackDetailMetrics(
                    distanceMeters = distanceMeters,
                    totalDurationSeconds = durationSeconds,
                    moveDurationSeconds = movingSeconds,
                    restDurationSeconds = stoppedSeconds,
                    totalAvgSpeedKmh = avgWalkSpeedKmh,
                    avgSpeedKmh = avgSpeedKmh,
                    speedModuleMoveAverageSpeedKmh = avgSpeedKmh,
                    maxSpeedKmh = resolvedTopSpeedKmh,
                    maxAltitudeMeters = altitudeMax,
                    minAltitudeMeters = altitudeMin,
                    ascentMeters = ascentRaw,
                    descentMeters = descentRaw,
                    timeRangeText = occurTimeRange,
                    speedChartData = speedChart,
                    altitudeChartData = altitudeChart,
                    v8Stats = stats,
                    sources = sources,
                )
            }
        }
    }

    // Builds metrics from a field source whose values are treated as final; waypoints only fill
    // fields the source did not override and provide the chart points.
    private fun resolveAuthoritative(
        wayPoints: ResponseWayPoints?,
        source: TrackDetailFieldSource,
    ): TrackDetailMetrics {
        val isLocalAuthoritative = source is LocalTrackDetailFieldSource
        // Only a local source with a non-null restDurationSeconds counts as having an
        // authoritative duration; this disables the V8 speed fallback further down.
        val hasAuthoritativeDuration = source is LocalTrackDetailFieldSource && source.restDurationSeconds != null
        // Remote sources and local sources with authoritative duration override every field; other
        // local sources override only the names in acceptedSummaryFields.
        val useInputFields = hasAuthoritativeDuration || source is RemoteTrackDetailFieldSource
        val acceptedSummaryFieldSet =
            (source as? LocalTrackDetailFieldSource)?.acceptedSummaryFields.orEmpty()
        val durationUnavailable = source is LocalTrackDetailFieldSource && source.durationUnavailable
        val moveDurationUnavailable = source is LocalTrackDetailFieldSource && source.moveDurationUnavailable
        // The reference distance passed in is the source distance, the same one used as
        // distanceMeters below.
        val points = buildTrackPoints(wayPoints, source.distanceMeters.finiteOrZero())
        val stats = analyzeTrack(points)

        // When true the source value is used even if it is zero, and only non-finite or negative
        // values are rejected; when false, zero counts as missing and the waypoint value is used
        // instead.
        fun hasLocalOverride(fieldName: String): Boolean =
            useInputFields || fieldName in acceptedSummaryFieldSet

        val distanceMeters = if (!hasLocalOverride("distance")) {
            positiveOrNull(source.distanceMeters)
                ?: positiveOrNull(stats?.distanceMeters)
                ?: 0f
        } else {
            finiteNonNegative(source.distanceMeters) ?: 0f
        }
        // On the override path a null duration becomes 0 via toIntClamped; otherwise the span
        // between the first and last point times is used before 0.
        val durationSeconds = if (hasLocalOverride("duration")) {
            nonNegativeLong(source.totalDurationSeconds).toIntClamped()
        } else {
            positiveLong(source.totalDurationSeconds)?.toIntClamped()
                ?: points.pointsDurationSeconds()
                ?: 0
        }
        val moveDurationSeconds = if (hasLocalOverride("move_duration")) {
            nonNegativeLong(source.moveDurationSeconds).toIntClamped()
        } else {
            positiveLong(source.moveDurationSeconds)?.toIntClamped() ?: stats?.moveDurationSeconds ?: 0
        }
        // When total duration is 0, moving time has no upper bound, because Int.MAX_VALUE stands
        // in for the limit.
        val derivedMovingSeconds = moveDurationSeconds
            .coerceAtMost(durationSeconds.takeIf { it > 0 } ?: Int.MAX_VALUE)
        val stoppedSeconds = (durationSeconds - derivedMovingSeconds).coerceAtLeast(0)
        // Example: 5000 m over 1500 moving seconds gives 5000 / 1500 * 3.6 = 12 km/h.
        val avgMoveSpeedKmh = if (distanceMeters > 0f && derivedMovingSeconds > 0) distanceMeters / derivedMovingSeconds * 3.6f else null
        val avgWalkSpeedKmh = if (distanceMeters > 0f && durationSeconds > 0) distanceMeters / durationSeconds * 3.6f else null
        // The overall average is keyed by the field name "avgc"; without an override the chain
        // also falls back to the source moving average and the V8 average.
        val baseAvgSpeedKmh = if (hasLocalOverride("avgc")) {
            finiteNonNegative(source.totalAverageSpeedKmh) ?: avgWalkSpeedKmh ?: 0f
        } else {
            positiveOrNull(source.totalAverageSpeedKmh)
                ?: avgWalkSpeedKmh
                ?: positiveOrNull(source.moveAverageSpeedKmh)
                ?: positiveOrNull(stats?.avgSpeedKmh)
                ?: 0f
        }
        // Holds the moving average speed keyed by "move_avgc"; local sources prefer the computed
        // distance/time value, remote ones prefer the source field, and the V8 average is tried
        // only without authoritative duration.
        val relayMaxSpeed = (if (hasLocalOverride("move_avgc")) {
            finiteNonNegative(source.speedModuleMoveAverageSpeedKmh) ?: avgMoveSpeedKmh
        } else {
            when (source) {
                is LocalTrackDetailFieldSource -> avgMoveSpeedKmh
                    ?: positiveOrNull(source.speedModuleMoveAverageSpeedKmh)
                else -> positiveOrNull(source.speedModuleMoveAverageSpeedKmh) ?: avgMoveSpeedKmh
            }
        } ?: if (!hasAuthoritativeDuration) positiveOrNull(stats?.avgSpeedKmh) else null) ?: 0f
        // Same first two steps as baseAvgSpeedKmh but without the moving or V8 fallbacks; it is
        // returned as totalAvgSpeedKmh.
        val topSpeedKmh = if (hasLocalOverride("avgc")) {
            finiteNonNegative(source.totalAverageSpeedKmh) ?: avgWalkSpeedKmh ?: 0f
        } else {
            positiveOrNull(source.totalAverageSpeedKmh)
                ?: avgWalkSpeedKmh
                ?: 0f
        }
        // Holds the resolved maximum speed in km/h from the "speed_max" field, not an altitude; it
        // feeds the chart scale, fastestSpeed and maxSpeedKmh.
        val altitudeMax = if (hasLocalOverride("speed_max")) {
            finiteNonNegative(source.maxSpeedKmh) ?: 0f
        } else {
            positiveOrNull(source.maxSpeedKmh)
                ?: positiveOrNull(stats?.maxSpeedKmh)
                ?: 0f
        }
        // Speed chart values are multiplied by this ratio so the plotted peak matches the
        // displayed maximum; for example, a target of 36 against a reference of 30 gives 1.2, and
        // a 25 km/h point is drawn at 30.
        val scaleFactor = computeScale(altitudeMax, source.speedChartReferenceMaxSpeedKmh)
        // An overridden altitude keeps zero and negative values; otherwise zero is treated as
        // missing and the V8 extreme is tried.
        val altitudeMaxMeters = if (hasLocalOverride("elevation_max")) {
            source.maxAltitudeMeters.finiteOrNull() ?: 0f
        } else {
            nonZeroFinite(source.maxAltitudeMeters)
                ?: nonZeroFinite(stats?.maxAltitudeMeters)
                ?: 0f
        }
        val altitudeMinMeters = if (hasLocalOverride("elevation_min")) {
            source.minAltitudeMeters.finiteOrNull() ?: 0f
        } else {
            nonZeroFinite(source.minAltitudeMeters)
                ?: nonZeroFinite(stats?.minAltitudeMeters)
                ?: 0f
        }

        // Points whose distances are already usable pass through unchanged; otherwise distances
        // are rebuilt from coordinates and scaled to distanceMeters.
        val smoothedPoints = points.smoothPoints(distanceMeters)
        // Uses recorded speeds when enough are valid, otherwise speeds recomputed from positions,
        // and then applies the max-speed scale factor.
        val speedPoints = smoothedPoints
            .withValidSpeeds()
            .mapNotNull { point ->
                val xKm = point.distanceMeters / 1000f
                val ySpeed = point.speedKmh * scaleFactor
                if (xKm.isFinite() && ySpeed.isFinite()) ChartEntry(xKm, ySpeed) else null
            }
            .sortedBy { it.x }
            .let { downsample(it, MAX_CHART_SAMPLES) }
        // Only positive altitudes are plotted, and the chart stays empty when fewer than
        // MIN_POINTS_FOR_STATS remain.
        val altitudePoints = smoothedPoints.filter { it.altitudeMeters.isFinite() && it.altitudeMeters > ZERO_VALUE }
        val altitudeChartPoints = (altitudePoints
            .takeIf { it.size >= MIN_POINTS_FOR_STATS } ?: emptyList())
            .mapNotNull { point ->
                val xKm = point.distanceMeters / 1000f
                val y = point.altitudeMeters
                if (xKm.isFinite() && y.isFinite()) ChartEntry(xKm, y) else null
            }
            .sortedBy { it.x }
            .let { downsample(it, MAX_CHART_SAMPLES) }

        // Ascent and descent follow the same override rule as distance: an overridden value keeps
        // 0, otherwise 0 falls back to V8 totals.
        val totalAscent = if (!hasLocalOverride("accum_uphill")) {
            positiveOrNull(source.ascentMeters)
                ?: positiveOrNull(stats?.ascentMeters)
                ?: 0f
        } else {
            finiteNonNegative(source.ascentMeters) ?: 0f
        }
        val totalDescent = if (!hasLocalOverride("accum_downhill")) {
            positiveOrNull(source.descentMeters)
                ?: positiveOrNull(stats?.descentMeters)
                ?: 0f
        } else {
            finiteNonNegative(source.descentMeters) ?: 0f
        }

        // A duration marked unavailable is shown as a dash; rest time is marked unavailable when
        // either total or moving time is.
        val speedSeries = SpeedChartData(
            chartEntries = speedPoints,
            axisMaxXKm = formatDistance(distanceMeters),
            movingSpeed = formatAverageSpeed(relayMaxSpeed),
            fastestSpeed = formatMaxSpeed(altitudeMax),
            totalDuration = formatDuration(durationSeconds, isUnavailable = durationUnavailable),
            moveDuration = formatDuration(derivedMovingSeconds, isUnavailable = moveDurationUnavailable),
            restDuration = formatDuration(
                stoppedSeconds,
                isUnavailable = durationUnavailable || moveDurationUnavailable
            ),
            moveAvgSpeed = formatAverageSpeed(baseAvgSpeedKmh),
            maxSpeedKmh = altitudeMax,
            avgSpeedKmh = baseAvgSpeedKmh,
        )
        // The y axis always starts at 0, and its top comes from altitudeAxisMax on the resolved
        // maximum altitude.
        val altitudeChart = AltitudeChartData(
            chartEntries = altitudeChartPoints,
            axisMaxXKm = formatDistance(distanceMeters),
            maxAltitude = formatElevation(altitudeMaxMeters),
            minAltitude = formatElevation(altitudeMinMeters),
            maxAltitudeValue = altitudeMaxMeters,
            minAltitudeValue = altitudeMinMeters,
            axisMaxY = altitudeAxisMax(altitudeMaxMeters),
            axisMinY = 0f,
        )
        // Source start and end times come first; waypoint times are used only when that label is
        // empty, and the local flag selects which time conversion applies to rows.
        val totalTimeRange = formatTimeRange(source).ifEmpty {
            formatPointsTimeRange(wayPoints, isLocalAuthoritative)
                .orEmpty()
        }
        // Every metric on this path is tagged SERVER, whether the source is local or remote.
        val sources = TrackDetailMetricSources(
            distance = MetricSource.SERVER,
            duration = MetricSource.SERVER,
            speed = MetricSource.SERVER,
            altitude = MetricSource.SERVER,
            climb = MetricSource.SERVER,
        )
        // v8Stats is null here even when waypoints were analysed.
        return TrackDetailMetrics(
            distanceMeters = distanceMeters,
            totalDurationSeconds = durationSeconds,
            moveDurationSeconds = derivedMovingSeconds,
            restDurationSeconds = stoppedSeconds,
            totalAvgSpeedKmh = topSpeedKmh,
            avgSpeedKmh = baseAvgSpeedKmh,
            speedModuleMoveAverageSpeedKmh = relayMaxSpeed,
            maxSpeedKmh = altitudeMax,
            maxAltitudeMeters = altitudeMaxMeters,
            minAltitudeMeters = altitudeMinMeters,
            ascentMeters = totalAscent,
            descentMeters = totalDescent,
            timeRangeText = totalTimeRange,
            speedChartData = speedSeries,
            altitudeChartData = altitudeChart,
            v8Stats = null,
            sources = sources,
            durationUnavailable = durationUnavailable,
            moveDurationUnavailable = moveDurationUnavailable,
        )
    }

    // Rows are numeric arrays read by position: 0 time, 1 latitude, 2 longitude, 3 altitude, 4
    // speed in km/h, 5 distance, 6 flag. The parameter named descentMeters is the reference total
    // distance in meters.
    private fun buildTrackPoints(wayPoints: ResponseWayPoints?, descentMeters: Float): List<TrackPointUi> {
        val rows = wayPoints?.data.orEmpty()
        if (rows.isEmpty()) return emptyList()
        // Only finite, non-negative distances take part in the unit detection; rows without index
        // 5 are ignored.
        val rawDistances = rows.mapNotNull { it.getOrNull(5) }
            .filter { it.isFinite() && it >= 0.0 }
        val rawMax = rawDistances.maxOrNull() ?: ZERO_VALUE.toDouble()

        // Example for the first rule: with a reference of 12000 m and rawMax 12.1, 12.1 < 120 and
        // 12.1 <= 18, so distances are multiplied by 1000. Example for the second rule: rawMax
        // 3.456 with fractional values and a mean positive step of 0.01 is also read as
        // kilometers.
        val distanceScale = when {
            // 路点距离最大值远小于目标总距离且接近其公里数，判定为公里单位，换算为米
            descentMeters > 1_000f && rawMax > 0.0 &&
                rawMax < descentMeters / 100.0 && rawMax <= descentMeters / 1000f * 1.5f -> 1_000.0
            // 含小数且相邻正增量均值很小时，也判定为公里单位
            rawMax > 0 && rawMax < 500.0 &&
                rawDistances.zipWithNext { a, b -> b - a }
                    .filter { it > 0.0 }.let { deltas ->
                        val avg = if (deltas.isNotEmpty()) deltas.average() else 0.0
                        rawDistances.any { kotlin.math.abs(it - kotlin.math.floor(it)) > 0.001 } && avg < 0.5 && avg > 0.0
                    } -> 1_000.0
            else -> 1.0
        }

        return rows.mapNotNull { row ->
            checkCancellation()
            // Rows with fewer than six values are dropped, so a missing distance column never
            // produces a point.
            if (row.size < 6) return@mapNotNull null
            val distance = (row.getOrNull(5) ?: 0.0) * distanceScale
            TrackPointUi(
                timeSeconds = (row.getOrNull(0) ?: 0.0).toEpochSeconds(),
                latitude = row.getOrNull(1) ?: 0.0,
                longitude = row.getOrNull(2) ?: 0.0,
                altitudeMeters = (row.getOrNull(3) ?: 0.0).toFloat(),
                speedKmh = (row.getOrNull(4) ?: 0.0).toFloat(),
                distanceMeters = distance.toFloat().normalizeDistance(descentMeters),
                flag = (row.getOrNull(6) ?: 0.0).toInt(),
            )
        }
    }

    // Feeds every point to a fresh TrackAnalysisUtilsV8 instance with fixed constructor arguments
    // and converts its result. It returns null below MIN_POINTS_FOR_STATS points or when every
    // summary value comes out non-positive, so callers then fall back to detail fields.
    private fun analyzeTrack(points: List<TrackPointUi>): TrackDetailV8Stats? {
        if (points.size < MIN_POINTS_FOR_STATS) return null
        val engine = TrackAnalysisUtilsV8(
            2.0,
            20.0f,
            100.0f,
            300.0f,
        )
        points.forEach { point ->
            checkCancellation()
            engine.addPoint(point.toGpsPoint(), true)
        }
        val result = engine.getAnalysisResult()
        val moveDurationMillis = result.moveTime
        // moveTime is treated as milliseconds and rounded to whole seconds, e.g. 90500 gives 91.
        val moveSeconds = (moveDurationMillis.toDouble() / 1_000.0)
            .roundToInt()
            .coerceAtLeast(0)

        // Engine speeds are multiplied by 3.6, the m/s to km/h factor, matching the division in
        // toGpsPoint.
        val avgMoveSpeedKmh = positiveOrNull(result.avgMoveSpeed * 3.6f) ?: 0f
        val maxSpeedKmh = positiveOrNull(result.maxSpeed * 3.6f) ?: 0f
        val distance = positiveOrNull(result.distance) ?: 0f
        val maxEle = positiveOrNull(result.maxEle.toFloat()) ?: 0f
        val minEle = positiveOrNull(result.minEle.toFloat()) ?: 0f

        if (moveSeconds <= 0 &&
            distance <= 0f &&
            avgMoveSpeedKmh <= 0f &&
            maxSpeedKmh <= 0f &&
            maxEle <= 0f &&
            minEle <= 0f
        ) {
            return null
        }

        // Elevation samples with non-finite values or non-positive elevation are dropped before
        // they can reach the chart or the altitude range.
        val samples = engine.getElevationSamplesSnapshot()
            .mapNotNull { sample ->
                val distance = sample.distance.toFloat()
                val elevation = sample.elevation.toFloat()
                if (!distance.isFinite() || !elevation.isFinite() || elevation <= ZERO_VALUE) {
                    null
                } else {
                    TrackDetailElevationSample(distance, elevation)
                }
            }

        return TrackDetailV8Stats(
            moveDurationSeconds = moveSeconds,
            distanceMeters = distance,
            avgSpeedKmh = avgMoveSpeedKmh,
            maxSpeedKmh = maxSpeedKmh,
            ascentMeters = positiveOrNull(result.totalUp.toFloat()) ?: 0f,
            descentMeters = positiveOrNull(result.totalDown.toFloat()) ?: 0f,
            maxAltitudeMeters = maxEle,
            minAltitudeMeters = minEle,
            elevationSamples = samples
        )
    }

    // Order: V8 moving average, then detail.avgc, then detail distance over moving seconds; it
    // returns 0 when none of them is positive.
    private fun resolveAverageSpeed(
        detail: ResponseTrackDetail,
        moveDurationSeconds: Int,
        stats: TrackDetailV8Stats?,
    ): Float {
        return positiveOrNull(stats?.avgSpeedKmh)
            ?: positiveOrNull(detail.avgc)
            ?: if (detail.distance > 0f && moveDurationSeconds > 0) {
                detail.distance / moveDurationSeconds * 3.6f
            } else {
                0f
            }
    }

    // Example: 6000 m over 3600 s gives 6 km/h; zero or negative inputs give 0 instead of a
    // division.
    private fun averageSpeedKmh(distanceMeters: Float, durationSeconds: Int): Float {
        return if (distanceMeters <= 0f || durationSeconds <= 0) {
            0f
        } else {
            distanceMeters / durationSeconds * 3.6f
        }
    }

    // Priority: a positive detail maximum, then positive V8 sample elevations, then positive raw
    // waypoint altitudes, and finally the detail values as they are, even if non-positive.
    private fun buildAltitudeStats(
        detail: ResponseTrackDetail,
        points: List<TrackPointUi>,
        stats: TrackDetailV8Stats?,
        useInput: Boolean,
    ): AltitudeStats {
        val maxInput = positiveOrNull(detail.elevation_max.toFloat())
        if (maxInput != null) {
            // A missing or non-positive detail minimum becomes 0 while the detail maximum is kept.
            val minInput = positiveOrNull(detail.elevation_min.toFloat()) ?: 0f
            return AltitudeStats(
                maxMeters = detail.elevation_max.toFloat(),
                minMeters = minInput,
                source = metricSourceFor(useInput),
            )
        }

        val v8Allowed = stats?.elevationSamples
            ?.mapNotNull { positiveOrNull(it.elevationMeters) }
            .orEmpty()
        if (v8Allowed.any()) {
            return AltitudeStats(
                maxMeters = v8Allowed.maxOrNull() ?: 0f,
                minMeters = v8Allowed.minOrNull() ?: 0f,
                source = MetricSource.WAYPOINT_V8
            )
        }
        val fallback = points.mapNotNull { positiveOrNull(it.altitudeMeters) }
        if (fallback.isNotEmpty()) {
            return AltitudeStats(
                maxMeters = fallback.maxOrNull() ?: 0f,
                minMeters = fallback.minOrNull() ?: 0f,
                source = MetricSource.WAYPOINT_RAW,
            )
        }
        // Reached only when no positive altitude exists anywhere, so the result may hold zero or
        // negative detail values.
        return AltitudeStats(
            maxMeters = detail.elevation_max.toFloat(),
            minMeters = detail.elevation_min.toFloat(),
            source = metricSourceFor(useInput),
        )
    }

    // 图表海拔范围优先取 V8 海拔采样，其次取 waypoint 原始海拔，都没有时沿用传入的统计。
    private fun fallbackAltitudeStats(
        points: List<TrackPointUi>,
        stats: TrackDetailV8Stats?,
        currentStats: AltitudeStats,
    ): AltitudeStats {
        val v8Allowed = stats?.elevationSamples
            ?.mapNotNull { positiveOrNull(it.elevationMeters) }
            .orEmpty()
        if (v8Allowed.isNotEmpty()) {
            return AltitudeStats(
                maxMeters = v8Allowed.maxOrNull() ?: 0f,
                minMeters = v8Allowed.minOrNull() ?: 0f,
                source = MetricSource.WAYPOINT_V8
            )
        }
        val fallback = points.mapNotNull { positiveOrNull(it.altitudeMeters) }
        if (fallback.isNotEmpty()) {
            return AltitudeStats(
                maxMeters = fallback.maxOrNull() ?: 0f,
                minMeters = fallback.minOrNull() ?: 0f,
                source = MetricSource.WAYPOINT_RAW,
            )
        }
        // Only here does the range decided by buildAltitudeStats reach the chart.
        return currentStats
    }

    // Plots speeds recomputed from positions and timestamps rather than the recorded per-row
    // speeds, then takes the chart maximum from that filtered series.
    private fun buildSpeedChart(
        points: List<TrackPointUi>,
        detail: ResponseTrackDetail,
        distanceMeters: Float,
        durationSeconds: Int,
        movingDurationSeconds: Int,
        stoppedDurationSeconds: Int,
        avgSpeedKmh: Float,
        fallbackMaxSpeedKmh: Float,
    ): SpeedChartData {
        // 无论最终数据来源是 fallback 还是 API，先按运动类型裁剪异常速度尖峰。
        val speedCap = speedCapForSport(detail.activity)
        val speedSeries = computeSpeedSeries(points).filterSpeedOutliers(speedCap)
        // If filtering leaves no positive speed, the maximum falls back to the caller's top speed.
        val maxSpeed = positiveOrNull(speedSeries.maxOfOrNull { it.speedKmh })
            ?: positiveOrNull(fallbackMaxSpeedKmh) ?: 0f
        // The normalized kilometer distances line up by index with speedSeries; a missing index
        // falls back to the point's own distance in kilometers.
        val normalizedDistances = normalizeTrackProfile(speedSeries, distanceMeters)
        val mappedSeries = speedSeries.mapIndexedNotNull { index, point ->
                val ySpeed = point.speedKmh
                val xKm = normalizedDistances.getOrNull(index)
                    ?: (point.distanceMeters / 1000f)
                // Negative speeds are clamped to 0 and non-finite entries are dropped.
                if (!ySpeed.isFinite() || !xKm.isFinite()) null else ChartEntry(xKm, ySpeed.coerceAtLeast(0f))
            }
        val points = mappedSeries
            .sortedBy { it.x }
            .let { sorted -> downsample(sorted, MAX_CHART_SAMPLES) }
        // movingSpeed and moveAvgSpeed both show the same average passed in.
        return SpeedChartData(
            chartEntries = points,
            axisMaxXKm = formatDistance(distanceMeters),
            movingSpeed = formatAverageSpeed(avgSpeedKmh),
            fastestSpeed = formatMaxSpeed(maxSpeed),
            totalDuration = formatDuration(durationSeconds),
            moveDuration = formatDuration(movingDurationSeconds),
            restDuration = formatDuration(stoppedDurationSeconds),
            moveAvgSpeed = formatAverageSpeed(avgSpeedKmh),
            maxSpeedKmh = maxSpeed,
            avgSpeedKmh = avgSpeedKmh,
        )
    }

    // Uses V8 elevation samples when there are at least MIN_POINTS_FOR_STATS of them, otherwise
    // raw point altitudes, whose x falls back to 0 when no normalized distance exists.
    private fun buildAltitudeChart(
        points: List<TrackPointUi>,
        distanceMeters: Float,
        stats: TrackDetailV8Stats?,
        altitudeStats: AltitudeStats,
    ): AltitudeChartData {
        val elevationSamples = stats?.elevationSamples.orEmpty()
        val rawSeries = if (elevationSamples.size >= MIN_POINTS_FOR_STATS) {
            val normalizedDistances = normalizeElevationProfile(elevationSamples, distanceMeters)
            elevationSamples.mapIndexedNotNull { index, sample ->
                val x = normalizedDistances.getOrNull(index) ?: (sample.distanceMeters / 1000f)
                val y = sample.elevationMeters
                if (!x.isFinite() || !y.isFinite()) null else ChartEntry(x, y)
            }
        } else {
            val normalizedDistances = normalizeTrackProfile(points, distanceMeters)
            points.mapIndexedNotNull { index, point ->
                val y = point.altitudeMeters
                val x = normalizedDistances.getOrNull(index) ?: 0f
                if (!x.isFinite() || !y.isFinite()) null else ChartEntry(x, y)
            }
        }
        val sortedSeries = rawSeries.sortedBy { it.x }

        val limitedSeries = downsample(sortedSeries, MAX_CHART_SAMPLES)
        // The y range comes from the plotted series; only an empty series falls back to the given
        // altitude stats.
        val yMax = limitedSeries.maxOfOrNull { it.y } ?: altitudeStats.maxMeters
        val yMin = limitedSeries.minOfOrNull { it.y } ?: altitudeStats.minMeters
        return AltitudeChartData(
            chartEntries = limitedSeries,
            axisMaxXKm = formatDistance(distanceMeters),
            maxAltitude = formatElevation(yMax),
            minAltitude = formatElevation(yMin),
            maxAltitudeValue = yMax,
            minAltitudeValue = yMin,
            axisMaxY = altitudeAxisMax(yMax),
            axisMinY = 0f,
        )
    }

    // Recomputes each point's speed as path length over elapsed time across a window of up to two
    // points on each side; e.g. index 10 of 100 spans 8 to 12, while index 0 spans 0 to 2.
    // Example: 40 m over 8 s is 5 m/s, stored as 18 km/h.
    private fun computeSpeedSeries(points: List<TrackPointUi>): List<TrackPointUi> {
        if (points.size < MIN_POINTS_FOR_STATS) return emptyList()
        val window = 2
        val output = ArrayList<TrackPointUi>()
        for (index in points.indices) {
            // The cancellation check runs once every 128 points to keep its cost down in long
            // tracks.
            if (index % 128 == 0) checkCancellation()
            val start = (index - window).coerceAtLeast(0)
            val end = (index + window).coerceAtMost(points.lastIndex)
            if (end <= start) continue

            val startPoint = points[start]
            val endPoint = points[end]
            val dt = (endPoint.timeMillis - startPoint.timeMillis) / 1000f
            // Identical or reversed timestamps at the window edges give no usable elapsed time, so
            // that point is skipped.
            if (dt <= 0f) continue

            var distance = 0f
            for (cursor in start + 1..end) {
                distance += distanceBetween(points[cursor - 1], points[cursor])
            }
            val speed = distance / dt  // m/s
            // Windows that are too slow, or that moved at most one tenth of a meter per second,
            // yield no point, so the output can be shorter than the input.
            if (!speed.isFinite() || speed < 0.11111112f || distance <= dt / 10f) continue
            output += points[index].copy(speedKmh = speed * 3.6f)
        }
        return output
    }

    // Removes speeds above the computed ceiling; if fewer than MIN_POINTS_FOR_STATS survive, it
    // keeps every finite non-negative speed instead, so spiky short tracks still plot.
    private fun List<TrackPointUi>.filterSpeedOutliers(speedCap: Float): List<TrackPointUi> {
        if (isEmpty()) return emptyList()
        val speeds = mapNotNull { point ->
            val value = point.speedKmh
            if (!value.isFinite() || value < ZERO_VALUE) null else value
        }
        if (speeds.isEmpty()) return emptyList()
        val threshold = computeSpeedCeiling(speeds, speedCap)
        val filteredValid = filter { point ->
            val value = point.speedKmh
            value.isFinite() && value >= ZERO_VALUE && value <= threshold
        }
        return if (filteredValid.size >= MIN_POINTS_FOR_STATS) filteredValid else filter { point ->
            val value = point.speedKmh
            value.isFinite() && value >= ZERO_VALUE
        }
    }

    // Example with 100 sorted speeds: lastIndex 99 gives indexes 94 and 97. If those values are 20
    // and 24, the limit is max(27, 26.88) = 27, and with a walking cap of 12 the ceiling is max(6,
    // 12, 27) = 27.
    private fun computeSpeedCeiling(values: List<Float>, sportCap: Float): Float {
        if (values.isEmpty()) return 0f
        val sorted = values.sorted()
        val percentile95 = sorted.getOrNull((sorted.lastIndex * 0.95f).roundToInt()) ?: 0f
        val percentile98 = sorted.getOrNull((sorted.lastIndex * 0.98f).roundToInt()) ?: percentile95
        val percentileLimit = maxOf(percentile95 * 1.35f, percentile98 * 1.12f)
        return maxOf(6f, sportCap, percentileLimit).coerceAtMost(DRIVE_SPEED_CAP)
    }

    private fun speedCapForSport(sport: String?): Float {
        // The when covers every SportType case, so an unrecognized tag resolves only through
        // whatever fromTag returns.
        return when (SportType.fromTag(TripDetailMetaFormatter.normalizeSportType(sport))) {
            SportType.OnFoot -> WALK_SPEED_CAP
            SportType.Trip -> WALK_SPEED_CAP
            SportType.Climb -> WALK_SPEED_CAP
            SportType.Cycle -> CYCLE_SPEED_CAP
            SportType.Run -> RUN_SPEED_CAP
            SportType.OffLoad -> RUN_SPEED_CAP
            SportType.Drive -> DRIVE_SPEED_CAP
            SportType.Ski -> SKI_SPEED_CAP
            SportType.Import, SportType.Other -> DEFAULT_SPEED_CAP
        }
    }

    private fun formatDistance(meters: Float): Float {
        return TripDetailStatsFormatter.metersToKilometers(meters)
    }

    // An unavailable duration shows a fixed dash string instead of a formatted zero.
    private fun formatDuration(seconds: Int, isUnavailable: Boolean = false): String {
        return if (isUnavailable) {
            "\u2014"
        } else {
            TripDetailStatsFormatter.formatDuration(seconds)
        }
    }

    // Waypoint times win when any row has a positive time. Otherwise, with useInput, occurtime is
    // treated as the end and the duration is subtracted, e.g. an end at 10:00 with duration 1800
    // starts at 9:30; without it, occurtime is the start. The result is empty if either end is
    // non-positive.
    private fun formatOccurTimeRange(
        detail: ResponseTrackDetail,
        points: ResponseWayPoints?,
        useInput: Boolean,
    ): String {
        formatPointsTimeRange(points, useInput)?.let { return it }

        val start = if (useInput) {
            detail.occurtime.toDisplayTime(useInput = true) - detail.duration.toDouble().toClampedSeconds() * 1000L
        } else {
            detail.occurtime.toDisplayTime(useInput = false)
        }
        val end = if (useInput) {
            detail.occurtime.toDisplayTime(useInput = true)
        } else {
            start + detail.duration.toDouble().toClampedSeconds() * 1000L
        }
        if (start <= 0L || end <= 0L) return ""
        val formatter = SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault())
        return "${formatter.format(Date(start))} - ${formatter.format(Date(end))}"
    }

    // Empty unless the source has both a start and an end time and both are positive.
    private fun formatTimeRange(source: TrackDetailFieldSource): String {
        val start = source.startTimeMillis ?: return ""
        val end = source.endTimeMillis ?: return ""
        if (start <= 0L || end <= 0L) return ""
        val formatter = SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault())
        return "${formatter.format(Date(start))} - ${formatter.format(Date(end))}"
    }

    // Takes the minimum and maximum over all rows rather than the first and last, so unsorted rows
    // still give the right span; it returns null when no row has a positive converted time.
    private fun formatPointsTimeRange(points: ResponseWayPoints?, useInput: Boolean): String? {
        val rows = points?.data.orEmpty().takeIf { it.isNotEmpty() } ?: return null
        var start = Long.MAX_VALUE
        var end = Long.MIN_VALUE
        rows.forEach { row ->
            checkCancellation()
            val timeMillis = row.getOrNull(0)
                ?.takeIf { it.isFinite() && it > 0.0 }
                ?.toLong()
                ?.let { value ->
                    if (useInput) {
                        value.toLocalTime(useInput = true)
                    } else {
                        TripDetailTimeUtils.toMillis(value)
                    }
                }
                ?: return@forEach
            if (timeMillis <= 0L) return@forEach
            if (timeMillis < start) start = timeMillis
            if (timeMillis > end) end = timeMillis
        }
        if (start == Long.MAX_VALUE || end == Long.MIN_VALUE) return null
        val formatter = SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault())
        return "${formatter.format(Date(start))} - ${formatter.format(Date(end))}"
    }

    // With useInput both helpers call ensureMillis; otherwise they use different
    // TripDetailTimeUtils normalizers.
    private fun Long.toDisplayTime(useInput: Boolean): Long =
        if (useInput) TripDetailTimeUtils.ensureMillis(this) else TripDetailTimeUtils.normalizeLocalMillis(this)

    private fun Long.toLocalTime(useInput: Boolean): Long =
        if (useInput) TripDetailTimeUtils.ensureMillis(this) else TripDetailTimeUtils.normalizeMillis(this)

    // Values above 1e12 are read as milliseconds and divided by 1000, e.g. 2_000_000_000_000
    // becomes 2_000_000_000; non-finite or non-positive times become 0.
    private fun Double.toEpochSeconds(): Long = if (!isFinite() || this <= ZERO_VALUE) {
        ZERO_VALUE.toLong()
    } else if (this > 1_000_000_000_000.0) {
        (this / 1000.0).toLong()
    } else {
        this.toLong()
    }

    // Non-positive altitudes are passed to the engine as NaN rather than 0, and speed is converted
    // back to m/s with negative or non-finite values sent as 0.
    private fun TrackPointUi.toGpsPoint(): RMGpsPointTable {
        return RMGpsPointTable().apply {
            latitude = this@toGpsPoint.latitude
            longitude = this@toGpsPoint.longitude
            altitude = this@toGpsPoint.altitudeMeters
                .toDouble()
                .takeIf { it.isFinite() && it > 0.0 } ?: Double.NaN
            speed = (this@toGpsPoint.speedKmh / 3.6f).takeIf { it.isFinite() && it >= 0f }
                ?: 0f
            time = this@toGpsPoint.timeMillis
            distance = this@toGpsPoint.distanceMeters
        }
    }

    private fun normalizeTrackProfile(points: List<TrackPointUi>, targetDistanceMeters: Float): FloatArray {
        return normalizeDistances(points.map { it.distanceMeters }, targetDistanceMeters)
    }

    private fun normalizeElevationProfile(
        samples: List<TrackDetailElevationSample>,
        targetDistanceMeters: Float,
    ): FloatArray {
        return normalizeDistances(
            samples.map { it.distanceMeters },
            targetDistanceMeters
        )
    }

    // Running haversine sum in meters; a segment where either end has flag 1 adds nothing, so gaps
    // marked that way do not lengthen the track.
    private fun cumulativeDistances(points: List<TrackPointUi>): FloatArray {
        val distances = FloatArray(points.size)
        for (index in 1 until points.size) {
            if (index % 128 == 0) checkCancellation()
            val previous = points[index - 1]
            val current = points[index]
            val deltaMeters = when {
                previous.flag == 1 || current.flag == 1 -> 0f
                else -> positiveOrNull(distanceBetween(previous, current)) ?: 0f
            }
            distances[index] = distances[index - 1] + deltaMeters
        }
        return distances
    }

    // 把米制累计距离转为单调不减的公里数，并按目标总距离校正比例
    private fun normalizeDistances(distances: List<Float>, targetDistanceMeters: Float): FloatArray {
        if (distances.isEmpty()) return floatArrayOf()
        var raw = 0f
        val safeDistances = FloatArray(distances.size)
        for (index in safeDistances.indices) {
            if (index % 128 == 0) checkCancellation()
            var current = distances[index]
            // An invalid value is replaced by the previous kilometer value times 1000, so it
            // repeats the last distance instead of dropping back to zero.
            if (!current.isFinite() || current < ZERO_VALUE) {
                current = if (index == 0) 0f else safeDistances[index - 1] * 1_000f
            }
            val currentKm = current / 1000f
            if (index == 0) {
                raw = currentKm.coerceAtLeast(0f)
            } else {
                raw = currentKm.coerceAtLeast(raw)
            }
            safeDistances[index] = raw
        }

        val targetKm = positiveOrNull(targetDistanceMeters)
            ?.div(1000f)
            ?: 0f
        // Example: raw 9.5 km against a 10 km target gives scale 1.0526, which is inside the
        // allowed range, so every x value is stretched to end at 10 km.
        if (targetKm >= 0.05f && raw > 1e-9f) {
            val scale = targetKm / raw
            if (scale in 0.15f..6.0f) {
                // 路点里程与目标总距离比例合理时按比例缩放曲线 X 轴；否则保留路点真实距离
                for (index in safeDistances.indices) {
                    safeDistances[index] *= scale
                }
            }
        } else if (targetKm >= 0.05f && raw <= 1e-9f) {
            // 路点距离全为 0：按等距拉伸到目标距离，避免长度条全空白
            val denom = maxOf(1, distances.size - 1).toFloat()
            val needMeters = targetKm
            for (index in safeDistances.indices) {
                safeDistances[index] = needMeters * (index / denom)
            }
        } else if (raw <= 1e-9f && distances.size > 1) {
            // 目标里程无效且路点全重合：等分展开，防止 X 轴空白
            val denom = maxOf(1, distances.size - 1).toFloat()
            val needKm = maxOf(targetKm, 0.001f)
            for (index in safeDistances.indices) {
                safeDistances[index] = needKm * (index / denom)
            }
        }
        return safeDistances
    }

    // Maps the flag to LOCAL_DETAIL when true, else SERVER.
    private fun metricSourceFor(useInput: Boolean): MetricSource =
        if (useInput) MetricSource.LOCAL_DETAIL else MetricSource.SERVER

    private fun formatAverageSpeed(speedKmh: Float): String = TripDetailStatsFormatter.formatOrDash(speedKmh)

    private fun formatMaxSpeed(speedKmh: Float): String = TripDetailStatsFormatter.formatOrDashes(speedKmh)

    // Pads the maximum by 10 percent and rounds up to four equal steps. Example: 1234 m pads to
    // 1357.4, uses step unit 10, ceil(33.935) = 34, step 340, axis 1360. Non-positive or
    // non-finite input returns 700.
    private fun altitudeAxisMax(value: Float): Float {
        if (!value.isFinite() || value <= ZERO_VALUE) return 700f
        val padded = value * 1.1f
        val interval = when {
            padded < 100f -> 1f
            padded < 1000f -> 5f
            else -> 10f
        }
        val rawStep = kotlin.math.ceil(padded / 4f / interval) * interval
        return (if (rawStep > ZERO_VALUE) rawStep else 1f) * 4f
    }

    private fun formatElevation(value: Float): String {
        return TripDetailStatsFormatter.formatRounded(value)
    }

    // Returns 1, meaning no scaling, when either speed is missing, non-positive or not
    // formattable.
    private fun computeScale(relayMaxSpeed: Float, averagePace: Float?): Float {
        val targetMax = roundTripFloat(relayMaxSpeed)
        val observedMax = positiveOrNull(averagePace)
            ?.takeIf { TripDetailStatsFormatter.isFormattable(it) }
        return when {
            targetMax == null || observedMax == null -> 1f
            else -> positiveOrNull(targetMax / observedMax) ?: 1f
        }
    }

    // Formats the value and parses the text back, so the scale target matches the displayed
    // figure; it returns null if formatting is refused or the text is not a number.
    private fun roundTripFloat(raw: Float): Float? {
        if (!TripDetailStatsFormatter.isFormattable(raw)) return null
        return TripDetailStatsFormatter.formatOneDecimal(raw).toFloatOrNull()
    }

    // Keeps recorded speeds only when at least MIN_POINTS_FOR_STATS are non-negative and as many
    // are strictly positive; otherwise speeds are recomputed from positions.
    private fun List<TrackPointUi>.withValidSpeeds(): List<TrackPointUi> {
        if (isEmpty()) return emptyList()
        val validSpeedCount = count { point ->
            point.speedKmh.isFinite() && point.speedKmh >= ZERO_VALUE
        }
        val constrained = count { point ->
            point.speedKmh.isFinite() && point.speedKmh > ZERO_VALUE
        }
        return if (validSpeedCount >= MIN_POINTS_FOR_STATS && constrained >= MIN_POINTS_FOR_STATS) {
            filter { point -> point.speedKmh.isFinite() && point.speedKmh >= ZERO_VALUE }
        } else {
            computeSpeedSeries(this).filter { point ->
                point.speedKmh.isFinite() && point.speedKmh >= ZERO_VALUE
            }
        }
    }

    // 只在“距离异常大且有参考总距离”时修复，避免误把正常 km 轨迹当成米尺度再除 1000。
    private fun Float.normalizeDistance(ascentMeters: Float): Float {
        if (!isFinite() || this < 0f) {
            return 0f
        }
        if (ascentMeters <= 0f) {
            return this
        }
        val kmValue = this / 1000f
        // Example: with a reference of 5000 m, a value of 5200000 is above 40000 and 5200 is at
        // most 7500, so 5200 is returned.
        if (this > ascentMeters * 8f && kmValue <= ascentMeters * 1.5f) {
            return kmValue
        }
        return this
    }

    // Returns the points unchanged when some distance is positive and all are finite, non-negative
    // and non-decreasing. Otherwise it rebuilds distances from coordinates, scales them to the
    // total, and stores the kilometer results back in meters.
    private fun List<TrackPointUi>.smoothPoints(totalDistanceMeters: Float): List<TrackPointUi> {
        if (isEmpty()) return emptyList()
        val distances = map { point -> point.distanceMeters }
        val hasPositiveDistances = distances.any { value ->
            value.isFinite() && value > 0f
        }
        val isNonNegative = distances.all { value -> value.isFinite() && value >= 0f }
        val isNondecreasing = distances.zipWithNext().all { (left, right) ->
            right >= left
        }
        if (hasPositiveDistances && isNonNegative && isNondecreasing) {
            return this
        }
        val rawCumulative = cumulativeDistances(this)
        val normalizedMeters = if (rawCumulative.maxOrNull()?.let { it > 0f } == true) {
            normalizeElevations(rawCumulative, totalDistanceMeters)
        } else {
            normalizeTrackProfile(this, totalDistanceMeters)
        }
        return mapIndexed { index, point ->
            point.copy(distanceMeters = normalizedMeters[index] * 1_000f)
        }
    }

    // Takes cumulative distances in meters despite the name, and returns kilometers scaled so the
    // largest value equals the target, rounded to 0.01 km; e.g. max 4800 against 5000 m maps 2400
    // to 2.5. With no positive target it divides by 1000 only.
    private fun normalizeElevations(elevations: FloatArray, totalDistanceMeters: Float): FloatArray {
        val maxMeters = elevations.maxOrNull() ?: 0f
        val targetKm = positiveOrNull(totalDistanceMeters)
            ?.div(1000f)
            ?: 0f
        if (maxMeters <= ZERO_VALUE || targetKm <= ZERO_VALUE) {
            return elevations.map { it / 1000f }.toFloatArray()
        }
        val scale = (targetKm * 1000f) / maxMeters
        // 缩放到目标总距离后按公里保留两位小数
        return elevations.map { ((it * scale) / 1000f * 100f).roundToInt() / 100f }.toFloatArray()
    }

    // Null becomes 0, and values outside 0..Int.MAX_VALUE are clamped rather than overflowing.
    private fun Long?.toIntClamped(): Int {
        if (this == null) return 0
        val clamped = coerceIn(0L, Int.MAX_VALUE.toLong())
        return clamped.toInt()
    }

    // Returns null rather than 0 when the span rounds to zero seconds, so callers continue to the
    // next fallback.
    private fun List<TrackPointUi>.pointsDurationSeconds(): Int? {
        if (size < MIN_POINTS_FOR_STATS) return null
        val first = first().timeMillis
        val last = last().timeMillis
        val durationMillis = (last - first).coerceAtLeast(0L)
        val seconds = (durationMillis.toDouble() / 1000.0).roundToInt()
        return seconds.takeIf { it > 0 }
    }

    // Values above 604800 are divided by 1000, e.g. 7200000 becomes 7200. Given a positive base, a
    // value more than three times the base whose thousandth is within 1.5 times the base is also
    // divided.
    private fun Double.toClampedSeconds(baseDurationSeconds: Int? = null): Int {
        val raw = this
        if (!raw.isFinite() || raw <= 0.0) return ZERO_VALUE
        var normalized = if (raw > 604_800.0) {
            raw / 1_000.0
        } else {
            raw
        }
        if (baseDurationSeconds != null && baseDurationSeconds > 0 && normalized > baseDurationSeconds * 3.0 && raw / 1_000.0 <= baseDurationSeconds * 1.5) {
            normalized = raw / 1_000.0
        }
        return normalized.roundToInt().coerceAtLeast(ZERO_VALUE)
    }

    private fun Float?.finiteOrNull(): Float? = this?.takeIf { it.isFinite() }

    private fun Float?.finiteOrZero(): Float = if (this != null && isFinite()) this else 0f

    // Haversine great-circle distance in meters using a 6371 km Earth radius; the math runs in
    // Double and is converted to Float only at the end.
    private fun distanceBetween(a: TrackPointUi, b: TrackPointUi): Float {
        val EARTH_RADIUS = 6_371_000f
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val sinLat = sin(dLat / 2)
        val sinLng = sin(dLng / 2)
        val h = sinLat * sinLat + cos(lat1) * cos(lat2) * sinLng * sinLng
        return (2 * EARTH_RADIUS * atan2(sqrt(h), sqrt(1.0 - h))).toFloat()
    }
}
