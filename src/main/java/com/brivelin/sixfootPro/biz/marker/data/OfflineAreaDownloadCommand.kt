/*
 * Pairs a resource ID with the download action to apply to it.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaDownloadCommand(
    val resourceId: String,
    val action: OfflineAreaDownloadAction,
)
