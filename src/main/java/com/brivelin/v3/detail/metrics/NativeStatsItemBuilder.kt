/*
 * Turns a resolved trip-detail UI state into three ready-to-render item lists for the native stats
 * screen: base cards, pace rows and a segment table. buildNativeStatsItems is the only public
 * method. It clears the per-track caches when the analysis key changes and resolves metrics once
 * through getOrCreateMetrics. It then chooses between server-provided data (an authoritative field
 * source or a server climb breakdown) and values recomputed from track_data or waypoints. Climb,
 * pace and segment results stay cached on the instance until the key changes. The cancellation
 * callback given on each call is stored in a field and polled between steps and inside the
 * waypoint-driven helpers.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils
import com.brivelin.sixfootPro.utils.ext.cleanStoryText
import com.brivelin.v3.detail.fragment.NativeStatsClimbMode
import com.brivelin.v3.detail.fragment.buildDecisionDiagnostics
import com.brivelin.v3.detail.fragment.buildStatsData
import com.brivelin.v3.detail.fragment.computeSegmentMeasures
import com.brivelin.v3.detail.fragment.shouldUseWaypointFallback
import com.brivelin.v3.detail.fragment.withPaceSummary
import com.brivelin.v3.detail.model.AuthoritativeTrackDetailFieldSource
import com.brivelin.v3.detail.model.ClimbData
import com.brivelin.v3.detail.model.DistanceData
import com.brivelin.v3.detail.model.HeaderData
import com.brivelin.v3.detail.model.PaceData
import com.brivelin.v3.detail.model.PaceSummaryData
import com.brivelin.v3.detail.model.SegmentRowData
import com.brivelin.v3.detail.model.SegmentTableData
import com.brivelin.v3.detail.model.StoryData
import com.brivelin.v3.detail.model.TrackDetailCreatorNameResolver
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.model.TripDetailItem
import com.brivelin.v3.detail.utils.TripDetailMetaFormatter
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import kotlin.math.floor
import kotlin.math.roundToInt
import java.util.Locale

/**
 * 原生详情页静态 UI 项构造层。
 *
 * 这一层只负责把已经解析好的详情数据，整理成列表可以直接消费的 UI item。
 * 它不访问数据库，也不处理任何异步任务，只在同步阶段做缓存和少量格式化。
 */
class NativeStatsItemBuilder {

    /**
     * Slope, as rise over run, beyond which computeClimbBreakdown counts a stretch as climb or
     * descent; 0.03 means 3 units of height per 100 units of distance.
     */
    private val gradeThreshold = 0.03f
    /**
     * Minimum distance, in the elevation samples' own distance unit, that computeClimbBreakdown
     * covers before it grades a stretch; shorter gaps are merged into the following samples.
     */
    private val climbSampleSpacing = 50f
    /**
     * After the last full step, the remaining tail is graded only when it is at least this long; a
     * shorter non-zero tail is counted as flat.
     */
    private val climbEndMinDistance = 10f

    /**
     * Resolved metrics for the current analysis key, readable from outside but written only by
     * this class; cleared together with the other caches when the key changes.
     */
    var cachedMetrics: TrackDetailMetrics? = null
        private set
    /**
     * Whole pace and segment item lists; a cached empty list means nothing to show and is reused,
     * and only null triggers a rebuild.
     */
    private var cachedPaceItems: List<TripDetailItem>? = null
    private var cachedSegmentItems: List<TripDetailItem>? = null
    /**
     * Paired with climbCached because a null climb is a valid cached outcome that must not be
     * recomputed for the same key.
     */
    private var cachedClimb: ClimbData? = null
    /**
     * Replaced on every build call and handed to resolvers and builders, so long computations poll
     * the current caller's callback.
     */
    private var cancellationCheck: () -> Unit = { }
    private var cachedAnalysisKey: Any? = null
    private var climbCached: Boolean = false

