/*
 * Builds the values a local trip record takes from a server track detail: descriptive fields and
 * statistics come from the remote response, while start and end times and moving time come from
 * the caller. toRemoteFields returns nothing when the local auto flag is set. Otherwise it prefers
 * remote place names, falling back to local ones through pickPlaceName, and normalizes the source
 * through TrackSource.
 */
package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.utils.TrackSource

object TripDetailLocalTrackMerger {
    /**
     * Speed fields hold the remote values divided by 3.6. startTime, endTime and moveDuration
     * always hold the local arguments.
     */
    data class RemoteFields(
        val startPlaceName: String?,
        val endPlaceName: String?,
        val isPublic: Int,
        val description: String?,
        val sportDifficulty: String?,
        val sportType: String?,
        val source: Int,
        val name: String?,
        val coverImage: String?,
        val startTime: Long,
        val endTime: Long,
        val duration: Long,
        val accumulateDownhill: Float,
        val accumulateUphill: Float,
        val elevationMax: Float,
        val elevationMin: Float,
        val speedMax: Float,
        val moveDuration: Long,
        val distance: Float,
        val speedAvg: Float,
        val speedPace: Long
    )

    // Trimmed primary name, or the trimmed fallback when the primary is null or blank.
    fun pickPlaceName(primary: String?, fallback: String?): String? {
        /**
         * Example: primary "  " trims to empty, so fallback " Lake " yields "Lake". If both are
         * null or blank, the result is null.
         */
        return primary?.trim()?.takeIf { it.isNotEmpty() }
            ?: fallback?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun toRemoteFields(
        remoteTrack: ResponseTrackDetail,
        localStartTimestamp: Long,
        localEndTimestamp: Long,
        localMoveDuration: Long,
        localAutoSuccess: Boolean,
        localStartPlaceName: String? = null,
        localEndPlaceName: String? = null
    ): RemoteFields? {
        // A true flag returns before any remote field is read, so no merged values are produced.
        if (localAutoSuccess) return null
        // Read once because it feeds both sportType and the source normalization below.
        val sportType = remoteTrack.activity
        // Example: speed_max 36 and avgc 18 become 10 and 5.
        return RemoteFields(
            startPlaceName = pickPlaceName(remoteTrack.start_place_name, localStartPlaceName),
            endPlaceName = pickPlaceName(remoteTrack.end_place_name, localEndPlaceName),
            isPublic = remoteTrack.is_public,
            description = remoteTrack.story,
            sportDifficulty = remoteTrack.difficulty,
            sportType = sportType,
            source = TrackSource.normalizeLocalSource(
                remoteTrack.source,
                sportType,
                remoteTrack.name,
                remoteTrack.trip_is_imported,
                remoteTrack.trip_is_planned
            ),
            name = remoteTrack.name,
            coverImage = remoteTrack.sketch_url,
            startTime = localStartTimestamp,
            endTime = localEndTimestamp,
            duration = remoteTrack.duration,
            accumulateDownhill = remoteTrack.accum_downhill.toFloat(),
            accumulateUphill = remoteTrack.accum_uphill.toFloat(),
            elevationMax = remoteTrack.elevation_max.toFloat(),
            elevationMin = remoteTrack.elevation_min.toFloat(),
            // km/h to m/s
            speedMax = remoteTrack.speed_max.toFloat() / 3.6f,
            moveDuration = localMoveDuration,
            distance = remoteTrack.distance,
            speedAvg = remoteTrack.avgc.toFloat() / 3.6f,
            speedPace = remoteTrack.pace.toLong()
        )
    }
}
