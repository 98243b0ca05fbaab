/*
 * Builds a progress value for each resource of the active package from its transport progress and
 * the current network state, then stores it under the resource id in the screen state's resource
 * progress map. Each write happens inside an atomic state update, so the ownership and removal
 * checks use the state as it is at that moment.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadProgressPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.flow.update
import kotlin.Pair

/**
 * Synchronizes resource download progress from the transport progress loader into [OfflineAreaScreenState.legacyResourceProgress].
 * Only resources belonging to a listed area are updated; resources that are scheduled for removal are skipped.
 */
internal suspend fun OfflineAreaViewModel.syncResourceProgress(pair: Pair<OfflineAreaPackage?, OfflineMapRecord?>) {
    // Only the package is taken; the record half of the pair goes unused.
    val (pkg) = pair
    // A null package, which packageRecordPairs yields on the list page, ends the sync without
    // touching state.
    val resources = pkg?.resources ?: return
    resources.forEach { resource ->
        val transportProgress = transportProgressLoader(resource)
        val progress = OfflineAreaDownloadProgressPolicy.buildResourceProgress(
            resource = resource,
            transportProgress = transportProgress,
            networkState = networkProvider(),
        )
        screenStateFlow.update { current ->
            val isOwned = current.legacyAreas.any { item ->
                item.resources.any { it == resource }
            }
            if (!isOwned) {
                current
            } else {
                // Target ids of all pending removal intents are gathered afresh each time the
                // lambda runs.
                val deletingIds = areaRepository.removalIntents.value
                    .flatMap { it.targetIdSet }
                if (resource.resourceId in deletingIds) {
                    current
                } else {
                    // Adding a pair replaces any earlier progress stored for the same resource id.
                    current.copy(
                        legacyResourceProgress = current.legacyResourceProgressMap
                            .plus(resource.resourceId to progress),
                    )
                }
            }
        }
    }
}
