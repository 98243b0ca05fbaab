/*
 * Returns an empty list of record-package pairs for any input, never reading the given packages.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class OfflinePackagePairsLoader {
    suspend operator fun invoke(packages: List<OfflineAreaPackage>): List<Pair<OfflineMapRecord, OfflineAreaPackage>> =
        emptyList()
}
