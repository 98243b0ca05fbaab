/*
 * Forwards each list of removal intents downstream as their intent ids in the same order, and an
 * empty list stays empty.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalIntent
import kotlinx.coroutines.flow.FlowCollector

class RemovalIntentIdCollector(private val collector: FlowCollector<List<String>>) : FlowCollector<List<OfflineAreaRemovalIntent>> {
    override suspend fun emit(value: List<OfflineAreaRemovalIntent>) {
        collector.emit(value.map { it.getIntentId() })
    }
}
