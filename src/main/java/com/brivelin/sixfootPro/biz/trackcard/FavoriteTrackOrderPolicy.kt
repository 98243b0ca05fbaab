/*
 * Holds pure ordering rules for favorite track ids: mergeOrderedIds builds an id order, and
 * sortByIdOrder arranges items by that order.
 */
package com.brivelin.sixfootPro.biz.trackcard

import kotlin.collections.IndexedValue

internal object FavoriteTrackOrderPolicy {
    fun mergeOrderedIds(
        stored: List<Long>,
        loadedIds: List<Long>,
        preserveLoadedOrder: Boolean,
    ): List<Long> {
        val normalizedLoaded = loadedIds.filter { it > 0 }.distinct()
        if (preserveLoadedOrder) {
            return normalizedLoaded
        }

        val loadedSet = normalizedLoaded.toSet()
        // Loaded ids come first, then stored ids that were not loaded. For example, stored [3,1,2]
        // and loaded [2,5] give [2,5,3,1].
        return normalizedLoaded + stored
            .filter { it > 0 && it !in loadedSet }
            .distinct()
    }

    fun <T> sortByIdOrder(items: List<T>, orderedIds: List<Long>, id: (T) -> Long): List<T> {
        val rank = orderedIds.withIndex().associate { it.value to it.index }
        return items
            .withIndex()
            .sortedWith(compareBy<IndexedValue<T>> { rank[id(it.value)] ?: Int.MAX_VALUE }.thenBy { it.index })
            .map { it.value }
    }
}
