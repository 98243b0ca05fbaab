/*
 * Removes one offline resource from the legacy queue after invalidating its verification entry,
 * and tells the queue whether that resource is already awaiting removal.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeRemoveBlock(
    private val repository: OfflineAreaRuntimeRepository,
    private val resource: OfflineAreaResource,
    private val id: Long?,
    private val pkg: OfflineAreaPackage
) {
    suspend operator fun invoke() {
        // Verification is optional; when it is null, the invalidation is skipped.
        repository.verification?.invalidate(resource.resourceId)
        // Pending resources are matched with their transient fields cleared on both sides.
        repository.legacyQueue.remove(
            resource = resource,
            legacyId = id,
            geometry = pkg.geometry,
            pendingRemoval = repository.areas.pendingRemovalResources().any {
                it.copy(failure = null, isPaused = false) == resource.copy(failure = null, isPaused = false)
            }
        )
    }
}
