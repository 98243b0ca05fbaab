/*
 * Turns every list it receives into one Unit emission downstream and drops the list's contents.
 */
package com.brivelin.sixfootPro.biz.mine.data

import kotlinx.coroutines.flow.FlowCollector

class ListUnitCollector(private val collector: FlowCollector<Unit>) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) = collector.emit(Unit)
}
