/*
 * Suspending action that delegates to the activity's area view model observeWhileStarted call; the
 * scope argument is not used.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.CoroutineScope

internal class ModelObserver(
    private val activity: OfflineAreaActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OfflineAreaActivity.areaViewModelOf(activity).observeWhileStarted()
    }
}
