/*
 * Wraps the repository's legacy-area lookup as a suspending function value that turns a package
 * list into record and package pairs; both the work and the result come from the repository.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal class LegacyAreasLoader(
    private val repository: OfflineAreaRuntimeRepository
) : suspend (List<OfflineAreaPackage>) -> List<Pair<OfflineMapRecord, OfflineAreaPackage>> {
    override suspend fun invoke(packages: List<OfflineAreaPackage>): List<Pair<OfflineMapRecord, OfflineAreaPackage>> {
        return repository.legacyAreas(packages)
    }
}
