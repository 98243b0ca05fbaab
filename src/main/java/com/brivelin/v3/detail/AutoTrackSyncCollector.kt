/*
 * Reacts to each sync state the runtime emits for the trip detail screen by comparing it with the
 * previous state stored on the activity. An observed web track gets its state applied first. Then
 * a local track id is chosen, and policy helpers decide on toasts, invalidating running version
 * checks, refreshing Realm, clearing conflicts and updating upload status. The shared BooleanRef
 * is set by the first emission, so transition callbacks and toasts fire only from the second
 * emission on. Every emission ends by refreshing the sync status views.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.tracksync.AutoTrackSyncState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.sync.TrackDetailSyncStateRefreshPolicy
import com.brivelin.v3.detail.sync.TrackDetailUploadToastPolicy
import com.brivelin.v3.detail.sync.TrackDetailVersionCheckConcurrencyPolicy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class AutoTrackSyncCollector(
    private val activity: TripDetailActivityV3,
    private val ref: Ref.BooleanRef
) : FlowCollector<AutoTrackSyncState> {
    override suspend fun emit(value: AutoTrackSyncState) {
        onAutoSyncStateChanged(value)
    }

    suspend fun onAutoSyncStateChanged(state: AutoTrackSyncState) {
        // Read before the flag is set, so it is false only when this activity had received no
        // state yet; it feeds resolveSyncedStatus below.
        val suppressVersionResolutionNoise = activity.hasReceivedAutoSyncState
        activity.hasReceivedAutoSyncState = true
        // The stored state becomes the baseline that the transition checks below compare against.
        val previousState = activity.lastAutoSyncState
        activity.lastAutoSyncState = state
        val currentWebTrackId = activity.observedWebTrackId
        currentWebTrackId?.toLong()?.let { webTrackId ->
            activity.applyWebTrackSyncState(webTrackId, state)
            // The web track's state is applied on every emission, but its transition callback runs
            // only after the first one.
            if (ref.element) {
                activity.onWebTrackSyncStateChanged(webTrackId, previousState, state)
            }
        }

        // Track id fallback: the loaded track table, then the version conflict's local id, then
        // localTrackId, then extraTrackId.
        val currentTrackId: Long? = activity.viewModel?.trackTable?.value?.trackId
            ?: activity.versionConflict?.localId
            ?: activity.localTrackId
            ?: activity.extraTrackId

        // Without a local id there is nothing per track to compare, but the first-emission flag is
        // still consumed so later emissions count as transitions.
        if (currentTrackId == null) {
            ref.element = true
            activity.updateSyncStatusViews()
            return
        }

        // 首次收到的是已有状态的初始值，跳过提示。
        if (ref.element) {
            activity.onTrackSyncStateChanged(currentTrackId, previousState, state)
            // A null result means this transition gets no toast.
            TrackDetailUploadToastPolicy.uploadToast(
                trackId = currentTrackId,
                previous = previousState,
                current = state
            )?.let { toast ->
                ToastGlobal.showToast(toast)
            }
        } else {
            ref.element = true
        }

        val item = state.trackStateMap[currentTrackId]
        val previousFootprintItem = previousState.footprintStateMap[currentTrackId]
        val footprintItem = state.footprintStateMap[currentTrackId]
        val footprintWasSuppressed = previousState.versionResolutionIds.contains(currentTrackId)
        val footprintIsSuppressed = state.versionResolutionIds.contains(currentTrackId)

        if (
            TrackDetailVersionCheckConcurrencyPolicy.isVersionCheckBlocked(
                wasVersionResolution = footprintWasSuppressed,
                isVersionResolution = footprintIsSuppressed,
                previousItem = previousFootprintItem,
                currentItem = footprintItem
            )
        ) {
            // Bumping the id makes a running TrackVersionRequestTask with the older id discard its
            // result.
            activity.versionCheckRequestId = activity.versionCheckRequestId + 1
        }
        val conflictResolved =
            previousState.conflictIds.contains(currentTrackId) && !state.conflictIds.contains(currentTrackId)
        
        val syncNewlySucceeded = TrackDetailSyncStateRefreshPolicy.isSyncNewlySucceeded(
                trackId = currentTrackId,
                previous = previousState,
                current = state
            )
        val hasTrackSyncCompleted = TrackDetailSyncStateRefreshPolicy.hasTrackSyncCompleted(
                trackId = currentTrackId,
                previous = previousState,
                current = state
            )
        val footprintSyncStateChanged = TrackDetailSyncStateRefreshPolicy.isSyncStatusTransition(
            previousItem = previousFootprintItem,
            currentItem = footprintItem
        )
        // A missing previous item counts as not succeeded: null to SUCCEEDED gives true, and
        // SUCCEEDED to SUCCEEDED gives false.
        val trackSyncSucceeded = previousFootprintItem?.statusValue != TrackSyncItemStatus.SUCCEEDED &&
                footprintItem?.statusValue == TrackSyncItemStatus.SUCCEEDED

        if (syncNewlySucceeded || conflictResolved || footprintSyncStateChanged) {
            // Refreshes Realm so the query and rebinding below see rows written by the sync.
            activity.realm?.refresh()
        }

        if (syncNewlySucceeded || conflictResolved) {
            val refreshedTrackInfo = activity.realm
                ?.where(RMTrackTable::class.java)
                ?.equalTo("trackId", currentTrackId)
                ?.findFirst()
            if (syncNewlySucceeded) {
                // The web id fallback ends at 0, which passes false as the last argument of
                // resolveSyncedStatus.
                val resolvedWebTrackId = activity.versionConflict?.webId
                    ?: activity.webTrackId
                    ?: refreshedTrackInfo?.webTrackId
                    ?: 0L
                activity.versionConflict = null
                activity.updateVersionState(currentTrackId, resolvedWebTrackId, false)
                activity.applyUploadStatus(
                    activity.uploadStatusResolver.resolveSyncedStatus(
                        currentTrackId,
                        suppressVersionResolutionNoise,
                        resolvedWebTrackId > 0L
                    )
                )
                activity.setResult(11, activity.intent)
                // The server reload happens only after the whole track sync completed, for a
                // non-local trip whose web trip id equals the resolved web id.
                if (hasTrackSyncCompleted) {
                    val tripState = activity.viewModel
                    if (tripState != null && !tripState.isLocalOnly()) {
                        val tripId = activity.viewModel?.webTripId()
                        if (tripId != null && tripId == resolvedWebTrackId) {
                            activity.presenter?.loadTripInfoFromServer(resolvedWebTrackId, true)
                            activity.presenter?.loadTripFootprintsFromServer(resolvedWebTrackId, true)
                        }
                    }
                }
            }
            if (refreshedTrackInfo != null) {
                // When the presenter is absent or its refresh does not return true, the re-read
                // row is pushed into the view model directly.
                if (activity.presenter?.refreshCurrentTrack(currentTrackId) != true) {
                    activity.viewModel?.updateTrackTable(refreshedTrackInfo)
                }
            }
        }
        // A footprint newly reaching SUCCEEDED clears the conflict only while the track is neither
        // in the conflict set nor marked CONFLICT.
        if (trackSyncSucceeded && !state.conflictIds.contains(currentTrackId) && item?.statusValue != TrackSyncItemStatus.CONFLICT) {
            activity.versionConflict = null
            activity.updateVersionState(currentTrackId, null, false)
            activity.applyUploadStatus(activity.uploadStatusResolver.resolveTrackSyncedStatus(currentTrackId))
        }
        activity.updateSyncStatusViews()
    }
}
