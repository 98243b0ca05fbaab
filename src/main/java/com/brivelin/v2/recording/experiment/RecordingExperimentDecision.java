/*
 * Three-way outcome of an experiment check: PASS, HOLD or FAIL. HOLD is declared between the other
 * two, and getEntries keeps that order.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingExperimentDecision {
   PASS,
   HOLD,
   FAIL;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingExperimentDecision> getEntries() {
      return $ENTRIES;
   }
}
