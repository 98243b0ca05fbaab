/*
 * Checks whether a timestamped latitude/longitude fix is recent and within coordinate bounds, and
 * bounds a zoom value using minZoomLevel. It holds only constants and a stateless singleton.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordStartCameraPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final RecordStartCameraPolicy INSTANCE = new RecordStartCameraPolicy();
    public static final long timeoutMillis = 30000;
    public static final long maxSkewMillis = 5000;
    public static final float minZoomLevel = 16.0f;
    public static final long settleDelayMillis = 900;

    public final boolean isValidFix(double lat, double lon, long fixTimeMillis, long nowMillis) {
        // Negative when the fix time is ahead of now, and fixes up to maxSkewMillis (5000 ms)
        // ahead are still accepted.
        long ageMillis = nowMillis - fixTimeMillis;
        // The literal 30001 makes timeoutMillis inclusive: with now 100000, a fix at 70000 (age
        // 30000) passes and one at 69999 fails; exact (0, 0), NaN and infinite values are rejected
        // too.
        return fixTimeMillis > 0
                && ageMillis >= -maxSkewMillis
                && ageMillis < 30001
                && !Double.isInfinite(lat)
                && !Double.isNaN(lat)
                && !Double.isInfinite(lon)
                && !Double.isNaN(lon)
                && (lat != 0.0 || lon != 0.0)
                && -90.0 <= lat
                && lat <= 90.0
                && -180.0 <= lon
                && lon <= 180.0;
    }

    public final float clampZoom(float currentZoom, float maxZoom) {
        return RangesKt.coerceIn(minZoomLevel, currentZoom, maxZoom);
    }
}
