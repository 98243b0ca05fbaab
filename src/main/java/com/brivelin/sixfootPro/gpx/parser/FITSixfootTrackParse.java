package com.brivelin.sixfootPro.gpx.parser;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton holder, used through INSTANCE.
 */
@StabilityInferred(
   parameters = 1
)
public final class FITSixfootTrackParse {
   public static final int $stable = 0;
   @NotNull
   public static final FITSixfootTrackParse INSTANCE = new FITSixfootTrackParse();
}