    fun buildNativeStatsItems(
        state: TripDetailXViewModel.NativeStatsUiState,
        isMyTrip: Boolean,
        analysisKey: Any,
        checkCancellation: () -> Unit,
    ): StaticNativeStatsItems? {
        // Stored before anything else, so getOrCreateMetrics and every helper below use this
        // call's callback rather than an earlier one.
        cancellationCheck = checkCancellation
        // A different key, compared with equals, invalidates every cache at once; the same key
        // keeps reusing earlier results even if the state object differs.
        if (cachedAnalysisKey != analysisKey) {
            cachedAnalysisKey = analysisKey
            cachedMetrics = null
            cachedPaceItems = null
            cachedSegmentItems = null
            climbCached = false
            cachedClimb = null
        }
        cancellationCheck()
        // Without track detail or field source nothing can be built and the caller gets null;
        // caches already cleared above stay cleared.
        val track = state.trackDetail ?: return null
        val fieldSource = state.fieldSource ?: return null
        val wayPoints = state.wayPoints
        val footprints = state.footprints

        // Metrics come from the cache when present; a null from the resolver also ends the build
        // with null.
        val metrics = getOrCreateMetrics(state) ?: return null
        // Local tracks get their display name from the resolver, while remote ones use the
        // field-source name, empty when absent.
        val creatorName = if (track.isLocalTrack) {
            TrackDetailCreatorNameResolver.INSTANCE.resolveCreatorName(fieldSource.creatorName, true, false, null)
        } else {
            fieldSource.creatorName.orEmpty()
        }
        val title = fieldSource.creatorAvatarUrl.orEmpty()
        val recordedAt = fieldSource.creatorId ?: 0L
        val avgPace = metrics.v8Stats
        // Only an authoritative field source may supply server segments and pace;
        // shouldUseWaypointFallback can still force the waypoint path further down.
        val useExplicitSegments = fieldSource is AuthoritativeTrackDetailFieldSource
        val useWaypointFallback = shouldUseWaypointFallback(fieldSource, wayPoints)
        val hasWaypoints = wayPoints?.data.isNullOrEmpty().not()
        // The diagnostics choose the climb mode below; hasWaypoints is true only for a non-null,
        // non-empty waypoint list.
        val diagnostics = buildDecisionDiagnostics(fieldSource, hasWaypoints)

        val items = mutableListOf<TripDetailItem>()
        items += TripDetailItem.Header(
            HeaderData(
                fieldSource.trackId ?: track.id,
                recordedAt,
                creatorName,
                title,
                fieldSource.trackName.orEmpty(),
                TripDetailMetaFormatter.toSportLabel(track.activity),
                metrics.timeRangeText,
                fieldSource.startPlaceName.orEmpty(),
                fieldSource.trackName.orEmpty(),
                isMyTrip,
                track.isLocalTrack,
                null,
                null,
                null,
                footprints.size,
                footprints.size,
                footprints.isNotEmpty(),
                false,
                track.id > 0L,
                true,
                fieldSource.sourcePlatformName,
                R.drawable.trip_detail_logo_six_feet,
                TripDetailMetaFormatter.formatRange(fieldSource.startPlaceName, fieldSource.endPlaceName),),
        )

        val difficultyLabel = TripDetailMetaFormatter.toDifficultyLabel(track.difficulty)
        items += TripDetailItem.DistanceCard(
            DistanceData(
                metrics.distanceMeters,
                TripDetailStatsFormatter.formatTwoDecimals(metrics.distanceMeters),
                isMyTrip,
                track.difficulty.orEmpty(),
                difficultyLabel,
                track.difficulty.isNullOrEmpty().not(),
                null,
                TripDetailMetaFormatter.difficultyImageUrl(difficultyLabel),),
        )

        // A missing waypoint response counts as zero waypoints in the stats section.
        val waypointCount = wayPoints?.data?.size ?: 0
        items += TripDetailItem.StatsSection(
            buildStatsData(metrics, waypointCount, footprints.size),
        )

        val storyTitle = "简介："
        // A story card is added only when the cleaned text is non-empty; the fourth StoryData
        // argument is true for texts longer than 100 characters.
        val cleanStory = track.story.cleanStoryText()
        if (cleanStory.isNotEmpty()) {
            items += TripDetailItem.StoryCard(
                StoryData(
                    cleanStory,
                    storyTitle + cleanStory,
                    cleanStory.length > 100,
                    false,),
                false,
            )
        }

        // 速度图表 - 仅当有航点数据时显示
        if (wayPoints?.data.isNullOrEmpty().not()) {
            metrics.speedChartData?.let {
                items += TripDetailItem.SpeedChart(it, false)
            }
        }

        if (wayPoints?.data.isNullOrEmpty().not()) {
            // Like the speed chart, the altitude chart needs both non-empty waypoints and chart
            // data in the metrics.
            metrics.altitudeChartData?.let {
                items += TripDetailItem.AltitudeChart(it)
            }
        }

        // With waypoints, climb is computed at most once per key, and the cached value, null
        // included, is reused afterwards. Without waypoints no climb section is shown and the
        // cache is left untouched.
        val climbData = if (wayPoints != null && !wayPoints.data.isNullOrEmpty()) {
            val resolvedClimb = if (climbCached) {
                cachedClimb
            } else {
                when (diagnostics.climbMode) {
                    NativeStatsClimbMode.SERVER_BREAKDOWN -> {
                        // requireNotNull throws IllegalArgumentException if the diagnostics pick
                        // the server mode without a breakdown.
                        val climbBreakdown = requireNotNull(diagnostics.serverBreakdown)
                        buildClimbDataFromSource(
                            fieldSource,
                            climbBreakdown,
                        )
                    }

                    // Client fallback recomputes the distance split from waypoints but keeps the
                    // ascent and descent totals from the resolved metrics.
                    NativeStatsClimbMode.CLIENT_FALLBACK -> buildClimbDataFromPoints(
                        wayPoints,
                        track,
                        metrics.ascentMeters,
                        metrics.descentMeters,
                    )

                    // Both of these modes yield no climb section.
                    NativeStatsClimbMode.AUTHORITATIVE_HIDDEN,
                    NativeStatsClimbMode.NO_WAYPOINTS,
                    -> null
                }
            }
            cachedClimb = resolvedClimb
            climbCached = true
            resolvedClimb
        } else {
            null
        }
        if (climbData != null) {
            items += TripDetailItem.ClimbSection(climbData, false)
        }
        // Snapshot of the base cards; pace and segment lists are returned separately so they can
        // be cached independently.
        val baseItems = items.toList()

        // 只有权威来源且确实带有分段时，才直接使用服务端分段
        val hasExplicitSegments = useExplicitSegments && fieldSource.segments != null

        // The first branch covers an authoritative source without forced fallback, which uses
        // server segments and summary. The second covers no fallback and no waypoints, which
        // yields nothing. Otherwise rows are rebuilt from track_data or waypoints. A summary row
        // is prepended only when rows exist or the summary has text other than "--".
        val paceItems: List<TripDetailItem> = cachedPaceItems ?: run {
            if (useExplicitSegments && !useWaypointFallback) {
                val paceData = if (hasExplicitSegments) buildPaceItems(fieldSource) else emptyList()
                val summary = buildPaceSummary(fieldSource)
                if (paceData.isEmpty() && !hasPaceSummaryContent(summary)) {
                    emptyList()
                } else {
                    listOf(TripDetailItem.PaceSummary(summary)) + paceData.map { data -> TripDetailItem.PaceItem(data) }
                }
            } else if (!useWaypointFallback && wayPoints?.data.isNullOrEmpty()) {
                emptyList()
            } else {
                // requireNotNull throws IllegalArgumentException if this branch is reached with a
                // null waypoint response.
                val paceData = buildPaceItemsFromPoints(requireNotNull(wayPoints), track, avgPace)
                // The locally computed summary is combined with the field source through
                // withPaceSummary before it becomes the header row.
                val summary = withPaceSummary(
                    buildPaceSummaryFromList(paceData, track, avgPace),
                    fieldSource,
                )
                if (paceData.isEmpty() && !hasPaceSummaryContent(summary)) {
                    emptyList()
                } else {
                    listOf(TripDetailItem.PaceSummary(summary)) + paceData.map { data -> TripDetailItem.PaceItem(data) }
                }
            }
        }.also { cachedPaceItems = it }
        cancellationCheck()

        val segmentItems: List<TripDetailItem> = cachedSegmentItems ?: run {
            val segmentSource = wayPoints?.takeIf { !it.data.isNullOrEmpty() }
            // The segment table needs non-empty waypoints even when explicit server segments
            // exist. With explicit segments the rows come from the field source; otherwise they
            // come from track_data or the waypoints. A table with no segments produces no item.
            val segmentData = segmentSource?.let { points ->
                if (hasExplicitSegments) {
                    buildSegmentTable(fieldSource)
                } else {
                    buildSegmentTableFromPoints(
                        wayPoints = points,
                        track = track,
                        ascentMeters = metrics.ascentMeters,
                        descentMeters = metrics.descentMeters,
                    )
                }
            }
            (segmentData?.let { data ->
                if (data.segments.isEmpty()) emptyList() else listOf(TripDetailItem.SegmentTable(data))
            } ?: emptyList())
        }.also { cachedSegmentItems = it }
        cancellationCheck()

        // Adding footprints needs both ownership and state.canAddFootprint; the last two flags
        // follow isMyTrip alone.
        return StaticNativeStatsItems(
            baseItems,
            paceItems,
            segmentItems,
            footprints,
            isMyTrip && state.canAddFootprint,
            isMyTrip,
            isMyTrip,)
    }

