/*
 * Applies one batch of reference map entries to the overlay's shared maps on the main thread. A
 * batch is ignored if a newer load generation has started or the overlay is destroyed. Each entry
 * is stored by its key and added to the caller's seen set. Map demand is reconciled once, after
 * the whole batch.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.sixfootPro.biz.ref.ReferenceMapEntry
import com.brivelin.sixfootPro.map.amap.overlay.ReferenceOverlay.TrackKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoadPathBatchHandler(
    private val generation: Long,
    private val overlay: ReferenceOverlay,
    private val seen: MutableSet<TrackKey>
) {
    suspend operator fun invoke(batch: List<ReferenceMapEntry>) {
        withContext(Dispatchers.Main.immediate) {
            if (generation != overlay.loadGeneration || overlay.isDestroyed) return@withContext
            batch.firstOrNull()?.accountAlias?.let { accountAlias ->
                if (overlay.mapAccount != null && overlay.mapAccount != accountAlias) {
                    overlay.clearPath()
                    overlay.mapEntries.clear()
                    overlay.inactiveGeometry.evictAll()
                    overlay.feedback.resetAccount()
                }
                overlay.mapAccount = accountAlias
            }
            batch.forEach { entry ->
                val key = overlay.entryKey(entry)
                overlay.mapEntries[key]?.let { old ->
                    if (old.accountAlias != entry.accountAlias ||
                        old.geometryVersionAlias != entry.geometryVersionAlias
                    ) {
                        // A changed account or geometry version makes any running geometry job and
                        // any prepared geometry stale.
                        overlay.geometryJobs.remove(key)?.cancel()
                        overlay.prepared.remove(key)
                    }
                }
                overlay.mapEntries[key] = entry
                seen += key
            }
            overlay.reconcileMapDemand()
        }
    }
}
