/*
 * Collects the view model's reference paging state and feeds each value to a new
 * ObserveFollowingTabCollector. Because it uses collectLatest, a newer state cancels a render
 * still running for the previous one, and invoke suspends for as long as collection runs.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * SelectTrackActivity - observeReferencePaging launcher。
 */
internal class ObserveReferencePagingLauncher(private val activity: SelectTrackActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.readViewModel().referencePaging.state
            .collectLatest { state ->
                ObserveFollowingTabCollector(activity)(state)
            }
    }
}
