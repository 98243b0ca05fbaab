/*
 * Runs the save flow for an inline planned route as a phase state machine exposed through a
 * StateFlow. beginSave hands out a generation token, and confirmSaved or markSaveFailed settle the
 * save only while that token is current. A saved draft then waits for the user to commit or
 * discard it. Every transition goes through update, which also copies the pending draft identity
 * into SavedStateHandle, so a recreated instance's init rechecks that draft through the store.
 */
package com.brivelin.sixfootPro.biz.record2

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InlineRoutePlanningSaveViewModel(
    private val savedState: SavedStateHandle,
    private val draftStore: InlineRoutePlanningDraftStore
) : ViewModel() {
    private val mutableState = MutableStateFlow(InlineRouteSaveState())

    val state: StateFlow<InlineRouteSaveState> = mutableState.asStateFlow()
    /**
     * Set by beginSave and stamped into the pending identity by confirmSaved; this and
     * sourceIsLocal are both null or both set.
     */
    private var sourceTrackId: Long? = null
    private var sourceIsLocal: Boolean? = null

    // Confirm (true) or discard (false) request received while a restored draft was still being checked
    private var pendingCheckAction: Pair<Boolean, InlineRoutePlanningDraftIdentity?>? = null

    // Set while a restored draft still needs the user's decision
    private var awaitingCheckResult = false

    /**
     * With only a SavedStateHandle, the draft store defaults to a new
     * InlineRoutePlanningDraftRepository.
     */
    constructor(savedState: SavedStateHandle) : this(savedState, InlineRoutePlanningDraftRepository())

    init {
        // A non-null draft id means an earlier instance stored a pending identity through update,
        // so that draft is checked before a new save can start.
        val draftTrackId = savedState.get<Long>(KEY_DRAFT)
        if (draftTrackId != null) {
            checkRestored(
                InlineRoutePlanningDraftIdentity(
                    draftTrackId = draftTrackId,
                    sourceTrackId = savedState.get<Long>(KEY_SOURCE),
                    sourceIsLocal = savedState.get<Boolean>(KEY_LOCAL)
                )
            )
        }
    }

    /**
     * Returns the new token, or null when the phase is not IDLE or the source arguments are
     * inconsistent.
     */
    fun beginSave(sourceTrackId: Long?, sourceIsLocal: Boolean?): Long? {
        val currentPhase = state.value.phase
        if (currentPhase != InlineRouteSavePhase.IDLE) return null
        // The source id and the local flag must both be null or both be set, so (5, null) is
        // rejected.
        if ((sourceTrackId == null) != (sourceIsLocal == null)) return null
        this.sourceTrackId = sourceTrackId
        this.sourceIsLocal = sourceIsLocal
        // For example, from generation 3 this returns 4, and a late callback still holding 3 then
        // fails isCurrentToken.
        val next = state.value.generation + 1
        update(InlineRouteSaveState(phase = InlineRouteSavePhase.PREPARING, generation = next))
        return next
    }

    fun isCurrentToken(generation: Long): Boolean {
        return state.value.phase == InlineRouteSavePhase.PREPARING &&
            state.value.generation == generation
    }

    fun confirmSaved(generation: Long, draftTrackId: Long) {
        if (!isCurrentToken(generation)) return
        update(
            InlineRouteSaveState(
                phase = InlineRouteSavePhase.CONFIRM,
                generation = generation,
                pending = InlineRoutePlanningDraftIdentity(draftTrackId, sourceTrackId, sourceIsLocal)
            )
        )
    }

    fun markSaveFailed(generation: Long) {
        if (!isCurrentToken(generation)) return
        // A fresh state has no pending identity, so update also clears the saved keys.
        update(InlineRouteSaveState(generation = generation, message = "保存失败，请重试"))
    }

    fun openDraft(identity: InlineRoutePlanningDraftIdentity) {
        if (state.value.phase == InlineRouteSavePhase.IDLE) {
            checkRestored(identity)
        }
    }

    fun reset() {
        update(state.value.copy(message = null))
    }

    /**
     * Commits only when the identity matches the pending one and the phase is WAITING. A mismatch
     * while a draft is pending sends the flow to REVIEW, and with no pending draft nothing
     * happens.
     */
    fun confirmSave(identity: InlineRoutePlanningDraftIdentity?) {
        val current = state.value
        if (
            current.isBusy ||
            current.phase in setOf(InlineRouteSavePhase.COMMITTED, InlineRouteSavePhase.DISCARDED)
        ) return
        if (
            identity != null &&
            current.pending == identity &&
            current.phase == InlineRouteSavePhase.WAITING
        ) {
            update(current.copy(phase = InlineRouteSavePhase.COMMITTING, message = null))
            viewModelScope.launch {
                try {
                    logInfo("commit_begin", identity)
                    // For example, sourceTrackId 42 goes to commitDraft, while a null
                    // sourceTrackId goes to finalizeDraft.
                    val result = if (identity.sourceTrackId != null) draftStore.commitDraft(identity) else draftStore.finalizeDraft(identity)
                    logInfo("commit_success", identity)
                    // Reads state.value again instead of current, because the state may have
                    // changed while the store call ran.
                    update(state.value.copy(phase = InlineRouteSavePhase.COMMITTED, result = result))
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    logError("commit", identity, error)
                    // The pending identity is kept, so the user can acknowledge it and retry from
                    // CONFIRM.
                    update(state.value.copy(phase = InlineRouteSavePhase.CONFIRM, message = "轨迹保存失败，请重试"))
                }
            }
        } else if (current.pending != null) {
            update(current.copy(phase = InlineRouteSavePhase.REVIEW, message = "轨迹保存信息不匹配，请返回后重试"))
        }
    }

    /**
     * While the restored draft is still being checked, only the first decision is queued and later
     * ones are dropped; checkRestored replays that decision.
     */
    fun onDraftChecked(identity: InlineRoutePlanningDraftIdentity?, confirmedAfterCheck: Boolean) {
        if (state.value.phase == InlineRouteSavePhase.CHECKING) {
            if (pendingCheckAction == null) {
                pendingCheckAction = Pair(confirmedAfterCheck, identity)
            }
            return
        }
        // A restored draft shown in CONFIRM has not been acknowledged yet, so it moves to WAITING
        // here to let confirmSave accept it.
        if (awaitingCheckResult && state.value.phase == InlineRouteSavePhase.CONFIRM) {
            awaitingCheckResult = false
            update(state.value.copy(phase = InlineRouteSavePhase.WAITING, message = null))
        }
        if (confirmedAfterCheck) {
            confirmSave(identity)
        } else {
            discardDraft(identity)
        }
    }

    /**
     * Returns false unless this identity is the draft awaiting confirmation. On success it opens
     * the WAITING phase that confirmSave requires.
     */
    fun acknowledgeConfirm(identity: InlineRoutePlanningDraftIdentity): Boolean {
        if (
            state.value.phase != InlineRouteSavePhase.CONFIRM ||
            state.value.pending != identity
        ) return false
        awaitingCheckResult = false
        update(state.value.copy(phase = InlineRouteSavePhase.WAITING, message = null))
        return true
    }

    fun markForReview() {
        val pending = state.value.pending
        if (
            pending != null &&
            state.value.phase in setOf(
                InlineRouteSavePhase.CONFIRM,
                InlineRouteSavePhase.WAITING,
                InlineRouteSavePhase.REVIEW
            )
        ) {
            update(state.value.copy(phase = InlineRouteSavePhase.REVIEW, message = "保存状态需核对，请重新打开轨迹查看"))
        }
    }

    fun clearTerminal() {
        if (
            state.value.phase in setOf(InlineRouteSavePhase.COMMITTED, InlineRouteSavePhase.DISCARDED)
        ) {
            // Keeps the generation, so the next beginSave still issues a larger token.
            update(InlineRouteSaveState(generation = state.value.generation))
        }
    }

    /**
     * Unlike confirmSave, this does not need WAITING. Any phase that is neither busy nor terminal,
     * with a matching pending identity, can discard.
     */
    fun discardDraft(identity: InlineRoutePlanningDraftIdentity?, exitAfterDiscard: Boolean = false) {
        val current = state.value
        if (
            current.isBusy ||
            current.phase in setOf(InlineRouteSavePhase.COMMITTED, InlineRouteSavePhase.DISCARDED)
        ) return
        // A null or mismatched identity is never discarded; the flow goes to review instead.
        if (identity == null || current.pending != identity) {
            markForReview()
            return
        }
        update(current.copy(phase = InlineRouteSavePhase.DISCARDING, exitAfterDiscard = exitAfterDiscard, message = null))
        viewModelScope.launch {
            try {
                logInfo("discard_begin", identity)
                draftStore.discardDraft(identity)
                logInfo("discard_success", identity)
                update(state.value.copy(phase = InlineRouteSavePhase.DISCARDED))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logError("discard", identity, error)
                update(state.value.copy(phase = InlineRouteSavePhase.CONFIRM, exitAfterDiscard = false, message = "草稿清理失败，请重试"))
            }
        }
    }

    /**
     * awaitingCheckResult marks the draft as restored, so onDraftChecked knows to move it from
     * CONFIRM to WAITING.
     */
    private fun checkRestored(identity: InlineRoutePlanningDraftIdentity) {
        awaitingCheckResult = true
        update(state.value.copy(phase = InlineRouteSavePhase.CHECKING, pending = identity))
        viewModelScope.launch {
            try {
                val availability = draftStore.hasDraft(identity)
                // The queued action is taken and cleared before the decision, so it runs at most
                // once. If the draft or the source is missing, it is dropped.
                val pendingAction = pendingCheckAction
                pendingCheckAction = null
                if (
                    pendingAction != null &&
                    availability.draftExists &&
                    availability.sourceExists
                ) {
                    // WAITING is set first so that the replayed confirmSave passes its phase
                    // check.
                    update(state.value.copy(phase = InlineRouteSavePhase.WAITING))
                    awaitingCheckResult = false
                    if (pendingAction.first) confirmSave(pendingAction.second) else discardDraft(pendingAction.second)
                } else {
                    // With no action queued, an intact draft goes to CONFIRM and a missing draft
                    // or source goes to REVIEW, each with a user-facing message.
                    update(
                        state.value.copy(
                            phase = if (availability.draftExists && availability.sourceExists) {
                                InlineRouteSavePhase.CONFIRM
                            } else {
                                InlineRouteSavePhase.REVIEW
                            },
                            message = if (availability.draftExists && availability.sourceExists) {
                                "上次保存未完成，请确认后重试"
                            } else {
                                "保存状态需核对，请重新打开轨迹查看"
                            }
                        )
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logError("restore", identity, error)
                // A failed check cannot prove the draft's state, so it is handled like a missing
                // draft.
                update(state.value.copy(phase = InlineRouteSavePhase.REVIEW, message = "保存状态需核对，请重新打开轨迹查看"))
            }
        }
    }

    /**
     * A null pending identity writes nulls to the keys, and init then reads them as no draft to
     * restore.
     */
    private fun update(state: InlineRouteSaveState) {
        mutableState.value = state
        savedState[KEY_DRAFT] = state.pending?.draftTrackId
        savedState[KEY_SOURCE] = state.pending?.sourceTrackId
        savedState[KEY_LOCAL] = state.pending?.sourceIsLocal
    }

    private fun logError(
        stage: String,
        identity: InlineRoutePlanningDraftIdentity,
        error: Exception
    ) {
        Log.e(
            LOG_TAG,
            "stage=$stage draft=${identity.draftTrackId} source=${identity.sourceTrackId} local=${identity.sourceIsLocal} type=${error.javaClass.simpleName}",
            error
        )
    }

    private fun logInfo(stage: String, identity: InlineRoutePlanningDraftIdentity) {
        Log.i(
            LOG_TAG,
            "stage=$stage draft=${identity.draftTrackId} source=${identity.sourceTrackId} local=${identity.sourceIsLocal}"
        )
    }

    companion object {
        private const val KEY_DRAFT = "inline_save_draft"
        private const val KEY_SOURCE = "inline_save_source"
        private const val KEY_LOCAL = "inline_save_local"
        private const val LOG_TAG = "InlineRoutePlanSave"
    }
}
