/*
 * Adapts a flow of package lists into a flow of id-to-resources pairs by routing each upstream
 * emission through ResourceGroupCollector.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResourceGroupFlow(
    private val upstream: Flow<List<OfflineAreaPackage>>
) : Flow<List<Pair<String, List<OfflineAreaResource>>>> {
    /**
     * Each collect call starts its own upstream collection, and nothing is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<String, List<OfflineAreaResource>>>>) {
        upstream.collect(ResourceGroupCollector(collector))
    }
}
