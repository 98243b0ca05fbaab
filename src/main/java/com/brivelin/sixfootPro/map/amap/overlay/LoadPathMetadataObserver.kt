package com.brivelin.sixfootPro.map.amap.overlay

import kotlinx.coroutines.flow.drop

private class LoadPathMetadataObserver(private val overlay: ReferenceOverlay) {
    /**
     * Each later metadata change reloads paths; this suspends until collection is cancelled.
     */
    suspend fun observe() {
        // Skip the first emission and react only to later changes.
        overlay.repository.metadataChanges().drop(1).collect {
            overlay.loadPath(ReferenceLoadSource.METADATA_CHANGED)
        }
    }
}
