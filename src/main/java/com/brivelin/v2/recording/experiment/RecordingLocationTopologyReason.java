/*
 * Reasons behind a topology result. The default evaluator tests unknown sources, then a missing
 * primary, multiple primaries and auxiliary sources, and falls back to a single primary.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationTopologyReason {
   SINGLE_PRIMARY_SOURCE,
   PRIMARY_SOURCE_MISSING,
   MULTIPLE_PRIMARY_SOURCES,
   AUXILIARY_SOURCE_ACTIVE,
   UNKNOWN_SOURCE_OBSERVED;

   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   @NotNull
   public static EnumEntries<RecordingLocationTopologyReason> getEntries() {
      return $ENTRIES;
   }
}
