/*
 * Wraps the capacity repository's version lookup for one resource as a suspend function, and a
 * null result passes through unchanged.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCapacityRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource

internal class VersionFunction(
    private val receiver: OfflineAreaCapacityRepository
) {
    suspend operator fun invoke(resource: OfflineAreaResource): String? = receiver.version(resource)
}
