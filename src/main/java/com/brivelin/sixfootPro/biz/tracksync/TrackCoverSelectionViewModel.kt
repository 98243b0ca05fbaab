package com.brivelin.sixfootPro.biz.tracksync

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 管理自定义封面的短期状态、临时文件与成功保存后的清理契约。 */
class TrackCoverSelectionViewModel(
    application: Application,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {
    private val repository = TrackCoverSelectionRepository(application)
    private val mutableUiState = MutableStateFlow(
        TrackCoverSelectionUiState(
            editingTrackId = savedState[OWNER_KEY] ?: 0L,
            generation = savedState[GENERATION_KEY] ?: 0L,
            pickerPending = savedState[PICKER_PENDING_KEY] ?: false,
            sourcePathValue = savedState[SOURCE_PATH_KEY],
            sourceUriValue = savedState[SOURCE_URI_KEY],
            candidatePathValue = savedState[CANDIDATE_KEY],
            stagedPathValue = savedState[STAGED_KEY]
        )
    )
    val uiState: StateFlow<TrackCoverSelectionUiState> = mutableUiState.asStateFlow()

    private var copyJob: Job? = null
    private var saveLease: TrackCoverSaveLease? = null
    private var cleared = false
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        val state = uiState.value
        // After restoring from saved state, a source without a candidate means a copy was
        // interrupted, so it is started again.
        if (state.hasAnySource && state.candidatePathValue == null) {
            startCopy(state)
        }
    }

    fun logEvent(event: String, generation: Long) {
        Log.i("TrackCoverSelection", "event=$event generation=$generation")
    }

    fun requestPicker(trackId: Long): TrackCoverSelectionIdentity? {
        if (!claimOwner(trackId)) {
            showReadError()
            return null
        }
        val state = uiState.value
        // Only one picker, pending source or save may be in progress at a time.
        if (state.pickerPendingValue || state.hasAnySource || state.isSavingValue) return null
        // The generation is bumped so results from any earlier picker fail isCurrent.
        val nextState = state.copy(
            generation = state.generationValue + 1,
            pickerPending = true,
            errorMessage = null
        )
        publishState(nextState)
        logEvent("picker_requested", nextState.generationValue)
        return nextState.toIdentity()
    }

    fun onPickerResult(ok: Boolean, path: String?, uri: String?, resultGeneration: Long) {
        val state = uiState.value
        logEvent("picker_result ok=$ok pending=${state.pickerPendingValue}", state.generationValue)
        if (!state.pickerPendingValue) return
        // A stale result still clears the pending flag, so the picker can be requested again.
        if (!isCurrent(state.toIdentity(), resultGeneration)) {
            publishState(state.copy(pickerPending = false))
            showReadError()
            return
        }
        if (!ok) {
            onPickerCancelled(state.toIdentity())
            return
        }
        val sourcePath = path?.takeIf { it.isNotBlank() && it.length <= MAX_PATH_LENGTH }
        val sourceUri = uri?.takeIf { it.startsWith("content://") && it.length <= MAX_PATH_LENGTH }
        if (sourcePath == null && sourceUri == null) {
            publishState(state.copy(pickerPending = false))
            showReadError()
            return
        }
        val nextState = state.copy(
            pickerPending = false,
            sourcePathValue = sourcePath,
            sourceUriValue = sourceUri,
            errorMessage = null
        )
        publishState(nextState)
        startCopy(nextState)
    }

    private fun startCopy(pendingState: TrackCoverSelectionUiState) {
        // A superseded copy is cancelled, and its own finally block removes whatever it had
        // copied.
        copyJob?.cancel()
        copyJob = viewModelScope.launch(Dispatchers.IO) {
            var copiedPath: String? = null
            var copySaved = false
            try {
                copiedPath = repository.prepareCoverFile(
                    pendingState.editingTrackIdValue,
                    pendingState.sourcePathValue.orEmpty(),
                    pendingState.sourceUriValue
                )
                withContext(Dispatchers.Main.immediate) {
                    val current = uiState.value
                    // The copy is applied only if owner and generation are unchanged and a source
                    // is still pending. Otherwise the result is stale and the finally block
                    // deletes it.
                    if (current.toIdentity() == pendingState.toIdentity() && current.hasAnySource) {
                        publishState(
                            current.copy(
                                sourcePathValue = null,
                                sourceUriValue = null,
                                candidatePathValue = copiedPath
                            )
                        )
                        copySaved = true
                        logEvent("copy_succeeded", pendingState.generationValue)
                    }
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so the coroutine still ends as cancelled rather than reporting a read
                // error.
                throw cancelled
            } catch (error: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    val current = uiState.value
                    if (current.toIdentity() == pendingState.toIdentity()) {
                        publishState(
                            current.copy(
                                sourcePathValue = null,
                                sourceUriValue = null,
                                candidatePathValue = null,
                                errorMessage = COVER_READ_ERROR_MESSAGE
                            )
                        )
                        logEvent(
                            "copy_failed type=${error.javaClass.simpleName}",
                            pendingState.generationValue
                        )
                    }
                }
            } finally {
                // Runs on success, failure and cancellation alike. A copied file is deleted unless
                // it was published as the candidate, so stale or cancelled copies never leave
                // files behind.
                if (!copySaved) repository.deleteFile(copiedPath)
            }
        }
    }

    fun onDecodeSucceeded(identity: TrackCoverSelectionIdentity, path: String, decodedGeneration: Long): Boolean {
        val state = uiState.value
        // The decoded file is accepted only for the current identity and only if it is still the
        // candidate. Accepting it promotes the candidate to staged.
        if (!isCurrent(identity, decodedGeneration) || state.candidatePathValue != path) return false
        val previousStaged = state.stagedPathValue
        publishState(
            state.copy(
                stagedPathValue = path,
                sourcePathValue = null,
                sourceUriValue = null,
                candidatePathValue = null,
                errorMessage = null
            )
        )
        // The previously staged file is replaced, so it is deleted unless it is the same path.
        if (previousStaged != path) repository.deleteTemporaryFiles(state.editingTrackIdValue, previousStaged)
        logEvent("decode_succeeded", identity.generationValue)
        return true
    }

    fun onDecodeFailed(identity: TrackCoverSelectionIdentity, path: String) {
        val state = uiState.value
        // This compares the full identity directly; an older generation's failure is ignored.
        if (state.toIdentity() != identity || state.candidatePathValue != path) return
        publishState(
            state.copy(
                sourcePathValue = null,
                sourceUriValue = null,
                candidatePathValue = null,
                errorMessage = COVER_READ_ERROR_MESSAGE
            )
        )
        repository.deleteTemporaryFiles(state.editingTrackIdValue, path)
        logEvent("decode_failed", identity.generationValue)
    }

    fun onStagedFileLost(path: String) {
        if (uiState.value.stagedPathValue != path) return
        publishState(uiState.value.copy(stagedPathValue = null, errorMessage = COVER_READ_ERROR_MESSAGE))
        repository.deleteTemporaryFiles(uiState.value.editingTrackIdValue, path)
    }

    fun onPickerCancelled(identity: TrackCoverSelectionIdentity) {
        val state = uiState.value
        if (state.toIdentity() == identity && state.pickerPendingValue) {
            publishState(state.copy(pickerPending = false))
            logEvent("picker_cancelled", identity.generationValue)
        }
    }

    /**
     * A lease is granted only when idle, for a positive track id that matches the current owner.
     */
    fun acquireSaveLease(editingTrackId: Long): TrackCoverSaveLease? {
        val state = uiState.value
        if (cleared || state.isSavingValue || state.pickerPendingValue || state.hasAnySource ||
            editingTrackId <= 0L || state.editingTrackIdValue != editingTrackId
        ) return null
        // The lease captures the staged path as it stands now, which may be null.
        val lease = TrackCoverSaveLease(pathForGeneration(editingTrackId))
        saveLease = lease
        publishState(state.copy(isSaving = true))
        return lease
    }

    /**
     * The first positive id claims an unowned state; owner 0 means unclaimed. Returns false when a
     * different track already owns it.
     */
    fun claimOwner(editingTrackId: Long, currentPath: String? = null): Boolean {
        if (editingTrackId <= 0L) return false
        var state = uiState.value
        if (state.editingTrackIdValue == 0L) {
            state = state.copy(editingTrackId = editingTrackId)
            publishState(state)
        }
        clearStaleCover(editingTrackId, currentPath)
        return uiState.value.editingTrackIdValue == editingTrackId
    }

    fun isPickerPendingFor(identity: TrackCoverSelectionIdentity, currentGeneration: Long): Boolean =
        uiState.value.pickerPendingValue && isCurrent(identity, currentGeneration)

    fun pathForGeneration(editingTrackId: Long): String? {
        val state = uiState.value
        return state.stagedPathValue?.takeIf { state.editingTrackIdValue == editingTrackId }
    }

    fun isCurrent(identity: TrackCoverSelectionIdentity, currentGeneration: Long): Boolean {
        val state = uiState.value
        return TrackCoverSelectionPolicy.matchesIdentity(
            identity,
            currentGeneration,
            state.editingTrackIdValue,
            state.generationValue
        )
    }

    fun clearError(message: String) {
        if (uiState.value.errorValue == message) publishState(uiState.value.copy(errorMessage = null))
    }

    fun showReadError() = publishState(uiState.value.copy(errorMessage = COVER_READ_ERROR_MESSAGE))

    /**
     * releaseLease touches state and must run on the main thread. It runs inline when already
     * there and is posted otherwise.
     */
    fun scheduleLeaseRelease(lease: TrackCoverSaveLease) {
        val release = Runnable { releaseLease(lease) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            release.run()
        } else {
            mainHandler.post(release)
        }
    }

    private fun releaseLease(lease: TrackCoverSaveLease) {
        // Identity comparison, so repeated or outdated releases do nothing.
        if (saveLease !== lease) return
        saveLease = null
        // onCleared skips the leased path, so deletion of that file after clearing is decided
        // here.
        if (lease.shouldSave(cleared)) {
            repository.deleteTemporaryFiles(uiState.value.editingTrackIdValue, lease.coverPath)
        }
        // Once cleared, no further state is published.
        if (!cleared) {
            val state = uiState.value
            publishState(
                state.copy(
                    isSaving = false,
                    stagedPathValue = if (lease.saved && lease.matchesPath(state.stagedPathValue)) {
                        null
                    } else {
                        state.stagedPathValue
                    }
                )
            )
        }
    }

    private fun clearStaleCover(trackId: Long, currentPath: String?) {
        val state = uiState.value
        val clearCandidate = TrackCoverSelectionPolicy.matchesPath(
            state.candidatePathValue,
            state.editingTrackIdValue,
            trackId,
            currentPath
        )
        val clearStaged = TrackCoverSelectionPolicy.matchesPath(
            state.stagedPathValue,
            state.editingTrackIdValue,
            trackId,
            currentPath
        )
        // If nothing matches, no state is published.
        if (!clearCandidate && !clearStaged) return
        publishState(
            state.copy(
                candidatePathValue = if (clearCandidate) null else state.candidatePathValue,
                stagedPathValue = if (clearStaged) null else state.stagedPathValue,
                sourcePathValue = if (clearCandidate) null else state.sourcePathValue,
                sourceUriValue = if (clearCandidate) null else state.sourceUriValue
            )
        )
    }

    /**
     * Every state change goes through here so SavedStateHandle mirrors the flow. isSaving and
     * errorMessage are not written, so they are not restored.
     */
    private fun publishState(state: TrackCoverSelectionUiState) {
        savedState[OWNER_KEY] = state.editingTrackIdValue
        savedState[GENERATION_KEY] = state.generationValue
        savedState[PICKER_PENDING_KEY] = state.pickerPendingValue
        savedState[SOURCE_PATH_KEY] = state.sourcePathValue
        savedState[SOURCE_URI_KEY] = state.sourceUriValue
        savedState[CANDIDATE_KEY] = state.candidatePathValue
        savedState[STAGED_KEY] = state.stagedPathValue
        mutableUiState.value = state
    }

    override fun onCleared() {
        cleared = true
        val lease = saveLease
        val state = uiState.value
        // Candidate and staged files are deleted here except the one held by an active lease,
        // which releaseLease handles.
        repository.deleteTemporaryFiles(
            state.editingTrackIdValue,
            state.candidatePathValue.takeUnless { lease?.matchesPath(it) == true },
            state.stagedPathValue.takeUnless { lease?.matchesPath(it) == true }
        )
        super.onCleared()
    }

    companion object {
        private const val OWNER_KEY = "track_cover_owner"
        private const val GENERATION_KEY = "track_cover_generation"
        private const val PICKER_PENDING_KEY = "track_cover_picker_pending"
        private const val SOURCE_PATH_KEY = "track_cover_source_path"
        private const val SOURCE_URI_KEY = "track_cover_source_uri"
        private const val CANDIDATE_KEY = "track_cover_candidate"
        private const val STAGED_KEY = "track_cover_staged"
        /**
         * Applied to both file paths and content URIs.
         */
        private const val MAX_PATH_LENGTH = 4096
        private const val COVER_READ_ERROR_MESSAGE = "封面文件无法读取，请重新选择"
    }
}
