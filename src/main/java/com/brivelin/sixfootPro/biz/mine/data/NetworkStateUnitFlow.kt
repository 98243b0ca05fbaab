/*
 * Adapts a flow of network states into a flow of Unit ticks by collecting upstream through
 * NetworkStateUnitCollector.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStateUnitFlow(
    private val upstream: Flow<OfflineAreaNetworkState>
) : Flow<Unit> {
    /**
     * Each call collects upstream anew and emits one Unit per state.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(NetworkStateUnitCollector(collector))
    }
}
