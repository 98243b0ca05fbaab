/*
 * Suspending function value fetching a legacy record's thumbnail bytes from the repository; a null
 * result is passed through unchanged.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacyThumbnailLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineMapRecord) -> ByteArray? {
    override suspend fun invoke(record: OfflineMapRecord): ByteArray? {
        return repository.legacyThumbnail(record)
    }
}
