/*
 * Pairs legacy offline map records with area packages. It fetches the records, loads the runtime
 * sources and hands both, with the canonical packages and the resources pending removal, to
 * OfflineAreaLegacyCatalog.buildPackages.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal suspend fun OfflineAreaRuntimeRepository.legacyAreas(
    packages: List<OfflineAreaPackage>,
): List<Pair<OfflineMapRecord, OfflineAreaPackage>> {
    val records = OfflineMapManagerUtils.getInstance().fetchRecords()
    val sources = loadRuntimeSources()
    return OfflineAreaLegacyCatalog.buildPackages(
        records = records,
        canonicalPackages = packages,
        downloadChoices = sources.downloadChoices,
        removalResources = areas.pendingRemovalResources(),
    )
}
