/*
 * Holds the two outcomes of a location decision, accept or reject, with no string keys. getEntries
 * returns them in declaration order.
 */
package com.brivelin.v2.recording.engine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationDecisionAction {
   ACCEPT,
   REJECT;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingLocationDecisionAction> getEntries() {
      return $ENTRIES;
   }
}
