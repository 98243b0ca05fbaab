/*
 * Names a cache source, lists its directories and flags whether it holds contour data.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaCacheSource(
    val id: String,
    val name: String,
    val directories: List<String>,
    val contour: Boolean = false,
)