    /**
     * 构建配速列表
     */
    private fun buildPaceItems(track: TrackDetailFieldSource): List<PaceData> {
        // Segments with no duration, or with non-positive distance or duration, are dropped. Move
        // duration is preferred over elapsed. A missing or non-positive server pace is derived as
        // duration per kilometer; for example, 420 s over 1,200 m rounds to 350 s/km.
        val segments = track.segments.orEmpty()
        val sourceSegments = segments.mapNotNull { segment ->
            val duration = segment.moveDurationSeconds ?: segment.elapsedDurationSeconds ?: return@mapNotNull null
            if (segment.distanceMeters <= 0f || duration <= 0) return@mapNotNull null
            SegmentMeasure(
                segment.index.toString(),
                segment.distanceMeters / 1000f,
                duration,
                segment.ascentMeters ?: 0f,
                segment.descentMeters ?: 0f,
                segment.paceSecondsPerKilometer
                    ?.takeIf { it > 0 }
                    ?: (duration / (segment.distanceMeters / 1000f)).roundToInt(),)
        }
        // An infinite max speed makes isWithinSpeedLimit accept every positive pace, so server
        // segments are filtered only by their own values.
        return buildPaceData(sourceSegments, Float.POSITIVE_INFINITY)
    }

    /**
     * 构建配速总结
     */
    private fun buildPaceSummary(track: TrackDetailFieldSource): PaceSummaryData =
        PaceSummaryData(
            TripDetailStatsFormatter.formatMinutesSeconds(track.averagePaceSecondsPerKilometer ?: 0),
            TripDetailStatsFormatter.formatMinutesSeconds(
                TrackDetailSegmentFastestResolver.validatedValue(track.distanceMeters, track.fastestPaceSecondsPerKilometer),
            ),)

