/*
 * Immutable request value holding a sport type, a sort type and a search keyword, each with a
 * default.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class RecentBrowserRequest(
    val sportType: String = "all",
    val sortType: String = "visit_time",
    val searchKeyword: String = "",
)
