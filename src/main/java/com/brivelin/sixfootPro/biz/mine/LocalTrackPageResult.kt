/*
 * Holds one page of converted local tracks, plus the total match count and whether more pages
 * follow.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

internal data class LocalTrackPageResult(
    val tracks: List<ResponseTrackDetail>,
    val totalCount: Int,
    val hasMore: Boolean
)
