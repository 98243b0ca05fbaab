/*
 * Builds versioned storage keys from an id. Negative ids are clamped to 0, so -5 gives
 * "favorite_server_order_v1_0", the same key as id 0.
 */
package com.brivelin.sixfootPro.biz.trackcard;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class TrackTemporalOrderRepositoryKt {
    @NotNull
    public static final String favoriteServerOrderKey(long id) {
        return "favorite_server_order_v1_" + RangesKt.coerceAtLeast(id, 0L);
    }

    @NotNull
    public static final String trackingAddedTimeKey(long id) {
        return "tracking_added_time_v1_" + RangesKt.coerceAtLeast(id, 0L);
    }
}
