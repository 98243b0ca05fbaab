package com.brivelin.v3.detail

import com.brivelin.sixfootPro.utils.FootprintImportFileStore

internal class ImagePickPersistTask(
    private val activity: TripDetailActivityV3,
    private val trackId: Long,
    private val paths: Array<String>,
    private val uris: Array<String>
) {
    /**
     * Persists the picked selections for trackId; paths and uris are passed through unchanged
     * and in that order.
     */
    suspend fun run(): FootprintImportFileStore.PersistResult {
        return FootprintImportFileStore.persistSelections(
            activity.applicationContext,
            trackId,
            paths,
            uris
        )
    }
}
