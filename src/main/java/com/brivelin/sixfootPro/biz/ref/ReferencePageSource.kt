package com.brivelin.sixfootPro.biz.ref

import kotlinx.coroutines.flow.StateFlow

/** One page of the reference-track list for a query; totalCount changes whenever the list does. */
interface ReferencePageSource {
    suspend fun queryPage(query: ReferenceQuery, cursor: ReferenceCursor? = null, pageSize: Int = 20): ReferencePage

    val totalCount: StateFlow<Long>
}
