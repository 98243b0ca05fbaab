/*
 * Suspending read of a timestamp for a string key, given a long timestamp argument; completes with
 * a Long.
 */
package com.brivelin.sixfootPro.biz.spatial;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivateSpatialTimestampSource {
    @Nullable
    Object currentTimestamp(@NotNull String key, long timestamp, @NotNull Continuation<? super Long> continuation);
}
