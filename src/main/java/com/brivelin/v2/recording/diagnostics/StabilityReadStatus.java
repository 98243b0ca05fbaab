/*
 * Lists the outcome of a stability read (observed, not applicable, not queryable or unavailable),
 * each with a snake_case key.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum StabilityReadStatus {
   OBSERVED("observed"),
   NOT_APPLICABLE("not_applicable"),
   NOT_QUERYABLE("not_queryable"),
   UNAVAILABLE("unavailable");

   /**
    * This is the text returned by getKey, equal to the constant's name in lower case.
    */
   @NotNull
   private final String key;
   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   private StabilityReadStatus(final String key) {
      this.key = key;
   }

   @NotNull
   public final String getKey() {
      return this.key;
   }

   @NotNull
   public static EnumEntries<StabilityReadStatus> getEntries() {
      return $ENTRIES;
   }
}
