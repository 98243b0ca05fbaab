/*
 * Turns a snapshot of download tasks and the network state into per-resource commands. It pauses
 * downloads the network no longer allows, then starts queued, paused or retry-requested failed
 * tasks in list order while fewer than two are active.
 */
package com.brivelin.sixfootPro.biz.marker.data

/**
 * 离线区域下载队列决策，集中处理网络条件、手动重试与并发上限。
 */
internal object OfflineAreaDownloadPolicy {
    const val MAX_CONCURRENT_DOWNLOADS = 2

    fun buildDownloadCommands(
        tasks: List<OfflineAreaDownloadTask>,
        network: OfflineAreaNetworkState,
        allowDownloads: Boolean = true,
    ): List<OfflineAreaDownloadCommand> {
        require(tasks.all { it.resourceId.isNotBlank() })
        require(tasks.map { it.resourceId }.distinct().count() == tasks.size) {
            "重复的离线资源身份"
        }
        if (!allowDownloads) return emptyList()

        val missionTasks = tasks.filterNot { it.legacyComponent }
        // Slots already in use: preparing tasks count whatever the network, downloading ones only
        // if still allowed. For example, one PREPARING plus one allowed DOWNLOADING gives 2, so
        // nothing new starts.
        var active = missionTasks.count { task ->
            task.status == OfflineAreaDownloadStatus.PREPARING ||
                (task.status == OfflineAreaDownloadStatus.DOWNLOADING && network.canDownload(task))
        }
        val commands = mutableListOf<OfflineAreaDownloadCommand>()
        missionTasks.forEach { task ->
            if (task.status == OfflineAreaDownloadStatus.DOWNLOADING && !network.canDownload(task)) {
                commands += OfflineAreaDownloadCommand(task.resourceId, OfflineAreaDownloadAction.PAUSE)
                return@forEach
            }
            if (active >= MAX_CONCURRENT_DOWNLOADS || !network.canDownload(task)) return@forEach
            val action = when (task.status) {
                OfflineAreaDownloadStatus.QUEUED -> OfflineAreaDownloadAction.PREPARE
                OfflineAreaDownloadStatus.PAUSED -> OfflineAreaDownloadAction.RESUME
                // A failed task is skipped without taking a slot unless a retry was requested,
                // because the null falls through to the return.
                OfflineAreaDownloadStatus.FAILED -> OfflineAreaDownloadAction.RETRY.takeIf { task.retryRequested }
                else -> null
            } ?: return@forEach
            commands += OfflineAreaDownloadCommand(task.resourceId, action)
            active += 1
        }
        return commands.toList()
    }
}
