/*
 * Holds an offline map's tile count together with a size as text.
 */
package com.brivelin.sixfootPro.biz.navigation

data class NavigationOfflineMapSummary(
    val tileCount: Int,
    val sizeLabel: String
)
