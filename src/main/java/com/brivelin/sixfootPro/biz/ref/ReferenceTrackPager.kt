/*
 * Keeps a paged, filtered list of reference tracks in a StateFlow and loads pages from a
 * ReferencePageSource in coroutines launched on the given scope. setQuery, refresh, loadMore and
 * loadMoreOrRefresh all lead into load. load cancels the previous job, takes a new requestId and
 * publishes a loading state before it fetches, and a result whose id is no longer current is
 * dropped. loadAll instead fetches every page inside the caller's coroutine. Nothing loads until
 * setQuery or loadAll marks the pager started.
 */
package com.brivelin.sixfootPro.biz.ref

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

internal class ReferenceTrackPager(
    private val scope: CoroutineScope,
    private val source: ReferencePageSource =
        ReferenceTrackRepository.defaultSource(),
    query: ReferenceQuery = ReferenceQuery()
) {
    private val mutableState =
        MutableStateFlow(ReferencePagingState(query = query))
    val state = mutableState.asStateFlow()

    private var query: ReferenceQuery = query
    private var loadJob: Job? = null
    /**
     * Generation counter: each load or loadAll takes a new id, and its result is published only if
     * no later request has started since.
     */
    private var requestId = 0L
    private var started = false
    /**
     * True from the start of a debounced load until its delay ends, so setQuery can restart a
     * pending debounce for an unchanged query.
     */
    private var delayed = false

    init {
        // Reload once the source reports a value that differs from the loaded state.
        scope.launch {
            // Null until the first emission, so the initial value never triggers a refresh.
            var previous: Long? = null
            source.totalCount.collectLatest { count ->
                if (
                    started &&
                    previous != null &&
                    count != state.value.version
                ) refresh()
                previous = count
            }
        }
    }

    fun setQuery(query: ReferenceQuery = this.query, debounce: Boolean = true) {
        val normalizedQuery = query.copy(keyword = query.keyword.trim())
        // Skips a repeat of the current query unless the last load failed, or unless a debounced
        // call arrives while a debounce is still pending. A non-debounced repeat with no error is
        // always skipped.
        if (
            started &&
            normalizedQuery == this.query &&
            state.value.error == null &&
            (!debounce || !delayed)
        ) return
        val same = normalizedQuery == this.query
        this.query = normalizedQuery
        started = true
        // An unchanged query reloads in place and keeps its items, while a new query clears them.
        load(false, same, if (debounce) DEBOUNCE_MILLIS else 0L)
    }

    fun refresh() {
        if (started) load(appending = false, retainItems = true)
    }

    fun loadMore() {
        val current = state.value
        if (
            started &&
            !current.loading &&
            !current.appending &&
            current.error == null &&
            current.nextCursor != null
        ) load(appending = true, retainItems = true)
    }

    /** Loads every page of the current query at once (the record map's overlay list shows all). */
    suspend fun loadAll() {
        loadJob?.cancel()
        val id = ++requestId
        val currentQuery = query
        started = true
        var page = source.queryPage(currentQuery, null)
        val accumulated = page.items.toMutableList()
        while (page.nextCursor != null) {
            page = source.queryPage(currentQuery, page.nextCursor)
            accumulated += page.items
        }
        if (requestId != id) return
        mutableState.value = ReferencePagingState(
            query = currentQuery,
            items = accumulated.toList(),
            totalCount = page.totalCount,
            matchedCount = page.matchedCount,
            nextCursor = null,
            version = page.version
        )
    }

    fun loadMoreOrRefresh() {
        // After a failed append it retries the append, and otherwise it reloads from the start.
        if (state.value.appendError != null) loadMore() else refresh()
    }

    fun load(
        appending: Boolean,
        retainItems: Boolean,
        delayMillis: Long = 0L
    ) {
        loadJob?.cancel()
        val id = ++requestId
        val before = state.value
        val currentQuery = query
        delayed = delayMillis > 0L
        // Publishes the loading state at once. When items are dropped, nextCursor becomes null and
        // version becomes -1, so nothing from the old list carries over.
        mutableState.value = before.copy(
            query = currentQuery,
            items = if (retainItems) before.items else emptyList(),
            nextCursor = if (retainItems) before.nextCursor else null,
            version = if (retainItems) before.version else -1L,
            loading = !appending,
            appending = appending,
            error = null,
            appendError = null
        )
        loadJob = scope.launch {
            try {
                delay(delayMillis)
                delayed = false
                // A reload keeps at least as many items as were already shown.
                val targetCount = if (retainItems && !appending) {
                    // Example: with 45 items shown and 20-item pages, the loop below fetches three
                    // pages (60 items) if the source has them, so a reload does not shrink the
                    // list.
                    maxOf(PAGE_SIZE, before.items.size)
                } else PAGE_SIZE
                var page = source.queryPage(
                    currentQuery,
                    if (appending) before.nextCursor else null
                )
                val accumulated = page.items.toMutableList()
                // An append fetches exactly one page after before.nextCursor. A fresh load keeps
                // following cursors until it reaches the target or the source runs out.
                while (
                    !appending &&
                    accumulated.size < targetCount &&
                    page.nextCursor != null
                ) {
                    page = source.queryPage(currentQuery, page.nextCursor)
                    accumulated += page.items
                }
                if (requestId != id) return@launch
                mutableState.value = ReferencePagingState(
                    query = currentQuery,
                    items = if (appending) before.items + accumulated
                    else accumulated.toList(),
                    totalCount = page.totalCount,
                    matchedCount = page.matchedCount,
                    nextCursor = page.nextCursor,
                    version = page.version
                )
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a newer one ends without setting an error.
                throw e
            } catch (e: StaleReferenceCursor) {
                // The cursor no longer matches the source's query or version, so the list is
                // reloaded from the start and keeps its items meanwhile.
                if (requestId == id) refresh()
            } catch (e: Exception) {
                // Only the latest request may set an error. A failed append leaves error null and
                // sets appendError instead, so loadMoreOrRefresh retries the append rather than
                // reloading.
                if (requestId == id) {
                    val current = mutableState.value
                    mutableState.value = current.copy(
                        loading = false,
                        appending = false,
                        error = if (appending) null else "循迹加载失败，点击重试",
                        appendError = if (appending) "加载更多失败，点击重试" else null
                    )
                }
            }
        }
    }

    private companion object {
        const val DEBOUNCE_MILLIS = 300L
        const val PAGE_SIZE = 20
    }
}
