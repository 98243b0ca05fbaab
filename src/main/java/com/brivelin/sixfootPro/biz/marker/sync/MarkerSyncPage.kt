/*
 * Holds one pulled page: changed markers, deleted ids, and the token, flag and revision for paging
 * further.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerSyncPage(
    val markers: List<UserMarker>,
    val deletedIds: List<String>,
    val nextPageToken: String,
    val hasMore: Boolean,
    val targetRevision: Long
)
