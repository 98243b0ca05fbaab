/*
 * Holds one string constant, GUEST_OWNER_ID, used as a marker owner key, and a singleton INSTANCE
 * that carries no other state.
 */
package com.brivelin.sixfootPro.biz.marker.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MarkerOwnerId {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final String GUEST_OWNER_ID = "guest";

    @NotNull
    public static final MarkerOwnerId INSTANCE = new MarkerOwnerId();
}
