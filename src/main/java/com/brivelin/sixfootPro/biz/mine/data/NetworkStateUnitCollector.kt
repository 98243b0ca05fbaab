/*
 * Replaces every network state it receives with Unit, so downstream collectors learn that a state
 * arrived but not its value.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStateUnitCollector(private val collector: FlowCollector<Unit>) : FlowCollector<OfflineAreaNetworkState> {
    override suspend fun emit(value: OfflineAreaNetworkState) = collector.emit(Unit)
}
