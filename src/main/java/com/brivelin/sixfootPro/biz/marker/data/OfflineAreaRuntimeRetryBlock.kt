/*
 * Retries a resource in the legacy queue after the package and resource are checked against each
 * other and the resource's verification is invalidated.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeRetryBlock(
    private val repository: OfflineAreaRuntimeRepository,
    private val pkg: OfflineAreaPackage,
    private val resource: OfflineAreaResource,
    private val state: OfflineAreaNetworkState
) {
    suspend operator fun invoke(): Boolean {
        repository.checkResourceIdentity(pkg, resource)
        repository.verification?.invalidate(resource.resourceId)
        // The finally block removes the invalidated mark whether the retry returns or throws.
        return try {
            repository.legacyQueue.retry(pkg, resource, state)
        } finally {
            repository.verification?.unmarkInvalidated(resource.resourceId)
        }
    }
}
