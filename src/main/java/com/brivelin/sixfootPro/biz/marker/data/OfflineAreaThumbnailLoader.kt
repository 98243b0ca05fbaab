/*
 * Produces thumbnail bytes for an offline area package, or null if none can be made. A legacy
 * record, when its id is set and the record is found, is loaded first. Otherwise each base-map
 * resource not invalidated by verification is tried in order, and the first non-null cached or
 * generated image wins.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.Gson
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import java.util.concurrent.CancellationException

class OfflineAreaThumbnailLoader(
    private val resourcePackage: OfflineAreaPackage,
    private val repository: OfflineAreaRuntimeRepository
) {
    suspend fun load(): ByteArray? {
        resourcePackage.legacyRecordId?.let { id ->
            val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(id.toLong())
            if (record != null) return repository.loadLegacyThumbnail(record)
        }
        resourcePackage.resources
            .filter { it.resourceKind == OfflineAreaResourceKind.BASE_MAP }
            .forEach { resource ->
                if (repository.verification?.isInvalidated(resource.resourceId) != true) {
                    runCatching {
                        val version = repository.bundles.contentVersion(resource.bundleIdentifier)
                        // The key combines the resource's string form, the map source as JSON and
                        // the bundle's content version, so a change in any of them misses the
                        // cache.
                        val key = buildString {
                            append(resource)
                            append('|')
                            append(Gson().toJson(resourcePackage.mapSource))
                            append('|')
                            append(version)
                        }
                        val generated = repository.thumbnailCache.load(key) {
                            repository.thumbnailImage(resource)
                        }
                        if (generated != null) return generated
                    }.onFailure { failure ->
                        // A failing resource is skipped; cancellation and errors still propagate.
                        if (failure is CancellationException || failure !is Exception) throw failure
                    }
                }
            }
        return null
    }
}
