/*
 * Abstraction over the network side of private-track sync, keyed by the tracked user's id. Both
 * calls are suspend functions that report success or failure through NetworkResult.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import com.brivelin.core.network.NetworkResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivateTrackRemoteDataSource {

    /**
     * Fetches one page of tracks starting at the given cursor string.
     */
    @Nullable
    public Object fetchPullPage(
            @NotNull String trackedUserId,
            @NotNull String cursor,
            @NotNull Continuation<? super NetworkResult<PrivateTrackPullPage>> continuation
    );

    /**
     * Uploads a list of tracks and yields a PrivateTrackPushBatch describing the server's
     * response.
     */
    @Nullable
    public Object pushTracks(
            @NotNull String trackedUserId,
            @NotNull List<UserPrivateTrack> tracks,
            @NotNull Continuation<? super NetworkResult<PrivateTrackPushBatch>> continuation
    );
}
