/*
 * Local store for one tracked user's private tracks and sync bookkeeping. It reads the stored
 * tracks and pull cursor, writes what comes back from a pull page or push outcomes, and saves
 * drafts. Every method is a suspend function keyed by trackedUserId.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivateTrackRepository {

    /**
     * Returns the full list of stored tracks for the user.
     */
    @Nullable
    public Object getPrivateTracks(
            @NotNull String trackedUserId,
            @NotNull Continuation<? super List<UserPrivateTrack>> continuation
    );

    /**
     * Returns the stored pull cursor as a string, the same type fetchPullPage takes as its cursor.
     */
    @Nullable
    public Object getPullCursor(
            @NotNull String trackedUserId,
            @NotNull Continuation<? super String> continuation
    );

    /**
     * Persists a fetched page. The caller passes baselineVersion along with it.
     */
    @Nullable
    public Object savePullPage(
            @NotNull String trackedUserId,
            @NotNull PrivateTrackPullPage page,
            long baselineVersion,
            @NotNull Continuation<? super Unit> continuation
    );

    /**
     * Persists per-track push outcomes, also tagged with a baselineVersion from the caller.
     */
    @Nullable
    public Object savePushOutcomes(
            @NotNull String trackedUserId,
            @NotNull List<PrivateTrackPushOutcome> outcomes,
            long baselineVersion,
            @NotNull Continuation<? super Unit> continuation
    );

    /**
     * Stores a draft and returns the resulting UserPrivateTrack.
     */
    @Nullable
    public Object saveDraft(
            @NotNull String trackedUserId,
            @NotNull PrivateTrackDraft draft,
            @NotNull Continuation<? super UserPrivateTrack> continuation
    );
}
