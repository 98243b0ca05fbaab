/*
 * Passes the given persisted import file paths to FootprintImportFileStore for deletion, using the
 * application context.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfootPro.utils.FootprintImportFileStore

internal class ImagePickListCleanupTask(
    private val activity: TripDetailActivityV3,
    private val paths: List<String>
) {
    suspend fun run() {
        FootprintImportFileStore.deletePersistedFiles(
            activity.applicationContext,
            paths
        )
    }
}
