/*
 * Builds detail field sources for a track, either from a server response plus optional processed
 * stats, or from a locally stored table row. The remote path prefers finite, non-negative stats
 * values and falls back to response fields. Along the way it guesses whether times are in seconds
 * or milliseconds and whether pace is in minutes or seconds. The local path runs three steps in a
 * fixed order: a base record from the row, then the post-process payload over it, then an imported
 * summary that replaces only the fields it declares present. Small helpers turn NaN, infinite and
 * non-positive inputs into null or zero so each fallback chain can move on to the next source.
 */
package com.brivelin.v3.detail.viewmodel

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.marker.importer.SourcePreservedTrackSummary
import com.brivelin.sixfootPro.gpx.ImportedTrackSummaryCache
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.geobuf.ProcessedTrackStats
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.utils.AdministrativePlaceName
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.recording.model.LocalTrackDurationNormalizer
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource
import com.brivelin.v3.detail.model.TrackDetailSegment
import com.brivelin.v3.detail.utils.TripDetailMetaFormatter
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter
import kotlin.math.roundToInt

/**
 * Merges a server track response with optional processed stats into one remote field source; for
 * most metrics a usable stats value wins and the response value is the fallback. Creator name and
 * avatar fall back to the passed values only when allowFallbackCreatorIdentity is true; otherwise
 * a blank response field leaves them null.
 */
