/*
 * Filters collected routes by activity and keyword, then orders them by the chosen sort. The
 * original list position breaks ties, so equal items keep their incoming order.
 */
package com.brivelin.sixfootPro.biz.collection.route

import java.text.Collator
import java.util.Locale
import kotlin.collections.IndexedValue
import kotlin.collections.withIndex

/** 按类型与搜索词筛选路线，再按排序方式排列；收藏时间排序保持原顺序。 */
fun filterRoutes(
    routes: List<CollectedRouteItem>,
    keyword: String,
    activity: String,
    sort: CollectedRouteSort,
): List<CollectedRouteItem> {
    val normalizedKeyword = keyword.trim()
    // An item passes when activity is "all" or its normalized activity matches, and when the
    // keyword is blank or appears, ignoring case, in name, routeId, description or space-joined
    // tags.
    val filtered = routes.filter { item ->
        (activity == "all" || CollectedRouteViewModel.normalizeActivity(item.activity) == activity) &&
            (
                normalizedKeyword.isBlank() ||
                    sequenceOf(
                        item.name,
                        item.routeId,
                        item.description,
                        item.tags.joinToString(" "),
                    ).any { text -> text.contains(normalizedKeyword, ignoreCase = true) }
                )
    }
    // Favorite-time order is the incoming list order, so no sorting is done.
    if (sort == CollectedRouteSort.FAVORITE_TIME) return filtered

    // Names are compared with a collator for the device's default locale.
    val collator = Collator.getInstance(Locale.getDefault())
    // withIndex keeps each item's position so compareRoutes can break ties.
    return filtered.withIndex()
        .sortedWith { left, right -> compareRoutes(sort, collator, left, right) }
        .map(IndexedValue<CollectedRouteItem>::value)
}

private fun compareRoutes(
    sort: CollectedRouteSort,
    collator: Collator,
    left: IndexedValue<CollectedRouteItem>,
    right: IndexedValue<CollectedRouteItem>,
): Int {
    // Comparing right to left sorts in descending order, and nulls map to the minimum so they go
    // last; for example, distances 5.0, null, 12.0 sort as 12.0, 5.0, null.
    val primary = when (sort) {
        CollectedRouteSort.FAVORITE_TIME -> 0
        CollectedRouteSort.RECORD_TIME -> compareValues(
            right.value.occurredAtMillis ?: Long.MIN_VALUE,
            left.value.occurredAtMillis ?: Long.MIN_VALUE,
        )
        CollectedRouteSort.DISTANCE -> compareValues(
            right.value.distanceMeters ?: Double.NEGATIVE_INFINITY,
            left.value.distanceMeters ?: Double.NEGATIVE_INFINITY,
        )
        CollectedRouteSort.DURATION -> compareValues(
            right.value.durationSeconds ?: Long.MIN_VALUE,
            left.value.durationSeconds ?: Long.MIN_VALUE,
        )
        CollectedRouteSort.NAME -> collator.compare(left.value.name, right.value.name)
    }
    // Equal keys fall back to the original index; for example, two unnamed routes at positions 3
    // and 1 keep the order 1, 3.
    return primary.takeIf { value -> value != 0 } ?: left.index.compareTo(right.index)
}
