/*
 * Suspending function value returning the repository's thumbnail bytes for an area package, with a
 * null result passed through unchanged.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository

internal class ThumbnailLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineAreaPackage) -> ByteArray? {
    override suspend fun invoke(oap: OfflineAreaPackage): ByteArray? {
        return repository.thumbnail(oap)
    }
}
