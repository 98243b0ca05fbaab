/*
 * Lists the problems raised while pairing snapshots: a snapshot from the wrong session, or a
 * sequence that fails to increase on the legacy or candidate side.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PairingIssue {
   WRONG_SESSION,
   LEGACY_SEQUENCE_NOT_INCREASING,
   CANDIDATE_SEQUENCE_NOT_INCREASING;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<PairingIssue> getEntries() {
      return $ENTRIES;
   }
}