    /**
     * 构建分段表数据
     */
    private fun buildSegmentTable(track: TrackDetailFieldSource): SegmentTableData {
        val segments = track.segments.orEmpty()
        // A row is marked fastest when its index equals the resolver's result. Durations here use
        // elapsed time rather than move time, and missing elevation shows as 0.
        val fastestSegment = TrackDetailSegmentFastestResolver.findFastest(segments)
        return SegmentTableData(
            segments.map { segment ->
                SegmentRowData(
                    segment.index.toString(),
                    String.format(Locale.getDefault(), "%.2f", segment.distanceMeters / 1000f),
                    TripDetailStatsFormatter.formatMinutesSeconds(segment.elapsedDurationSeconds ?: 0),
                    (segment.ascentMeters ?: 0f).roundToInt().toString(),
                    (segment.descentMeters ?: 0f).roundToInt().toString(),
                    fastestSegment == segment.index,)
            },)
    }

    /**
     * 从 track_data 解析分段；分段耗时与轨迹时长明显不符时返回空列表。
     */
    private fun parseSegments(track: ResponseTrackDetail): List<SegmentMeasure> {
        val parsed = TrackDataSegmentParser.INSTANCE.parseSegments(track.track_data)
        // Example of a rejected parse: duration 3,600, move_duration 2,400 and segments summing to
        // 3,200 make isTrackDurationValid false, so the parse is dropped.
        if (parsed.isEmpty() || isTrackDurationValid(parsed, track)) return parsed
        return emptyList()
    }

    /**
     * A summary counts as content when either formatted pace differs from "--".
     */
    private fun hasPaceSummaryContent(paceSummary: PaceSummaryData): Boolean {
        return paceSummary.avgPace != "--" || paceSummary.fastestPace != "--"
    }

    private fun isPaceConsistent(segments: List<SegmentMeasure>, maxSpeedKmh: Float): Boolean {
        // An empty list counts as inconsistent, so the waypoint path then measures segments from
        // points instead.
        if (segments.isEmpty()) return false
        val effectiveMaxSpeed = maxSpeedKmh
            .takeIf { it > 0f && !it.isInfinite() && !it.isNaN() }
            ?: return true

        // Only near-full kilometers (0.9 to 1.1 km) with positive pace are checked; when there are
        // none, all() on the empty list accepts the segments.
        return segments
            .filter { it.distanceKm in 0.9f..1.1f && it.paceSeconds > 0 }
            .all { isWithinSpeedLimit(it.paceSeconds, effectiveMaxSpeed) }
    }

    /**
     * A pace passes when its speed is at most 20% above the maximum; with a 10 km/h maximum,
     * anything up to 12 km/h is accepted. A non-positive pace always fails, and a missing or
     * non-finite maximum always passes.
     */
    private fun isWithinSpeedLimit(paceSecondsPerKm: Int, maxSpeedKmh: Float): Boolean {
        if (paceSecondsPerKm <= 0) return false
        if (maxSpeedKmh <= 0f || maxSpeedKmh.isInfinite() || maxSpeedKmh.isNaN()) return true
        val speed = TripDetailStatsFormatter.secondsPerKmToKmh(paceSecondsPerKm)
        return !speed.isNaN() && !speed.isInfinite() && speed <= maxSpeedKmh * 1.2f
    }

    /**
     * Returns false only when move_duration and duration are positive, the segments sum to at
     * least 85% of duration, and move_duration is at most 75% of duration. Each of the three
     * thresholds uses the same total duration.
     */
    private fun isTrackDurationValid(segments: List<SegmentMeasure>, track: ResponseTrackDetail): Boolean {
        val moveDurationSeconds = track.move_duration.takeIf { it > 0f }?.toFloat() ?: return true
        val segmentTotal = segments.sumOf { it.durationSeconds.toLong() }.toFloat()
        val totalDuration = track.duration.takeIf { it > 0L }?.toFloat() ?: 0f
        if (totalDuration <= 0f || segmentTotal < totalDuration * 0.85f) return true
        return !(moveDurationSeconds <= totalDuration * 0.75f)
    }

