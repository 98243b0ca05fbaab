/*
 * Ignores the given packages and always returns an empty list of offline map records.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflinePackageRecordsLoader {
    suspend operator fun invoke(
        packages: List<OfflineAreaPackage>
    ): List<OfflineMapRecord> = emptyList()
}
