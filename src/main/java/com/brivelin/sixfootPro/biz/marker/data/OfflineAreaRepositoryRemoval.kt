/*
 * Removes chosen resources of one offline package and keeps the catalog in step, guarding each
 * catalog read and write with stateMutex. collectRemovals picks matching resources, where a null
 * filter means no constraint, then removes each one through the callback before removeFromCatalog
 * rewrites the catalog.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun OfflineAreaRepository.collectRemovals(packageId: String, resourceId: String?, resourceIds: Set<String>?, removeResource: suspend (OfflineAreaResource) -> Unit): List<OfflineAreaResource> {
    // The lock is released before any removal runs, because a coroutine Mutex is not reentrant and
    // removeFromCatalog locks it again.
    val candidates = stateMutex.withLock {
        loadPackages()
            .firstOrNull { pkg -> pkg.id == packageId }
            ?.resources
            ?.filter { resource ->
                (resourceId == null || resource.id == resourceId) &&
                    (resourceIds == null || resource.id in resourceIds)
            }
            .orEmpty()
    }
    val removed = mutableListOf<OfflineAreaResource>()
    candidates.forEach { resource ->
        currentCoroutineContext().ensureActive()
        removeResource(resource)
        // Once removeResource succeeds, the catalog entry is dropped even if cancellation arrives
        // in the meantime.
        withContext(NonCancellable) {
            removeFromCatalog(packageId, resource)
        }
        removed += resource
    }
    return removed.toList()
}

internal suspend fun OfflineAreaRepository.removeFromCatalog(packageId: String, resource: OfflineAreaResource) {
    stateMutex.withLock {
        val packages = loadPackages()
            .mapNotNull { pkg ->
                if (pkg.id != packageId) return@mapNotNull pkg
                val remaining = pkg.resources.filterNot { it.id == resource.id }
                // A package left with no resources is deleted. Otherwise its version is kept only
                // while some remaining resource has legacyComponent set.
                if (remaining.isEmpty()) null else pkg.copy(
                    resources = remaining,
                    version = pkg.version.takeIf { remaining.any { item -> item.legacyComponent } },
                )
            }
        saveCatalog(packages)
    }
}
