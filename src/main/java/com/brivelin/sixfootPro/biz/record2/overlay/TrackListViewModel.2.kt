package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import java.util.Locale

fun firstPositive(primary: Long, secondary: Long, fallback: Long): Long =
    primary.takeIf { it > 0L } ?: secondary.takeIf { it > 0L } ?: fallback

fun toWayPoints(result: GeobufResult): ResponseWayPoints? {
    if (result.featureList.isEmpty() || isTrivialResult(result)) return null
    val list = mutableListOf<DoubleArray>()
    result.featureList.forEach { feature ->
        val pauseFlag = when (feature.lineType.lowercase(Locale.getDefault())) {
            "user_pause" -> 1.0
            "boundary" -> 2.0
            "no_signal" -> 3.0
            else -> 0.0
        }
        val timestamps = feature.timestamps
        val elevations = feature.elevations
        val speeds = feature.speeds
        val distances = feature.distances
        feature.coordinates.forEachIndexed { index, latLng ->
            list += doubleArrayOf(
                timestamps.getOrNull(index)?.toDouble() ?: 0.0,
                latLng.lon,
                latLng.lat,
                elevations.getOrNull(index) ?: 0.0,
                (speeds.getOrNull(index) ?: 0.0) * 3.6,
                distances.getOrNull(index) ?: 0.0,
                pauseFlag
            )
        }
    }
    if (list.isEmpty()) return null
    return ResponseWayPoints().apply { data = list }
}

fun isTrivialResult(result: GeobufResult): Boolean {
    val features = result.featureList
    if (features.isEmpty()) return true
    return features.all { feature ->
        val lineType = feature.lineType.lowercase(Locale.getDefault()).ifBlank { "normal" }
        lineType == "normal" &&
            feature.timestamps.isEmpty() &&
            feature.speeds.isEmpty() &&
            feature.distances.isEmpty() &&
            feature.elevations.isEmpty()
    }
}

fun formatTitleWithProgress(baseTitle: String, progress: ReferenceBatchProgress): String {
    return "$baseTitle (${progress.finishedTally}/${progress.totalItems})"
}

fun filterTracks(tracks: List<TrackListBean>, request: RecentBrowserRequest): List<TrackListBean> {
    val filtered = tracks.filter { track ->
        val sportOk = request.sportTypeValue == "all" || track.sportTypeText == SportType.fromValue(request.sportTypeValue).title
        val keywordOk = matchesQuery(track, request.searchKeywordValue)
        sportOk && keywordOk
    }
    return sortTracks(filtered, request.sortTypeValue)
}

fun sortTracks(tracks: List<TrackListBean>, sort: String): List<TrackListBean> {
    return when (sort) {
        "distance" -> tracks.sortedWith { a, b ->
            (b.distanceText.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0)
                .compareTo(a.distanceText.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0)
        }
        "duration" -> tracks.sortedWith { a, b ->
            fun parse(duration: String): Long {
                val parts = duration.split(*charArrayOf()).mapNotNull { it.toLongOrNull() }
                return when (parts.size) {
                    2 -> parts[0] * 60 + parts[1]
                    3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
                    else -> 0L
                }
            }
            parse(b.duration).compareTo(parse(a.duration))
        }
        "name" -> tracks.sortedBy { it.titleText }
        "tracking_added_time" -> tracks.sortedByDescending { it.trackingAddedTimeMillis }
        "favorite_time" -> tracks
        "addition_time", "generation_time" -> tracks.sortedByDescending { it.additionTimeSeconds }
        "visit_time" -> tracks.sortedByDescending { it.lastVisitTimeMillis }
        else -> tracks.sortedByDescending { it.occurTimeSeconds }
    }
}

fun matchesQuery(track: TrackListBean, query: String): Boolean {
    val keyword = query.trim()
    if (keyword.isEmpty()) return true
    return track.titleText.contains(keyword, ignoreCase = true) ||
        track.address.contains(keyword, ignoreCase = true) ||
        track.endAddress.contains(keyword, ignoreCase = true) ||
        track.tripIdValue.toString().contains(keyword, ignoreCase = true) ||
        track.searchableIdsSet.any { it.toString().contains(keyword, ignoreCase = true) }
}

fun <K, V : Any> MutableMap<K, V>.putNonFailure(key: K, value: Result<V>): V? {
    val resolved = value.getOrNull() ?: return null
    this[key] = resolved
    return resolved
}
