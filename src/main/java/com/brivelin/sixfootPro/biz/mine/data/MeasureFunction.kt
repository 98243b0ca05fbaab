/*
 * Exposes the capacity repository's measure call as a single suspend function object.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCapacityRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource

internal class MeasureFunction(
    private val receiver: OfflineAreaCapacityRepository
) {
    /**
     * Delegates straight to receiver.measure, returns its Long unchanged, and suspends as long as
     * that call does.
     */
    suspend operator fun invoke(resource: OfflineAreaResource, geometry: OfflineAreaGeometry): Long =
        receiver.measure(resource, geometry)
}
