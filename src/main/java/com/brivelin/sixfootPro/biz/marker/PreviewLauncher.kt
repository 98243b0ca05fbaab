/*
 * Opens the preview screen for one area package with an intent built by the selection contract,
 * then refreshes the activity's area view model.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import kotlinx.coroutines.CoroutineScope

internal class PreviewLauncher(
    private val activity: OfflineAreaActivity,
    private val area: OfflineAreaPackage
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.startActivity(
            OfflineAreaSelectionContract.createPreviewIntent(activity, area)
        )
        OfflineAreaActivity.areaViewModelOf(activity).refresh()
    }
}
