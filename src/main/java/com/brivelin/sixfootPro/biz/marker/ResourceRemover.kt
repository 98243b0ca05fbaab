/*
 * Suspending function value that passes one resource to the repository's remove call and returns
 * once that call completes.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository

internal class ResourceRemover(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineAreaResource) -> Unit {
    override suspend fun invoke(resource: OfflineAreaResource) {
        repository.remove(resource)
    }
}
