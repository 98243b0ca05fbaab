package com.brivelin.v3.detail.fragment

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.v3.detail.metrics.SegmentMeasure
import com.brivelin.v3.detail.metrics.TrackDetailClimbBreakdownResolver
import com.brivelin.v3.detail.metrics.TrackDetailMetrics
import com.brivelin.v3.detail.metrics.TrackPointMapper
import com.brivelin.v3.detail.metrics.TrackSegmentMeasureBuilder
import com.brivelin.v3.detail.model.AuthoritativeTrackDetailFieldSource
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.PaceSummaryData
import com.brivelin.v3.detail.model.StatsData
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.model.TripDetailItem
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel

internal fun buildFootprintItems(
    showAddFootprint: Boolean,
    footprintItems: List<TripDetailItem.FootprintItem>,
    showEndMarker: Boolean = false,
): List<TripDetailItem> = buildList {
    // The header shows when there are items or adding is allowed.
    if (footprintItems.isNotEmpty() || showAddFootprint) {
        add(TripDetailItem.FootprintHeader(showAdd = showAddFootprint))
    }
    // The empty placeholder replaces the items only when adding is allowed and nothing exists.
    if (showAddFootprint && footprintItems.isEmpty()) {
        add(TripDetailItem.EmptyFootprints)
    } else {
        addAll(footprintItems)
    }
    // The end marker follows real items only, never the placeholder.
    if (showEndMarker && footprintItems.isNotEmpty()) {
        add(TripDetailItem.NoMoreFootprints)
    }
}

internal fun computeSegmentMeasures(
    points: ResponseWayPoints,
    detail: ResponseTrackDetail,
    checkCancellation: () -> Unit = {},
): List<SegmentMeasure> {
    // Points are mapped, then speed-filtered against speed_max, then cut into segments. Every
    // stage gets checkCancellation.
    val rawPoints = TrackPointMapper.mapWayPoints(points, detail.distance, checkCancellation)
    val filteredPoints =
        TrackSegmentMeasureBuilder.applySpeedFilter(rawPoints, detail.speed_max, checkCancellation = checkCancellation)
    return TrackSegmentMeasureBuilder.buildSegments(filteredPoints, true, checkCancellation)
}

internal fun buildStatsData(
    metrics: TrackDetailMetrics,
    trackPointCount: Int,
    markerCount: Int,
): StatsData {
    val avgSpeedText = TripDetailStatsFormatter.formatOrDash(metrics.getAvgSpeedKmhValue())
    // Missing durations show an em dash. Rest time needs both total and moving time, so either one
    // missing hides it.
    return StatsData(
        totalDuration = if (metrics.isTotalDurationUnavailable) "—" else TripDetailStatsFormatter.formatDuration(metrics.getTotalSeconds()),
        movementDur = if (metrics.isMoveDurationMissing) "—" else TripDetailStatsFormatter.formatDuration(metrics.getMoveSeconds()),
        restDur = if (metrics.isTotalDurationUnavailable || metrics.isMoveDurationMissing) {
            "—"
        } else {
            TripDetailStatsFormatter.formatDuration(metrics.getRestSeconds())
        },
        maxSpeed = TripDetailStatsFormatter.formatOrDashes(metrics.getMaxSpeedKmh()),
        averageSpeed = avgSpeedText,
        avgMovingSpeed = avgSpeedText,
        maxAltitude = TripDetailStatsFormatter.formatRounded(metrics.getMaxAltitudeMeters()),
        minAltitude = TripDetailStatsFormatter.formatRounded(metrics.getMinAltitudeMeters()),
        totalAscent = TripDetailStatsFormatter.formatAscent(metrics.getAscentMetersValue()),
        totalDescent = TripDetailStatsFormatter.formatRounded(metrics.getDescentMetersValue()),
        dataPoints = trackPointCount.toString(),
        mediaCount = markerCount.toString(),
    )
}

/**
 * Null, NaN, infinities and negatives fail, while zero passes.
 */
internal fun Float?.isFiniteNonNegative(): Boolean = this != null && isFinite() && this >= 0f

