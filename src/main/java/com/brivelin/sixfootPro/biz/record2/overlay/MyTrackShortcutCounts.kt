/*
 * Track counts for local and cloud: totals plus imported and route-planning counts, all zero by
 * default.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

data class MyTrackShortcutCounts(
    val localTotal: Int = 0,
    val cloudTotal: Int = 0,
    val localImported: Int = 0,
    val localRoutePlanning: Int = 0,
    val cloudImported: Int = 0,
    val cloudRoutePlanning: Int = 0
)
