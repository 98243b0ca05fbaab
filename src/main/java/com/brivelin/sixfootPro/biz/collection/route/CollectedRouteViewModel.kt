/*
 * Holds the collected-route screen state in one StateFlow and rebuilds visibleRoutes after changes
 * to activity, sort, keyword, the route lists or deletions. A blank keyword shows allRoutes, while
 * a non-blank keyword shows searchRoutes, which requestRoutes fetches after a 300 ms debounce kept
 * in keywordJob. requestRoutes cancels the previous routesJob and tags each load with a
 * generation, so a result is applied only if no newer request has started and the keyword is
 * unchanged. cancelFavorite marks a route in cancelingRouteIds while its delete runs, then removes
 * the route from both lists on success or shows an error on failure.
 */
package com.brivelin.sixfootPro.biz.collection.route

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.collection.CollectionRequestGeneration
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 已收藏路线页 ViewModel，负责列表、类型、搜索、排序与异步取消收藏。
 */
class CollectedRouteViewModel(
    private val repository: CollectedRouteDataSource = CollectedRouteRepository(),
) : ViewModel() {
    /**
     * Nothing in this class starts a load at construction; the first request comes from
     * updateKeyword or refresh.
     */
    private val mutableState = MutableStateFlow(CollectedRouteUiState(loading = false))
    val uiState: StateFlow<CollectedRouteUiState> = mutableState.asStateFlow()
    /**
     * requestRoutes takes a new generation and the blank-keyword path increments it, so any load
     * still in flight finds its generation no longer current and is dropped.
     */
    private val requestGeneration = CollectionRequestGeneration()
    private var routesJob: Job? = null
    private var keywordJob: Job? = null

    /** 更新当前类型并实时筛选。 */
    fun setActivity(value: String) {
        // Only the exact "all" skips normalization; other values such as "徒步" become "hiking", so
        // they match the normalized item activities in filterRoutes.
        mutableState.update { state ->
            applyFilters(state.copy(activity = if (value == "all") value else normalizeActivity(value)))
        }
    }

    /** 更新当前排序并刷新列表顺序。 */
    fun setSort(value: CollectedRouteSort) {
        mutableState.update { state -> applyFilters(state.copy(sort = value)) }
    }

    /** 写入搜索词，本地立即筛选，远程搜索按需防抖。 */
    fun updateKeyword(
        value: String,
        immediate: Boolean = false,
    ) {
        // Cancelling the pending debounced search means only the last call in a quick run of
        // keystrokes reaches requestRoutes.
        keywordJob?.cancel()
        val keyword = value.trim()
        mutableState.update { state ->
            if (keyword.isBlank()) {
                // searchRoutes is cleared so a later search starts empty, and applyFilters
                // switches the visible list back to allRoutes.
                applyFilters(state.copy(keyword = "", searchRoutes = emptyList(), errorMessage = null))
            } else {
                // While the remote search waits, allRoutes is filtered locally by the keyword over
                // name, routeId, description and tags, so the list responds before the debounce
                // ends.
                state.copy(
                    keyword = keyword,
                    visibleRoutes = filterRoutes(state.allRoutes, keyword, state.activity, state.sort),
                    errorMessage = null,
                )
            }
        }
        if (keyword.isBlank()) {
            // Any search still loading is cancelled and its generation retired, so a late result
            // cannot overwrite the default list; loading is then cleared.
            routesJob?.cancel()
            requestGeneration.increment()
            mutableState.update { state -> state.copy(loading = false) }
            // If no default list has loaded yet, for example because the load was just cancelled,
            // a fresh default load starts.
            if (mutableState.value.allRoutes.isEmpty()) {
                requestRoutes(keyword = "")
            }
            return
        }
        // For example, typing "lake" quickly cancels each earlier job, and only
        // requestRoutes("lake") runs after 300 ms; immediate skips the wait.
        keywordJob = viewModelScope.launch {
            if (!immediate) delay(300)
            requestRoutes(keyword)
        }
    }

    /** 根据当前搜索词请求列表。 */
    fun refresh() {
        // A blank keyword reloads allRoutes; otherwise the current search is fetched again without
        // waiting for the debounce.
        keywordJob?.cancel()
        requestRoutes(mutableState.value.keyword)
    }

    /** 异步取消收藏，失败时保留列表并提示。 */
    fun cancelFavorite(item: CollectedRouteItem) {
        // A second tap on a route whose delete is still running is ignored.
        if (item.routeId in mutableState.value.cancelingRouteIds) return
        mutableState.update { state -> state.copy(cancelingRouteIds = state.cancelingRouteIds + item.routeId) }
        viewModelScope.launch {
            // Only a Result holding true counts as success; false or a failure both take the error
            // branch.
            val result = repository.deleteRoute(item)
            mutableState.update { state ->
                if (result.getOrNull() == true) {
                    // The route is removed by routeId from both lists, then applyFilters
                    // recomputes the visible list.
                    val allRoutes = state.allRoutes.filterNot { route -> route.routeId == item.routeId }
                    val searchRoutes = state.searchRoutes.filterNot { route -> route.routeId == item.routeId }
                    state.copy(
                        allRoutes = allRoutes,
                        searchRoutes = searchRoutes,
                        cancelingRouteIds = state.cancelingRouteIds - item.routeId,
                    ).let(::applyFilters)
                } else {
                    state.copy(
                        cancelingRouteIds = state.cancelingRouteIds - item.routeId,
                        errorMessage = "取消收藏失败，请重试",
                    ).let(::applyFilters)
                }
            }
        }
    }

    /** 清除已展示的错误提示。 */
    fun clearError() {
        mutableState.update { state -> state.copy(errorMessage = null) }
    }

    /** 请求默认或搜索列表，只采用最新一次且搜索词未变的请求结果。 */
    private fun requestRoutes(keyword: String) {
        val normalizedKeyword = keyword.trim()
        routesJob?.cancel()
        val generation = requestGeneration.nextGeneration()
        // loading is set only when the request matches the keyword on screen.
        mutableState.update { state ->
            if (state.keyword == normalizedKeyword) state.copy(loading = true) else state
        }
        routesJob = viewModelScope.launch {
            repository.loadRoutes(keyword = normalizedKeyword)
                .onSuccess { routes ->
                    if (requestGeneration.isCurrent(generation) && mutableState.value.keyword == normalizedKeyword) {
                        mutableState.update { state ->
                            val nextState = if (normalizedKeyword.isBlank()) {
                                state.copy(loading = false, allRoutes = routes)
                            } else {
                                state.copy(loading = false, searchRoutes = routes)
                            }
                            applyFilters(nextState)
                        }
                    }
                }.onFailure {
                    // Existing lists are kept on failure; only loading and the error message
                    // change.
                    if (requestGeneration.isCurrent(generation) && mutableState.value.keyword == normalizedKeyword) {
                        mutableState.update {
                            it.copy(loading = false, errorMessage = "加载失败，请重试")
                        }
                    }
                }
        }
    }

    /**
     * Passes an empty keyword because searchRoutes already holds the results loaded for the
     * keyword, and allRoutes is the source only when the keyword is blank; only activity and sort
     * apply.
     */
    private fun applyFilters(state: CollectedRouteUiState): CollectedRouteUiState {
        val source = if (state.keyword.isBlank()) state.allRoutes else state.searchRoutes
        return state.copy(
            visibleRoutes = filterRoutes(
                routes = source,
                keyword = "",
                activity = state.activity,
                sort = state.sort,
            ),
        )
    }

    /**
     * normalizeActivity is also used by filterRoutes; unknown values are only trimmed and
     * lowercased, so " Kayak " becomes "kayak".
     */
    companion object {
        /** 将活动类型统一为小写活动标识。 */
        fun normalizeActivity(raw: String): String =
            when (raw.trim().lowercase(Locale.ROOT)) {
                "hiking", "walking", "徒步", "onfoot" -> "hiking"
                "trailrunning", "trail_running", "越野跑" -> "trailrunning"
                "travel", "旅行" -> "travel"
                "driving", "自驾", "selfdriving" -> "driving"
                "cycling", "骑行", "riding" -> "cycling"
                "climbing", "登山", "爬山", "mountaineering" -> "climbing"
                "running", "跑步" -> "running"
                "skiing", "滑雪" -> "skiing"
                else -> raw.trim().lowercase(Locale.ROOT)
            }
    }
}
