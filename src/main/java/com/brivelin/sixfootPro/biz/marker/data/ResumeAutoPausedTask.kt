/*
 * Hands the repository's context to the download dispatcher so it resumes downloads that were
 * paused automatically.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher

private class ResumeAutoPausedTask(
    private val repository: OfflineAreaRuntimeRepository
) {

    suspend fun invoke() {
        OfflineDownloadTaskDispatcher.resumeAutoPausedAfterNetworkAvailable(
            repository.context
        )
    }
}
