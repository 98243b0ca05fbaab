/*
 * Exposes the capacity repository's cached call as a single suspend function object.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCapacityRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource

internal class CachedBytesFunction(
    private val receiver: OfflineAreaCapacityRepository
) {
    /**
     * Returns the Long from receiver.cached for this resource and geometry unchanged, and suspends
     * as long as that call does.
     */
    suspend operator fun invoke(resource: OfflineAreaResource, geometry: OfflineAreaGeometry): Long =
        receiver.cached(resource, geometry)
}
