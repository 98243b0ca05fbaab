/*
 * Immutable screen state for collected routes, holding the full, searched and visible route lists
 * alongside the keyword, activity, sort, pending cancellations and error.
 */
package com.brivelin.sixfootPro.biz.collection.route

/**
 * Defaults describe an idle, empty screen: not loading, no routes, blank keyword, activity "all",
 * sorted by favorite time, and no error.
 */
data class CollectedRouteUiState(
    val loading: Boolean = false,
    val allRoutes: List<CollectedRouteItem> = emptyList(),
    val searchRoutes: List<CollectedRouteItem> = emptyList(),
    val visibleRoutes: List<CollectedRouteItem> = emptyList(),
    val keyword: String = "",
    val activity: String = "all",
    val sort: CollectedRouteSort = CollectedRouteSort.FAVORITE_TIME,
    val cancelingRouteIds: Set<String> = emptySet(),
    val errorMessage: String? = null
)
