/*
 * Pure paging arithmetic for a track list: page counts, an offset cap, whether more pages remain,
 * and which page to return to. A non-positive pageSize, where used, and in resolveReturnPosition a
 * non-positive currentPage, raise IllegalArgumentException.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackListReturnPositionPolicy {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final TrackListReturnPositionPolicy INSTANCE = new TrackListReturnPositionPolicy();

    public final int calculateMaxOffset(int pageSize, int pageCount) {
        if (pageSize > 0) {
            // Treats a pageCount below 1 as 1, and long math clamps the product to
            // Integer.MAX_VALUE instead of overflowing. For example, (20, 0) gives 20.
            return (int) RangesKt.coerceAtMost((long) pageSize * RangesKt.coerceAtLeast(pageCount, 1), Integer.MAX_VALUE);
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final int countPages(int itemCount, int pageSize) {
        if (pageSize > 0) {
            // Ceiling division that always yields at least one page: an itemCount of 0 or less
            // counts as 1 item. So (0, 20) gives 1, and (41, 20) gives 40/20+1 = 3.
            return (int) (((RangesKt.coerceAtLeast(itemCount, 1) - 1L) / pageSize) + 1L);
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final boolean hasMorePages(int page, @Nullable Integer totalPages, int lastPageSize, int pageSize) {
        if (pageSize <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // A known total wins, and more pages remain while page < totalPages. Without a total, a
        // full last page counts as a sign another may follow: 20 of 20 gives true, 19 gives false.
        return totalPages != null ? page < totalPages.intValue() : lastPageSize >= pageSize;
    }

    public final int resolveReturnPosition(boolean fromItemCount, int currentPage, @Nullable Integer savedPage, int itemCount, int pageSize) {
        if (currentPage <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Either recounts pages from itemCount or keeps the farther of the current and saved
        // pages, with a null savedPage falling back to currentPage. For example, current 2 and
        // saved 5 gives 5.
        return fromItemCount ? countPages(itemCount, pageSize) : Math.max(currentPage, savedPage != null ? savedPage.intValue() : currentPage);
    }
}
