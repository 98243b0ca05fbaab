/*
 * Permits a download when connected, and also on Wi-Fi for Wi-Fi-only tasks.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaNetworkState(
    val connected: Boolean,
    val wifi: Boolean
) {
    fun canDownload(task: OfflineAreaDownloadTask): Boolean = connected && (!task.wifiOnly || wifi)
}
