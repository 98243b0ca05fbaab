/*
 * Holds an estimated footprint count together with a display size label.
 */
package com.brivelin.sixfootPro.biz.navigation

data class NavigationOfflineFootprintEstimate(val count: Int, val sizeLabel: String)
