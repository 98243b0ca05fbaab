package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.utils.NormalizedTrackSource
import com.brivelin.sixfootPro.utils.TrackSource

/**
 * Sort and filter helpers shared by the track lists (my tracks, the record screen's track panel,
 * the sort sheet, the card cover binder). Written from its callers: the class was absent.
 */
object TrackListUiHelper {

    data class SortOption(val code: String, val label: String)

    /** The list a sort sheet belongs to; each has its own default sort and sort choices. */
    enum class SortSource { TRACKING, LOCAL_TRACK, CLOUD_TRACK, FAVORITE, RECENT }

    /** Default sort key of a list and the sort codes its sheet offers. */
    class SortContract(private val defaultKey: String, private val codes: List<String>) {
        fun key(): String = defaultKey
        fun options(): List<SortOption> = codes.map { SortOption(it, sortLabel(it).removePrefix("按")) }
    }

    // Defaults as the lists load them: following "tracking_added_time", local "record_time",
    // cloud "time", collected "favorite_time", recently viewed "visit_time".
    fun getSortContract(source: SortSource): SortContract = when (source) {
        SortSource.TRACKING -> SortContract("tracking_added_time", listOf("tracking_added_time", "distance", "duration", "name"))
        SortSource.LOCAL_TRACK -> SortContract("record_time", listOf("record_time", "addition_time", "distance", "duration", "name"))
        SortSource.CLOUD_TRACK -> SortContract("time", listOf("time", "distance", "duration", "name"))
        SortSource.FAVORITE -> SortContract("favorite_time", listOf("favorite_time", "record_time", "distance", "duration", "name"))
        SortSource.RECENT -> SortContract("visit_time", listOf("visit_time", "distance", "duration", "name"))
    }

    /** Sort choices of the overlay track list (default "tracking_added_time"). */
    fun sortOptions(): List<SortOption> = getSortContract(SortSource.TRACKING).options()

    fun sortLabel(code: String): String = when (code) {
        "record_time" -> "按记录时间"
        "addition_time", "tracking_added_time" -> "按添加时间"
        "generation_time" -> "按生成时间"
        "favorite_time" -> "按收藏时间"
        "visit_time" -> "按浏览时间"
        "distance" -> "按距离"
        "duration" -> "按时长"
        "name" -> "按名称"
        else -> "按时间"
    }

    fun normalizeUrl(url: String?): String {
        val value = url?.trim().orEmpty()
        if (value.isEmpty() || value.equals("null", ignoreCase = true)) return ""
        return if (value.startsWith("//")) "https:$value" else value
    }

    fun normalizeCoverUrl(url: String?): String = normalizeUrl(url)

    /**
     * Source category ("imported", "route_planning", "recorded"; anything else matches all), by the
     * tree's classifier TrackSource.resolve. A detail that carries no source (local rows: their
     * Realm query has already been filtered by category) matches.
     */
    fun matchesCategory(detail: ResponseTrackDetail, category: String): Boolean {
        if (detail.source == 0 && detail.trip_is_imported == 0 && detail.trip_is_planned == 0) return true
        val source = TrackSource.resolve(detail.source, detail.activity, detail.name, detail.trip_is_imported, detail.trip_is_planned)
        return when (category) {
            "imported" -> source == NormalizedTrackSource.IMPORTED
            "route_planning" -> source == NormalizedTrackSource.ROUTE_PLANNING
            "recorded" -> source == NormalizedTrackSource.NORMAL
            else -> true
        }
    }

    fun matchesSportType(detail: ResponseTrackDetail, sportType: String): Boolean =
        sportType == "all" || detail.activity == sportType

    /** Name, start or end place; a number also matches the track id or the web track id. */
    fun matchesKeyword(detail: ResponseTrackDetail, keyword: String, webTrackId: Long): Boolean {
        val text = keyword.trim()
        if (text.isEmpty()) return true
        if (detail.name.orEmpty().contains(text, true) || detail.start_place_name.orEmpty().contains(text, true) ||
            detail.end_place_name.orEmpty().contains(text, true)
        ) return true
        val number = text.toLongOrNull() ?: return false
        return detail.id == number || (number > 0 && webTrackId == number)
    }
}
