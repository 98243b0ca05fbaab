/*
 * Gives the reason behind an elevation decision: a delta within tolerance, too small an altitude
 * sample, altitude quality too poor, or a delta past the limit.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingElevationReason {
   WITHIN_TOLERANCE,
   INSUFFICIENT_ALTITUDE_SAMPLE,
   ALTITUDE_QUALITY_INSUFFICIENT,
   ELEVATION_DELTA_EXCEEDED;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingElevationReason> getEntries() {
      return $ENTRIES;
   }
}
