/*
 * Exposes the repository's legacy progress query as a suspending function value, mapping one
 * resource to its transport progress; it adds no caching or checks of its own.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaTransportProgress

internal class LegacyProgressLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineAreaResource) -> OfflineAreaTransportProgress {
    override suspend fun invoke(resource: OfflineAreaResource): OfflineAreaTransportProgress {
        return repository.legacyProgress(resource)
    }
}
