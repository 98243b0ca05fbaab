/*
 * Preview content for an offline area, plus an optional error message.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewContent

internal data class OfflineAreaPreviewState(
    val content: OfflineAreaPreviewContent? = null,
    val error: String? = null
)