fun buildRemoteTrackDetail(
    detail: ResponseTrackDetail,
    stats: ProcessedTrackStats?,
    fallbackTrackId: Long?,
    fallbackCreatorName: String? = null,
    fallbackCreatorAvatar: String? = null,
    allowFallbackCreatorIdentity: Boolean = false,
): com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource {
    // Stats distance is used only when finite and non-negative, then the response distance under
    // the same test, else 0, so later speed maths never sees NaN.
    val distanceMeters = stats?.distanceMeters
        ?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }
        ?: detail.distance.toFloat().takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }
        ?: 0f
    // A negative stats duration is skipped, and a negative response duration is clamped to 0.
    val totalDurationSeconds = (stats?.totalDurationSeconds?.takeIf { it >= 0L } ?: detail.duration).coerceAtLeast(0L)
    // The response move duration goes through the unit heuristic with the total as its limit, and
    // a result of 0 is treated as absent.
    val moveDurationSeconds = (stats?.moveDurationSeconds?.takeIf { it >= 0L }
        ?: toMoveDurationSeconds(detail.move_duration.toDouble(), totalDurationSeconds).takeIf { it > 0L }
        ?: 0L)
    // Move time is capped at the total, e.g. move 4000 s with total 3600 s gives 3600 and rest 0;
    // with a zero total the cap is Long.MAX_VALUE, so nothing is clamped.
    val clampedMoveDurationSeconds = moveDurationSeconds.coerceAtMost(totalDurationSeconds.takeIf { it > 0L } ?: Long.MAX_VALUE)
    // A value below 10^12 is taken as seconds and scaled, e.g. 1_500_000_000 becomes
    // 1_500_000_000_000 ms.
    val occurTimeMillis = normalizeOccurTimeMillis(detail.occurtime)
    // The end is only derived when both a start and a positive duration exist, e.g. start plus
    // 3600 s adds 3_600_000 ms.
    val derivedEndTimeMillis = if (occurTimeMillis != null && totalDurationSeconds > 0L) {
        occurTimeMillis + totalDurationSeconds * 1000L
    } else {
        null
    }
    // A zero or invalid response max speed becomes null, so it cannot override anything as a real
    // value.
    val standardSpeedMaxKmh = positiveFloatOrNull(detail.speed_max)
    // A valid stats average is used as is; otherwise it is computed from the already-sanitised
    // distance and total duration.
    val standardSpeedAverageKmh = stats?.totalAverageSpeedKmh
        ?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }
        ?: run {
            if (distanceMeters > 0f && totalDurationSeconds > 0L) {
                // Metres per second times 3.6 gives km/h, e.g. 10000 m over 3600 s gives 10 km/h;
                // the result is kept only if the formatter's plausibility check accepts it.
                val calculatedKmh = (distanceMeters / totalDurationSeconds.toFloat()) * 3.6f
                filterValidSpeed(calculatedKmh)
            } else {
                null
            }
        }
    // Max speed from stats wins over the response value whenever it is finite and non-negative,
    // zero included.
    val rawRemoteMaxSpeedKmh = stats?.maxSpeedKmh?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0f }
    val resolvedSpeedMaxKmh = rawRemoteMaxSpeedKmh ?: standardSpeedMaxKmh

    // Elevation and climb values from the stats are only used when both ends are valid.
    val minElevation = stats?.minAltitudeMeters?.takeIf { !it.toFloat().isInfinite() && !it.toFloat().isNaN() }
    val maxElevation = stats?.maxAltitudeMeters?.takeIf { !it.toFloat().isInfinite() && !it.toFloat().isNaN() }
    val elevationRange = if (minElevation != null && maxElevation != null) minElevation to maxElevation else null
    val uphill = stats?.ascentMeters?.takeIf { !it.toFloat().isInfinite() && !it.toFloat().isNaN() }
    val downhill = stats?.descentMeters?.takeIf { !it.toFloat().isInfinite() && !it.toFloat().isNaN() }
    val climbTotals = if (uphill != null && downhill != null) uphill to downhill else null

    // Track id falls through id, then trip_id, each only if positive, then the caller's fallback.
    // The platform name tries both response spellings, then stats, then a fixed literal. Start and
    // end times prefer positive stats values.
    return com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource(
        trackId = detail.id.takeIf { it > 0L } ?: detail.trip_id.takeIf { it > 0L } ?: fallbackTrackId,
        trackName = detail.name,
        creatorId = detail.creator_id.takeIf { it > 0L },
        creatorName = detail.creator.nonBlankOrNull()
            ?: fallbackCreatorName.nonBlankOrNull().takeIf { allowFallbackCreatorIdentity },
        creatorAvatarUrl = detail.creator_avatar.nonBlankOrNull()
            ?: detail.avatar.nonBlankOrNull()
            ?: fallbackCreatorAvatar.nonBlankOrNull().takeIf { allowFallbackCreatorIdentity },
        sourcePlatformName = detail.data_source.nonBlankOrNull()
            ?: detail.data_srouce.nonBlankOrNull()
            ?: stats?.sourcePlatformName.nonBlankOrNull()
            ?: "示例户外",
        isImported = detail.trip_is_imported != 0,
        startTimeMillis = positiveLongOrNull(stats?.startTimeMillis) ?: occurTimeMillis,
        endTimeMillis = positiveLongOrNull(stats?.endTimeMillis) ?: derivedEndTimeMillis,
        startPlaceName = TripDetailMetaFormatter.resolvePlaceName(
            resolvedName = stats?.startPlaceName,
            fallbackText = detail.start_place_name,
        ),
        endPlaceName = TripDetailMetaFormatter.resolvePlaceName(
            resolvedName = stats?.endPlaceName,
            fallbackText = detail.end_place_name,
        ),
        distanceMeters = distanceMeters,
        totalDurationSeconds = totalDurationSeconds,
        moveDurationSeconds = clampedMoveDurationSeconds,
        restDurationSeconds = (totalDurationSeconds - clampedMoveDurationSeconds).coerceAtLeast(0L),
        maxSpeedKmh = resolvedSpeedMaxKmh,
        moveAverageSpeedKmh = standardSpeedAverageKmh,
        speedModuleMoveAverageSpeedKmh = filterValidSpeed(stats?.speedModuleMoveAverageSpeedKmh),
        totalAverageSpeedKmh = standardSpeedAverageKmh,
        maxAltitudeMeters = elevationRange?.second?.toFloat() ?: detail.elevation_max.toFloat(),
        minAltitudeMeters = elevationRange?.first?.toFloat() ?: detail.elevation_min.toFloat(),
        ascentMeters = climbTotals?.first?.toFloat() ?: detail.accum_uphill.toFloat(),
        descentMeters = climbTotals?.second?.toFloat() ?: detail.accum_downhill.toFloat(),
        averagePaceSecondsPerKilometer = stats?.averagePaceSecondsPerKilometer
            ?.takeIf { it > 0 }
            ?: normalizePace(detail.pace.toFloat()),
        fastestPaceSecondsPerKilometer = stats?.fastestPaceSecondsPerKilometer,
        climbDistanceMeters = stats?.climbDistanceMeters,
        descentDistanceMeters = stats?.descentDistanceMeters,
        flatDistanceMeters = stats?.flatDistanceMeters,
        segments = stats?.segments,
    )
}

