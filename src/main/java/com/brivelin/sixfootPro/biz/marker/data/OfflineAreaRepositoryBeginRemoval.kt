/*
 * Loads the catalog first, then removes the given packages in that order.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal suspend fun OfflineAreaRepository.removePackagesAfterLoad(packages: List<OfflineAreaPackage>) {
    ensureCatalogLoaded()
    removePackages(packages)
}
