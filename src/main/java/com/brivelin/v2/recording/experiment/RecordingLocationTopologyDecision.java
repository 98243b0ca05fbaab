/*
 * Outcome of the source topology check. DefaultRecordingLocationTopologyEvaluator returns PASS
 * only for a single primary source and HOLD for everything else.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationTopologyDecision {
   PASS,
   HOLD;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingLocationTopologyDecision> getEntries() {
      return $ENTRIES;
   }
}
