/*
 * Renames a raster layer and sets its description. It writes the whole raster index and then
 * publishes the result as current state. Everything runs under the repository mutex, so concurrent
 * updates cannot interleave.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.sync.withLock

private class UpdateRasterMetadataAction(
    private val layerId: String,
    private val displayName: String,
    private val description: String,
    private val repository: SpatialResourceRepository,
) {
    suspend fun update() {
        require(displayName.trim().isNotEmpty()) { "图层名称不能为空" }
        // The name limit counts trimmed length, but the description limit counts untrimmed
        // characters, even though both are stored trimmed.
        require(displayName.trim().length <= 60 && description.length <= 1000) { "图层信息过长" }
        repository.mutex.withLock {
            val resources = repository.resources
            check(resources.any { it.id == layerId }) { "图层不存在" }
            val updated =
                resources.map {
                    if (it.id ==
                        layerId
                    ) {
                        it.copy(displayName = displayName.trim(), description = description.trim())
                    } else {
                        it
                    }
                }
            // State is set only after the index write succeeds, so a failed write leaves the
            // published list unchanged.
            repository.fileWriter(
                repository.indexFile("index-raster.json"),
                repository.encodeIndex(updated),
            )
            repository.resourcesState.value = updated
        }
    }
}
