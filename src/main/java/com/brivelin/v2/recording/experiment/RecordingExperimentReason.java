/*
 * Lists sixteen reasons an experiment check can report, ranging from explained gaps and tolerable
 * distance deltas to persistence, integrity, pairing, queue and sink failures.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingExperimentReason {
   /**
    * Unlike several other reason enums in this package, these constants carry no string key, so
    * only the constant name identifies each one.
    */
   GAP_EXPLAINED,
   DISTANCE_WITHIN_TOLERANCE,
   ENGINE_ERROR,
   SESSION_IDENTITY_PERSISTENCE_FAILED,
   COMMAND_RECEIPT_PERSISTENCE_FAILED,
   POST_PERSISTENCE_EFFECT_FAILED,
   CHECKPOINT_PERSISTENCE_FAILED,
   RESTORE_CHECKPOINT_MISSING,
   INTEGRITY_VIOLATION,
   NON_ZERO_GAP_CONTRIBUTION,
   UNPAIRED_RATIO_EXCEEDED,
   UNEXPLAINED_DISTANCE_DELTA,
   NO_PAIRED_SNAPSHOT,
   SHADOW_QUEUE_DROPPED,
   LEGACY_COMMAND_USED,
   SINK_ERROR;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingExperimentReason> getEntries() {
      return $ENTRIES;
   }
}
