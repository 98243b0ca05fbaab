/*
 * Maps each list from the upstream flow to one Unit, so collectors learn only that a new list
 * arrived.
 */
package com.brivelin.sixfootPro.biz.mine.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListUnitFlow(private val upstream: Flow<List<*>>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(ListUnitCollector(collector))
    }
}
