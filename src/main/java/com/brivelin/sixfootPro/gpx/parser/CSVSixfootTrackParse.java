package com.brivelin.sixfootPro.gpx.parser;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless singleton holder, used through INSTANCE.
 */
@StabilityInferred(
   parameters = 1
)
public final class CSVSixfootTrackParse {
   public static final int $stable = 0;
   @NotNull
   public static final CSVSixfootTrackParse INSTANCE = new CSVSixfootTrackParse();
}