/**
 * Returns true for alwaysOwner even without a user id. Otherwise a non-positive user id always
 * means not the owner, before the isOwner flag is consulted.
 */
fun isTrackOwner(
    alwaysOwner: Boolean,
    isOwner: Boolean,
    userId: Long,
    creatorId: Long,
    resolvedCreatorId: Long?,
): Boolean {
    if (alwaysOwner) {
        return true
    }
    if (userId <= 0L) {
        return false
    }
    // Ownership holds through the flag, the response creator id, or the resolved creator id; a
    // null resolved id never matches.
    return isOwner || creatorId == userId || (resolvedCreatorId != null && resolvedCreatorId == userId)
}

fun ResponseTrackDetail?.hasDetail(): Boolean = this != null

private fun positiveLongOrNull(value: Long?): Long? = value?.takeIf { it > 0L }

/**
 * Returns the trimmed text, e.g. "  a " gives "a"; null, empty or whitespace-only input gives
 * null.
 */
private fun String?.nonBlankOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/**
 * Zero or negative times mean unknown and give null.
 */
private fun normalizeStartTimeMillis(timeValue: Long): Long? {
    if (timeValue <= 0L) {
        return null
    }
    // The same threshold as the occur-time helper: values under 10^12 are scaled from seconds to
    // milliseconds.
    return if (timeValue < 1_000_000_000_000L) {
        timeValue * 1000L
    } else {
        timeValue
    }
}

private fun normalizeOccurTimeMillis(timeValue: Long): Long? {
    if (timeValue <= 0L) {
        return null
    }
    return if (timeValue < 1_000_000_000_000L) {
        timeValue * 1000L
    } else {
        timeValue
    }
}

/**
 * Pace below 60 is read as minutes per km, e.g. 5.5 gives 330 s; 60 or more is read as seconds
 * already.
 */
private fun normalizePace(value: Float): Int? {
    if (value.isInfinite() || value.isNaN() || value <= 0f) {
        return null
    }
    val seconds = if (value < 60f) {
        (value * 60f).roundToInt()
    } else {
        value.roundToInt()
    }
    // Tiny positive inputs that round to 0, such as 0.001 minutes, become 1 so a valid pace never
    // reads as zero.
    return seconds.coerceAtLeast(1)
}

private fun normalizeMoveDuration(moveDuration: Long, totalDuration: Long): Long {
    return LocalTrackDurationNormalizer.normalizeMoveSeconds(moveDuration, totalDuration)
}

/**
 * Turns a raw move duration into whole seconds, returning 0 for NaN, infinite or non-positive
 * input.
 */
