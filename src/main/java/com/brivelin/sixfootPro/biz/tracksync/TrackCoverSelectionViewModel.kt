/*
 * Runs the flow of picking a custom cover for one track: a picker request, a copy of the picked
 * source into a local file on the IO dispatcher, a decode check that promotes the copied candidate
 * to a staged file, and a save lease that hands the staged path to the saver. Every change goes
 * through publishState, which mirrors most fields into SavedStateHandle so a recreated ViewModel
 * resumes where it stopped. The owner track id plus a generation counter, bumped on each picker
 * request, form the identity that stale callbacks are checked against. Callers claim the owner
 * before anything else, and temporary files are deleted whenever state drops them or the ViewModel
 * is cleared.
 */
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
    /**
     * Rebuilt from SavedStateHandle on creation; an owner of 0L means no track has claimed this
     * ViewModel yet, and error and isSaving are not restored, so they start at the state class
     * defaults.
     */
    private val mutableUiState = MutableStateFlow(
        TrackCoverSelectionUiState(
            editingTrackId = savedState[OWNER_KEY] ?: 0L,
            generation = savedState[GENERATION_KEY] ?: 0L,
            pickerPending = savedState[PICKER_PENDING_KEY] ?: false,
            sourcePath = savedState[SOURCE_PATH_KEY],
            sourceUri = savedState[SOURCE_URI_KEY],
            candidatePath = savedState[CANDIDATE_KEY],
            stagedPath = savedState[STAGED_KEY]
        )
    )
    val uiState: StateFlow<TrackCoverSelectionUiState> = mutableUiState.asStateFlow()

    /**
     * Only one copy runs at a time, because startCopy cancels the previous job before launching a
     * new one.
     */
    private var copyJob: Job? = null
    /**
     * Compared by reference in releaseLease, so only the lease most recently handed out can end
     * the saving phase.
     */
    private var saveLease: TrackCoverSaveLease? = null
    /**
     * Set in onCleared so that no new lease is granted and a late lease release does not republish
     * state.
     */
    private var cleared = false
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A saved source with no candidate means a copy was interrupted, for example by process death,
     * so the copy is restarted from the restored state.
     */
    init {
        val state = uiState.value
        if (state.hasAnySource() && state.candidatePath == null) {
            startCopy(state)
        }
    }

    fun logEvent(event: String, generation: Long) {
        Log.i("TrackCoverSelection", "event=$event generation=$generation")
    }

    /**
     * Returns null either when the claim fails (showing the read error) or when a picker, copy or
     * save is already in progress; otherwise the generation is bumped, e.g. 3 to 4, so a result
     * that still carries 3 is later rejected.
     */
    fun requestPicker(trackId: Long): TrackCoverSelectionIdentity? {
        if (!claimOwner(trackId)) {
            showReadError()
            return null
        }
        val state = uiState.value
        if (state.pickerPending || state.hasAnySource() || state.isSaving) return null
        val nextState = state.copy(
            generation = state.generation + 1,
            pickerPending = true,
            error = null
        )
        publishState(nextState)
        logEvent("picker_requested", nextState.generation)
        return nextState.toIdentity()
    }

    fun onPickerResult(ok: Boolean, path: String?, uri: String?, resultGeneration: Long) {
        val state = uiState.value
        logEvent("picker_result ok=$ok pending=${state.pickerPending}", state.generation)
        // Without a pending request the result is ignored entirely, which also drops duplicate
        // deliveries.
        if (!state.pickerPending) return
        if (!isCurrent(state.toIdentity(), resultGeneration)) {
            publishState(state.copy(pickerPending = false))
            showReadError()
            return
        }
        if (!ok) {
            onPickerCancelled(state.toIdentity())
            return
        }
        // Either input alone is enough: a path must be non-blank and at most 4096 characters, and
        // a URI must use the content scheme within the same limit.
        val sourcePath = path?.takeIf { it.isNotBlank() && it.length <= MAX_PATH_LENGTH }
        val sourceUri = uri?.takeIf { it.startsWith("content://") && it.length <= MAX_PATH_LENGTH }
        if (sourcePath == null && sourceUri == null) {
            publishState(state.copy(pickerPending = false))
            showReadError()
            return
        }
        val nextState = state.copy(
            pickerPending = false,
            sourcePath = sourcePath,
            sourceUri = sourceUri,
            error = null
        )
        publishState(nextState)
        startCopy(nextState)
    }

    /**
     * The identity captured at launch is compared again on the main thread when the copy ends, so
     * a result from a superseded picker or owner never reaches the state.
     */
    private fun startCopy(pendingState: TrackCoverSelectionUiState) {
        copyJob?.cancel()
        copyJob = viewModelScope.launch(Dispatchers.IO) {
            // Both locals feed the finally block, which deletes any copied file that was not
            // recorded as the candidate.
            var copiedPath: String? = null
            var copySaved = false
            try {
                copiedPath = repository.prepareCoverFile(
                    pendingState.editingTrackId,
                    pendingState.sourcePath.orEmpty(),
                    pendingState.sourceUri
                )
                withContext(Dispatchers.Main.immediate) {
                    val current = uiState.value
                    // Requiring a remaining source means that a copy whose source was cleared
                    // meanwhile, for example by clearStaleCover, is discarded rather than
                    // published.
                    if (current.toIdentity() == pendingState.toIdentity() && current.hasAnySource()) {
                        publishState(
                            current.copy(
                                sourcePath = null,
                                sourceUri = null,
                                candidatePath = copiedPath
                            )
                        )
                        copySaved = true
                        logEvent("copy_succeeded", pendingState.generation)
                    }
                }
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so the coroutine really stops; the finally block still
                // removes any partial result.
                throw cancelled
            } catch (error: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    val current = uiState.value
                    if (current.toIdentity() == pendingState.toIdentity()) {
                        publishState(
                            current.copy(
                                sourcePath = null,
                                sourceUri = null,
                                candidatePath = null,
                                error = COVER_READ_ERROR_MESSAGE
                            )
                        )
                        logEvent(
                            "copy_failed type=${error.javaClass.simpleName}",
                            pendingState.generation
                        )
                    }
                }
            } finally {
                // Covers failure after copying, a stale identity and cancellation alike; only a
                // published candidate survives.
                if (!copySaved) repository.deleteFile(copiedPath)
            }
        }
    }

    /**
     * Succeeds only when the identity and generation are current and the path is still the
     * candidate; the candidate then becomes the staged file and returns true.
     */
    fun onDecodeSucceeded(identity: TrackCoverSelectionIdentity, path: String, decodedGeneration: Long): Boolean {
        val state = uiState.value
        if (!isCurrent(identity, decodedGeneration) || state.candidatePath != path) return false
        val previousStaged = state.stagedPath
        publishState(
            state.copy(
                stagedPath = path,
                sourcePath = null,
                sourceUri = null,
                candidatePath = null,
                error = null
            )
        )
        // The old staged file is removed only when it differs, so re-confirming the same path does
        // not delete the file just staged.
        if (previousStaged != path) repository.deleteTemporaryFilesAsync(state.editingTrackId, previousStaged)
        logEvent("decode_succeeded", identity.generation)
        return true
    }

    fun onDecodeFailed(identity: TrackCoverSelectionIdentity, path: String) {
        val state = uiState.value
        // Checks identity by direct equality instead of isCurrent, and a mismatch leaves the
        // candidate file untouched.
        if (state.toIdentity() != identity || state.candidatePath != path) return
        publishState(
            state.copy(
                sourcePath = null,
                sourceUri = null,
                candidatePath = null,
                error = COVER_READ_ERROR_MESSAGE
            )
        )
        repository.deleteTemporaryFilesAsync(state.editingTrackId, path)
        logEvent("decode_failed", identity.generation)
    }

    /**
     * Drops the staged path only if it is still the one reported lost, then shows the read error
     * and removes the file.
     */
    fun onStagedFileLost(path: String) {
        if (uiState.value.stagedPath != path) return
        publishState(uiState.value.copy(stagedPath = null, error = COVER_READ_ERROR_MESSAGE))
        repository.deleteTemporaryFilesAsync(uiState.value.editingTrackId, path)
    }

    fun onPickerCancelled(identity: TrackCoverSelectionIdentity) {
        val state = uiState.value
        if (state.toIdentity() == identity && state.pickerPending) {
            publishState(state.copy(pickerPending = false))
            logEvent("picker_cancelled", identity.generation)
        }
    }

    /**
     * Refused after clearing, while saving, picking or copying, for a non-positive id, or for a
     * track other than the owner; the lease takes the current staged path, which may be null, and
     * isSaving stays true until releaseLease.
     */
    fun acquireSaveLease(editingTrackId: Long): TrackCoverSaveLease? {
        val state = uiState.value
        if (cleared || state.isSaving || state.pickerPending || state.hasAnySource() ||
            editingTrackId <= 0L || state.editingTrackId != editingTrackId
        ) return null
        val lease = TrackCoverSaveLease(pathForGeneration(editingTrackId))
        saveLease = lease
        publishState(state.copy(isSaving = true))
        return lease
    }

    /**
     * The first positive id claims an unowned ViewModel; a later different id does not replace it,
     * e.g. owner 0 then claim 7 gives true, and a claim of 9 afterwards gives false. Stale covers
     * are checked in both cases.
     */
    fun claimOwner(editingTrackId: Long, currentPath: String? = null): Boolean {
        if (editingTrackId <= 0L) return false
        var state = uiState.value
        if (state.editingTrackId == 0L) {
            state = state.copy(editingTrackId = editingTrackId)
            publishState(state)
        }
        clearStaleCover(editingTrackId, currentPath)
        return uiState.value.editingTrackId == editingTrackId
    }

    fun isPickerPendingFor(identity: TrackCoverSelectionIdentity, currentGeneration: Long): Boolean =
        uiState.value.pickerPending && isCurrent(identity, currentGeneration)

    /**
     * Yields the staged path only to its owner track, null for any other id.
     */
    fun pathForGeneration(editingTrackId: Long): String? {
        val state = uiState.value
        return state.stagedPath?.takeIf { state.editingTrackId == editingTrackId }
    }

    fun isCurrent(identity: TrackCoverSelectionIdentity, currentGeneration: Long): Boolean {
        val state = uiState.value
        return TrackCoverSelectionPolicy.matchesIdentity(
            identity,
            currentGeneration,
            state.editingTrackId,
            state.generation
        )
    }

    /**
     * Clears the error only when it still equals the given message, so a newer error is not
     * dismissed.
     */
    fun clearError(message: String) {
        if (uiState.value.error == message) publishState(uiState.value.copy(error = null))
    }

    fun showReadError() = publishState(uiState.value.copy(error = COVER_READ_ERROR_MESSAGE))

    /**
     * Runs inline on the main thread and otherwise posts there, so releaseLease always touches
     * state on the main thread.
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
        // A stale or repeated release is ignored because it no longer matches the stored lease.
        if (saveLease !== lease) return
        saveLease = null
        if (lease.shouldSave(cleared)) {
            repository.deleteTemporaryFilesAsync(uiState.value.editingTrackId, lease.coverPath)
        }
        // After clearing, no state is published; onCleared has already dealt with the files.
        if (!cleared) {
            val state = uiState.value
            publishState(
                state.copy(
                    isSaving = false,
                    stagedPath = if (lease.isSaved && lease.matchesPath(state.stagedPath)) {
                        null
                    } else {
                        state.stagedPath
                    }
                )
            )
        }
    }

    /**
     * TrackCoverSelectionPolicy decides for each path whether it is stale for this track; clearing
     * the candidate also drops the source, so a running copy ends unpublished and deletes its own
     * file.
     */
    private fun clearStaleCover(trackId: Long, currentPath: String?) {
        val state = uiState.value
        val clearCandidate = TrackCoverSelectionPolicy.matchesPath(
            state.candidatePath,
            state.editingTrackId,
            trackId,
            currentPath
        )
        val clearStaged = TrackCoverSelectionPolicy.matchesPath(
            state.stagedPath,
            state.editingTrackId,
            trackId,
            currentPath
        )
        if (!clearCandidate && !clearStaged) return
        publishState(
            state.copy(
                candidatePath = if (clearCandidate) null else state.candidatePath,
                stagedPath = if (clearStaged) null else state.stagedPath,
                sourcePath = if (clearCandidate) null else state.sourcePath,
                sourceUri = if (clearCandidate) null else state.sourceUri
            )
        )
    }

    /**
     * SavedStateHandle is written before the flow is updated; error and isSaving are not
     * persisted.
     */
    private fun publishState(state: TrackCoverSelectionUiState) {
        savedState[OWNER_KEY] = state.editingTrackId
        savedState[GENERATION_KEY] = state.generation
        savedState[PICKER_PENDING_KEY] = state.pickerPending
        savedState[SOURCE_PATH_KEY] = state.sourcePath
        savedState[SOURCE_URI_KEY] = state.sourceUri
        savedState[CANDIDATE_KEY] = state.candidatePath
        savedState[STAGED_KEY] = state.stagedPath
        mutableUiState.value = state
    }

    /**
     * cleared is set first so a later lease release skips publishing; candidate and staged files
     * are deleted unless the outstanding lease still holds that path.
     */
    override fun onCleared() {
        cleared = true
        val lease = saveLease
        val state = uiState.value
        repository.deleteTemporaryFilesAsync(
            state.editingTrackId,
            state.candidatePath.takeUnless { lease?.matchesPath(it) == true },
            state.stagedPath.takeUnless { lease?.matchesPath(it) == true }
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
         * Applied to both picked paths and content URIs in onPickerResult.
         */
        private const val MAX_PATH_LENGTH = 4096
        private const val COVER_READ_ERROR_MESSAGE = "封面文件无法读取，请重新选择"
    }
}
