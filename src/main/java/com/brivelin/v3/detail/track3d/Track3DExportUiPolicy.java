/*
 * Stateless singleton of small rules for export progress text and for when export controls show,
 * stay enabled or cancel.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 3D回放导出进度文本与显示策略。
 */
@StabilityInferred(parameters = 1)
public final class Track3DExportUiPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final Track3DExportUiPolicy INSTANCE = new Track3DExportUiPolicy();

    /**
     * 进度文本，百分比限制在 0 到 100 之间。
     */
    @NotNull
    public final String progressText(int percent) {
        // A fixed prefix, then the clamped percent and a percent sign; 130 shows as 100 and -5 as
        // 0.
        return "\u6b63\u5728\u751f\u6210\u89c6\u9891 " + RangesKt.coerceIn(percent, 0, 100) + "%";
    }

    public final boolean isEnabled(boolean hasTrack) {
        return hasTrack;
    }

    /**
     * True only while exporting and not already cancelling, so a stop during cancellation does not
     * ask for another cancel.
     */
    public final boolean shouldCancelOnStop(boolean exporting, boolean cancelling) {
        return exporting && !cancelling;
    }

    /**
     * Closing while an export runs asks first, because leaving cancels the export.
     */
    public final boolean shouldConfirmLeave(boolean exporting) {
        return exporting;
    }

    /**
     * Shown only while export is active and the edit-page flag is false.
     */
    public final boolean shouldShowExport(boolean exportActive, boolean offEditPage) {
        return exportActive && !offEditPage;
    }
}