private fun toMoveDurationSeconds(
    moveDuration: Double,
    maxByDuration: Long? = null,
): Long {
    if (moveDuration.isInfinite() || moveDuration.isNaN() || moveDuration <= 0.0) {
        return 0L
    }

    // The first matching branch decides the unit; the second only applies when a positive total is
    // known.
    val normalized = when {
        // Values above 7 days are taken to be milliseconds.
        moveDuration > 604_800.0 -> moveDuration / 1000.0
        // A value over three times the total that fits within 1.5 times the total once divided by
        // 1000 is read as milliseconds, e.g. total 1000 s and move 5000 gives 5 s.
        maxByDuration != null &&
            maxByDuration > 0L &&
            moveDuration > maxByDuration * 3.0 &&
            (moveDuration / 1000.0) <= maxByDuration * 1.5 -> moveDuration / 1000.0
        else -> moveDuration
    }

    return normalized.roundToInt().coerceAtLeast(0).toLong()
}

/**
 * Order matters: the table-based base is built first, then the post-process payload may replace
 * it, then an imported summary overrides the individual fields it carries.
 */
fun buildLocalTrackDetail(
    track: RMTrackTable,
    postprocessPayload: LocalTrackPostprocessPayload?,
): com.brivelin.v3.detail.model.LocalTrackDetailFieldSource {
    val isRecordedSession = isCompletedRecordedSession(
        source = track.source,
        sportType = track.sportType,
        trackName = track.name,
        startTimeMillis = track.startTime,
        endTimeMillis = track.endTime,
    )
    // Route-planning tracks ignore the source-preserved duration and never mark durations
    // unavailable.
    val isRoutePlanning = TrackSource.isRoutePlanning(track.source, track.sportType, track.name)
    val sourcePreservedSummary = SourcePreservedTrackSummary.parseSourcePreserved(track.segmentedTrackGeoJson, track.trackId)
    val hasSourcePreservedSummary = sourcePreservedSummary != null
    // True for imported tracks with no positive duration and a null or blank segmented GeoJSON
    // string; it blocks the payload just like a source-preserved summary does.
    val hasImportedSegmentedGeoJson =
        TrackSource.isImported(track.source, track.sportType) &&
        track.duration <= 0L &&
        track.segmentedTrackGeoJson.isNullOrBlank()

    val totalDurationSeconds = (
        sourcePreservedSummary?.durationSeconds?.takeIf { !isRoutePlanning }?.toLong() ?: track.duration
    ).coerceAtLeast(0L)
    // Move duration is normalised against the already-chosen total, so it depends on the line
    // above.
    val moveDurationSeconds = normalizeMoveDuration(track.moveDuration, totalDurationSeconds)
    val distanceMeters = track.distance.takeIf { !it.isInfinite() && !it.isNaN() } ?: 0f

    // The table's speedMax and speedAvg are multiplied by 3.6 here, as for the metres-per-second
    // values elsewhere. Place names are dropped when the administrative check reports them as
    // detailed.
    val legacyDetail = com.brivelin.v3.detail.model.LocalTrackDetailFieldSource(
        trackId = track.webTrackId.takeIf { it > 0L } ?: track.trackId,
        trackName = track.name,
        creatorId = track.creatorId,
        creatorName = null,
        creatorAvatarUrl = null,
        sourcePlatformName = "示例户外",
        isImported = null,
        startTimeMillis = normalizeStartTimeMillis(track.startTime),
        endTimeMillis = normalizeStartTimeMillis(track.endTime),
        startPlaceName = track.startPlaceName?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        endPlaceName = track.endPlaceName?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        distanceMeters = distanceMeters,
        totalDurationSeconds = totalDurationSeconds,
        moveDurationSeconds = moveDurationSeconds,
        restDurationSeconds = (totalDurationSeconds - moveDurationSeconds).coerceAtLeast(0L),
        maxSpeedKmh = track.speedMax * 3.6f,
        moveAverageSpeedKmh = if (totalDurationSeconds > 0L && distanceMeters > 0f) {
            (distanceMeters / totalDurationSeconds) * 3.6f
        } else {
            // The stored average speed is used only when the total duration or the distance is
            // missing.
            track.speedAvg * 3.6f
        },
        speedModuleMoveAverageSpeedKmh = null,
        totalAverageSpeedKmh = if (totalDurationSeconds > 0L) {
            (distanceMeters / totalDurationSeconds) * 3.6f
        } else {
            // A zero total makes the total average 0 rather than null.
            0f
        },
        maxAltitudeMeters = track.elevationMax,
        minAltitudeMeters = track.elevationMin,
        ascentMeters = track.accumulateUphill,
        descentMeters = track.accumulateDownhill,
        averagePaceSecondsPerKilometer = calcPaceSeconds(totalDurationSeconds, distanceMeters),
        fastestPaceSecondsPerKilometer = null,
        climbDistanceMeters = null,
        descentDistanceMeters = null,
        flatDistanceMeters = null,
        segments = null,
        acceptedSummaryFields = if (isRoutePlanning || hasSourcePreservedSummary || hasImportedSegmentedGeoJson) setOf("duration", "move_duration") else emptySet(),
        durationUnavailable = !isRoutePlanning && (
            (sourcePreservedSummary != null && sourcePreservedSummary.durationSeconds == null) ||
                hasImportedSegmentedGeoJson
            ),
        moveDurationUnavailable = !isRoutePlanning && (
            (sourcePreservedSummary != null && !sourcePreservedSummary.toMetricsMap().containsKey("move_duration")) ||
                hasImportedSegmentedGeoJson
            ),
    )

    // Returns the base unchanged when there is no payload, or when a source-preserved summary or
    // imported-without-GeoJSON case applies.
    val afterPayload = applyPostprocessPayload(
        legacy = legacyDetail,
        payload = postprocessPayload,
        isRecordedSession = isRecordedSession,
        hasSourcePreservedSummary = hasSourcePreservedSummary || hasImportedSegmentedGeoJson,
    )
    // This is null for tracks that are not imported or are route planning, and the applySummary
    // step below then returns its input untouched.
    val importedSummary = loadImportedSummary(
        source = track.source,
        sportType = track.sportType,
        segmentedTrackGeoJson = track.segmentedTrackGeoJson,
    )
    return applySummary(afterPayload, importedSummary)
}

