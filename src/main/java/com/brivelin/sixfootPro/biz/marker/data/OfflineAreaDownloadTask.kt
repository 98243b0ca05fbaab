/*
 * One resource's download state, as read by the queue policy.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaDownloadTask(
    val resourceId: String,
    val status: OfflineAreaDownloadStatus,
    val wifiOnly: Boolean,
    val retryRequested: Boolean = false,
    val legacyComponent: Boolean = false,
)
