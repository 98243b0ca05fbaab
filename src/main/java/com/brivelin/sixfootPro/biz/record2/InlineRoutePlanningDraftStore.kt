package com.brivelin.sixfootPro.biz.record2

/**
 * Stores inline route-planning drafts. Commit and finalize both report an
 * InlineRoutePlanningDraftCommitResult; discard reports nothing.
 * (Kotlin form of InlineRoutePlanningDraftStore.java, whose Continuation methods a Kotlin
 * implementation cannot override.)
 */
interface InlineRoutePlanningDraftStore {
    /** Reports whether the draft and its source exist as two separate flags. */
    suspend fun hasDraft(identity: InlineRoutePlanningDraftIdentity): InlineRoutePlanningDraftAvailability

    suspend fun commitDraft(identity: InlineRoutePlanningDraftIdentity): InlineRoutePlanningDraftCommitResult

    suspend fun finalizeDraft(identity: InlineRoutePlanningDraftIdentity): InlineRoutePlanningDraftCommitResult

    suspend fun discardDraft(identity: InlineRoutePlanningDraftIdentity)
}
