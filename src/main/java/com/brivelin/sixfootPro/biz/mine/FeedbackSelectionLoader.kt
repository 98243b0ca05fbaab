/*
 * Builds a FeedbackHostRepository on the application context on each call and returns its
 * selection map for the detail's id, name and copiedFromId flag.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.v2.biz.flutter.FeedbackHostRepository

internal suspend fun BaseTrackListActivity.loadFeedbackSelection(
    detail: ResponseTrackDetail,
    copiedFromId: Boolean
): Map<String, Any> = FeedbackHostRepository(applicationContext)
    .selection(
        detail.id,
        copiedFromId,
        detail.name.orEmpty()
    )
