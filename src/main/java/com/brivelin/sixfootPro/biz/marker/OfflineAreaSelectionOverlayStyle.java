/*
 * Stateless singleton exposing three float handle sizes, 120, 121 and 122, from small to large;
 * callers read the static constants directly, so INSTANCE carries no data of its own.
 */
package com.brivelin.sixfootPro.biz.marker;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class OfflineAreaSelectionOverlayStyle {
    public static final float handleSizeSmall = 120.0f;
    public static final float handleSizeMedium = 121.0f;
    public static final float handleSizeLarge = 122.0f;
    public static final int $stable = 0;

    @NotNull
    public static final OfflineAreaSelectionOverlayStyle INSTANCE = new OfflineAreaSelectionOverlayStyle();
}
