/*
 * Feeds removal progress into the view model's screen state. Each emitted state is mirrored into
 * the deleting id sets and error maps. A finished operation is handled once: when the latest
 * result's removal id differs from the pending id, the model advances the pending id and mutation
 * counter. It then re-resolves download packages from the current downloads state, shows any error
 * only where it applies, and requests a refresh.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class OfflineAreaRemovalCollector(
    private val model: OfflineAreaViewModel
) : FlowCollector<OfflineAreaRemovalState> {
    override suspend fun emit(value: OfflineAreaRemovalState) {
        applyRemovalState(value)
    }

    suspend fun applyRemovalState(removal: OfflineAreaRemovalState) {
        // Copy the in-progress removal state into the screen state
        model._screenStateFlow.update { current ->
            current.copy(
                deletingResourceIds = removal.resourceIds,
                deletingLegacyIds = removal.legacyRecordIds,
                deletingWholeLegacyIds = removal.wholeRecordLegacyIds,
                removalErrorsMap = removal.resourceErrorMap,
                legacyRemovalErrorsMap = removal.legacyErrorMap
            )
        }
        val result = removal.latestResult
        // Repeated emissions with the same removal id only update the mirrored fields above, so
        // each result's side effects run once.
        if (result != null && result.operationRef.removalId != model.pendingRemovalId) {
            model.pendingRemovalId = result.operationRef.removalId
            model.mutationSeq = model.mutationSeq + 1
            model.resolveDownloadPackages(model.downloadsRepository.downloadsState.value)
            val message = result.errorMessage
            if (message != null) {
                // The error is shown on the list page, or on a detail page whose active id or
                // legacy id matches the operation. Other pages keep their current state.
                model._screenStateFlow.update { current ->
                    if (current.page == OfflineAreaPage.LIST ||
                        current.activeIdValue == result.operationRef.activeId ||
                        result.operationRef.legacyId != null &&
                        current.legacyIdValue == result.operationRef.legacyId
                    ) {
                        current.copy(error = message)
                    } else {
                        current
                    }
                }
            }
            model.requestRefresh()
        }
    }
}
