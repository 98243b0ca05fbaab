/*
 * Upward scrolls (negative dy) ask for a snap to the top only when a last visible position is
 * known and at least two items follow it.
 */
package com.brivelin.v3.detail.fragment;

public final class TripDetailScrollSnapshotKt {

    public static final boolean shouldSnapToTop(int lastVisiblePosition, int itemCount, int dy) {
        return lastVisiblePosition >= 0 && itemCount > lastVisiblePosition + 2 && dy < 0;
    }
}
