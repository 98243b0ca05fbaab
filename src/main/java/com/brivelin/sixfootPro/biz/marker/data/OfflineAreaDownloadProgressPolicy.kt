/*
 * Derives the shown status, percentage, Wi-Fi wait flag and error for one offline resource from
 * its latest transport progress and the network state. The percentage is held at 99 or below until
 * verified completion sets it to 100. The status branches are tried in priority order.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal object OfflineAreaDownloadProgressPolicy {

    fun buildResourceProgress(
        resource: OfflineAreaResource,
        progress: OfflineAreaTransportProgress?,
        network: OfflineAreaNetworkState,
        verifying: Boolean = false,
    ): OfflineAreaResourceProgress {
        val cappedPercentage = progress?.percentage?.coerceIn(0, 99) ?: 0
        val wifiRestricted = resource.wifiOnly && (!network.connected || !network.wifi)
        val reportedError = progress?.error?.takeIf { it.isNotBlank() } ?: resource.error

        val status = when {
            progress?.verifiedComplete == true -> OfflineAreaDownloadStatus.COMPLETED
            verifying && (progress?.percentage ?: 0) >= 100 -> OfflineAreaDownloadStatus.VERIFYING
            !reportedError.isNullOrBlank() -> OfflineAreaDownloadStatus.FAILED
            (progress?.percentage ?: 0) >= 100 -> OfflineAreaDownloadStatus.FAILED
            // Only pauses not caused by the network show as PAUSED; network pauses fall through to
            // QUEUED.
            progress?.paused == true && !progress.networkPaused -> OfflineAreaDownloadStatus.PAUSED
            // No transport progress yet means the resource is still being prepared.
            progress == null -> OfflineAreaDownloadStatus.PREPARING
            progress.networkPaused || !network.connected || wifiRestricted -> OfflineAreaDownloadStatus.QUEUED
            else -> if (progress.percentage > 0) {
                OfflineAreaDownloadStatus.DOWNLOADING
            } else {
                OfflineAreaDownloadStatus.QUEUED
            }
        }

        return OfflineAreaResourceProgress(
            resourceId = resource.resourceId,
            status = status,
            percentage = if (status == OfflineAreaDownloadStatus.COMPLETED) 100 else cappedPercentage,
            waitingForWifi = wifiRestricted &&
                status != OfflineAreaDownloadStatus.COMPLETED &&
                status != OfflineAreaDownloadStatus.VERIFYING &&
                status != OfflineAreaDownloadStatus.PAUSED,
            bytes = progress?.verifiedBytes ?: 0L,
            error = when {
                status == OfflineAreaDownloadStatus.COMPLETED || status == OfflineAreaDownloadStatus.VERIFYING -> null
                !reportedError.isNullOrBlank() -> reportedError
                status == OfflineAreaDownloadStatus.FAILED -> "离线瓦片校验失败，请重试"
                else -> null
            },
        )
    }
}
