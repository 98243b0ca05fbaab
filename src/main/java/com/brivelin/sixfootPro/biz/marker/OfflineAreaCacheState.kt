package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheSummary

/**
 * UI state of the offline area cache screen: the current snapshot, busy and
 * loading flags, pending confirmation, source id and error.
 */
internal data class OfflineAreaCacheState(
    val snapshot: OfflineAreaCacheSummary? = null,
    val busy: Boolean = false,
    val loading: Boolean = false,
    val confirmation: Boolean = false,
    val sourceId: String? = null,
    val error: String? = null
)
