package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

/** Runtime paging state with separate errors for loading and appending. */
data class ReferencePagingState(
    val query: ReferenceQuery = ReferenceQuery(),
    val items: List<TrackOverlayListItem> = emptyList(),
    val totalCount: Int = 0,
    val matchedCount: Int = 0,
    val nextCursor: ReferenceCursor? = null,
    val version: Long = -1L,
    val loading: Boolean = false,
    val appending: Boolean = false,
    val error: String? = null,
    val appendError: String? = null,
)
