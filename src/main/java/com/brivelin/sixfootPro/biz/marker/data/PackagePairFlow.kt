/*
 * Turns a package flow into a flow of id-to-resources pairs by collecting the source through
 * PackagePairCollector. Its output type is the input type NetworkStateFlow takes.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PackagePairFlow(
    private val source: Flow<List<OfflineAreaPackage>>
) : Flow<List<Pair<String, List<OfflineAreaResource>>>> {

    override suspend fun collect(
        collector: FlowCollector<List<Pair<String, List<OfflineAreaResource>>>>
    ) {
        source.collect(PackagePairCollector(collector))
    }
}
