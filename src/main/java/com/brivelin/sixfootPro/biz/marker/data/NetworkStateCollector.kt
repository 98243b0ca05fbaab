/*
 * Ignores the contents of each package list it receives and emits the repository's current network
 * state instead. Every upstream emission therefore produces a fresh state snapshot.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.flow.FlowCollector

internal class NetworkStateCollector(
    private val collector: FlowCollector<OfflineAreaNetworkState>,
    private val repository: OfflineAreaRuntimeRepository
) : FlowCollector<List<Pair<String, List<OfflineAreaResource>>>> {

    override suspend fun emit(
        value: List<Pair<String, List<OfflineAreaResource>>>
    ) {
        collector.emit(
            repository.currentNetworkState()
        )
    }
}
