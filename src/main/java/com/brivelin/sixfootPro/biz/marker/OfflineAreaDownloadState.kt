/*
 * Holds the download step's UI state, with size estimates keyed by choice id. isReady combines
 * this state with the offered choices to decide whether the draft can proceed.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraftPolicy

internal data class OfflineAreaDownloadState(
    val draft: OfflineAreaDownloadDraft? = null,
    val estimates: Map<String, OfflineAreaChoiceEstimate> = emptyMap(),
    val busy: Boolean = false,
    val error: String? = null,
    val committedAreaId: String? = null,
) {
    fun isReady(choices: List<OfflineAreaDownloadChoice>): Boolean {
        val activeDraft = draft ?: return false
        return !busy &&
            OfflineAreaDownloadDraftPolicy.isFullyCovered(activeDraft, choices) &&
            activeDraft.selected.all { choiceId ->
                val estimate = estimates[choiceId] ?: return@all false
                // Readiness is blocked by any selected id that has no estimate, is still loading,
                // has failed or lacks a byte count. An empty selection passes this check, because
                // all is true on an empty collection.
                !estimate.loading && estimate.error == null && estimate.bytes != null
            }
    }
}
