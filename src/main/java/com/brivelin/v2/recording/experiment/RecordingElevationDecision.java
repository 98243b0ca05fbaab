/*
 * Two-valued outcome of an elevation check, PASS or HOLD, with no FAIL value, unlike
 * RecordingExperimentDecision.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingElevationDecision {
   PASS,
   HOLD;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingElevationDecision> getEntries() {
      return $ENTRIES;
   }
}
