/*
 * Immutable pair of completed and total counts for a batch upload, with value equality, hashing, a
 * readable toString, and copy helpers that produce a changed snapshot. The constructor stores both
 * counts exactly as given.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackListBatchUploadProgress {
    public static final int STABILITY_VERSION = 0;
    public final int completedCount;
    public final int totalCount;

    public TrackListBatchUploadProgress(int completedCount, int totalCount) {
        this.completedCount = completedCount;
        this.totalCount = totalCount;
    }

    /**
     * Bit 1 of mask keeps the existing completedCount and bit 2 keeps the existing totalCount, in
     * place of the passed values. For example, mask 1 with (5, 10) on a progress of (2, 8) gives
     * (2, 10).
     */
    public static TrackListBatchUploadProgress copy$default(TrackListBatchUploadProgress progress, int completedCount, int totalCount, int mask, Object marker) {
        if ((mask & 1) != 0) {
            completedCount = progress.completedCount;
        }
        if ((mask & 2) != 0) {
            totalCount = progress.totalCount;
        }
        return progress.copy(completedCount, totalCount);
    }

    /**
     * component1 and component2 return the fields in declaration order, which enables positional
     * destructuring.
     */
    public final int component1() {
        return this.completedCount;
    }

    public final int component2() {
        return this.totalCount;
    }

    @NotNull
    public final TrackListBatchUploadProgress copy(int completedCount, int totalCount) {
        return new TrackListBatchUploadProgress(completedCount, totalCount);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackListBatchUploadProgress)) {
            return false;
        }
        TrackListBatchUploadProgress other = (TrackListBatchUploadProgress) obj;
        // Two progress values are equal when both counts match, whatever their identity.
        return this.completedCount == other.completedCount && this.totalCount == other.totalCount;
    }

    public final int getCompletedCount() {
        return this.completedCount;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public int hashCode() {
        // Combines the counts as completed*31 + total, which stays consistent with equals. For
        // example, (2, 8) hashes to 70.
        return (Integer.hashCode(this.completedCount) * 31) + Integer.hashCode(this.totalCount);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackListBatchUploadProgress(completedCount=" + this.completedCount + ", totalCount=" + this.totalCount + ')';
    }
}
