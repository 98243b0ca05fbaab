/*
 * Immutable record of which local track awaits upload and which finished, advanced by returning
 * copies. withUploadCandidate registers a track, completeUpload marks it done,
 * matchesCompletedTrack tests it, and clearCompletedTrack drops the mark. Calls that change
 * nothing return the same instance.
 */
package com.brivelin.v3.detail.sync

import androidx.compose.runtime.internal.StabilityInferred

/**
 * 轨迹详情页内上传完成提示的会话状态（不可变值类型）。
 */
@StabilityInferred(parameters = 1)
data class TrackDetailFreshUploadPromptSession(
    val uploadCandidateLocalTrackId: Long? = null,
    val completedLocalTrackId: Long? = null,
) {
    /** 登记新的上传候选，同时清除已完成的轨迹。 */
    fun withUploadCandidate(
        localTrackId: Long,
        isEnabled: Boolean,
    ): TrackDetailFreshUploadPromptSession =
        if (isEnabled && localTrackId > 0L && uploadCandidateLocalTrackId != localTrackId) {
            // A disabled call, an id of zero or below, or the current candidate again keeps this
            // instance, so an earlier completion survives.
            copy(
                uploadCandidateLocalTrackId = localTrackId,
                completedLocalTrackId = null,
            )
        } else {
            this
        }

    /** 已完成的轨迹与之匹配时清除该标记。 */
    fun clearCompletedTrack(localTrackId: Long): TrackDetailFreshUploadPromptSession =
        if (completedLocalTrackId == localTrackId) {
            copy(completedLocalTrackId = null)
        } else {
            this
        }

    /** 活动 Trip 且远端状态为最新时，把匹配的上传候选标记为已完成。 */
    fun completeUpload(
        localTrackId: Long,
        isActiveTrip: Boolean,
        isRemoteStateFresh: Boolean,
    ): TrackDetailFreshUploadPromptSession =
        if (isActiveTrip && isRemoteStateFresh && uploadCandidateLocalTrackId == localTrackId) {
            // The candidate stays set, so repeating this with the same id yields an equal session.
            copy(completedLocalTrackId = localTrackId)
        } else {
            this
        }

    fun matchesCompletedTrack(localTrackId: Long?): Boolean =
        localTrackId != null && completedLocalTrackId == localTrackId
}
