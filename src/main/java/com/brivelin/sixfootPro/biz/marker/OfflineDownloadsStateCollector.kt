/*
 * Forwards every downloads state emitted by the collected flow to the view model's
 * publishDownloads, without filtering or transforming it.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import kotlinx.coroutines.flow.FlowCollector

internal class OfflineDownloadsStateCollector(
    private val model: OfflineAreaViewModel
) : FlowCollector<OfflineAreaDownloadsState> {
    override suspend fun emit(value: OfflineAreaDownloadsState) {
        model.publishDownloads(value)
    }
}
