/*
 * Extends the timestamp source with a suspending write, so one object can both read and record a
 * timestamp under a string key.
 */
package com.brivelin.sixfootPro.biz.spatial;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PrivateSpatialClock extends PrivateSpatialTimestampSource {
    /**
     * Completes with Unit only, so nothing reports whether an earlier value was replaced.
     */
    @Nullable
    Object recordTimestamp(@NotNull String key, long timestamp, @NotNull Continuation<? super Unit> continuation);
}
