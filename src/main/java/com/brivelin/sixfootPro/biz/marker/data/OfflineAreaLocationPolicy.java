package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class OfflineAreaLocationPolicy {

    public static final int stabilityFlag = 0;

    @NotNull
    public static final OfflineAreaLocationPolicy instance = new OfflineAreaLocationPolicy();

    /**
     * Returns null unless the coordinate, the position flag, the accuracy and the fix age all
     * pass. There is no partial result.
     */
    @Nullable
    public final OfflineAreaPoint toValidPoint(
        final double longitude, final double latitude, final boolean hasPosition,
        final double accuracyMeters, final long fixTimeMillis, final long nowMillis
    ) {
        /*
         * OfflineAreaPoint 负责坐标范围判断。
         */
        final OfflineAreaPoint point = new OfflineAreaPoint(longitude, latitude);
        // The absolute value also accepts fix times up to maxFixAgeMillis in the future. For example, now
        // 100_000 and fix 90_000 is still fresh, but fix 89_999 is not.
        final boolean isFresh = Math.abs((double) nowMillis - fixTimeMillis) <= (double) maxFixAgeMillis;
        // The explicit NaN check is needed because NaN fails both the < 0 and > 1000 comparisons.
        // The accuracy range 0 to 1000 is inclusive.
        if (!point.isValidCoordinate() || !hasPosition || Double.isInfinite(accuracyMeters)
            || Double.isNaN(accuracyMeters) || accuracyMeters < 0.0 || accuracyMeters > 1_000.0
            || !isFresh)
        {
            return null;
        }
        return point;
    }

    public static final long maxFixAgeMillis = 10_000L;
}
