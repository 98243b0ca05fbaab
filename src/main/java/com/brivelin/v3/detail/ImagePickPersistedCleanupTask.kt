/*
 * Passes all paths recorded in a persist result, converted to a list, to FootprintImportFileStore
 * for deletion.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.utils.FootprintImportFileStore

internal class ImagePickPersistedCleanupTask(
    private val activity: TripDetailActivityV3,
    private val result: FootprintImportFileStore.PersistResult
) {
    suspend fun run() {
        FootprintImportFileStore.deletePersistedFiles(
            activity.applicationContext,
            result.paths.toList()
        )
    }
}
