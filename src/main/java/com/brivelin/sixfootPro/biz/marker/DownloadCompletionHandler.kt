/*
 * Reacts to a finished download: when the download state yields a committed area id, it resets the
 * model's selection and refreshes the activity's area view model twice over.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.CoroutineScope

internal class DownloadCompletionHandler(
    private val downloadState: OfflineAreaDownloadState?,
    private val model: OfflineAreaDownloadViewModel,
    private val activity: OfflineAreaActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        downloadState?.findCommittedAreaId()?.let {
            model.clearSelection()
            // Identity check, so the activity's own selection is cleared only while this model is
            // still the one the activity holds.
            if (model === OfflineAreaActivity.downloadViewModelOf(activity)) {
                OfflineAreaActivity.clearSelectionOf(activity)
            }
            OfflineAreaActivity.areaViewModelOf(activity).refresh()
            OfflineAreaActivity.areaViewModelOf(activity).requestRefresh()
        }
    }
}
