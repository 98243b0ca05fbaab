/*
 * A snapshot of one resource's download state, with its percentage, bytes, error and optional
 * capacity.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaResourceProgress(
    val resourceId: String,
    val status: OfflineAreaDownloadStatus,
    val percentage: Int,
    val waitingForWifi: Boolean,
    val bytes: Long,
    val error: String?,
    val capacityBytes: Long? = null
)
