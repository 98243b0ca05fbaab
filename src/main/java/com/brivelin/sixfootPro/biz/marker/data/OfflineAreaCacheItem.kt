/*
 * Pairs a cache source with the number of bytes counted for it.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaCacheItem(
    val source: OfflineAreaCacheSource,
    val bytes: Long,
)
