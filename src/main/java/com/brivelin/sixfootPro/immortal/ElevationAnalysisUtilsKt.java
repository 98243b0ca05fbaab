/*
 * Holds only a private log tag constant and declares no methods.
 */
package com.brivelin.sixfootPro.immortal;

import org.jetbrains.annotations.NotNull;

public final class ElevationAnalysisUtilsKt {
   @NotNull
   private static final String TAG = "ElevationAnalysisUtils";
}