/**
 * Overrides each field only when its key is in the summary's presentFields and the summary value
 * is non-null; otherwise the existing value stays.
 */
fun applySummary(
    source: LocalTrackDetailFieldSource,
    summary: TrackExportSummary?,
): LocalTrackDetailFieldSource {
    if (summary == null) return source

    val acceptedFields = summary.presentFields
    // Duration and move duration are read first so rest time can be recomputed from the merged
    // pair.
    val summaryDuration = summary.duration.takeIf { isFieldInSummary(acceptedFields, "duration") } ?: source.totalDurationSeconds
    val summaryMove = summary.moveDuration.takeIf { isFieldInSummary(acceptedFields, "move_duration") } ?: source.moveDurationSeconds
    val summaryDistance = summary.distance.takeIf { isFieldInSummary(acceptedFields, "distance") } ?: source.distanceMeters

    // An unavailable flag is cleared only when the summary actually carries that field.
    val stillDurationUnavailable = source.durationUnavailable && !isFieldInSummary(acceptedFields, "duration")
    val stillMoveDurationUnavailable = source.moveDurationUnavailable && !isFieldInSummary(acceptedFields, "move_duration")

    // The "avgc" value feeds both the move and total averages. Pace is converted from minutes to
    // seconds, e.g. 5.5 gives 330. Accepted field keys are merged by set union, so duplicate keys
    // collapse.
    return source.copy(
        distanceMeters = summaryDistance,
        totalDurationSeconds = summaryDuration,
        moveDurationSeconds = summaryMove,
        restDurationSeconds = if (summaryDuration != null && summaryMove != null) (summaryDuration - summaryMove).coerceAtLeast(0L) else source.restDurationSeconds,
        maxSpeedKmh = summary.maxSpeedKmh.takeIf { isFieldInSummary(acceptedFields, "speed_max") } ?: source.maxSpeedKmh,
        moveAverageSpeedKmh = summary.avgSpeedKmh.takeIf { isFieldInSummary(acceptedFields, "avgc") } ?: source.moveAverageSpeedKmh,
        speedModuleMoveAverageSpeedKmh = summary.moveAverageSpeedKmh.takeIf { isFieldInSummary(acceptedFields, "move_avgc") } ?: source.speedModuleMoveAverageSpeedKmh,
        totalAverageSpeedKmh = summary.avgSpeedKmh.takeIf { isFieldInSummary(acceptedFields, "avgc") } ?: source.totalAverageSpeedKmh,
        maxAltitudeMeters = summary.elevationMax.takeIf { isFieldInSummary(acceptedFields, "elevation_max") } ?: source.maxAltitudeMeters,
        minAltitudeMeters = summary.elevationMin.takeIf { isFieldInSummary(acceptedFields, "elevation_min") } ?: source.minAltitudeMeters,
        ascentMeters = summary.accumUphill.takeIf { isFieldInSummary(acceptedFields, "accum_uphill") } ?: source.ascentMeters,
        descentMeters = summary.accumDownhill.takeIf { isFieldInSummary(acceptedFields, "accum_downhill") } ?: source.descentMeters,
        averagePaceSecondsPerKilometer = summary.paceMinutesPerKilometer.takeIf { isFieldInSummary(acceptedFields, "pace") }?.let { (it * 60.0).roundToInt() } ?: source.averagePaceSecondsPerKilometer,
        acceptedSummaryFields = source.acceptedSummaryFields + acceptedFields,
        durationUnavailable = stillDurationUnavailable,
        moveDurationUnavailable = stillMoveDurationUnavailable,
    )
}

