/*
 * Immutable snapshot of seven integer panel measurements: a width, two bottom edges and four
 * spacing values. isLayoutValid holds the only logic, accepting a measurement whose width is
 * positive and equals an expected width and whose two bottom edges are positive, while spacing and
 * padding go unchecked. Each field has two getter names that return the same value, and
 * copy$default builds altered copies through a seven-bit mask.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingPanelMeasurement {
    public static final int $stable = 0;
    public final int width;
    public final int actionBottom;
    public final int summaryBottom;
    public final int primarySpace;
    public final int chartSpace;
    public final int lockSpace;
    public final int bottomPadding;

    /**
     * The constructor does no validation, so zero or negative values are stored as given and only
     * width and the two bottoms are later screened by isLayoutValid.
     */
    public RecordingPanelMeasurement(int width, int actionBottom, int summaryBottom, int primarySpace, int chartSpace, int lockSpace, int bottomPadding) {
        this.width = width;
        this.actionBottom = actionBottom;
        this.summaryBottom = summaryBottom;
        this.primarySpace = primarySpace;
        this.chartSpace = chartSpace;
        this.lockSpace = lockSpace;
        this.bottomPadding = bottomPadding;
    }

    // Bits set in mask keep this instance's value for that parameter.
    public static RecordingPanelMeasurement copy$default(
            RecordingPanelMeasurement measurement,
            int width,
            int actionBottom,
            int summaryBottom,
            int primarySpace,
            int chartSpace,
            int lockSpace,
            int bottomPadding,
            int mask,
            Object marker) {
        // Mask bits 1, 2, 4, 8, 0x10, 0x20 and 0x40 follow parameter order; e.g. mask 0x7E keeps
        // every field except width, so only the passed width is applied.
        if ((mask & 1) != 0) {
            width = measurement.width;
        }
        if ((mask & 2) != 0) {
            actionBottom = measurement.actionBottom;
        }
        if ((mask & 4) != 0) {
            summaryBottom = measurement.summaryBottom;
        }
        if ((mask & 8) != 0) {
            primarySpace = measurement.primarySpace;
        }
        if ((mask & 0x10) != 0) {
            chartSpace = measurement.chartSpace;
        }
        if ((mask & 0x20) != 0) {
            lockSpace = measurement.lockSpace;
        }
        if ((mask & 0x40) != 0) {
            bottomPadding = measurement.bottomPadding;
        }
        return measurement.copy(width, actionBottom, summaryBottom, primarySpace, chartSpace, lockSpace, bottomPadding);
    }

    /**
     * Primary getters; each returns its field unchanged.
     */
    public final int getWidth() {
        return width;
    }

    public final int getActionBottom() {
        return actionBottom;
    }

    public final int getSummaryBottom() {
        return summaryBottom;
    }

    public final int getPrimarySpace() {
        return primarySpace;
    }

    public final int getChartSpace() {
        return chartSpace;
    }

    public final int getLockSpace() {
        return lockSpace;
    }

    public final int getBottomPadding() {
        return bottomPadding;
    }

    @NotNull
    public final RecordingPanelMeasurement copy(int width, int actionBottom, int summaryBottom, int primarySpace, int chartSpace, int lockSpace, int bottomPadding) {
        return new RecordingPanelMeasurement(width, actionBottom, summaryBottom, primarySpace, chartSpace, lockSpace, bottomPadding);
    }

    /**
     * A second set of accessors, each returning the same field as its getX counterpart; e.g.
     * getActionBottomEdge and getActionBottom both read actionBottom.
     */
    public final int getWidthValue() {
        return width;
    }

    public final int getActionBottomEdge() {
        return actionBottom;
    }

    public final int getSummaryBottomEdge() {
        return summaryBottom;
    }

    public final int getPrimarySpacing() {
        return primarySpace;
    }

    public final int getChartSpacing() {
        return chartSpace;
    }

    public final int getLockSpacing() {
        return lockSpace;
    }

    public final int getBottomPaddingSize() {
        return bottomPadding;
    }

    /**
     * Fails on a width of zero or less, a width differing from expectedWidth, or either bottom
     * edge at zero or below; e.g. width 1080 with expectedWidth 1080, actionBottom 200 and
     * summaryBottom 400 passes even when every spacing and the padding are 0.
     */
    public final boolean isLayoutValid(int expectedWidth) {
        return width > 0
                && width == expectedWidth
                && actionBottom > 0
                && summaryBottom > 0;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordingPanelMeasurement)) {
            return false;
        }
        RecordingPanelMeasurement otherMeasurement = (RecordingPanelMeasurement) other;
        // Compares all seven fields, which keeps it consistent with hashCode.
        return width == otherMeasurement.width
                && actionBottom == otherMeasurement.actionBottom
                && summaryBottom == otherMeasurement.summaryBottom
                && primarySpace == otherMeasurement.primarySpace
                && chartSpace == otherMeasurement.chartSpace
                && lockSpace == otherMeasurement.lockSpace
                && bottomPadding == otherMeasurement.bottomPadding;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so (w, a, s, p, c, l, b) hashes to w*31^6 +
        // a*31^5 + s*31^4 + p*31^3 + c*31^2 + l*31 + b, with int overflow wrapping silently.
        return ((((((Integer.hashCode(width) * 31 + Integer.hashCode(actionBottom)) * 31
                + Integer.hashCode(summaryBottom)) * 31 + Integer.hashCode(primarySpace)) * 31
                + Integer.hashCode(chartSpace)) * 31 + Integer.hashCode(lockSpace)) * 31
                + Integer.hashCode(bottomPadding));
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordingPanelMeasurement(width=" + width
                + ", actionBottom=" + actionBottom
                + ", summaryBottom=" + summaryBottom
                + ", primarySpace=" + primarySpace
                + ", chartSpace=" + chartSpace
                + ", lockSpace=" + lockSpace
                + ", bottomPadding=" + bottomPadding + ")";
    }
}
