/*
 * Lists summary items with a byte total that defaults to zero.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaCacheSummary(
    val items: List<OfflineAreaCacheSummaryItem>,
    val bytes: Long = 0,
)
