/*
 * Maps each list of offline area packages to a list of (package id, resources) pairs, in the same
 * order, and forwards it downstream.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.flow.FlowCollector

private class PackagePairCollector(
    private val collector: FlowCollector<List<Pair<String, List<OfflineAreaResource>>>>
) : FlowCollector<List<OfflineAreaPackage>> {

    override suspend fun emit(value: List<OfflineAreaPackage>) {
        collector.emit(value.map { offlineArea ->
            offlineArea.packageId() to offlineArea.resources
        })
    }
}
