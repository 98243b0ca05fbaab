/*
 * Suspending function value that forwards a resource and a caller-supplied network state to the
 * repository's retry call; the state is not read here, so the caller must obtain it first.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository

internal class ResourceRetrier(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineAreaResource, OfflineAreaNetworkState) -> Unit {
    override suspend fun invoke(resource: OfflineAreaResource, state: OfflineAreaNetworkState) {
        repository.retry(resource, state)
    }
}
