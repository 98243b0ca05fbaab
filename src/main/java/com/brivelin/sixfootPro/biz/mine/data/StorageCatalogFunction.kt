/*
 * Wraps the offline area repository's storageCatalog call as a parameterless suspend function that
 * returns its package list.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRepository

internal class StorageCatalogFunction(
    private val receiver: OfflineAreaRepository
) {
    suspend operator fun invoke(): List<OfflineAreaPackage> = receiver.storageCatalog()
}
