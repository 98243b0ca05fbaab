/*
 * Turns a before-and-after pair of sync snapshots into one-off toast text for the track detail
 * screen, or null when nothing should show. uploadToast first stays silent while a conflict or
 * version resolution is open. It then gives the version-resolution outcome priority over plain
 * upload success. The failure helpers report a FAILED state only when its message changed, and
 * they add the upload-failure prefix for display.
 */
package com.brivelin.v3.detail.sync

import com.brivelin.sixfootPro.biz.tracksync.AutoTrackSyncState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus

object TrackDetailUploadToastPolicy {
    fun uploadToast(
        currentTrackId: Long,
        previousStates: AutoTrackSyncState,
        currentStates: AutoTrackSyncState
    ): String? {
        // Conflicts are checked three ways: the conflict id set, the track item status and the
        // footprint item status. Any one of them silences the toast.
        if (currentTrackId in currentStates.conflictTrackIds) return null
        val trackState = currentStates.trackStateMap[currentTrackId]
        if (trackState?.status == TrackSyncItemStatus.CONFLICT) return null
        val footprintState = currentStates.footprintStateMap[currentTrackId]
        if (footprintState?.status == TrackSyncItemStatus.CONFLICT) return null
        if (currentTrackId in currentStates.versionResolutionTrackIds) return null

        // A version resolution just finished: report sync success once both track and footprints are done
        if (currentTrackId in previousStates.versionResolutionTrackIds) {
            // Footprints count as done when they succeeded, or when neither snapshot has a
            // footprint entry, as for a track without footprints.
            val footprintCompleted = footprintState?.status == TrackSyncItemStatus.SUCCEEDED ||
                (footprintState == null && previousStates.footprintStateMap[currentTrackId] == null)
            return if (TrackDetailSyncStateRefreshPolicy.hasTrackSyncCompleted(currentTrackId, previousStates, currentStates) && footprintCompleted) {
                "同步成功"
            } else {
                null
            }
        }

        val trackActivelyUploaded = wasActivelyUploaded(
            previousState = previousStates.trackStateMap[currentTrackId],
            currentState = currentStates.trackStateMap[currentTrackId]
        )
        val footprintActivelyUploaded = wasActivelyUploaded(
            previousState = previousStates.footprintStateMap[currentTrackId],
            currentState = currentStates.footprintStateMap[currentTrackId]
        )
        // Either part finishing an active upload is enough. An item already SUCCEEDED in the
        // previous snapshot does not count, because SUCCEEDED is not in the pending set that
        // wasActivelyUploaded checks.
        return if (trackActivelyUploaded || footprintActivelyUploaded) "上传成功" else null
    }

    fun failureReason(
        previousState: TrackSyncItemState?,
        currentState: TrackSyncItemState?
    ): String? {
        if (currentState?.status != TrackSyncItemStatus.FAILED) return null
        // A repeated FAILED state with the same message returns null, so one failure is not
        // reported again on every snapshot. A changed message is reported anew.
        if (previousState?.status == TrackSyncItemStatus.FAILED && previousState.message == currentState.message) {
            return null
        }
        // A null message becomes an empty string, which formatUploadFailure then replaces with its
        // default text.
        return currentState.message.orEmpty()
    }

    fun failureMessage(
        previousState: TrackSyncItemState?,
        currentState: TrackSyncItemState?
    ): String? {
        val reason = failureReason(previousState, currentState) ?: return null
        return formatUploadFailure(reason)
    }

    fun formatUploadFailure(reason: String?): String {
        // A null or blank reason falls back to the default text. The prefix check accepts both the
        // full-width and the ASCII colon, so a reason that already has the prefix does not get it
        // twice.
        val text = reason?.trim().orEmpty().ifEmpty { "未知错误，请稍后重试" }
        return if (text.startsWith("上传失败：") || text.startsWith("上传失败:")) {
            text
        } else {
            "上传失败：$text"
        }
    }

    fun offlineMessage(target: TrackDetailUploadTarget): String {
        return "当前无网络，连接后再上传${target.label}"
    }

    // True when the item moved from a pending or in-progress status to SUCCEEDED
    fun wasActivelyUploaded(
        previousState: TrackSyncItemState?,
        currentState: TrackSyncItemState?
    ): Boolean {
        if (currentState?.status != TrackSyncItemStatus.SUCCEEDED) return false
        // A null previous state is not in the set, so an item first seen as SUCCEEDED returns
        // false.
        return previousState?.status in setOf(
            TrackSyncItemStatus.QUEUED,
            TrackSyncItemStatus.RUNNING,
            TrackSyncItemStatus.WAITING_FOR_TRACK,
            TrackSyncItemStatus.WAITING_FOR_WIFI,
            TrackSyncItemStatus.PAUSED
        )
    }
}
