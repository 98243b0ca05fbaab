/*
 * Device location access for offline areas. The permission check and the location-service check
 * are synchronous, while the current point is fetched through a suspend call.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OfflineAreaLocationRepository {

    boolean hasPermission();

    boolean isServiceEnabled();

    @Nullable
    Object fetchCurrentPoint(
        @NotNull Continuation<? super OfflineAreaPoint> continuation
    );
}
