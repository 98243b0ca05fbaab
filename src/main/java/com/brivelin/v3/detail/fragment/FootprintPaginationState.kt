/*
 * Tracks paging through a list named by a string key: offset starts at advanceOffset and grows by
 * pageSize, capped at total, and hasMore is false once it reaches total. A load runs as
 * startLoading and then finishLoading with the same key, so results for a key that has since
 * changed are rejected.
 */
package com.brivelin.v3.detail.fragment

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class FootprintPaginationState(
    private val advanceOffset: Int = 10,
    private val pageSize: Int = 10
) {

    private var currentKey: String? = null
    private var total: Int = 0
    private var offset: Int = 0
    private var loading: Boolean = false

    /**
     * Returns true only when the key changes. Example: key "a" with size 25 gives offset 10; a
     * later call for "a" with size 8 pulls offset back to 8 and clears loading.
     */
    fun updateKeyAndTotal(key: String, size: Int): Boolean {
        val safeTotal = size.coerceAtLeast(0)
        if (currentKey != key) {
            currentKey = key
            total = safeTotal
            offset = safeTotal.coerceAtMost(advanceOffset)
            loading = false
            return true
        }
        total = safeTotal
        if (offset > safeTotal) {
            offset = safeTotal
        } else if (offset == 0 && safeTotal > 0) {
            offset = safeTotal.coerceAtMost(advanceOffset)
        }
        if (!hasMore()) {
            loading = false
        }
        return false
    }

    fun shouldPrefetch(position: Int, size: Int, threshold: Int = 3): Boolean {
        // Example: with threshold 3 and size 10, positions 7 to 9 trigger a prefetch.
        return !loading && hasMore() && size > 0 && threshold > 0 && position >= size - threshold
    }

    fun startLoading(): Boolean {
        if (loading || !hasMore()) {
            return false
        }
        loading = true
        return true
    }

    fun finishLoading(key: String): Boolean {
        if (currentKey != key || !loading) {
            return false
        }
        offset = (offset + pageSize).coerceAtMost(total)
        loading = false
        return true
    }

    /**
     * Refused while a startLoading call is still pending.
     */
    fun advanceOffset(key: String): Boolean {
        if (currentKey != key || loading || !hasMore()) {
            return false
        }
        offset = (offset + pageSize).coerceAtMost(total)
        return true
    }

    fun reset() {
        currentKey = null
        total = 0
        offset = 0
        loading = false
    }

    fun getCurrentKey(): String? = currentKey

    fun getTotal(): Int = total

    fun getOffset(): Int = offset

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = offset < total
}
