/*
 * Manages one offline-area download setup: a chosen geometry, an editable draft, per-layer size
 * estimates and the final task creation. selectArea or confirmGeometry stores the geometry, builds
 * a fresh draft and starts estimates. Every edit goes through updateDraft, which applies a
 * transform from OfflineAreaDownloadDraftPolicy. confirmDraft either shows a Wi-Fi warning or
 * calls commitDownload. The fields geometry, requestId and estimateJob are shared across calls. A
 * geometry must be set first, because estimates and commits silently do nothing without one.
 */
package com.brivelin.sixfootPro.biz.marker

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraftPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLevelPreset
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class OfflineAreaDownloadViewModel(
    val choices: List<OfflineAreaDownloadChoice>,
    private val repository: OfflineAreaSetupRepository
) : ViewModel() {
    /**
     * The state is replaced whole on new selections and copied on edits, so the fields that copy
     * leaves alone survive an edit.
     */
    private val mutableState = MutableStateFlow(OfflineAreaDownloadState())
    val state: StateFlow<OfflineAreaDownloadState> = mutableState.asStateFlow()
    /**
     * This is kept outside the observable state. requestEstimates and commitDownload both return
     * early while it is null.
     */
    private var geometry: OfflineAreaGeometry? = null

    // Bumped on every new request so that late estimate results can be discarded.
    private var requestId = 0L
    /**
     * This is the parent of all per-layer estimate coroutines, so cancelling it stops every
     * estimate still running.
     */
    private var estimateJob: Job? = null

    /**
     * The call is ignored while a commit is in flight. Otherwise it discards any previous draft,
     * estimates, error and committed id, then estimates for the new draft.
     */
    fun selectArea(area: OfflineAreaPackage) {
        if (mutableState.value.busy) return
        geometry = area.geometry
        mutableState.value = OfflineAreaDownloadState(
            draft = OfflineAreaDownloadDraftPolicy.createDraftFromPackage(choices, area)
        )
        requestEstimates()
    }

    fun confirmGeometry(
        value: OfflineAreaGeometry,
        memoryViewSourceId: String?,
        cachedViewSourceId: String?,
        fallbackSourceId: String,
        name: String
    ) {
        if (mutableState.value.busy) return
        // requestId is bumped and estimates are cancelled before validation, so even invalid input
        // makes in-flight results stale.
        requestId += 1
        estimateJob?.cancel()
        val nextDraft = try {
            // The geometry's own validation message is used when present. Otherwise a fixed
            // fallback message is used.
            require(value.validate() == null) {
                value.validate() ?: "下载范围无效"
            }
            OfflineAreaDownloadDraftPolicy.createDraft(
                choices = choices,
                memoryViewSourceId = memoryViewSourceId,
                cachedViewSourceId = cachedViewSourceId,
                fallbackSourceId = fallbackSourceId,
                name = name
            )
        } catch (error: IllegalArgumentException) {
            // The geometry is cleared so later estimate or commit calls do nothing. The state then
            // holds only the error, with no draft.
            geometry = null
            mutableState.value = OfflineAreaDownloadState(error = error.message)
            return
        } catch (error: IllegalStateException) {
            geometry = null
            mutableState.value = OfflineAreaDownloadState(error = error.message)
            return
        }
        geometry = value
        mutableState.value = OfflineAreaDownloadState(draft = nextDraft)
        requestEstimates()
    }

    fun updateDraft(
        requiresEstimate: Boolean = false,
        transform: (OfflineAreaDownloadDraft) -> OfflineAreaDownloadDraft
    ) {
        if (mutableState.value.busy) return
        // With no draft, for example after a commit, every edit is a no-op.
        val current = mutableState.value.draft ?: return
        val next = transform(current)
        // An unchanged draft (such as removeChoice on an unselected layer) neither emits state nor
        // restarts estimates.
        if (next == current) return
        mutableState.update {
            it.copy(
                draft = next,
                error = null
            )
        }
        if (requiresEstimate) requestEstimates()
    }

    fun updateChoice(
        choiceId: String,
        requiresEstimate: Boolean = false,
        transform: (OfflineAreaDownloadDraft, OfflineAreaDownloadChoice) -> OfflineAreaDownloadDraft
    ) {
        // An id that matches no choice is ignored silently.
        val choice = choices.firstOrNull { it.mapSource.id == choiceId } ?: return
        updateDraft(requiresEstimate) { draft -> transform(draft, choice) }
    }

    fun clearSelection() {
        if (mutableState.value.busy) return
        requestId += 1
        estimateJob?.cancel()
        geometry = null
        mutableState.value = OfflineAreaDownloadState()
    }

    /**
     * The name is cut to its first 30 characters. A 35-character name keeps characters 1–30.
     */
    fun setName(value: String) = updateDraft { draft -> draft.copy(name = value.take(30)) }

    fun selectChoice(choiceId: String) = updateChoice(choiceId) { draft, choice ->
        OfflineAreaDownloadDraftPolicy.toggleSelection(draft, choice)
    }

    /**
     * This can only deselect, never select.
     */
    fun removeChoice(choiceId: String) = updateChoice(choiceId) { draft, choice ->
        if (choice.mapSource.id in draft.selected) OfflineAreaDownloadDraftPolicy.toggleSelection(draft, choice) else draft
    }

    fun applyChoice(choiceId: String) = updateChoice(choiceId) { draft, choice ->
        OfflineAreaDownloadDraftPolicy.openLevelsSheet(draft, choice)
    }

    fun addLayers() = updateDraft(transform = OfflineAreaDownloadDraftPolicy::showAddLayers)

    fun toggleVisible(choiceId: String) = updateChoice(choiceId) { draft, choice ->
        OfflineAreaDownloadDraftPolicy.toggleBaseMap(draft, choice)
    }

    /**
     * Confirming added layers can change which layers are visible, so estimates are recomputed.
     */
    fun confirmLayers() = updateDraft(requiresEstimate = true) { draft ->
        OfflineAreaDownloadDraftPolicy.confirmAddLayers(draft, choices)
    }

    fun setAdvanced(value: Boolean) = updateDraft { draft -> draft.copy(advanced = value) }

    /**
     * This has no busy check of its own. commitDownload refuses to start while busy.
     */
    fun confirmDraft() {
        val state = mutableState.value
        if (!state.isReady(choices)) return
        val draft = requireNotNull(state.draft)
        val next = OfflineAreaDownloadDraftPolicy.checkWifiWarning(
            draft = draft,
            choices = choices,
            network = repository.getNetworkState()
        )
        // The flow pauses on the warning sheet until confirmWifiWarning is called. In every other
        // case the download is committed at once, with no Wi-Fi restriction.
        if (next.sheet == OfflineAreaDraftSheet.WIFI_WARNING) {
            mutableState.update { it.copy(draft = next) }
        } else {
            commitDownload(wifiOnly = false)
        }
    }

    fun confirmWifiWarning(wifiOnly: Boolean) {
        val state = mutableState.value
        // This acts only while the warning sheet is showing, so a stale confirmation cannot
        // commit.
        if (state.draft?.sheet != OfflineAreaDraftSheet.WIFI_WARNING || !state.isReady(choices)) return
        commitDownload(wifiOnly)
    }

    fun closeChild() = updateDraft(transform = OfflineAreaDownloadDraftPolicy::resetToSetup)

    fun toggleLevel(level: Int) {
        // levelSourceId names the layer whose levels sheet is open. When it is null, level changes
        // are ignored.
        val choiceId = mutableState.value.draft?.levelSourceId ?: return
        updateChoice(choiceId, requiresEstimate = true) { draft, choice ->
            OfflineAreaDownloadDraftPolicy.toggleLevel(draft, choice, level)
        }
    }

    fun setPreset(preset: OfflineAreaLevelPreset) {
        val choiceId = mutableState.value.draft?.levelSourceId ?: return
        updateChoice(choiceId, requiresEstimate = true) { draft, choice ->
            OfflineAreaDownloadDraftPolicy.applyLevelPreset(draft, choice, preset)
        }
    }

    /**
     * The draft is rebuilt with currentSourceId as both the memory-view and fallback source, and
     * with no cached source. The name and the append and existing-area fields are carried over.
     */
    fun resetDraft() = updateDraft(requiresEstimate = true) { draft ->
        OfflineAreaDownloadDraftPolicy.createDraft(choices, draft.currentSourceId, null, draft.currentSourceId, draft.name)
            .copy(appendTo = draft.appendTo, appendSeed = draft.appendSeed, existingIdentities = draft.existingIdentities, existingNames = draft.existingNames)
    }

    private fun requestEstimates() {
        val draft = mutableState.value.draft ?: return
        val targetGeometry = geometry ?: return
        // This token is captured so that results from an older request are dropped.
        val currentRequest = ++requestId
        estimateJob?.cancel()
        // Only visible layers that are not yet satisfied and have at least one level are
        // estimated. The rest get no entry.
        val estimateChoices = choices.filter { choice ->
            choice.mapSource.id in draft.visible &&
                !OfflineAreaDownloadDraftPolicy.isSatisfied(draft, choice) &&
                draft.levels[choice.mapSource.id].orEmpty().isNotEmpty()
        }
        // The estimate map is replaced rather than merged, so layers dropped from the request lose
        // their old entries.
        mutableState.update {
            it.copy(
                estimates = estimateChoices.associate { choice ->
                    choice.mapSource.id to OfflineAreaChoiceEstimate()
                }
            )
        }
        estimateJob = viewModelScope.launch {
            // Each layer runs in its own child coroutine concurrently. Cancelling estimateJob
            // cancels all of them together.
            coroutineScope {
                estimateChoices.forEach { choice ->
                    launch {
                        val estimate = try {
                            val levels = draft.levels[choice.mapSource.id].orEmpty()
                            val bytes = repository.estimateDownloadSize(targetGeometry, choice, levels)
                            // A negative size fails here and becomes an error entry for that layer
                            // only.
                            require(bytes >= 0L)
                            OfflineAreaChoiceEstimate(bytes = bytes, loading = false)
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            OfflineAreaChoiceEstimate(loading = false, error = error.message ?: "容量估算失败")
                        }
                        // For example, request 5 is in flight and a level toggle makes requestId
                        // 6. Results from request 5 are then discarded.
                        if (requestId == currentRequest) {
                            mutableState.update { latest ->
                                latest.copy(
                                    estimates = latest.estimates + (choice.mapSource.id to estimate)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * busy is set before launching, so repeated taps and other edits are ignored until the task
     * finishes.
     */
    private fun commitDownload(wifiOnly: Boolean) {
        val models = mutableState.value
        val draft = models.draft ?: return
        val targetGeometry = geometry ?: return
        if (models.busy) return
        mutableState.update { it.copy(busy = true, error = null) }
        // The elapsed time is logged in milliseconds. A difference of 1_500_000_000 ns logs 1500.
        val startedAt = System.nanoTime()
        Log.d("OfflineAreaSetup", "[OfflineSetup] stage=click_acknowledged selected=${draft.selected.size}")
        viewModelScope.launch {
            try {
                val areaId = repository.createDownloadTask(targetGeometry, draft, choices, wifiOnly)
                // Estimates are invalidated before the draft is cleared, so no late result lands
                // after the commit.
                requestId += 1
                estimateJob?.cancel()
                mutableState.update { it.copy(draft = null, committedAreaId = areaId) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The draft and geometry stay intact on failure, so the user can retry with the
                // same setup.
                mutableState.update { it.copy(error = error.message ?: "创建离线下载失败，请重试") }
            } finally {
                // This runs on success, failure and cancellation alike, so busy is always
                // released.
                mutableState.update { it.copy(busy = false) }
                Log.d(
                    "OfflineAreaSetup",
                    "[OfflineSetup] stage=interaction_released elapsedMs=${(System.nanoTime() - startedAt) / 1_000_000}"
                )
            }
        }
    }
}
