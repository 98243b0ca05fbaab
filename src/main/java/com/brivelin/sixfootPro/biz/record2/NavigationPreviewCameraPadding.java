/*
 * Immutable set of four integer insets used to pad the navigation preview camera, with value
 * equality. Instances are built by createPreviewPadding.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class NavigationPreviewCameraPadding {
    public static final int $stable = 0;
    /**
     * Fields are ordered left, right, top, bottom, and the constructor and copy take them in that
     * same order.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    /**
     * Values are stored as given. Nothing here forbids negatives.
     */
    public NavigationPreviewCameraPadding(final int left, final int right, final int top, final int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Mask bits 1, 2, 4 and 8 keep left, right, top and bottom respectively. For example, mask 12
     * keeps top and bottom.
     */
    public static NavigationPreviewCameraPadding copy$default(NavigationPreviewCameraPadding padding, int left,
            int right, int top, int bottom, int mask, Object ignored) {
        return padding.copy((mask & 1) != 0 ? padding.left : left, (mask & 2) != 0 ? padding.right : right,
                (mask & 4) != 0 ? padding.top : top, (mask & 8) != 0 ? padding.bottom : bottom);
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getTop() {
        return this.top;
    }

    public final int getBottom() {
        return this.bottom;
    }

    @NotNull
    public final NavigationPreviewCameraPadding copy(final int left, final int right, final int top, final int bottom) {
        return new NavigationPreviewCameraPadding(left, right, top, bottom);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationPreviewCameraPadding)) {
            return false;
        }

        final NavigationPreviewCameraPadding that = (NavigationPreviewCameraPadding)other;
        // Equal only when all four insets match.
        if (this.left != that.left) {
            return false;
        }
        if (this.right != that.right) {
            return false;
        }
        if (this.top != that.top) {
            return false;
        }
        return this.bottom == that.bottom;
    }

    /**
     * Duplicates getBottom. The other getXxxValue methods likewise mirror the plain getters.
     */
    public final int getBottomValue() {
        return this.bottom;
    }

    public final int getLeftValue() {
        return this.left;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 =
        // 31810.
        return (((Integer.hashCode(this.left) * 31 + Integer.hashCode(this.right)) * 31 + Integer.hashCode(this.top)) * 31 + Integer.hashCode(this.bottom));
    }

    public final int getRightValue() {
        return this.right;
    }

    public final int getTopValue() {
        return this.top;
    }

    @Override
    @NotNull
    public String toString() {
        return "NavigationPreviewCameraPadding(left=" + this.left + ", right=" + this.right + ", top=" + this.top + ", bottom=" + this.bottom + ")";
    }
}
