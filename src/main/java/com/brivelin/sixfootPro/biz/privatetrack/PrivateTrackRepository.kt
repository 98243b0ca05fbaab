package com.brivelin.sixfootPro.biz.privatetrack

/**
 * All reads and writes are scoped to one trackedUserId. (Kotlin form of the decompiled .java,
 * which stays out.)
 */
interface PrivateTrackRepository {
    suspend fun getPrivateTracks(trackedUserId: String): List<UserPrivateTrack>

    suspend fun getPullCursor(trackedUserId: String): String

    /**
     * A pull page and push outcomes are each stored with the baselineVersion passed alongside
     * them.
     */
    suspend fun savePullPage(trackedUserId: String, page: PrivateTrackPullPage, baselineVersion: Long)

    suspend fun savePushOutcomes(trackedUserId: String, outcomes: List<PrivateTrackPushOutcome>, baselineVersion: Long)

    /** Resumes with the UserPrivateTrack that the draft was stored as. */
    suspend fun saveDraft(trackedUserId: String, draft: PrivateTrackDraft): UserPrivateTrack
}
