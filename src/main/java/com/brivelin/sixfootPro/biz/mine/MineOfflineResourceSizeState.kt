/*
 * Label and loading flag, defaulting to a not-yet-computed loading state.
 */
package com.brivelin.sixfootPro.biz.mine

data class MineOfflineResourceSizeState(
    val label: String = "计算中",
    val loading: Boolean = true
)
