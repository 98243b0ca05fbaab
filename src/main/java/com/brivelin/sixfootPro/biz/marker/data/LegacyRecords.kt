/*
 * Lists the manager's records that OfflineAreaLegacyCatalog.unownedRecords keeps after matching
 * them against the canonical packages and the resources pending removal.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal suspend fun OfflineAreaRuntimeRepository.legacyRecords(
    packages: List<OfflineAreaPackage>,
): List<OfflineMapRecord> = OfflineAreaLegacyCatalog.unownedRecords(
    records = OfflineMapManagerUtils.getInstance().fetchRecords(),
    canonicalPackages = packages,
    removalResources = areas.pendingRemovalResources(),
)
