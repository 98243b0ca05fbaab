package com.brivelin.sixfootPro.biz.marker.data

/** One map source's row of the cache summary; bytes stays null while its size is still being counted. */
data class OfflineAreaCacheSummaryItem(
    val source: OfflineAreaCacheSource,
    val bytes: Long? = null,
)
