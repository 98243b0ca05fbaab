/*
 * Reshapes each emitted package list into pairs of package id and that package's resources,
 * keeping the package order.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import kotlinx.coroutines.flow.FlowCollector

class ResourceGroupCollector(private val collector: FlowCollector<List<Pair<String, List<OfflineAreaResource>>>>) : FlowCollector<List<OfflineAreaPackage>> {
    override suspend fun emit(value: List<OfflineAreaPackage>) {
        // Builds one pair per package, so duplicate ids remain separate pairs.
        collector.emit(value.map { oap -> oap.packageId() to oap.resources })
    }
}