internal fun resolveFormatLabel(
    fileType: String?,
    primary: String?,
    secondary: String?,
    tertiary: String?,
    fallback: String?,
): String {
    val normalized = fileType.orEmpty().lowercase()
    // Matching ignores case, and a null type takes the else branch. Only video may use the
    // fallback, and text, txt and audio always get an empty label.
    return when (normalized) {
        "video" -> firstNonBlank(primary, tertiary, secondary, fallback)
        "text", "txt", "audio" -> ""
        else -> firstNonBlank(primary, tertiary, secondary)
    }
}

/**
 * Gives an empty string when no values are given or all are null or blank.
 */
internal fun firstNonBlank(vararg values: String?): String =
    values.firstOrNull { !it.isNullOrBlank() } ?: ""

internal fun resolveDisplayUrl(
    fileType: String?,
    candidateUrl: String?,
    fullSizeUrl: String,
): String {
    val normalized = fileType.orEmpty().lowercase()
    if (normalized == "text" || normalized == "txt" || normalized == "audio") return ""
    // A blank candidate, or one equal to fullSizeUrl, gives an empty string.
    val resolved = candidateUrl?.takeIf { it.isNotBlank() && it != fullSizeUrl }
    return resolved.orEmpty()
}

internal fun buildDecisionDiagnostics(
    fieldSource: TrackDetailFieldSource,
    hasWaypoints: Boolean,
): NativeStatsDecisionDiagnostics {
    val serverBreakdown = TrackDetailClimbBreakdownResolver.createBreakdown(fieldSource)
    val isAuthoritative = fieldSource is AuthoritativeTrackDetailFieldSource
    // Branch order matters: missing waypoints outrank a server breakdown, which outranks the
    // authoritative case.
    val displayMode = when {
        !hasWaypoints -> NativeStatsClimbMode.NO_WAYPOINTS
        serverBreakdown != null -> NativeStatsClimbMode.SERVER_BREAKDOWN
        isAuthoritative && fieldSource.longitude != null -> NativeStatsClimbMode.AUTHORITATIVE_HIDDEN
        else -> NativeStatsClimbMode.CLIENT_FALLBACK
    }
    val segments = fieldSource.segments.orEmpty()
    return NativeStatsDecisionDiagnostics(
        displayMode = displayMode,
        serverBreakdown = serverBreakdown,
        climbDistanceValid = fieldSource.longitude.isFiniteNonNegative(),
        descentDistanceValid = fieldSource.averageCadence.isFiniteNonNegative(),
        flatDistanceValid = fieldSource.maxPace.isFiniteNonNegative(),
        authoritativeSegmentsProvided = isAuthoritative && fieldSource.segments != null,
        segmentRawCount = segments.size,
        segmentValidRowCount = segments.count { it.distanceMetersValue.isFinite() && it.distanceMetersValue > 0f && (it.elapsedDurationSecondsValue ?: 0) > 0 },
    )
}

internal fun findMatchingIndex(
    stableKey: String?,
    selectedStableKey: String?,
    routeId: Long?,
    currentIds: List<Long?>,
): Int? {
    // Only a non-null key equal to the selected one, with a non-null route id, can match.
    if (stableKey == null || stableKey != selectedStableKey || routeId == null) return null
    // Returns the first index holding routeId, or null when there is none.
    return currentIds.indices.filter { currentIds[it] == routeId }.firstOrNull()
}

internal fun withPaceSummary(summary: PaceSummaryData, fieldSource: TrackDetailFieldSource): PaceSummaryData {
    val local = fieldSource as? LocalTrackDetailFieldSource ?: return summary
    if ("pace" !in local.acceptedSummaryFieldSet) return summary
    // Only local sources that accepted "pace" override the summary. A null rating formats as zero.
    return summary.copy(avgPace = TripDetailStatsFormatter.formatMinutesSeconds(local.rating ?: 0))
}

internal fun TripDetailXViewModel.NativeStatsUiState?.isStatsHidden(): Boolean {
    // A null state counts as hidden.
    return this == null || !isVisible
}

internal fun shouldUseWaypointFallback(
    fieldSource: TrackDetailFieldSource,
    points: ResponseWayPoints?,
): Boolean {
    // Null points or null data count as having no waypoints.
    return fieldSource is LocalTrackDetailFieldSource &&
        fieldSource.segments == null &&
        points?.data?.isNotEmpty() == true
}
