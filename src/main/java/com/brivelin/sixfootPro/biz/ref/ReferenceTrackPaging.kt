/*
 * Pages an in-memory list of overlay tracks for the reference pager. It filters by sport and
 * keyword, sorts, and slices one page per offset cursor, and it also picks the status text for a
 * loading or empty list.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.record2.model.sortTrackOverlayList

/**
 * Loading takes priority over an error. The first-use text appears only when there is no filter
 * and the source holds no tracks at all.
 */
internal fun stateMessage(state: ReferencePagingState) = when {
    state.loading -> "正在加载循迹"
    state.error != null -> state.error
    state.query.keyword.isBlank() &&
            state.query.sportType == "all" &&
            state.totalCount == 0 -> "还没有加入循迹的轨迹"
    else -> "没有符合条件的轨迹"
}

internal fun pageTracks(
    items: List<TrackOverlayListItem>,
    query: ReferenceQuery,
    cursor: ReferenceCursor?,
    pageSize: Int,
    version: Long,
    sportLabel: (String) -> String
): ReferencePage {
    require(pageSize > 0)
    // A cursor from another query or version would index a different list, so it is rejected and
    // the pager reloads.
    if (
        cursor != null &&
        (cursor.query != query || cursor.version != version)
    ) throw StaleReferenceCursor()
    val keyword = query.keyword.trim()
    val matched = items.asSequence()
        .filter { it.matchesSport(query) }
        .filter { it.matchesKeyword(keyword, query, sportLabel) }
    val sorted = sortTrackOverlayList(matched, query.sort)
    val offset = cursor?.offset ?: 0
    require(offset in 0..sorted.size)
    // Long arithmetic keeps offset plus pageSize from overflowing. Example: 45 matches, offset 40
    // and size 20 give end 45 and no next cursor.
    val end = minOf(offset.toLong() + pageSize, sorted.size.toLong()).toInt()
    return ReferencePage(
        items = sorted.subList(offset, end).toList(),
        totalCount = items.size,
        matchedCount = sorted.size,
        nextCursor = if (end < sorted.size) {
            ReferenceCursor(query, version, end)
        } else null,
        version = version
    )
}

private fun TrackOverlayListItem.matchesSport(query: ReferenceQuery) =
    query.sportType == "all" || sportType == query.sportType

private fun TrackOverlayListItem.matchesKeyword(
    keyword: String,
    query: ReferenceQuery,
    sportLabel: (String) -> String
): Boolean {
    // An empty trimmed keyword matches every track.
    if (keyword.isEmpty()) return true
    return when (query.profile) {
        ReferenceSearchProfile.MANAGEMENT -> listOf(
            name,
            id.toString(),
            sportLabel(sportType)
        ).any { it.startsWith(keyword, ignoreCase = true) }

        ReferenceSearchProfile.PICKER -> listOf(
            name,
            startAddress,
            endAddress,
            distance.toString()
        ).any { it.startsWith(keyword, ignoreCase = true) } ||
                searchableIds.any { it.toString().startsWith(keyword) }
    }
}