    /**
     * Non-finite or non-positive input returns 0. Values above 604,800 are divided by 1000, so
     * 3,600,000 becomes 3,600. With a positive reference, a value over three times the reference
     * whose thousandth is within 1.5 times the reference is also divided; reference 3,600 and
     * value 12,000 give 12.
     */
    private fun normalizeDurationSeconds(value: Double, referenceSeconds: Int? = null): Int {
        if (value.isInfinite() || value.isNaN() || value <= 0.0) return 0
        val normalized = when {
            value > 604_800.0 -> value / 1000.0
            referenceSeconds != null &&
                referenceSeconds > 0 &&
                value > referenceSeconds * 3.0 &&
                value / 1000.0 <= referenceSeconds * 1.5 -> value / 1000.0
            else -> value
        }
        return normalized.roundToInt().coerceAtLeast(0)
    }

    /**
     * Priority order: the v8 average speed, then track.avgc, then distance over duration. Each
     * source is used only if finite and positive, and the result is 0 when none applies.
     */
    private fun resolveAvgSpeed(
        track: ResponseTrackDetail,
        durationSeconds: Int,
        avgPace: TrackDetailV8Stats? = null,
    ): Float {
        avgPace?.avgSpeedKmh
            ?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
            ?.let { return it }
        track.avgc
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
            ?.let { return it }
        if (track.distance <= 0f || durationSeconds <= 0) return 0f
        // Meters per second times 3.6 gives km/h, so 10,000 m in 3,600 s is 10 km/h.
        return track.distance / durationSeconds * 3.6f
    }

    /**
     * A recorded maximum below the average is raised to the average, so speed_max 8 and average 10
     * give 10. With neither usable the result is 0, which disables speed filtering in
     * isPaceConsistent and isWithinSpeedLimit.
     */
    private fun resolveMaxSpeed(
        track: ResponseTrackDetail,
        avgSpeed: Float,
        avgPace: TrackDetailV8Stats? = null,
    ): Float {
        avgPace?.maxSpeedKmh
            ?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
            ?.let { return it }
        val rawMax = track.speed_max
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
            ?: 0f
        val avgMax = avgSpeed
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
        return when {
            rawMax > 0f -> maxOf(rawMax, avgMax ?: 0f)
            avgMax != null -> avgMax
            else -> 0f
        }
    }

    private fun buildPaceItemsFromPoints(
        wayPoints: ResponseWayPoints,
        track: ResponseTrackDetail,
        avgPace: TrackDetailV8Stats?,
    ): List<PaceData> {
        // Move duration from the v8 stats wins. Otherwise track move_duration is normalized, using
        // the normalized total duration as its reference.
        val durationSeconds = avgPace?.moveDurationSeconds ?: normalizeDurationSeconds(
            track.move_duration.toDouble(),
            normalizeDurationSeconds(track.duration.toDouble()),
        )
        val maxSpeed = resolveMaxSpeed(track, resolveAvgSpeed(track, durationSeconds, avgPace), avgPace)
        // Parsed track_data segments are used only when they pass both the duration check in
        // parseSegments and the speed check; otherwise segments are measured from the waypoints.
        val parsedSegments = parseSegments(track)
            .takeIf { isPaceConsistent(it, maxSpeed) }
            .orEmpty()

        if (parsedSegments.isNotEmpty()) {
            return buildPaceData(parsedSegments, maxSpeed)
        }

        val fastSegments = computeSegmentMeasures(wayPoints, track, cancellationCheck)
        return buildPaceData(fastSegments, maxSpeed)
    }

    private fun buildPaceData(fastSegments: List<SegmentMeasure>, maxSpeedKmh: Float): List<PaceData> {
        // Segments need positive distance and duration and must pass the speed limit before they
        // can become rows.
        val paceInputs = fastSegments.filter { it.distanceKm > 0f && it.durationSeconds > 0 && isWithinSpeedLimit(it.paceSeconds, maxSpeedKmh) }
        val paceData = mutableListOf<PaceData>()
        // Each segment of 0.9 to 1.1 km becomes a numbered summary row; numbering counts only
        // these rows, in list order.
        val completeKilometers = paceInputs.filter { it.distanceKm in 0.9f..1.1f }
        completeKilometers.forEachIndexed { index, item ->
            paceData += PaceData(
                (index + 1).toString(),
                TripDetailStatsFormatter.formatMinutesSeconds(item.paceSeconds),
                "",
                item.paceSeconds,
                true,
                0f,)
        }
        // Only the last input can become a tail row, and only when it is not a near-full
        // kilometer. Its label is the sum of all input distances to one decimal, so 1.0, 1.0 and
        // 0.4 km give "2.4". It carries the raw duration instead of a pace.
        val incompleteTail = paceInputs.lastOrNull()
        if (incompleteTail != null && (incompleteTail.distanceKm !in 0.9f..1.1f)) {
            val tailLabel = String.format(Locale.getDefault(), "%.1f", paceInputs.sumOf { it.distanceKm.toDouble() }.toFloat())
            val tailSpeedText = "不足1公里，耗时${TripDetailStatsFormatter.formatPace(incompleteTail.durationSeconds)}"
            paceData += PaceData(
                tailLabel,
                tailSpeedText,
                "",
                incompleteTail.durationSeconds,
                false,
                0f,)
        }

        if (paceData.isEmpty()) return paceData

        // Summary rows after the first get the difference to the previous row's seconds. The
        // previous row is always a summary row here because the tail, if present, comes last.
        val calibrated = paceData.mapIndexed { index, item ->
            if (index != 0 && item.includeInSummary) {
                val delta = item.seconds - paceData[index - 1].seconds
                item.copy(diffLabel = TripDetailStatsFormatter.formatDelta(delta))
            } else {
                item
            }
        }
        // Bar widths are relative to the slowest summary row and clamped to 0.08–1; 300 and 360 s
        // give about 0.83 and 1.0, and a tail longer than that maximum is clamped to 1. With no
        // summary rows, the list keeps its initial widths of 0.
        val maxSeconds = calibrated.filter { it.includeInSummary }.maxOfOrNull { it.seconds } ?: return calibrated
        return calibrated.map { item ->
            item.copy(
                paceBarWidthPercent = (item.seconds.toFloat() / maxSeconds).coerceIn(0.08f, 1f),
            )
        }
    }

