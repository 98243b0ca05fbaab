/*
 * Suspending function value forwarding a legacy record and its new name to the repository's rename
 * call; the name is not checked here.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacyRenamer(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (OfflineMapRecord, String) -> Unit {
    override suspend fun invoke(record: OfflineMapRecord, name: String) {
        repository.renameLegacy(record, name)
    }
}
