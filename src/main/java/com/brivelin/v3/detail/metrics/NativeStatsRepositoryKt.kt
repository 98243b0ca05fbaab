@file:JvmName("NativeStatsRepositoryKt")

package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel

internal fun ResponseFootprintDetail.copyFootprint(): ResponseFootprintDetail {
    return ResponseFootprintDetail().also { copy ->
        copy.id = id
        copy.title = title
        copy.content = content
        copy.occurtime = occurtime
        copy.elevation = elevation
        copy.place_name = place_name
        copy.content_type = content_type
        copy.gallery_url = gallery_url
        copy.thumbnail_url = thumbnail_url
        copy.extend_url = extend_url
    }
}

internal fun buildAnalysisKey(
    state: TripDetailXViewModel.NativeStatsUiState,
    session: Long,
    geometryRevision: Long
): NativeStatsAnalysisKey {
    // Throws IllegalArgumentException when there is no effective track detail; the source may be
    // null, giving null entries.
    val detail = requireNotNull(state.effectiveTrackDetail())
    val source = state.effectiveFieldSource()
    val localSource = source as? LocalTrackDetailFieldSource
    // Source fields are listed in one fixed order because a List compares by position, so
    // reordering entries gives keys that no longer match.
    // Every value that can change the computed stats, in a fixed order
    val orderedDetailFields = listOf(
        detail.distance,
        detail.duration,
        detail.move_duration,
        detail.occurtime,
        detail.avgc,
        detail.speed_max,
        detail.elevation_max,
        detail.elevation_min,
        detail.accum_uphill,
        detail.accum_downhill,
        detail.pace,
        detail.activity,
        detail.track_data,
        detail.isLocalTrack,
        source?.javaClass,
        source?.startTimeMillis,
        source?.endTimeMillis,
        source?.distanceMeters,
        source?.totalDurationSeconds,
        source?.moveDurationSeconds,
        source?.restDurationSeconds,
        source?.maxSpeedKmh,
        source?.moveAverageSpeedKmh,
        source?.speedModuleMoveAverageSpeedKmh,
        source?.totalAverageSpeedKmh,
        source?.maxAltitudeMeters,
        source?.minAltitudeMeters,
        source?.ascentMeters,
        source?.descentMeters,
        source?.averagePaceSecondsPerKilometer,
        source?.fastestPaceSecondsPerKilometer,
        source?.climbDistanceMeters,
        source?.descentDistanceMeters,
        source?.flatDistanceMeters,
        source?.segments?.toList(),
        localSource?.acceptedSummaryFields?.toSet(),
        localSource?.durationUnavailable,
        localSource?.moveDurationUnavailable,
        source?.isImported,
    )

    // Segments become a new list and accepted fields a set, so the key holds its own collection
    // and set order is ignored; javaClass separates local and remote sources with equal values.
    // Absent values are kept as a marker so positions still line up.
    return NativeStatsAnalysisKey(
        session = session,
        geometryRevision = geometryRevision,
        values = orderedDetailFields.map { it ?: Unit }
    )
}

/**
 * Only the listed fields are assigned; every other field keeps the default of a new
 * ResponseTrackDetail, and object fields are shared, not deep-copied.
 */
fun ResponseTrackDetail.copyTrackDetail(): ResponseTrackDetail {
    return ResponseTrackDetail().also { copy ->
        // 基础信息
        copy.id = id
        copy.trip_id = trip_id
        copy.creator_id = creator_id
        copy.creator = creator
        copy.creator_avatar = creator_avatar
        copy.avatar = avatar

        // 轨迹信息
        copy.name = name
        copy.story = story
        copy.activity = activity
        copy.difficulty = difficulty
        copy.isLocalTrack = isLocalTrack
        copy.distance = distance
        copy.duration = duration
        copy.move_duration = move_duration
        copy.occurtime = occurtime
        copy.avgc = avgc
        copy.speed_max = speed_max
        copy.elevation_max = elevation_max
        copy.elevation_min = elevation_min
        copy.accum_uphill = accum_uphill
        copy.accum_downhill = accum_downhill
        copy.pace = pace
        copy.track_data = track_data
        copy.start_place_name = start_place_name
        copy.end_place_name = end_place_name
    }
}
