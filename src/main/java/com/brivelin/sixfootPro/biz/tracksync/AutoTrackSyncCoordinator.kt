/*
 * Runs background sync for local tracks, their footprints and downloads of remote tracks, using
 * three unbounded channels, each drained by one coroutine started at construction. Public request
 * methods record per-id flags in concurrent sets, mostly under idLock, and then send the id to a
 * channel. Each consumer reloads a sync candidate from the data source, checks network, policy and
 * remote version, runs the transfer, and publishes per-id status into one StateFlow snapshot that
 * is rewritten under stateLock. A track that finishes uploading hands its id on to the footprint
 * path. Footprint work is held back while the track is active or a version resolution is running.
 * Pausing is cooperative: the data source polls a callback that blocks while the id is paused.
 */
package com.brivelin.sixfootPro.biz.tracksync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.ArrayDeque
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * The default scope uses a SupervisorJob, so a launched job that throws (for example inside
 * reconcileAll) does not cancel the three consumer loops started in init. networkState is a
 * function, so every check reads the state current at that moment rather than a value captured at
 * construction.
 */
class AutoTrackSyncCoordinator(
    private val dataSource: TrackSyncDataSource,
    private val policyStore: TrackSyncPolicyStore,
    private val networkState: () -> TrackSyncNetworkState,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) {
    /**
     * Snapshot built by consumeRemoteMissingRequest. It records whether a manual track request
     * and/or a footprint request were pending when the remote track turned out to be missing. When
     * both are false, applyRemoteTrackMissing publishes nothing.
     */
    data class PendingRemoteMissingRequest(
        val manual: Boolean,
        val footprint: Boolean
    )

    /**
     * The two ways a version resolution can start. Both carry the conflict whose localTrackId keys
     * all bookkeeping. resolveVersionConflict calls resolveLocalChange for LocalChange and
     * resolveVersion with the chosen side for ConflictChoice.
     */
    sealed interface VersionResolutionRequest {
        val conflict: TrackVersionConflict

        data class LocalChange(override val conflict: TrackVersionConflict) : VersionResolutionRequest
        data class ConflictChoice(
            override val conflict: TrackVersionConflict,
            val choice: TrackVersionChoice
        ) : VersionResolutionRequest
    }

    /**
     * Unlimited capacity means trySend in the enqueue methods never fails for lack of room.
     * Duplicates are filtered before sending through activeTrackIds, activeFootprintIds and
     * queuedDownloadIds, so a request for an id that is already queued is not sent again.
     */
    private val trackChannel = Channel<Long>(capacity = Channel.UNLIMITED)
    private val footprintChannel = Channel<Long>(capacity = Channel.UNLIMITED)
    private val downloadChannel = Channel<Long>(capacity = Channel.UNLIMITED)
    /**
     * Ids queued in or being processed by the track consumer. Only enqueueTrack adds to this set.
     * Every exit branch of consumeTracks removes the id, either directly or through
     * clearTrackState. While an id is here, automatic footprint enqueues for it are skipped and
     * manual ones wait for the track.
     */
    private val activeTrackIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Holds an id from enqueueFootprint until the footprint consumer finishes with it. It also
     * acts as a "still wanted" mark: a dequeued id that is no longer in this set is skipped. While
     * the id is present, enqueueTrack and enqueueVersionResolution refuse it.
     */
    private val activeFootprintIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Keyed by webTrackId, not localTrackId. An id stays here from enqueueDownload until the
     * download consumer finishes or rejects it, so repeated requests in between are dropped.
     */
    private val queuedDownloadIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Carries the overwriteLocal argument from enqueueDownload to the consumer. A missing entry is
     * read as true.
     */
    private val downloadManualFlags = ConcurrentHashMap<Long, Boolean>()
    /**
     * Manual and force-create marks are removed when the id is dequeued, so each mark affects only
     * one pass. A manual pass skips the automatic eligibility and policy gates and needs only
     * isConnected rather than isAvailable.
     */
    private val manualTrackIds = ConcurrentHashMap.newKeySet<Long>()
    private val forceCreateTrackIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Removed when the footprint consumer dequeues the id. Like manualTrackIds, it selects the
     * looser network test and reports failures to the user instead of staying silent.
     */
    private val manualFootprintIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Footprints the user asked for that cannot start until the track upload completes.
     * continueFootprintAfterTrack and resumePausedFootprint move them into the queue once the
     * candidate is ready. consumeRemoteMissingRequest counts them as a pending footprint request.
     */
    private val manualFootprintsWaitingForTrack = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Ids the user paused. While an id is in this set without a replacement or takeover mark,
     * isFootprintUploadCancelled blocks the data-source call. Progress and start states are
     * published as PAUSED.
     */
    private val cancelledFootprintIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Marks a paused upload that is still held by the consumer and should be dropped and
     * restarted. The cancellation callback then returns true, and the consumer re-enqueues the id
     * as manual after the cancelled result.
     */
    private val replacementFootprintIds = ConcurrentHashMap.newKeySet<Long>()
    // Paused footprint uploads that a version sync waits to take over.
    private val versionSyncTakeoverFootprintIds = ConcurrentHashMap.newKeySet<Long>()
    // Records which entries should be cleared when network connectivity is restored.
    private val networkUnavailableTrackIds = ConcurrentHashMap.newKeySet<Long>()
    private val networkUnavailableFootprintIds = ConcurrentHashMap.newKeySet<Long>()

    /**
     * Ids with a resolveVersionConflict run in flight. The set is added to atomically under idLock
     * in enqueueVersionResolution, which also serves as deduplication. It blocks enqueueTrack and
     * enqueueFootprint, and setVersionResolutionPending mirrors it into the published state.
     */
    private val versionResolutionIds = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Stored remote footprints per id, read and removed by resolveFootprintConflict. While an
     * entry is present, enqueueFootprint refuses the id.
     */
    private val footprintConflicts =
        ConcurrentHashMap<Long, FootprintConflictCheck.Conflict>()
    /**
     * System.nanoTime of the last published footprint progress per id. reportFootprintProgress
     * uses it to publish at most once per FOOTPRINT_PROGRESS_INTERVAL_NANOS. Each upload attempt
     * clears it in a finally block, so the next attempt's first report shows immediately.
     */
    private val lastProgressTimes =
        ConcurrentHashMap<Long, Long>()
    /**
     * idLock makes the check-then-add decisions across several id sets atomic, and it guards
     * priorityFootprintId and pendingFootprintIds. stateLock serializes the read-copy-write of
     * mutableState, so concurrent updates cannot drop each other's map entries. Where both are
     * held, idLock is taken first.
     */
    private val idLock = Any()
    private val stateLock = Any()

    /**
     * Set by prioritizeFootprint and consumed by consumeFootprints, which either runs it next or
     * clears it once its row is no longer in a live status.
     */
    private var priorityFootprintId: Long? = null
    /**
     * The last id dequeued by the track consumer. consumeTracksSafely reads it to mark that id
     * FAILED after the consumer throws.
     */
    private var currentTrackId: Long? = null
    /**
     * Ids pushed back when a priority id jumps ahead. They are polled before the channel is read.
     * ArrayDeque is not thread-safe, so both accesses happen inside synchronized(idLock).
     */
    private val pendingFootprintIds: ArrayDeque<Long> = ArrayDeque()

    /**
     * One immutable snapshot of all per-id states, conflicts and resolution ids. Every writer
     * builds a copy inside synchronized(stateLock), so readers of the StateFlow never see a
     * half-applied change.
     */
    private val mutableState = MutableStateFlow(AutoTrackSyncState())

    val state: StateFlow<AutoTrackSyncState> = mutableState.asStateFlow()

    /**
     * Starts the three long-running consumers. They suspend on their channels and stop only when
     * the scope is cancelled, because both safe wrappers rethrow CancellationException and restart
     * after any other exception.
     */
    init {
        scope.launch { consumeTracksSafely() }
        scope.launch { consumeDownloads() }
        scope.launch { consumeFootprintsSafely() }
    }

    /**
     * Holding idLock around both the marks and enqueueTrack means the marks exist before the id
     * reaches the channel, where the consumer removes them. If the id is already queued, the marks
     * stay and apply when it is dequeued. enqueueTrack removes them itself when it refuses the id.
     */
    fun requestTrack(localTrackId: Long, forceCreate: Boolean = false) {
        TrackSyncDiagnostics.logInfo(
            "track.manual_request localTrackId=$localTrackId forceCreate=$forceCreate"
        )
        synchronized(idLock) {
            manualTrackIds.add(localTrackId)
            if (forceCreate) {
                forceCreateTrackIds.add(localTrackId)
            }
            enqueueTrack(localTrackId)
        }
    }

    /**
     * Resumes a paused footprint, or starts one manually. If the candidate still needs its track
     * uploaded first, the footprint is parked as WAITING_FOR_TRACK instead of being queued.
     * Clearing the cancelled mark first lets an earlier pause stop blocking this request.
     */
    fun requestFootprint(localTrackId: Long) {
        TrackSyncDiagnostics.logInfo("footprint.manual_request localTrackId=$localTrackId")
        val currentState = mutableState.value.footprintStates[localTrackId]
        if (currentState?.status == TrackSyncItemStatus.PAUSED) {
            TrackSyncDiagnostics.logInfo("footprint.manual_resume localTrackId=$localTrackId")
            resumePausedFootprint(localTrackId)
            return
        }

        cancelledFootprintIds.remove(localTrackId)
        val candidate = try {
            dataSource.findSyncCandidate(localTrackId)
        } catch (exception: Exception) {
            TrackSyncDiagnostics.logWarning(
                "footprint.candidate_failure localTrackId=$localTrackId source=manual",
                exception
            )
            // A failing candidate lookup becomes a FAILED row rather than an exception to the
            // caller. The exception message is used when present, otherwise a fixed text.
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.FAILED,
                    message = exception.message ?: "读取本地脚印失败，请重试"
                )
            )
            return
        }
        // needsFootprintUpload is true when footprints are pending but the track is not yet ready.
        // For example, pending 3, manualSyncRequired false and isReadyForSync false gives true, so
        // the request waits. If the id is already active or resolving, the method returns without
        // touching the row, leaving the running work in charge.
        if (candidate != null && needsFootprintUpload(candidate)) {
            val waiting = synchronized(idLock) {
                if (
                    !activeFootprintIds.contains(localTrackId) &&
                    !versionResolutionIds.contains(localTrackId)
                ) {
                    manualFootprintsWaitingForTrack.add(localTrackId)
                    true
                } else {
                    false
                }
            }
            if (waiting) {
                TrackSyncDiagnostics.logInfo(
                    "footprint.waiting_for_track localTrackId=$localTrackId " +
                        "pending=${candidate.pendingFootprintCount}"
                )
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.WAITING_FOR_TRACK,
                        totalCount = candidate.pendingFootprintCount,
                        message = "等待对应轨迹上传"
                    )
                )
            }
            return
        }
        // A null candidate also reaches here. enqueueFootprint then queues it with total 0, and
        // the consumer later reports FAILED, because the request is manual.
        enqueueFootprint(localTrackId, manual = true)
    }

    /**
     * resumeAll and refresh behave exactly like reconcileAll.
     */
    fun resumeAll() {
        reconcileAll()
    }

    /**
     * Clears rows published with remote=true only when isAvailable now holds, then re-evaluates
     * every candidate. If the network is still down, those failure rows stay visible.
     */
    fun resumeAfterNetwork() {
        if (networkState().isAvailable) {
            clearNetworkUnavailableStates()
        }
        reconcileAll()
    }

    fun refresh() {
        reconcileAll()
    }

    /**
     * Runs in the scope, so an exception from listSyncCandidates ends only this job. Each
     * candidate goes through reconcileTrackCandidate, which enqueues only automatic work that the
     * policy allows and shows WAITING_FOR_WIFI otherwise.
     */
    fun reconcileAll() {
        scope.launch {
            for (candidate in dataSource.listSyncCandidates()) {
                reconcileTrackCandidate(candidate)
            }
        }
    }

    /**
     * A null candidate is ignored silently. The lookup runs on the scope's dispatcher, not the
     * caller's thread.
     */
    fun reconcile(localTrackId: Long) {
        scope.launch {
            val candidate = dataSource.findSyncCandidate(localTrackId)
            if (candidate != null) {
                reconcileTrackCandidate(candidate)
            }
        }
    }

    fun refreshSavedTrackWeather(localTrackId: Long) {
        scope.launch {
            dataSource.refreshSavedTrackWeather(localTrackId)
        }
    }

    /**
     * Treated as automatic. consumeRemoteMissingRequest clears all state for the id, and the user
     * is informed or a re-upload is requested only if a manual track or footprint request was
     * pending.
     */
    fun reportRemoteTrackMissing(localTrackId: Long) {
        applyRemoteTrackMissing(
            localTrackId = localTrackId,
            manual = false,
            forceCreate = false
        )
    }

    /**
     * Applies a track result produced outside the consumer. A remote-missing failure wipes every
     * flag and row for the id without re-requesting. Otherwise the resolution mark ends, the
     * conflict flag follows failure, and success hands the id to the footprint path.
     */
    fun reportTrackSyncResult(localTrackId: Long, result: TrackRepositoryResult) {
        if (result.failureKind == TrackRepositoryFailureKind.REMOTE_TRACK_MISSING) {
            clearTrackState(localTrackId)
            return
        }
        setVersionResolutionPending(localTrackId, false)
        setTrackConflict(localTrackId, !result.isSuccess)
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = if (result.isSuccess) {
                    TrackSyncItemStatus.SUCCEEDED
                } else {
                    TrackSyncItemStatus.FAILED
                },
                percent = if (result.isSuccess) 100 else 0,
                message = result.messageText
            )
        )
        if (result.isSuccess) {
            continueFootprintAfterTrack(localTrackId)
        }
    }

    /**
     * Only publishes a FAILED row. It leaves all id sets untouched, so a queued or active id stays
     * in them.
     */
    fun failTrack(localTrackId: Long, message: String) {
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.FAILED,
                message = message
            )
        )
    }

    /**
     * Both entry points go through enqueueVersionResolution, which ignores the request while the
     * track or footprints are active or a resolution for the id is already running.
     */
    fun requestLocalChangeSync(change: TrackVersionConflict) {
        enqueueVersionResolution(VersionResolutionRequest.LocalChange(change))
    }

    fun resolveTrackConflict(conflict: TrackVersionConflict, choice: TrackVersionChoice) {
        enqueueVersionResolution(VersionResolutionRequest.ConflictChoice(conflict, choice))
    }

    /**
     * Takes effect at the next footprint dequeue. The id runs first only if it is active by then.
     * Otherwise it is kept only while its row is in a live status.
     */
    fun prioritizeFootprint(localTrackId: Long) {
        synchronized(idLock) {
            priorityFootprintId = localTrackId
        }
    }

    @Deprecated("Use pauseFootprintUpload")
    fun reportFootprintUploadCancelled(localTrackId: Long) {
        pauseFootprintUpload(localTrackId)
    }

    /**
     * Done under stateLock because updateTrackState and updateFootprintState change the two marker
     * sets under the same lock. Without it, an update made between the filter and the clear could
     * lose its mark.
     */
    private fun clearNetworkUnavailableStates() {
        // Network restored: clear entries that failed for lack of network.
        synchronized(stateLock) {
            val state = mutableState.value
            val newTrackStates = state.trackStates.filter { (_, item) ->
                item.localTrackId !in networkUnavailableTrackIds
            }
            val newFootprintStates = state.footprintStates.filter { (_, item) ->
                item.localTrackId !in networkUnavailableFootprintIds
            }
            mutableState.value = state.copy(
                trackStates = newTrackStates,
                footprintStates = newFootprintStates
            )
            networkUnavailableTrackIds.clear()
            networkUnavailableFootprintIds.clear()
        }
    }

    /**
     * Runs in a coroutine launched by enqueueVersionResolution. It shows the track RUNNING, calls
     * the data source with progress and cancellation callbacks, and then maps the result to
     * remote-missing handling, pause or takeover handling, or a final state. Every outcome removes
     * the id from versionResolutionIds.
     */
    private fun resolveVersionConflict(request: VersionResolutionRequest) {
        val conflict = request.conflict
        val localTrackId = conflict.localTrackId
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.RUNNING
            )
        )
        // Reports track-phase percentages. They are clamped by TrackTransferProgressPolicy before
        // publishing.
        val phaseListener = TrackTransferProgressListener { _, percent ->
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.RUNNING,
                    percent = TrackTransferProgressPolicy.clampPercent(percent)
                )
            )
        }
        // Each footprint progress report also publishes the track row as SUCCEEDED at 100.
        val onProgress: (Int, Int) -> Unit = { current, total ->
            reportFootprintProgress(localTrackId, current, total)
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.SUCCEEDED,
                    percent = 100
                )
            )
        }

        // Any Throwable becomes a failed result carrying conflict.webTrackId, so the bookkeeping
        // below still runs when the data source throws.
        val result = try {
            when (request) {
                is VersionResolutionRequest.LocalChange -> {
                    dataSource.resolveLocalChange(conflict, phaseListener, onProgress) {
                        isFootprintUploadCancelled(localTrackId)
                    }
                }

                is VersionResolutionRequest.ConflictChoice -> {
                    dataSource.resolveVersion(conflict, request.choice, phaseListener, onProgress) {
                        isFootprintUploadCancelled(localTrackId)
                    }
                }
            }
        } catch (throwable: Throwable) {
            TrackRepositoryResult(
                isSuccess = false,
                messageText = throwable.message ?: "同步失败，请稍后重试",
                localTrackId = localTrackId,
                webTrackId = conflict.webTrackId
            )
        }

        // A missing remote track clears all state first, which also removes the version-resolution
        // block. keepLocal is true for a local change or an explicit LOCAL choice. If the
        // candidate now has webTrackId 0 and a pending track, it is re-uploaded with forceCreate,
        // and pending footprints wait for it.
        if (result.failureKind == TrackRepositoryFailureKind.REMOTE_TRACK_MISSING) {
            dataSource.markRemoteTrackMissing(localTrackId, conflict.webTrackId)
            clearTrackState(localTrackId)
            val keepLocal =
                request is VersionResolutionRequest.LocalChange ||
                    (request is VersionResolutionRequest.ConflictChoice &&
                        request.choice == TrackVersionChoice.LOCAL)
            val candidate = dataSource.findSyncCandidate(localTrackId)
            if (
                keepLocal &&
                candidate != null &&
                candidate.webTrackId <= 0L &&
                candidate.trackPending
            ) {
                if (candidate.pendingFootprintCount > 0) {
                    synchronized(idLock) {
                        manualFootprintsWaitingForTrack.add(localTrackId)
                    }
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.WAITING_FOR_TRACK,
                            totalCount = candidate.pendingFootprintCount,
                            message = "等待对应轨迹重新上传"
                        )
                    )
                }
                // Works because clearTrackState has already removed the id from
                // versionResolutionIds, which would otherwise make enqueueTrack refuse it.
                requestTrack(localTrackId, forceCreate = true)
            } else if (
                keepLocal &&
                candidate != null &&
                candidate.webTrackId == conflict.webTrackId
            ) {
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.FAILED,
                        message = "云端轨迹不存在，请重试"
                    )
                )
            }
            return
        }

        // When a takeover is waiting, the footprint row and marks are dropped. Removing the
        // takeover mark releases the polling loop in preparePausedFootprintForVersionSync.
        // Otherwise an existing footprint row is shown PAUSED and only the resolution marks are
        // cleared.
        if (result.isCancelled) {
            if (versionSyncTakeoverFootprintIds.contains(localTrackId)) {
                cancelledFootprintIds.remove(localTrackId)
                replacementFootprintIds.remove(localTrackId)
                removeFootprintState(localTrackId)
                versionResolutionIds.remove(localTrackId)
                versionSyncTakeoverFootprintIds.remove(localTrackId)
                setVersionResolutionPending(localTrackId, false)
                return
            }

            val footprintState = mutableState.value.footprintStates[localTrackId]
            if (footprintState != null) {
                updateFootprintState(
                    footprintState.copy(
                        status = TrackSyncItemStatus.PAUSED,
                        message = "脚印上传已暂停"
                    )
                )
            }
            versionResolutionIds.remove(localTrackId)
            setVersionResolutionPending(localTrackId, false)
            return
        }

        // When a footprint row exists, the track row is marked succeeded and the footprint row
        // carries the outcome. On success, currentCount becomes totalCount. On failure, the
        // previous percent and count are kept.
        val footprintState = mutableState.value.footprintStates[localTrackId]
        if (footprintState != null) {
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.SUCCEEDED,
                    percent = 100
                )
            )
            updateFootprintState(
                footprintState.copy(
                    status = if (result.isSuccess) {
                        TrackSyncItemStatus.SUCCEEDED
                    } else {
                        TrackSyncItemStatus.FAILED
                    },
                    percent = if (result.isSuccess) 100 else footprintState.percent,
                    currentCount = if (result.isSuccess) {
                        footprintState.totalCount
                    } else {
                        footprintState.currentCount
                    },
                    message = result.messageText
                )
            )
        } else {
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = if (result.isSuccess) {
                        TrackSyncItemStatus.SUCCEEDED
                    } else {
                        TrackSyncItemStatus.FAILED
                    },
                    percent = if (result.isSuccess) 100 else 0,
                    message = result.messageText
                )
            )
        }
        // Clearing the takeover mark here releases a waiting preparePausedFootprintForVersionSync.
        // Clearing versionResolutionIds lets later track and footprint enqueues through.
        setTrackConflict(localTrackId = localTrackId, conflict = !result.isSuccess)
        versionResolutionIds.remove(localTrackId)
        versionSyncTakeoverFootprintIds.remove(localTrackId)
        setVersionResolutionPending(localTrackId, false)
    }

    /**
     * Called after a successful track. Manually waiting footprints finish as SUCCEEDED when none
     * are pending, or start once the candidate is ready and not paused. Automatic footprints start
     * only if the candidate is eligible, ready and has pending items.
     */
    private fun continueFootprintAfterTrack(localTrackId: Long) {
        val candidate = dataSource.findSyncCandidate(localTrackId) ?: return
        if (manualFootprintsWaitingForTrack.contains(localTrackId)) {
            if (candidate.pendingFootprintCount <= 0) {
                manualFootprintsWaitingForTrack.remove(localTrackId)
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.SUCCEEDED,
                        percent = 100
                    )
                )
                return
            }
            // A paused waiting footprint stays parked until resumePausedFootprint removes the
            // cancelled mark.
            if (candidate.isReadyForSync && !cancelledFootprintIds.contains(localTrackId)) {
                manualFootprintsWaitingForTrack.remove(localTrackId)
                enqueueFootprint(localTrackId, manual = true)
            }
            return
        }
        if (!candidate.isAutomaticEligible || !candidate.isReadyForSync) {
            return
        }
        if (candidate.pendingFootprintCount <= 0) {
            return
        }
        // When the policy forbids footprints on this network, reconcileTrackCandidate decides
        // whether to show WAITING_FOR_WIFI.
        if (policyStore.getPolicy().canSyncFootprint(networkState())) {
            enqueueFootprint(localTrackId, manual = false)
        } else {
            reconcileTrackCandidate(candidate)
        }
    }

    /**
     * The active check and the add to versionResolutionIds happen under one lock, so two requests
     * for the same id cannot both launch. The return inside synchronized leaves the method.
     */
    private fun enqueueVersionResolution(request: VersionResolutionRequest) {
        val localTrackId = request.conflict.localTrackId
        synchronized(idLock) {
            if (
                activeFootprintIds.contains(localTrackId) ||
                activeTrackIds.contains(localTrackId)
            ) {
                return
            }
            if (!versionResolutionIds.add(localTrackId)) {
                return
            }
        }
        // Drops the waiting or paused footprint row and its marks before the resolution starts.
        // The footprint row is then rebuilt from progress reports and the final result.
        manualFootprintsWaitingForTrack.remove(localTrackId)
        cancelledFootprintIds.remove(localTrackId)
        removeFootprintState(localTrackId)
        setVersionResolutionPending(localTrackId, true)
        setTrackConflict(localTrackId, true)
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.QUEUED
            )
        )
        scope.launch {
            resolveVersionConflict(request)
        }
    }

    /**
     * Does nothing when no conflict is stored. The entry is removed before enqueueFootprint runs,
     * so the footprintConflicts check no longer blocks a LOCAL choice. REMOTE saves the remote
     * footprints and publishes the save result.
     */
    fun resolveFootprintConflict(localTrackId: Long, choice: FootprintConflictChoice) {
        scope.launch {
            val conflict = footprintConflicts.remove(localTrackId) ?: return@launch
            setTrackConflict(localTrackId, false)
            when (choice) {
                FootprintConflictChoice.LOCAL ->
                    enqueueFootprint(localTrackId, manual = true)

                FootprintConflictChoice.REMOTE -> {
                    val result = dataSource.saveDownloadedFootprints(
                        localTrackId,
                        conflict.remoteFootprints
                    )
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = if (result.isSuccess) {
                                TrackSyncItemStatus.SUCCEEDED
                            } else {
                                TrackSyncItemStatus.FAILED
                            },
                            percent = if (result.isSuccess) 100 else 0,
                            message = result.messageText
                        )
                    )
                }
            }
        }
    }

    fun checkFootprintAfterTrackSync(localTrackId: Long) {
        continueFootprintAfterTrack(localTrackId)
    }

    /**
     * Without a row there is nothing to pause. A WAITING_FOR_TRACK row only gets the cancelled
     * mark and keeps its status, so continueFootprintAfterTrack will not start it. QUEUED and
     * RUNNING become PAUSED, and a running upload then blocks in isFootprintUploadCancelled. Any
     * other status is ignored.
     */
    fun pauseFootprintUpload(localTrackId: Long) {
        val current = mutableState.value.footprintStates[localTrackId] ?: return
        if (current.status == TrackSyncItemStatus.WAITING_FOR_TRACK) {
            cancelledFootprintIds.add(localTrackId)
            return
        }
        if (
            current.status != TrackSyncItemStatus.QUEUED &&
            current.status != TrackSyncItemStatus.RUNNING
        ) {
            return
        }
        cancelledFootprintIds.add(localTrackId)
        updateFootprintState(
            current.copy(
                status = TrackSyncItemStatus.PAUSED,
                message = "脚印上传已暂停"
            )
        )
    }

    /**
     * Reverses pauseFootprintUpload. A waiting footprint starts now only if the candidate is ready
     * and has pending items. Otherwise it stays waiting, with the cancelled mark removed.
     */
    fun resumePausedFootprint(localTrackId: Long) {
        val current = mutableState.value.footprintStates[localTrackId]
        if (current?.status == TrackSyncItemStatus.WAITING_FOR_TRACK) {
            cancelledFootprintIds.remove(localTrackId)
            val candidate = dataSource.findSyncCandidate(localTrackId) ?: return
            if (!candidate.isReadyForSync) {
                return
            }
            if (candidate.pendingFootprintCount <= 0) {
                return
            }
            manualFootprintsWaitingForTrack.remove(localTrackId)
            enqueueFootprint(localTrackId, manual = true)
            return
        }
        if (current?.status != TrackSyncItemStatus.PAUSED) return
        cancelledFootprintIds.remove(localTrackId)
        // A paused footprint that was waiting for its track starts if it is now ready. Otherwise
        // it returns to WAITING_FOR_TRACK.
        if (manualFootprintsWaitingForTrack.contains(localTrackId)) {
            val candidate = dataSource.findSyncCandidate(localTrackId)
            if (
                candidate != null &&
                candidate.isReadyForSync &&
                candidate.pendingFootprintCount > 0
            ) {
                manualFootprintsWaitingForTrack.remove(localTrackId)
                enqueueFootprint(localTrackId, manual = true)
                return
            }
            updateFootprintState(
                current.copy(
                    status = TrackSyncItemStatus.WAITING_FOR_TRACK,
                    message = "等待对应轨迹上传"
                )
            )
            return
        }

        // If the worker still holds the id, removing the cancelled mark above already unblocks its
        // callback, so only the row is flipped back to RUNNING. Otherwise a fresh manual enqueue
        // starts the upload again.
        val alreadyRunning = synchronized(idLock) {
            activeFootprintIds.contains(localTrackId) || versionResolutionIds.contains(localTrackId)
        }
        if (!alreadyRunning) {
            replacementFootprintIds.remove(localTrackId)
            enqueueFootprint(localTrackId, manual = true)
        } else {
            updateFootprintState(current.copy(status = TrackSyncItemStatus.RUNNING, message = null))
        }
    }

    /**
     * Restarts a paused upload that the consumer still holds. It sets the replacement mark and
     * removes the pause, so the blocked callback returns true, the upload ends cancelled, and the
     * consumer re-enqueues the id. In every other case it falls back to requestFootprint.
     */
    fun queueFootprintReplacement(localTrackId: Long) {
        val footprintState = mutableState.value.footprintStates[localTrackId]
        val canPreserveProgress = synchronized(idLock) {
            if (
                footprintState?.status == TrackSyncItemStatus.PAUSED &&
                activeFootprintIds.contains(localTrackId) &&
                !versionResolutionIds.contains(localTrackId)
            ) {
                replacementFootprintIds.add(localTrackId)
                cancelledFootprintIds.remove(localTrackId)
                true
            } else {
                false
            }
        }

        if (!canPreserveProgress) {
            requestFootprint(localTrackId)
            return
        }

        val candidate = dataSource.findSyncCandidate(localTrackId)
        // The total prefers the candidate's current pending count, then the previous row's total,
        // then 0.
        val totalCount = candidate?.pendingFootprintCount
            ?: footprintState?.totalCount
            ?: 0
        updateFootprintState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.QUEUED,
                totalCount = totalCount
            )
        )
    }

    /**
     * True means footprints are pending but the track must be uploaded first. A candidate that
     * needs manual sync returns false, so requestFootprint enqueues it and the consumer's version
     * check takes over.
     */
    private fun needsFootprintUpload(candidate: TrackSyncCandidate): Boolean {
        return candidate.pendingFootprintCount > 0 &&
            !candidate.manualSyncRequired &&
            !candidate.isReadyForSync
    }

    /**
     * dequeuedId is updated through the callback before any data-source call, so after an
     * exception the id being processed can be cleared and marked FAILED. The consumer then
     * restarts. CancellationException is rethrown, so cancelling the scope still stops the loop.
     */
    private suspend fun consumeFootprintsSafely() {
        var dequeuedId: Long? = null
        try {
            consumeFootprints { dequeuedId = it }
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Exception) {
            var failure: Exception = throwable
            while (true) {
                val localTrackId = dequeuedId
                if (localTrackId != null) {
                    activeFootprintIds.remove(localTrackId)
                    manualFootprintIds.remove(localTrackId)
                    lastProgressTimes.remove(localTrackId)
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = failure.message ?: "脚印同步异常，请重试"
                        )
                    )
                }
                // Reset before restarting, so a later failure that happens before the next dequeue
                // does not mark the previous id FAILED again.
                dequeuedId = null

                try {
                    consumeFootprints { dequeuedId = it }
                    break
                } catch (cancellationException: CancellationException) {
                    throw cancellationException
                } catch (nestedException: Exception) {
                    failure = nestedException
                }
            }
        }
    }

    /**
     * Same restart scheme as the footprint wrapper. It uses currentTrackId and a fixed message
     * instead of the exception text.
     */
    private suspend fun consumeTracksSafely() {
        try {
            consumeTracks()
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Exception) {
            while (true) {
                val localTrackId = currentTrackId
                if (localTrackId != null) {
                    activeTrackIds.remove(localTrackId)
                    manualTrackIds.remove(localTrackId)
                    forceCreateTrackIds.remove(localTrackId)
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = "上传异常，请重试"
                        )
                    )
                }

                try {
                    consumeTracks()
                    break
                } catch (cancellationException: CancellationException) {
                    throw cancellationException
                } catch (nestedException: Exception) {
                    // Keep restarting the consumer after each failure.
                }
            }
        }
    }

    /**
     * Gates each dequeued id in order: candidate exists, track pending and eligible, no manual
     * conflict, network, policy. Then it runs finalization, a version check for an
     * already-uploaded track, or a first upload. Every branch removes the id from activeTrackIds
     * before moving on.
     */
    private suspend fun consumeTracks() {
        for (localTrackId in trackChannel) {
            currentTrackId = localTrackId
            // remove returns whether the mark was present, so reading a mark also consumes it for
            // this pass.
            val manual = manualTrackIds.remove(localTrackId)
            val forceCreate = forceCreateTrackIds.remove(localTrackId)
            TrackSyncDiagnostics.logInfo(
                "track.dequeued localTrackId=$localTrackId manual=$manual " +
                    "forceCreate=$forceCreate"
            )
            val candidate = dataSource.findSyncCandidate(localTrackId)
            TrackSyncDiagnostics.logInfo(
                "track.candidate localTrackId=$localTrackId found=${candidate != null} " +
                    "pending=${candidate?.trackPending} " +
                    "tripId=${candidate?.webTrackId ?: 0L} " +
                    "finalizationPending=${candidate?.uploadFinalizationPending}"
            )
            if (candidate == null) {
                activeTrackIds.remove(localTrackId)
                if (manual) {
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = "未找到可上传轨迹"
                        )
                    )
                }
                continue
            }
            // Nothing left to upload, or an automatic request for an ineligible candidate. Only a
            // manual request gets a row, shown as SUCCEEDED because the track is already uploaded.
            if (!candidate.trackPending || (!manual && !candidate.isAutomaticEligible)) {
                activeTrackIds.remove(localTrackId)
                if (manual && !candidate.trackPending) {
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.SUCCEEDED,
                            percent = 100
                        )
                    )
                }
                continue
            }
            if (candidate.manualSyncRequired) {
                activeTrackIds.remove(localTrackId)
                setTrackConflict(localTrackId, true)
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.CONFLICT,
                        message = "云端版本有变化，请选择保留版本"
                    )
                )
                continue
            }
            // A manual request needs only isConnected, an automatic one isAvailable. A manual
            // failure is published with remote=true, so resumeAfterNetwork can clear it. An
            // automatic one goes back through reconcileTrackCandidate.
            val currentNetworkState = networkState()
            val networkReady = if (manual) {
                currentNetworkState.isConnected
            } else {
                currentNetworkState.isAvailable
            }
            if (!networkReady) {
                activeTrackIds.remove(localTrackId)
                if (manual) {
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = "网络不可用，请稍后重试"
                        ),
                        remote = true
                    )
                } else {
                    reconcileTrackCandidate(candidate)
                }
                continue
            }
            // The policy applies only to automatic requests. Manual ones bypass it.
            if (!manual && !policyStore.getPolicy().canSyncTracks(currentNetworkState)) {
                activeTrackIds.remove(localTrackId)
                reconcileTrackCandidate(candidate)
                continue
            }

            // An upload whose final step is still pending skips re-uploading and starts at 90
            // percent. Progress from the callback then replaces that value.
            if (candidate.uploadFinalizationPending) {
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.RUNNING,
                        percent = 90
                    )
                )
                val result = dataSource.finalizeTrackUpload(
                    localTrackId,
                    { _, percent ->
                        updateTrackState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.RUNNING,
                                percent = TrackTransferProgressPolicy.clampPercent(percent)
                            )
                        )
                    }
                )
                activeTrackIds.remove(localTrackId)
                if (applyTrackResult(localTrackId, result, manual, forceCreate = false)) {
                    continueFootprintAfterTrack(localTrackId)
                }
                continue
            }

            // An already-uploaded track is compared with its remote version at 5 percent. Only
            // Identical and a successful LocalChanged continue to footprints. CloudChanged waits
            // for a user choice.
            if (candidate.webTrackId > 0L) {
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.RUNNING,
                        percent = 5
                    )
                )
                when (val check = dataSource.checkTrackVersion(localTrackId, candidate.webTrackId)) {
                    TrackVersionCheck.Identical -> {
                        activeTrackIds.remove(localTrackId)
                        setTrackConflict(localTrackId, false)
                        updateTrackState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.SUCCEEDED,
                                percent = 100,
                                message = "已是最新版本"
                            )
                        )
                        continueFootprintAfterTrack(localTrackId)
                    }

                    is TrackVersionCheck.LocalChanged -> {
                        val result = dataSource.resolveLocalChange(
                            check.change,
                            { _, percent ->
                                updateTrackState(
                                    TrackSyncItemState(
                                        localTrackId = localTrackId,
                                        status = TrackSyncItemStatus.RUNNING,
                                        percent = TrackTransferProgressPolicy.clampPercent(percent)
                                    )
                                )
                            },
                            { current, total ->
                                reportFootprintProgress(localTrackId, current, total)
                            },
                            { isFootprintUploadCancelled(localTrackId) }
                        )
                        activeTrackIds.remove(localTrackId)
                        if (applyTrackResult(localTrackId, result, manual, forceCreate = false)) {
                            continueFootprintAfterTrack(localTrackId)
                        }
                    }

                    is TrackVersionCheck.CloudChanged -> {
                        activeTrackIds.remove(localTrackId)
                        setTrackConflict(localTrackId, true)
                        updateTrackState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.CONFLICT,
                                message = "云端版本有变化，请选择保留版本"
                            )
                        )
                    }

                    is TrackVersionCheck.RemoteMissing -> {
                        // applyRemoteTrackMissing clears every mark, including activeTrackIds, and
                        // may request a force-create upload of the same id.
                        dataSource.markRemoteTrackMissing(check.localTrackId, check.webTrackId)
                        applyRemoteTrackMissing(
                            localTrackId = localTrackId,
                            manual = manual,
                            forceCreate = false
                        )
                    }

                    is TrackVersionCheck.Failure -> {
                        activeTrackIds.remove(localTrackId)
                        setTrackConflict(localTrackId, false)
                        updateTrackState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.FAILED,
                                message = check.message
                            )
                        )
                    }
                }
                continue
            }

            // First upload. forceCreate comes from the mark consumed at dequeue.
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.RUNNING,
                    percent = 5
                )
            )

            val result = dataSource.uploadTrack(
                localTrackId,
                { _, percent ->
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.RUNNING,
                            percent = TrackTransferProgressPolicy.clampPercent(percent)
                        )
                    )
                },
                forceCreate
            )

            activeTrackIds.remove(localTrackId)
            if (applyTrackResult(localTrackId, result, manual, forceCreate)) {
                if (result.isSuccess) {
                    continueFootprintAfterTrack(localTrackId)
                }
            }
        }
    }

    /**
     * Picks the next id from the pushed-back queue or the channel, applies the priority override,
     * and then runs the gates: still active, has a remote track and pending items, eligibility,
     * network, policy, version check. It then uploads and maps the result to remote-missing,
     * cancelled (takeover, replacement or pause) or a final state.
     */
    private suspend fun consumeFootprints(onDequeued: (Long) -> Unit) {
        while (true) {
            val next = synchronized(idLock) { pendingFootprintIds.pollFirst() }
            var localTrackId = next ?: footprintChannel.receive()
            // A prioritized footprint that is still active runs first; the dequeued id goes back to the front.
            synchronized(idLock) {
                val priorityId = priorityFootprintId
                if (priorityId != null && activeFootprintIds.contains(priorityId)) {
                    priorityFootprintId = null
                    if (priorityId != localTrackId) {
                        pendingFootprintIds.addFirst(localTrackId)
                    }
                    localTrackId = priorityId
                } else {
                    // An inactive priority id is kept only while its row is PAUSED,
                    // WAITING_FOR_TRACK, QUEUED or RUNNING. For example, prioritizing 7 while it
                    // waits for its track keeps it. Once 7 is active, the next dequeue of 3 puts 3
                    // back in front and runs 7. The later channel copy of 7 is then skipped
                    // because it is no longer active.
                    val priorityStatus = priorityId?.let {
                        mutableState.value.footprintStates[it]?.status
                    }
                    if (
                        priorityId != null &&
                        priorityStatus !in setOf(
                            TrackSyncItemStatus.PAUSED,
                            TrackSyncItemStatus.WAITING_FOR_TRACK,
                            TrackSyncItemStatus.QUEUED,
                            TrackSyncItemStatus.RUNNING
                        )
                    ) {
                        priorityFootprintId = null
                    }
                }
            }
            onDequeued(localTrackId)
            TrackSyncDiagnostics.logInfo("footprint.dequeued localTrackId=$localTrackId")
            // Ids cleared since they were sent, for example by clearTrackState, are dropped here.
            if (!activeFootprintIds.contains(localTrackId)) {
                continue
            }
            val manual = manualFootprintIds.remove(localTrackId)
            val candidate = dataSource.findSyncCandidate(localTrackId)
            TrackSyncDiagnostics.logInfo(
                "footprint.candidate localTrackId=$localTrackId manual=$manual " +
                    "found=${candidate != null} " +
                    "tripId=${candidate?.webTrackId ?: 0L} " +
                    "pending=${candidate?.pendingFootprintCount ?: 0}"
            )
            // Footprints need a remote track id and pending items. A manual request reports
            // SUCCEEDED when nothing is pending and FAILED when the candidate or the remote id is
            // missing. An automatic one is dropped silently.
            if (
                candidate == null ||
                candidate.webTrackId <= 0L ||
                candidate.pendingFootprintCount <= 0
            ) {
                activeFootprintIds.remove(localTrackId)
                if (manual && candidate != null && candidate.pendingFootprintCount <= 0) {
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.SUCCEEDED,
                            percent = 100
                        )
                    )
                } else if (manual) {
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = "未找到可上传脚印"
                        )
                    )
                }
                continue
            }
            if (!manual && !candidate.isAutomaticEligible) {
                activeFootprintIds.remove(localTrackId)
                continue
            }
            // Same network rule as tracks. The manual failure records totalCount and is marked for
            // clearing when the network returns.
            val currentNetworkState = networkState()
            val networkReady = if (manual) {
                currentNetworkState.isConnected
            } else {
                currentNetworkState.isAvailable
            }
            if (!networkReady) {
                activeFootprintIds.remove(localTrackId)
                if (manual) {
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            totalCount = candidate.pendingFootprintCount,
                            message = "网络不可用，请稍后重试"
                        ),
                        remote = true
                    )
                } else {
                    reconcileTrackCandidate(candidate)
                }
                continue
            }
            if (!manual && !policyStore.getPolicy().canSyncFootprint(currentNetworkState)) {
                activeFootprintIds.remove(localTrackId)
                reconcileTrackCandidate(candidate)
                continue
            }

            // Checked before every upload. A null result uploads footprints directly. A non-null
            // conflict makes the upload go through resolveVersion with LOCAL.
            val conflict: TrackVersionConflict? =
                when (val check = dataSource.checkTrackVersion(localTrackId, candidate.webTrackId)) {
                    is TrackVersionCheck.CloudChanged -> {
                        setTrackConflict(localTrackId, true)
                        updateTrackState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.CONFLICT,
                                message = "云端版本有变化，请选择保留版本"
                            )
                        )
                        // The footprint row shows a conflict only when the remote footprints
                        // changed. Otherwise the row is removed and the track conflict alone is
                        // shown.
                        if (check.conflict.changedComponents.contains(TrackSyncComponent.FOOTPRINTS)) {
                            updateFootprintState(
                                TrackSyncItemState(
                                    localTrackId = localTrackId,
                                    status = TrackSyncItemStatus.CONFLICT,
                                    message = "同步前发现脚印版本差异"
                                )
                            )
                        } else {
                            removeFootprintState(localTrackId)
                        }
                        activeFootprintIds.remove(localTrackId)
                        continue
                    }

                    is TrackVersionCheck.LocalChanged -> {
                        // The local change must consist of exactly {FOOTPRINTS}. Any other changed
                        // component, alone or together with footprints, requires a track sync
                        // first.
                        if (check.change.changedComponents != setOf(TrackSyncComponent.FOOTPRINTS)) {
                            setTrackConflict(localTrackId, true)
                            updateTrackState(
                                TrackSyncItemState(
                                    localTrackId = localTrackId,
                                    status = TrackSyncItemStatus.CONFLICT,
                                    message = "本机与云端版本有差异，请先同步"
                                )
                            )
                            removeFootprintState(localTrackId)
                            activeFootprintIds.remove(localTrackId)
                            continue
                        }
                        if (!check.change.canUploadFootprintsDirectly) check.change else null
                    }

                    is TrackVersionCheck.Failure -> {
                        activeFootprintIds.remove(localTrackId)
                        updateFootprintState(
                            TrackSyncItemState(
                                localTrackId = localTrackId,
                                status = TrackSyncItemStatus.FAILED,
                                totalCount = candidate.pendingFootprintCount,
                                message = check.message
                            )
                        )
                        continue
                    }

                    is TrackVersionCheck.RemoteMissing -> {
                        applyFootprintRemoteTrackMissing(
                            check.localTrackId,
                            check.webTrackId,
                            candidate.pendingFootprintCount,
                            manual
                        )
                        continue
                    }

                    TrackVersionCheck.Identical -> null
                }

            // Rechecked with a fresh network state after the version check, and the row is removed
            // so no stale QUEUED status remains.
            if (!manual && !policyStore.getPolicy().canSyncFootprint(networkState())) {
                removeFootprintState(localTrackId)
                activeFootprintIds.remove(localTrackId)
                reconcileTrackCandidate(candidate)
                continue
            }

            // Keeps the previous percent and count, so a replaced or resumed upload does not drop
            // to zero. The total is the larger of the old total and the current pending count: an
            // old total of 10 and 6 now pending gives 10. A pause that arrived meanwhile shows as
            // PAUSED.
            val previousState = mutableState.value.footprintStates[localTrackId]
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = if (cancelledFootprintIds.contains(localTrackId)) {
                        TrackSyncItemStatus.PAUSED
                    } else {
                        TrackSyncItemStatus.RUNNING
                    },
                    percent = previousState?.percent ?: 0,
                    currentCount = previousState?.currentCount ?: 0,
                    totalCount = maxOf(previousState?.totalCount ?: 0, candidate.pendingFootprintCount)
                )
            )
            // The inner catch turns exceptions into a failed result but rethrows cancellation. The
            // finally block clears the throttle timestamp for every outcome.
            val result = try {
                TrackSyncDiagnostics.logInfo(
                    "footprint.upload_start localTrackId=$localTrackId " +
                        "tripId=${candidate.webTrackId} " +
                        "pending=${candidate.pendingFootprintCount} " +
                        "versionResolution=${conflict != null}"
                )
                try {
                    if (conflict != null) {
                        dataSource.resolveVersion(
                            conflict,
                            TrackVersionChoice.LOCAL,
                            null,
                            { current, total ->
                                reportFootprintProgress(localTrackId, current, total)
                            },
                            { isFootprintUploadCancelled(localTrackId) }
                        )
                    } else {
                        dataSource.uploadFootprints(
                            localTrackId,
                            candidate.webTrackId,
                            { isFootprintUploadCancelled(localTrackId) },
                            { current, total ->
                                reportFootprintProgress(localTrackId, current, total)
                            }
                        )
                    }
                } catch (cancellationException: CancellationException) {
                    throw cancellationException
                } catch (exception: Exception) {
                    TrackRepositoryResult(
                        isSuccess = false,
                        messageText = exception.message ?: "脚印同步失败，请重试",
                        localTrackId = localTrackId,
                        webTrackId = candidate.webTrackId
                    )
                }
            } finally {
                lastProgressTimes.remove(localTrackId)
            }
            TrackSyncDiagnostics.logInfo(
                "footprint.upload_result localTrackId=$localTrackId " +
                    "success=${result.isSuccess} cancelled=${result.isCancelled} " +
                    "failureKind=${result.failureKind}"
            )
            if (result.failureKind == TrackRepositoryFailureKind.REMOTE_TRACK_MISSING) {
                applyFootprintRemoteTrackMissing(
                    localTrackId,
                    candidate.webTrackId,
                    candidate.pendingFootprintCount,
                    manual
                )
            } else if (result.isCancelled) {
                activeFootprintIds.remove(localTrackId)
                if (versionSyncTakeoverFootprintIds.contains(localTrackId)) {
                    cancelledFootprintIds.remove(localTrackId)
                    replacementFootprintIds.remove(localTrackId)
                    removeFootprintState(localTrackId)
                    versionSyncTakeoverFootprintIds.remove(localTrackId)
                } else if (replacementFootprintIds.remove(localTrackId)) {
                    cancelledFootprintIds.remove(localTrackId)
                    enqueueFootprint(localTrackId, manual = true)
                } else {
                    val pausedState = mutableState.value.footprintStates[localTrackId]
                    updateFootprintState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.PAUSED,
                            percent = pausedState?.percent ?: 0,
                            currentCount = pausedState?.currentCount ?: 0,
                            totalCount = pausedState?.totalCount ?: candidate.pendingFootprintCount,
                            message = "脚印上传已暂停"
                        )
                    )
                }
            } else {
                // Progress is derived from the pending count reread after the upload. For example,
                // 10 before and 4 remaining gives 6 uploaded, and a failure shows toPercent(6,
                // 10). coerceAtLeast(0) covers more items pending after the upload than before.
                val remainingCount =
                    dataSource.findSyncCandidate(localTrackId)?.pendingFootprintCount ?: 0
                val uploadedCount =
                    (candidate.pendingFootprintCount - remainingCount).coerceAtLeast(0)
                // A successful footprint upload also clears the conflict flag and removes a track
                // row that shows CONFLICT.
                if (result.isSuccess) {
                    synchronized(stateLock) {
                        val current = mutableState.value
                        val conflictIds = current.conflictIds - localTrackId
                        val trackStates =
                            if (current.trackStates[localTrackId]?.status == TrackSyncItemStatus.CONFLICT) {
                                current.trackStates - localTrackId
                            } else {
                                current.trackStates
                            }
                        mutableState.value = current.copy(
                            trackStates = trackStates,
                            conflictIds = conflictIds
                        )
                    }
                }
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = if (result.isSuccess) {
                            TrackSyncItemStatus.SUCCEEDED
                        } else {
                            TrackSyncItemStatus.FAILED
                        },
                        percent = if (result.isSuccess) {
                            100
                        } else {
                            FootprintTransferProgressPolicy.toPercent(
                                uploadedCount,
                                candidate.pendingFootprintCount
                            )
                        },
                        currentCount = if (result.isSuccess) {
                            candidate.pendingFootprintCount
                        } else {
                            uploadedCount
                        },
                        totalCount = candidate.pendingFootprintCount,
                        message = result.messageText
                    )
                )
                activeFootprintIds.remove(localTrackId)
                versionSyncTakeoverFootprintIds.remove(localTrackId)
            }
        }
    }

    /**
     * Download rows reuse TrackSyncItemState with the web id stored in localTrackId. Without an
     * available network, the request fails immediately and its dedup mark is removed. A failed
     * download keeps the last published percent.
     */
    private suspend fun consumeDownloads() {
        for (webTrackId in downloadChannel) {
            val overwriteLocal = downloadManualFlags.remove(webTrackId) ?: true
            if (!networkState().isAvailable) {
                queuedDownloadIds.remove(webTrackId)
                updateDownloadState(
                    TrackSyncItemState(
                        localTrackId = webTrackId,
                        status = TrackSyncItemStatus.FAILED,
                        message = "网络不可用，请稍后重试"
                    )
                )
                continue
            }

            updateDownloadState(
                TrackSyncItemState(localTrackId = webTrackId, status = TrackSyncItemStatus.RUNNING)
            )
            // Any Throwable becomes a failed result with failureKind OTHER, so queuedDownloadIds
            // is still cleared below.
            val result = try {
                dataSource.downloadTrack(webTrackId, overwriteLocal) { _, percent ->
                    updateDownloadState(
                        TrackSyncItemState(
                            localTrackId = webTrackId,
                            status = TrackSyncItemStatus.RUNNING,
                            percent = TrackTransferProgressPolicy.clampPercent(percent)
                        )
                    )
                }
            } catch (throwable: Throwable) {
                TrackRepositoryResult(
                    isSuccess = false,
                    messageText = throwable.message ?: "下载失败，请稍后重试",
                    webTrackId = webTrackId,
                    failureKind = TrackRepositoryFailureKind.OTHER
                )
            }
            queuedDownloadIds.remove(webTrackId)
            updateDownloadState(
                TrackSyncItemState(
                    localTrackId = webTrackId,
                    status = if (result.isSuccess) {
                        TrackSyncItemStatus.SUCCEEDED
                    } else {
                        TrackSyncItemStatus.FAILED
                    },
                    percent = if (result.isSuccess) {
                        100
                    } else {
                        mutableState.value.downloadStates[webTrackId]?.percent ?: 0
                    },
                    message = result.messageText
                )
            )
        }
    }

    /**
     * Automatic scheduling for one candidate. Ids already in conflict are left for the user. The
     * track and footprint blocks are independent. If the track is enqueued here, the footprint
     * enqueue that follows is skipped because the track is active.
     */
    private fun reconcileTrackCandidate(candidate: TrackSyncCandidate) {
        if (mutableState.value.conflictIds.contains(candidate.localTrackId)) return
        if (candidate.manualSyncRequired) {
            setTrackConflict(candidate.localTrackId, true)
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = candidate.localTrackId,
                    status = TrackSyncItemStatus.CONFLICT,
                    message = "云端版本有变化，请选择保留版本"
                )
            )
            return
        }
        val policy = policyStore.getPolicy()
        val currentNetworkState = networkState()

        // When the policy refuses and the track mode is WIFI_ONLY while some network is available,
        // the row shows WAITING_FOR_WIFI. With no network, no row is published.
        if (candidate.trackPending && candidate.isAutomaticEligible) {
            if (policy.canSyncTracks(currentNetworkState)) {
                enqueueTrack(candidate.localTrackId)
            } else if (
                policy.trackMode == TrackSyncMode.WIFI_ONLY && currentNetworkState.isAvailable
            ) {
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = candidate.localTrackId,
                        status = TrackSyncItemStatus.WAITING_FOR_WIFI
                    )
                )
            }
        }

        // Footprints need an eligible, ready candidate with pending items and a remote track id.
        // The policy and WAITING_FOR_WIFI rule mirror the track block.
        if (
            candidate.isAutomaticEligible &&
            candidate.isReadyForSync &&
            candidate.pendingFootprintCount > 0 &&
            candidate.webTrackId > 0L
        ) {
            if (policy.canSyncFootprint(currentNetworkState)) {
                enqueueFootprint(candidate.localTrackId, manual = false)
            } else if (
                policy.footprintMode == TrackSyncMode.WIFI_ONLY && currentNetworkState.isAvailable
            ) {
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = candidate.localTrackId,
                        status = TrackSyncItemStatus.WAITING_FOR_WIFI,
                        totalCount = candidate.pendingFootprintCount
                    )
                )
            }
        }
    }

    /**
     * Refuses ids under version resolution (dropping their marks) and ids whose footprints are
     * active, where only a manual request gets a FAILED row. A duplicate keeps its marks for the
     * queued copy. The row is published and the id sent outside the lock.
     */
    private fun enqueueTrack(localTrackId: Long) {
        synchronized(idLock) {
            if (versionResolutionIds.contains(localTrackId)) {
                TrackSyncDiagnostics.logInfo(
                    "track.enqueue_skipped localTrackId=$localTrackId reason=version_resolution"
                )
                manualTrackIds.remove(localTrackId)
                forceCreateTrackIds.remove(localTrackId)
                return
            }
            if (activeFootprintIds.contains(localTrackId)) {
                TrackSyncDiagnostics.logInfo(
                    "track.enqueue_skipped localTrackId=$localTrackId reason=footprint_active"
                )
                if (manualTrackIds.remove(localTrackId)) {
                    forceCreateTrackIds.remove(localTrackId)
                    updateTrackState(
                        TrackSyncItemState(
                            localTrackId = localTrackId,
                            status = TrackSyncItemStatus.FAILED,
                            message = "脚印同步进行中，请稍后重试"
                        )
                    )
                }
                return
            }
            if (!activeTrackIds.add(localTrackId)) {
                TrackSyncDiagnostics.logInfo(
                    "track.enqueue_deduplicated localTrackId=$localTrackId " +
                        "manual=${manualTrackIds.contains(localTrackId)} " +
                        "forceCreate=${forceCreateTrackIds.contains(localTrackId)}"
                )
                return
            }
        }
        TrackSyncDiagnostics.logInfo("track.enqueued localTrackId=$localTrackId")
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.QUEUED
            )
        )
        trackChannel.trySend(localTrackId)
    }

    /**
     * When the track is active, an automatic request is dropped and a manual one waits. Otherwise
     * it is refused when a footprint conflict is stored, when an automatic request meets a track
     * conflict, when a resolution is running, or when the id is already active. The candidate is
     * read outside the lock. If that read fails, the marks just added are rolled back.
     */
    private fun enqueueFootprint(localTrackId: Long, manual: Boolean = false) {
        TrackSyncDiagnostics.logInfo(
            "footprint.enqueue_request localTrackId=$localTrackId manual=$manual"
        )
        val waitingForTrack = synchronized(idLock) {
            if (activeTrackIds.contains(localTrackId)) {
                if (!manual) {
                    TrackSyncDiagnostics.logInfo(
                        "footprint.enqueue_skipped localTrackId=$localTrackId reason=track_active"
                    )
                    return
                }
                manualFootprintsWaitingForTrack.add(localTrackId)
                true
            } else {
                if (
                    footprintConflicts.containsKey(localTrackId) ||
                    (!manual && mutableState.value.conflictIds.contains(localTrackId)) ||
                    versionResolutionIds.contains(localTrackId) ||
                    !activeFootprintIds.add(localTrackId)
                ) {
                    TrackSyncDiagnostics.logInfo(
                        "footprint.enqueue_skipped localTrackId=$localTrackId " +
                            "reason=blocked_or_duplicate"
                    )
                    return
                }
                if (manual) {
                    manualFootprintIds.add(localTrackId)
                }
                // The waiting mark is removed because the footprint is now actually queued.
                manualFootprintsWaitingForTrack.remove(localTrackId)
                false
            }
        }
        TrackSyncDiagnostics.logInfo(
            "footprint.enqueued localTrackId=$localTrackId manual=$manual " +
                "waitingForTrack=$waitingForTrack"
        )
        val totalCount = try {
            dataSource.findSyncCandidate(localTrackId)?.pendingFootprintCount ?: 0
        } catch (exception: Exception) {
            activeFootprintIds.remove(localTrackId)
            manualFootprintIds.remove(localTrackId)
            manualFootprintsWaitingForTrack.remove(localTrackId)
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.FAILED,
                    message = exception.message ?: "读取本地脚印失败，请重试"
                )
            )
            return
        }
        updateFootprintState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = if (waitingForTrack) {
                    TrackSyncItemStatus.WAITING_FOR_TRACK
                } else {
                    TrackSyncItemStatus.QUEUED
                },
                totalCount = totalCount,
                message = if (waitingForTrack) "等待对应轨迹上传" else null
            )
        )
        // Waiting footprints are not sent. continueFootprintAfterTrack or resumePausedFootprint
        // enqueues them later.
        if (!waitingForTrack) {
            footprintChannel.trySend(localTrackId)
        }
    }

    /**
     * A non-positive web id throws IllegalArgumentException. The dedup check and the flag write
     * share the lock, so the consumer always finds the flag of the request it dequeues.
     */
    fun enqueueDownload(webTrackId: Long, overwriteLocal: Boolean = true) {
        if (webTrackId <= 0L) {
            throw IllegalArgumentException("云端轨迹 ID 无效")
        }
        synchronized(idLock) {
            if (!queuedDownloadIds.add(webTrackId)) return
            downloadManualFlags[webTrackId] = overwriteLocal
        }
        updateDownloadState(
            TrackSyncItemState(
                localTrackId = webTrackId,
                status = TrackSyncItemStatus.QUEUED
            )
        )
        downloadChannel.trySend(webTrackId)
    }

    /**
     * remote=true marks the row for removal when the network returns. Any later non-remote update
     * removes that mark. The previous row is read in the same locked step, and a log line is
     * written only when the new state differs from it by equals.
     */
    private fun updateTrackState(state: TrackSyncItemState, remote: Boolean = false) {
        val previous = synchronized(stateLock) {
            if (remote) {
                networkUnavailableTrackIds.add(state.localTrackId)
            } else {
                networkUnavailableTrackIds.remove(state.localTrackId)
            }
            val current = mutableState.value
            val previousState = current.trackStates[state.localTrackId]
            mutableState.value = current.copy(
                trackStates = current.trackStates + (state.localTrackId to state)
            )
            previousState
        }
        if (previous != state) {
            TrackSyncDiagnostics.logInfo(
                "track.state localTrackId=${state.localTrackId} status=${state.status} " +
                    "percent=${state.percent} previousStatus=${previous?.status} " +
                    "previousPercent=${previous?.percent ?: -1}"
            )
        }
    }

    /**
     * Download rows are not logged and are never marked for network-restore clearing.
     */
    private fun updateDownloadState(state: TrackSyncItemState) {
        synchronized(stateLock) {
            val current = mutableState.value
            mutableState.value = current.copy(
                downloadStates = current.downloadStates + (state.localTrackId to state)
            )
        }
    }

    private fun updateFootprintState(state: TrackSyncItemState, remote: Boolean = false) {
        val previous = synchronized(stateLock) {
            if (remote) {
                networkUnavailableFootprintIds.add(state.localTrackId)
            } else {
                networkUnavailableFootprintIds.remove(state.localTrackId)
            }
            val current = mutableState.value
            val previousState = current.footprintStates[state.localTrackId]
            mutableState.value = current.copy(
                footprintStates = current.footprintStates + (state.localTrackId to state)
            )
            previousState
        }
        if (previous != state) {
            TrackSyncDiagnostics.logInfo(
                "footprint.state localTrackId=${state.localTrackId} status=${state.status} " +
                    "percent=${state.percent} current=${state.currentCount} " +
                    "total=${state.totalCount} previousStatus=${previous?.status} " +
                    "previousPercent=${previous?.percent ?: -1}"
            )
        }
    }

    /**
     * Also removes the network mark, so a later network restore does not act on a row that no
     * longer exists.
     */
    private fun removeFootprintState(localTrackId: Long) {
        synchronized(stateLock) {
            networkUnavailableFootprintIds.remove(localTrackId)
            val current = mutableState.value
            mutableState.value = current.copy(
                footprintStates = current.footprintStates - localTrackId
            )
        }
    }

    /**
     * Copies the set before changing it, so the snapshot already published is never mutated.
     */
    private fun setTrackConflict(localTrackId: Long, conflict: Boolean) {
        synchronized(stateLock) {
            val current = mutableState.value
            val ids = current.conflictIds.toMutableSet()
            if (conflict) ids.add(localTrackId) else ids.remove(localTrackId)
            mutableState.value = current.copy(conflictIds = ids)
        }
    }

    private fun setVersionResolutionPending(localTrackId: Long, pending: Boolean) {
        synchronized(stateLock) {
            val current = mutableState.value
            val ids = current.versionResolutionIds.toMutableSet()
            if (pending) ids.add(localTrackId) else ids.remove(localTrackId)
            mutableState.value = current.copy(versionResolutionIds = ids)
        }
    }

    /**
     * The row's total wins over the callback's total when it is positive. For example, a row total
     * of 20 with a callback of (5, 30) publishes 5 of 20. Reaching the total publishes nothing,
     * leaving the final count to the result handler. Repeating the same RUNNING counts is skipped,
     * and updates are throttled to one per interval.
     */
    private fun reportFootprintProgress(
        localTrackId: Long,
        current: Int,
        total: Int
    ) {
        val currentState = mutableState.value.footprintStates[localTrackId]
        val totalSnapshot = currentState?.totalCount?.takeIf { it > 0 } ?: total
        val safeCurrent = current.coerceIn(0, totalSnapshot.coerceAtLeast(0))
        if (totalSnapshot <= 0 || safeCurrent >= totalSnapshot) {
            return
        }

        if (
            currentState?.status == TrackSyncItemStatus.RUNNING &&
            currentState.currentCount == safeCurrent &&
            currentState.totalCount == totalSnapshot
        ) {
            return
        }

        val now = System.nanoTime()
        val lastSeen = lastProgressTimes[localTrackId]
        if (lastSeen == null || now - lastSeen >= FOOTPRINT_PROGRESS_INTERVAL_NANOS) {
            lastProgressTimes[localTrackId] = now
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = if (cancelledFootprintIds.contains(localTrackId)) {
                        TrackSyncItemStatus.PAUSED
                    } else {
                        TrackSyncItemStatus.RUNNING
                    },
                    percent = FootprintTransferProgressPolicy.toPercent(safeCurrent, totalSnapshot),
                    currentCount = safeCurrent,
                    totalCount = totalSnapshot
                )
            )
        }
    }

    /**
     * Returns whether the track succeeded. A remote-missing failure is handed to
     * applyRemoteTrackMissing and returns false. Otherwise the conflict flag is cleared and the
     * final row is published.
     */
    private fun applyTrackResult(
        localTrackId: Long,
        result: TrackRepositoryResult,
        manual: Boolean,
        forceCreate: Boolean
    ): Boolean {
        if (result.failureKind == TrackRepositoryFailureKind.REMOTE_TRACK_MISSING) {
            applyRemoteTrackMissing(
                localTrackId = localTrackId,
                manual = manual,
                forceCreate = forceCreate,
                message = result.messageText
            )
            return false
        }

        setTrackConflict(localTrackId, false)
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = if (result.isSuccess) {
                    TrackSyncItemStatus.SUCCEEDED
                } else {
                    TrackSyncItemStatus.FAILED
                },
                percent = if (result.isSuccess) 100 else 0,
                message = result.messageText
            )
        )
        return result.isSuccess
    }

    /**
     * Consumes the pending request marks and clears all state for the id. If nobody asked, it
     * returns silently. An unforced missing track whose candidate has no remote id and a pending
     * upload is re-requested with forceCreate. When forceCreate was already set, it falls through
     * to FAILED, so the re-request does not repeat.
     */
    private fun applyRemoteTrackMissing(
        localTrackId: Long,
        manual: Boolean,
        forceCreate: Boolean,
        message: String = "云端轨迹不存在，请重试"
    ) {
        val request = consumeRemoteMissingRequest(
            localTrackId = localTrackId,
            manualFlag = manual
        )
        if (!request.footprint && !request.manual) {
            return
        }
        val candidate = dataSource.findSyncCandidate(localTrackId)
        if (
            !forceCreate &&
            candidate != null &&
            candidate.webTrackId <= 0L &&
            candidate.trackPending
        ) {
            if (request.footprint && candidate.pendingFootprintCount > 0) {
                manualFootprintsWaitingForTrack.add(localTrackId)
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.WAITING_FOR_TRACK,
                        totalCount = candidate.pendingFootprintCount,
                        message = "等待对应轨迹重新上传"
                    )
                )
            }
            requestTrack(localTrackId, forceCreate = true)
            return
        }

        // ifBlank substitutes the default text when the result's message is blank.
        val resolvedMessage = message.ifBlank { "云端轨迹不存在，请重试" }
        updateTrackState(
            TrackSyncItemState(
                localTrackId = localTrackId,
                status = TrackSyncItemStatus.FAILED,
                message = resolvedMessage
            )
        )
        if (request.footprint) {
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.FAILED,
                    message = resolvedMessage
                )
            )
        }
    }

    /**
     * Marks the remote track missing and clears state, then chooses by the candidate. With no
     * candidate, it reports not found. When nobody asked, it reconciles only if the remote id
     * changed. A new remote id re-requests the track and footprints, while the same id fails. A
     * track that is not pending fails. A pending track is re-uploaded with forceCreate.
     */
    private fun applyFootprintRemoteTrackMissing(
        localTrackId: Long,
        webTrackId: Long,
        pendingFootprints: Int,
        manual: Boolean
    ) {
        dataSource.markRemoteTrackMissing(localTrackId, webTrackId)
        val request = consumeRemoteMissingRequest(
            localTrackId = localTrackId,
            footprintFlag = manual
        )
        val candidate = dataSource.findSyncCandidate(localTrackId)
        if (candidate == null) {
            if (request.manual) {
                updateTrackState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.FAILED,
                        message = "未找到可上传轨迹"
                    )
                )
            }
            if (request.footprint) {
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.FAILED,
                        totalCount = pendingFootprints,
                        message = "未找到可上传脚印"
                    )
                )
            }
        } else if (!request.manual && !request.footprint) {
            // A different positive remote id means the candidate was re-linked, so automatic
            // scheduling is tried again.
            if (candidate.webTrackId > 0L && candidate.webTrackId != webTrackId) {
                reconcileTrackCandidate(candidate)
            }
        } else if (candidate.webTrackId > 0L) {
            if (candidate.webTrackId != webTrackId) {
                if (request.manual) {
                    requestTrack(localTrackId)
                }
                if (request.footprint && candidate.pendingFootprintCount > 0) {
                    enqueueFootprint(localTrackId, manual = true)
                }
            } else {
                failRemoteTrackMissing(localTrackId, request, pendingFootprints)
            }
        } else if (!candidate.trackPending) {
            failRemoteTrackMissing(localTrackId, request, pendingFootprints)
        } else {
            if (request.footprint && candidate.pendingFootprintCount > 0) {
                synchronized(idLock) {
                    manualFootprintsWaitingForTrack.add(localTrackId)
                }
                updateFootprintState(
                    TrackSyncItemState(
                        localTrackId = localTrackId,
                        status = TrackSyncItemStatus.WAITING_FOR_TRACK,
                        totalCount = candidate.pendingFootprintCount,
                        message = "等待对应轨迹重新上传"
                    )
                )
            }
            // Re-upload is requested only when someone asked, either the track manually or
            // footprints that still have pending items.
            if (request.manual || (request.footprint && candidate.pendingFootprintCount > 0)) {
                requestTrack(localTrackId, forceCreate = true)
            }
        }
    }

    /**
     * Publishes the fixed failure text on the track row only for a manual request, and on the
     * footprint row only for a footprint request, with the pending total.
     */
    private fun failRemoteTrackMissing(
        localTrackId: Long,
        request: PendingRemoteMissingRequest,
        pendingFootprints: Int
    ) {
        if (request.manual) {
            updateTrackState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.FAILED,
                    message = "云端轨迹不存在，请重试"
                )
            )
        }
        if (request.footprint) {
            updateFootprintState(
                TrackSyncItemState(
                    localTrackId = localTrackId,
                    status = TrackSyncItemStatus.FAILED,
                    totalCount = pendingFootprints,
                    message = "云端轨迹不存在，请重试"
                )
            )
        }
    }

    /**
     * Suspends until a paused footprint no longer stands in the way of a version sync. A waiting
     * footprint and an idle paused one are simply discarded. If the worker or a resolution still
     * holds the id, the takeover mark makes the blocked callback return true and the caller waits
     * for the mark to be removed. Other statuses return at once.
     */
    suspend fun preparePausedFootprintForVersionSync(localTrackId: Long) {
        val state = mutableState.value.footprintStates[localTrackId]
        if (state?.status == TrackSyncItemStatus.WAITING_FOR_TRACK) {
            manualFootprintsWaitingForTrack.remove(localTrackId)
            cancelledFootprintIds.remove(localTrackId)
            replacementFootprintIds.remove(localTrackId)
            removeFootprintState(localTrackId)
            return
        }
        if (state?.status != TrackSyncItemStatus.PAUSED) return

        // 暂停后的脚印任务仍可能处于读取或续传前的临界区，必须等待它自然退出。
        val takeoverStarted = synchronized(idLock) {
            if (
                !activeFootprintIds.contains(localTrackId) &&
                !versionResolutionIds.contains(localTrackId)
            ) {
                false
            } else {
                versionSyncTakeoverFootprintIds.add(localTrackId)
                true
            }
        }
        if (!takeoverStarted) {
            manualFootprintsWaitingForTrack.remove(localTrackId)
            cancelledFootprintIds.remove(localTrackId)
            replacementFootprintIds.remove(localTrackId)
            removeFootprintState(localTrackId)
            return
        }

        // Polls every 25 ms until the takeover flag is removed. That happens when the footprint
        // consumer or resolveVersionConflict handles the upload's result, or when clearTrackState
        // runs. Until then the caller's coroutine stays suspended.
        while (versionSyncTakeoverFootprintIds.contains(localTrackId)) {
            delay(VERSION_SYNC_TAKEOVER_POLL_MILLIS)
        }
    }

    // Blocks while the footprint is paused; reports cancellation once it is replaced or taken over.
    private fun isFootprintUploadCancelled(localTrackId: Long): Boolean {
        // Runs on the thread of the data-source call, sleeping in 100 ms steps. An interrupt
        // restores the thread's flag and reports cancellation. Removing only the pause mark makes
        // this return false, so the upload continues.
        while (
            cancelledFootprintIds.contains(localTrackId) &&
            !replacementFootprintIds.contains(localTrackId) &&
            !versionSyncTakeoverFootprintIds.contains(localTrackId)
        ) {
            try {
                Thread.sleep(100L)
            } catch (_: InterruptedException) {
                Thread.currentThread().interrupt()
                return true
            }
        }
        return replacementFootprintIds.contains(localTrackId) ||
            versionSyncTakeoverFootprintIds.contains(localTrackId)
    }

    /**
     * Reads the request marks and clears all state for the id inside one idLock section, so no
     * enqueue can add marks between the read and the clear. The flags passed in are OR-ed with the
     * stored marks.
     */
    private fun consumeRemoteMissingRequest(
        localTrackId: Long,
        manualFlag: Boolean = false,
        footprintFlag: Boolean = false
    ): PendingRemoteMissingRequest {
        return synchronized(idLock) {
            val request = PendingRemoteMissingRequest(
                manual = manualFlag ||
                    manualTrackIds.contains(localTrackId),
                footprint = footprintFlag ||
                    manualFootprintsWaitingForTrack.contains(localTrackId) ||
                    manualFootprintIds.contains(localTrackId)
            )
            clearTrackState(localTrackId)
            request
        }
    }

    /**
     * Forgets everything about an id: every mark, the stored footprint conflict, and its track,
     * footprint, conflict and resolution entries in the published state. Removing the takeover
     * mark also releases a waiting preparePausedFootprintForVersionSync. Download rows, keyed by
     * web id, are left alone.
     */
    private fun clearTrackState(localTrackId: Long) {
        activeTrackIds.remove(localTrackId)
        activeFootprintIds.remove(localTrackId)
        manualTrackIds.remove(localTrackId)
        forceCreateTrackIds.remove(localTrackId)
        manualFootprintIds.remove(localTrackId)
        manualFootprintsWaitingForTrack.remove(localTrackId)
        cancelledFootprintIds.remove(localTrackId)
        replacementFootprintIds.remove(localTrackId)
        versionSyncTakeoverFootprintIds.remove(localTrackId)
        versionResolutionIds.remove(localTrackId)
        footprintConflicts.remove(localTrackId)
        synchronized(stateLock) {
            val current = mutableState.value
            mutableState.value = current.copy(
                trackStates = current.trackStates - localTrackId,
                footprintStates = current.footprintStates - localTrackId,
                conflictIds = current.conflictIds - localTrackId,
                versionResolutionIds = current.versionResolutionIds - localTrackId
            )
        }
    }

    companion object {
        /**
         * Footprint progress is published at most once per second per id. The takeover wait polls
         * every 25 ms.
         */
        private const val FOOTPRINT_PROGRESS_INTERVAL_NANOS = 1_000_000_000L
        private const val VERSION_SYNC_TAKEOVER_POLL_MILLIS = 25L
    }
}
