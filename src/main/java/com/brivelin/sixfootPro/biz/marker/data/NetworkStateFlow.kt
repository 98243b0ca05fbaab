/*
 * Collecting this flow runs each upstream package/resource list through NetworkStateCollector, so
 * it emits one network state per upstream list.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NetworkStateFlow(
    private val source: Flow<List<Pair<String, List<OfflineAreaResource>>>>,
    private val repository: OfflineAreaRuntimeRepository
) : Flow<OfflineAreaNetworkState> {

    override suspend fun collect(collector: FlowCollector<OfflineAreaNetworkState>) {
        source.collect(NetworkStateCollector(collector, repository))
    }
}
