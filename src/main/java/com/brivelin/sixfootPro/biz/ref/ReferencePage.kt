package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

/** Immutable result of one page query. */
data class ReferencePage(
    val items: List<TrackOverlayListItem>,
    val totalCount: Int,
    val matchedCount: Int,
    val nextCursor: ReferenceCursor?,
    val version: Long,
)