    private fun buildPaceSummaryFromList(
        paceItems: List<PaceData>,
        track: ResponseTrackDetail,
        avgPace: TrackDetailV8Stats?,
    ): PaceSummaryData {
        // The average prefers computeAveragePace, then the mean of row paces, then 0. The fastest
        // starts from the quickest row, or from the computed average when there are no rows, and
        // is then validated against the distance.
        val summaryItems = paceItems.filter { it.includeInSummary }
        val averagePace = computeAveragePace(track, avgPace)
        val avgSeconds = averagePace
            .takeIf { it > 0 }
            ?: summaryItems.map { it.seconds }.takeIf { it.isNotEmpty() }?.average()?.roundToInt()
            ?: 0
        val fastest = TrackDetailSegmentFastestResolver.validatedValue(
            avgPace?.distanceMeters?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f } ?: track.distance,
            summaryItems.minOfOrNull { it.seconds } ?: averagePace,
        )
        return PaceSummaryData(
            TripDetailStatsFormatter.formatMinutesSeconds(avgSeconds),
            TripDetailStatsFormatter.formatMinutesSeconds(fastest),)
    }

    /**
     * Uses total duration, not move duration, divided by the converted distance, rounded and at
     * least 1; for example, 3,000 s over 10 km gives 300 s/km. It returns 0 when distance or
     * duration is unusable.
     */
    private fun computeAveragePace(track: ResponseTrackDetail, avgPace: TrackDetailV8Stats?): Int {
        val totalDistanceKm = TripDetailStatsFormatter.metersToKilometers(
            avgPace?.distanceMeters?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f } ?: track.distance,
        )
        if (totalDistanceKm.isInfinite() || totalDistanceKm.isNaN() || totalDistanceKm <= 0f) return 0
        val durationSeconds = normalizeDurationSeconds(
            track.duration.toDouble(),
        )
        if (durationSeconds <= 0) return 0
        return (durationSeconds / totalDistanceKm).roundToInt().coerceAtLeast(1)
    }

    private fun buildSegmentTableFromPoints(
        wayPoints: ResponseWayPoints,
        track: ResponseTrackDetail,
        ascentMeters: Float,
        descentMeters: Float,
    ): SegmentTableData {
        // Plausible points and fallback segments are built only when track_data yields no
        // segments, so the waypoint work is skipped otherwise.
        val segments = parseSegments(track)
        val plausiblePoints = if (segments.isEmpty()) {
            TrackSegmentMeasureBuilder.filterPlausiblePoints(
                points = TrackPointMapper.toTrackPoints(wayPoints, track.distance, cancellationCheck),
                movingSpeedKmh = track.speed_max,
                checkCancellation = cancellationCheck,
            )
        } else {
            emptyList()
        }
        val fallbackSegments = if (segments.isEmpty()) {
            TrackSegmentMeasureBuilder.buildSegments(plausiblePoints, checkCancellation = cancellationCheck)
        } else {
            emptyList()
        }
        val finalSegments = segments.ifEmpty { fallbackSegments }
        if (finalSegments.isEmpty()) return SegmentTableData(emptyList())
        // The fastest row is matched by segment id. Per-row ascent and descent are rescaled so
        // that each column adds up to the track's summary totals.
        val fastestSegment = TrackDetailSegmentFastestResolver.findFastestLabel(finalSegments)
        val calibratedAscent = calibrateSegmentElevationDisplayValues(
            segments = finalSegments,
            valueSelector = { it.climbMeters },
            targetSummaryMeters = ascentMeters,
        )
        val calibratedDescent = calibrateSegmentElevationDisplayValues(
            segments = finalSegments,
            valueSelector = { it.descentMeters },
            targetSummaryMeters = descentMeters,
        )
        return SegmentTableData(
            finalSegments.mapIndexed { index, segment ->
                SegmentRowData(
                    segment.id,
                    String.format(Locale.getDefault(), "%.2f", segment.distanceKm),
                    TripDetailStatsFormatter.formatMinutesSeconds(segment.durationSeconds),
                    (calibratedAscent.getOrNull(index) ?: 0).toString(),
                    (calibratedDescent.getOrNull(index) ?: 0).toString(),
                    fastestSegment == segment.id,)
            },)
    }

    private fun buildClimbDataFromPoints(
        wayPoints: ResponseWayPoints,
        track: ResponseTrackDetail,
        ascentMeters: Float,
        descentMeters: Float,
    ): ClimbData {
        // Plausible points are always built here because the distance breakdown needs them; the
        // segments only decide the final flag.
        val segments = parseSegments(track)
        val plausiblePoints = TrackSegmentMeasureBuilder.filterPlausiblePoints(
            points = TrackPointMapper.toTrackPoints(wayPoints, track.distance, cancellationCheck),
            movingSpeedKmh = track.speed_max,
            checkCancellation = cancellationCheck,
        )
        val fallbackSegments = if (segments.isEmpty()) {
            TrackSegmentMeasureBuilder.buildSegments(plausiblePoints, checkCancellation = cancellationCheck)
        } else {
            emptyList()
        }
        val sourceSegments = segments.ifEmpty { fallbackSegments }
        val breakdown = computeClimbBreakdown(plausiblePoints, track.distance)
        val distancePercentages = TrackDetailClimbBreakdownResolver.toPercentages(breakdown)

        return ClimbData(
            ascentMeters,
            descentMeters,
            TripDetailStatsFormatter.formatAscent(ascentMeters),
            TripDetailStatsFormatter.formatRounded(descentMeters),
            distancePercentages.first,
            distancePercentages.second,
            distancePercentages.third,
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readClimbKm()),
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readDescentKm()),
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readFlatKm()),
            sourceSegments.isNotEmpty(),)
    }

    /**
     * Server climb totals default to 0 when absent, and the final flag reports whether the field
     * source has any segments.
     */
    private fun buildClimbDataFromSource(
        track: TrackDetailFieldSource,
        breakdown: ClimbDistanceBreakdown,
    ): ClimbData {
        val percentages = TrackDetailClimbBreakdownResolver.toPercentages(breakdown)
        return ClimbData(
            track.ascentMeters ?: 0f,
            track.descentMeters ?: 0f,
            TripDetailStatsFormatter.formatAscent(track.ascentMeters ?: 0f),
            TripDetailStatsFormatter.formatRounded(track.descentMeters ?: 0f),
            percentages.first,
            percentages.second,
            percentages.third,
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readClimbKm()),
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readDescentKm()),
            String.format(Locale.getDefault(), "%.2f公里", breakdown.readFlatKm()),
            (track.segments ?: emptyList()).isNotEmpty(),)
    }

    private fun computeClimbBreakdown(points: List<TrackPointUi>, totalDistanceMeters: Float): ClimbDistanceBreakdown {
        val total = totalDistanceMeters.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f } ?: 0f
        val samples = TrackSegmentMeasureBuilder.buildElevationSamples(points, false, cancellationCheck)
        // With fewer than two samples the whole track distance is reported as flat.
        if (samples.size < 2) return ClimbDistanceBreakdown(0f, 0f, total / 1000f)

        // These accumulators use the samples' distance unit and are divided by 1000 only in the
        // returned breakdown.
        var climbKm = 0f
        var descentKm = 0f
        var unknownKm = 0f
        var segmentStart = samples.first()

        // 按坡度把一段距离计入爬升、下降或平路
        fun accumulateSegment(
            start: ElevationAnalysisUtils.ElevationSample,
            end: ElevationAnalysisUtils.ElevationSample,
        ) {
            // Non-finite or non-positive stretches return before segmentStart moves, so they merge
            // into the next stretch.
            val distance = (end.distance - start.distance).toFloat()
            if (distance.isInfinite() || distance.isNaN()) return
            if (distance <= 0f) return
            // A stretch of 60 with a rise of 3 has grade 0.05 and counts as climb; a rise of 1
            // gives about 0.017 and counts as flat.
            val grade = (end.elevation - start.elevation).toFloat() / distance
            when {
                grade > gradeThreshold -> climbKm += distance
                grade < -gradeThreshold -> descentKm += distance
                else -> unknownKm += distance
            }
            segmentStart = end
        }

        for (index in 1 until samples.size) {
            // Cancellation is polled every 128 samples to keep the check cheap on long tracks.
            if (index % 128 == 0) cancellationCheck()
            val current = samples[index]
            val distance = (current.distance - segmentStart.distance).toFloat()
            // Samples closer than climbSampleSpacing to the current start are skipped, so each
            // graded stretch spans at least that distance.
            if (distance < climbSampleSpacing) continue
            accumulateSegment(segmentStart, current)
        }

        val lastSample = samples.last()
        val tailDistance = (lastSample.distance - segmentStart.distance).toFloat()
        if (tailDistance >= climbEndMinDistance) {
            accumulateSegment(segmentStart, lastSample)
        } else if (tailDistance > 0f) {
            unknownKm += tailDistance
        }

        val measuredMeters = climbKm + descentKm + unknownKm
        // If nothing was measured, the whole track distance is reported as flat.
        if (measuredMeters <= 0f) return ClimbDistanceBreakdown(0f, 0f, total / 1000f)

        // Measured parts are scaled to a positive track total: measured 9,800, total 10,000 and
        // climb 4,900 give 5.0 km of climb. Without a usable total, the measured values are kept
        // as they are.
        val totalOrMeasured = total.takeIf { it > 0f } ?: measuredMeters
        val scale = totalOrMeasured / measuredMeters
        return ClimbDistanceBreakdown(climbKm * scale / 1000f, descentKm * scale / 1000f, unknownKm * scale / 1000f)
    }

    private fun getOrCreateMetrics(state: TripDetailXViewModel.NativeStatsUiState): TrackDetailMetrics? {
        cachedMetrics?.let { return it }
        val track = state.trackDetail ?: return null
        // The resolver receives the current callback. A null result is stored, but the early
        // return fires only for a non-null cache, so null is retried on the next call.
        cachedMetrics = TrackDetailMetricsResolver(cancellationCheck).resolve(
            TrackDetailMetricsInput(
                detail = track,
                wayPoints = state.wayPoints,
                fieldSource = state.fieldSource,
            ),
        )
        return cachedMetrics
    }

    /**
     * 按目标总值把各分段的爬升/下降等比缩放为整数，余数按小数部分从大到小补齐。
     */
    private fun calibrateSegmentElevationDisplayValues(
        segments: List<SegmentMeasure>,
        valueSelector: (SegmentMeasure) -> Float,
        targetSummaryMeters: Float,
    ): List<Int> {
        // Non-finite or non-positive raw values count as 0. With no positive raw total or target,
        // every row shows 0.
        if (segments.isEmpty()) return emptyList()
        val rawValues = segments.map { segment ->
            valueSelector(segment).takeIf { !it.isInfinite() && !it.isNaN() && it > 0f } ?: 0f
        }
        val rawTotal = rawValues.sum()
        val targetTotal = targetSummaryMeters
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
            ?.roundToInt()
            ?: 0
        if (rawTotal <= 0f || targetTotal <= 0) {
            return List(segments.size) { 0 }
        }

        // Largest-remainder rounding keeps the rows summing exactly to the target. Raw 10 and 30
        // with target 50 scale to 12.5 and 37.5 and floor to 12 and 37. The tie on fractions goes
        // to the earlier segment because the sort is stable, which gives 13 and 37.
        val scaled = rawValues.map { (it / rawTotal) * targetTotal }
        val rounded = scaled.map { floor(it.toDouble()).toInt() }.toMutableList()
        var remainder = targetTotal - rounded.sum()
        scaled.withIndex()
            .sortedByDescending { it.value - floor(it.value.toDouble()) }
            .forEach { indexed ->
                if (remainder > 0) {
                    rounded[indexed.index] += 1
                    remainder -= 1
                }
            }
        return rounded
    }

    private fun ClimbDistanceBreakdown.toPercentTriple(): Triple<Float, Float, Float> {
        val known = readClimbKm() + readDescentKm() + readFlatKm()
        if (known <= 0f) return Triple(0f, 0f, 100f)
        return normalizePercentTriple(
            (readClimbKm() / known) * 100f,
            (readDescentKm() / known) * 100f,
            (readFlatKm() / known) * 100f,
        )
    }

    private fun normalizePercentTriple(
        firstValue: Float,
        secondValue: Float,
        thirdValue: Float,
    ): Triple<Float, Float, Float> {
        val values = listOf(firstValue, secondValue, thirdValue).map {
            if (!it.isInfinite() && !it.isNaN() && it > 0f) it else 0f
        }
        val total = 100

        val rounded = values.map { it.toInt() }.toMutableList()
        var remainder = total - rounded.sum()
        if (remainder > 0) {
            values.withIndex()
                .sortedByDescending { indexed -> indexed.value - rounded[indexed.index] }
                .forEach { indexed ->
                    if (remainder > 0) {
                        rounded[indexed.index] += 1
                        remainder -= 1
                    }
                }
        } else if (remainder < 0) {
            rounded.indices
                .sortedByDescending { index -> rounded[index] }
                .forEach { index ->
                    if (remainder < 0 && rounded[index] > 0) {
                        rounded[index] -= 1
                        remainder += 1
                    }
                }
        }
        return Triple(
            rounded.getOrElse(0) { 0 }.coerceIn(0, 100).toFloat(),
            rounded.getOrElse(1) { 0 }.coerceIn(0, 100).toFloat(),
            rounded.getOrElse(2) { 0 }.coerceIn(0, 100).toFloat(),
        )
    }
}
