package com.brivelin.v3.detail

import com.brivelin.sixfootPro.utils.FootprintImportFileStore

internal class ImagePickPersistTask(
    private val activity: TripDetailActivityV3,
    private val trackId: Long,
    private val names: Array<String>,
    private val names1: Array<String>
) {
    /**
     * Persists the picked selections for trackId; names and names1 are passed through unchanged
     * and in that order.
     */
    suspend fun run(): FootprintImportFileStore.PersistResult {
        return FootprintImportFileStore.persistSelections(
            activity.applicationContext,
            trackId,
            names,
            names1
        )
    }
}
