/*
 * Immutable body for deleting one trip comment. Gson writes the two ids under the snake_case keys
 * named by SerializedName, and TripCommentService posts it as JSON. Equality and hashing use both
 * ids, so two requests for the same trip and comment are interchangeable.
 */
package com.brivelin.v3.detail.comment;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class DeleteTripCommentRequest {
    public static final int $stable = 0;
    @SerializedName("comment_id")
    public final long commentId;
    @SerializedName("trip_id")
    public final long tripId;

    /**
     * Mask bit 1 keeps the original tripId and bit 2 keeps the original commentId. For example,
     * mask 2 with tripId 9 yields (9, original commentId).
     */
    public static DeleteTripCommentRequest copy$default(DeleteTripCommentRequest request, long tripId, long commentId, int mask, Object marker) {
        if ((mask & 1) != 0) {
            tripId = request.tripId;
        }
        if ((mask & 2) != 0) {
            commentId = request.commentId;
        }
        return request.copy(tripId, commentId);
    }

    public final long getTripId() {
        return this.tripId;
    }

    public final long getCommentId() {
        return this.commentId;
    }

    /**
     * The parameter order is tripId then commentId, unlike the field declaration order. Both are
     * long, so swapping the arguments still compiles and sends the wrong ids.
     */
    public DeleteTripCommentRequest(long tripId, long commentId) {
        this.tripId = tripId;
        this.commentId = commentId;
    }

    public final long component1() {
        return this.tripId;
    }

    public final long component2() {
        return this.commentId;
    }

    @NotNull
    public final DeleteTripCommentRequest copy(long tripId, long commentId) {
        return new DeleteTripCommentRequest(tripId, commentId);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeleteTripCommentRequest)) {
            return false;
        }
        DeleteTripCommentRequest other = (DeleteTripCommentRequest) obj;
        if (this.tripId != other.tripId || this.commentId != other.commentId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The result is 31 * hash(tripId) + hash(commentId), so order matters: (1, 2) hashes to 33
        // and (2, 1) hashes to 63.
        return (Long.hashCode(this.tripId) * 31) + Long.hashCode(this.commentId);
    }

    @Override
    @NotNull
    public String toString() {
        return "DeleteTripCommentRequest(tripId=" + this.tripId + ", commentId=" + this.commentId + ')';
    }
}
