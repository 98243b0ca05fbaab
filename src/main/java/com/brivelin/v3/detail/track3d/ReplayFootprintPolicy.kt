/*
 * Buckets replay footprints by where they fall along a route and trims them for display.
 * groupCheckpoints projects each checkpoint with valid coordinates onto the route and groups them
 * into fixed-width distance buckets. reduceGroups thins the sorted groups to an evenly spread
 * subset, and resolveTitle picks a caption, using isImageContentType for the photo case.
 */
package com.brivelin.v3.detail.track3d

import java.util.Locale
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

internal object ReplayFootprintPolicy {
    const val MAX_TRACK_POINTS = 200
    const val MAX_GROUP_COUNT = 12
    const val MIN_GROUP_SPACING = 2.5

    fun groupCheckpoints(
        checkpoints: List<Track3DCheckpoint>,
        route: NativeTrack3DRoute,
        checkActive: () -> Unit = {},
    ): List<ReplayFootprintGroup> {
        // Bucket width splits the route into MAX_TRACK_POINTS - 1 steps but never goes below 50,
        // so a 39800 m route gives 200 m and a 5000 m route gives 50 m.
        val spacing = max(50.0, route.totalDistance / (MAX_TRACK_POINTS - 1))
        val grouped = checkpoints
            .asSequence()
            .filter { it.isValidCoordinate() }
            .mapIndexed { index, checkpoint ->
                if (index % 64 == 0) checkActive()
                route.nearestDistance(checkpoint.lat, checkpoint.lng) to checkpoint
            }
            .groupBy { (distance, _) -> floor((distance - route.points.first().distanceM) / spacing).toInt() }
            .toSortedMap()
        return grouped.values.map { points ->
            val ordered = points.sortedBy { it.first }
            ReplayFootprintGroup(
                distanceM = ordered.first().first,
                items = ordered.map { it.second },
            )
        }
    }

    fun reduceGroups(groups: List<ReplayFootprintGroup>): List<ReplayFootprintGroup> {
        if (groups.size <= MAX_GROUP_COUNT) return groups
        // Evenly spaced indices keep both ends: with 23 groups the step is 22 / 11 = 2, giving
        // indices 0, 2, …, 22.
        return List(MAX_GROUP_COUNT) { index ->
            groups[(index * (groups.lastIndex.toDouble() / (MAX_GROUP_COUNT - 1))).roundToInt()]
        }
    }

    fun resolveTitle(checkpoint: Track3DCheckpoint): String {
        checkpoint.text?.takeIf(String::isNotBlank)?.let { return it }
        checkpoint.label?.takeIf(String::isNotBlank)?.let { return it }
        return when {
            isImageContentType(checkpoint.contentType) -> "照片脚印"
            checkpoint.contentType == "video" -> "视频脚印"
            checkpoint.contentType == "audio" -> "语音脚印"
            else -> "脚印"
        }
    }

    fun isImageContentType(contentType: String?): Boolean =
        contentType.isNullOrBlank() || contentType.lowercase(Locale.ROOT) in setOf("pic", "photo", "image")

    private fun Track3DCheckpoint.isValidCoordinate(): Boolean =
        lat in -90.0..90.0 && lng in -180.0..180.0

}
