/*
 * Suspend operations on a route-planning draft, each identified by an
 * InlineRoutePlanningDraftIdentity: query whether it exists, commit it, finalize it, or discard
 * it.
 */
package com.brivelin.sixfootPro.biz.record2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InlineRoutePlanningDraftStore {

    /**
     * Reports draft and source presence as separate flags instead of a single boolean.
     */
    @Nullable
    Object hasDraft(
            @NotNull InlineRoutePlanningDraftIdentity identity,
            @NotNull Continuation<? super InlineRoutePlanningDraftAvailability> continuation
    );

    /**
     * Returns a commit result. finalizeDraft returns the same result type.
     */
    @Nullable
    Object commitDraft(
            @NotNull InlineRoutePlanningDraftIdentity identity,
            @NotNull Continuation<? super InlineRoutePlanningDraftCommitResult> continuation
    );

    /**
     * Shares its result type with commitDraft, so callers handle both through the same cases.
     */
    @Nullable
    Object finalizeDraft(
            @NotNull InlineRoutePlanningDraftIdentity identity,
            @NotNull Continuation<? super InlineRoutePlanningDraftCommitResult> continuation
    );

    /**
     * Completes with Unit and reports nothing about whether a draft was present.
     */
    @Nullable
    Object discardDraft(
            @NotNull InlineRoutePlanningDraftIdentity identity,
            @NotNull Continuation<? super Unit> continuation
    );
}
