/*
 * Suspending contract for deleting a single trip comment, reporting success or failure as a
 * NetworkResult that carries no payload.
 */
package com.brivelin.v3.detail.comment;

import com.brivelin.core.network.NetworkResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface TripCommentDataSource {
    Object deleteComment(long tripId, long commentId, @NotNull Continuation<? super NetworkResult<Unit>> continuation);
}