private fun isFieldInSummary(fields: Set<String>, key: String): Boolean {
    return fields.contains(key)
}

/**
 * Zero counts as missing, unlike the non-negative checks used elsewhere.
 */
private fun positiveFloatOrNull(value: Float?): Float? {
    return value?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0f }
}

fun isCompletedRecordedSession(
    source: Int,
    sportType: String?,
    trackName: String?,
    startTimeMillis: Long,
    endTimeMillis: Long,
): Boolean {
    return TrackSource.isCompletedRecordedSession(source, sportType, trackName, startTimeMillis, endTimeMillis)
}

/**
 * Both guards must pass before the segmented GeoJSON is parsed; the route-planning check passes a
 * null track name.
 */
fun loadImportedSummary(
    source: Int,
    sportType: String?,
    segmentedTrackGeoJson: String?,
): TrackExportSummary? {
    if (!TrackSource.isImported(source, sportType)) {
        return null
    }
    if (TrackSource.isRoutePlanning(source, sportType, null)) {
        return null
    }
    return ImportedTrackSummaryCache.parseAcceptedSummary(segmentedTrackGeoJson)
}

/**
 * Overlays the post-process payload on the table-based record; most metric fields come straight
 * from the payload.
 */
fun applyPostprocessPayload(
    legacy: com.brivelin.v3.detail.model.LocalTrackDetailFieldSource,
    payload: LocalTrackPostprocessPayload?,
    isRecordedSession: Boolean = false,
    hasSourcePreservedSummary: Boolean = false,
): com.brivelin.v3.detail.model.LocalTrackDetailFieldSource {
    // A preserved or imported summary takes precedence over the payload, so the legacy record is
    // returned as is.
    return if (payload == null || hasSourcePreservedSummary) {
        legacy
    } else {
        // A completed recorded session with a positive stored duration keeps that duration; any
        // other case takes the payload's duration.
        val candidateDuration = legacy.totalDurationSeconds?.takeIf { it > 0L && isRecordedSession }
        val resolvedDuration = candidateDuration ?: payload.totalDurationSeconds
        // When the stored duration is kept, the payload's move time is clamped into it, so the
        // rest time below never goes negative.
        val resolvedMoveDuration = if (candidateDuration != null) {
            payload.moveDurationSeconds.coerceIn(0L, resolvedDuration)
        } else {
            payload.moveDurationSeconds
        }
        val distanceMeters = payload.distanceMeters
        // Speed is recomputed from payload distance over the kept duration, e.g. 9000 m over 3600
        // s gives 9 km/h; otherwise the payload's own average is used.
        val resolvedAverageSpeed =
            if (candidateDuration != null && resolvedDuration > 0L && distanceMeters >= 0f && !distanceMeters.isInfinite() && !distanceMeters.isNaN()) {
                (distanceMeters / resolvedDuration.toFloat()) * 3.6f
            } else {
                payload.totalAverageSpeedKmh
            }
        val resolvedRestDuration = if (candidateDuration != null) {
            resolvedDuration - resolvedMoveDuration
        } else {
            payload.restDurationSeconds
        }
        // Pace is recomputed from the same duration and distance pair, so it stays consistent with
        // the recomputed speed.
        val resolvedAveragePace = if (candidateDuration != null) {
            calcPaceSeconds(resolvedDuration, payload.distanceMeters)
        } else {
            payload.averagePaceSecondsPerKilometer
        }
        // Payload segments are mapped one to one, converting distance, ascent and descent to
        // Float.
        legacy.copy(
            distanceMeters = distanceMeters,
            totalDurationSeconds = resolvedDuration,
            moveDurationSeconds = resolvedMoveDuration,
            restDurationSeconds = resolvedRestDuration,
            maxSpeedKmh = payload.maxSpeedKmh,
            moveAverageSpeedKmh = resolvedAverageSpeed,
            speedModuleMoveAverageSpeedKmh = payload.moveAverageSpeedKmh,
            totalAverageSpeedKmh = resolvedAverageSpeed,
            maxAltitudeMeters = payload.maxAltitudeMeters,
            minAltitudeMeters = payload.minAltitudeMeters,
            ascentMeters = payload.ascentMeters,
            descentMeters = payload.descentMeters,
            averagePaceSecondsPerKilometer = resolvedAveragePace,
            fastestPaceSecondsPerKilometer = payload.fastestPaceSecondsPerKilometer,
            climbDistanceMeters = payload.climbDistanceMeters,
            descentDistanceMeters = payload.descentDistanceMeters,
            flatDistanceMeters = payload.flatDistanceMeters,
            segments = payload.segments.map { segment ->
                TrackDetailSegment(
                    index = segment.index,
                    distanceMeters = segment.distanceMetersValue.toFloat(),
                    elapsedDurationSeconds = segment.elapsedDurationSecondsValue,
                    moveDurationSeconds = segment.moveDurationSecondsValue,
                    ascentMeters = segment.ascentMetersValue.toFloat(),
                    descentMeters = segment.descentMetersValue.toFloat(),
                    paceSecondsPerKilometer = segment.paceSecondsPerKilometerValue,
                )
            },
        )
    }
}

/**
 * Null passes through as null; otherwise the value is kept only if the formatter's plausibility
 * check accepts it.
 */
private fun filterValidSpeed(speedKmh: Float?): Float? {
    return speedKmh?.takeIf { TripDetailStatsFormatter.isPlausibleSpeed(it) }
}

/**
 * Returns null for a non-positive duration or a non-positive, NaN or infinite distance, and also
 * when the converted distance or the resulting pace is not positive.
 */
fun calcPaceSeconds(duration: Long, distanceMeters: Float): Int? {
    if (duration <= 0L || distanceMeters <= 0f || distanceMeters.isInfinite() || distanceMeters.isNaN()) {
        return null
    }
    val distanceKm = TripDetailStatsFormatter.metersToKilometers(distanceMeters) * 1000f
    if (distanceKm <= 0f) {
        return null
    }
    // Duration is capped at Int.MAX_VALUE before narrowing, so a very large value cannot wrap to a
    // negative Int.
    return TripDetailStatsFormatter
        .perKilometer(distanceKm, duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        .takeIf { it > 0 }
}
