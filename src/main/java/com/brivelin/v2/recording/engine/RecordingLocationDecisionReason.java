/*
 * Names each reason a location sample is accepted or rejected, and gives each constant a stable
 * snake_case code. The constants are grouped by prefix: five begin with ACCEPT_ and fourteen with
 * REJECT_.
 */
package com.brivelin.v2.recording.engine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationDecisionReason {
   /**
    * Accept reasons are declared first, then reject reasons, and getEntries keeps this declaration
    * order.
    */
   ACCEPT_FIRST_POINT("accept_first_point"),
   ACCEPT_NORMAL("accept_normal"),
   ACCEPT_NORMAL_AFTER_REJECTED_JUMP("accept_normal_after_rejected_jump"),
   ACCEPT_LONG_GAP_BOUNDARY("accept_long_gap_boundary"),
   ACCEPT_REANCHORED_AFTER_JUMP("accept_reanchored_after_jump"),
   REJECT_INVALID_COORDINATE("reject_invalid_coordinate"),
   REJECT_INVALID_TIME("reject_invalid_time"),
   REJECT_INVALID_ALTITUDE("reject_invalid_altitude"),
   REJECT_ACCURACY_MISSING("reject_accuracy_missing"),
   REJECT_ACCURACY_INVALID("reject_accuracy_invalid"),
   REJECT_ACCURACY_TOO_LOW("reject_accuracy_too_low"),
   REJECT_REPORTED_SPEED_INVALID("reject_reported_speed_invalid"),
   REJECT_SOURCE_MISSING("reject_source_missing"),
   REJECT_NON_MONOTONIC_TIME("reject_non_monotonic_time"),
   REJECT_TOO_SOON("reject_too_soon"),
   REJECT_TOO_CLOSE("reject_too_close"),
   REJECT_DISTANCE_INVALID("reject_distance_invalid"),
   REJECT_IMPLAUSIBLE_JUMP("reject_implausible_jump"),
   REJECT_REANCHOR_UNCONFIRMED("reject_reanchor_unconfirmed");

   /**
    * The code equals the constant name in lower case. Editing it changes the text that any caller
    * reads from getStableCode.
    */
   @NotNull
   private final String stableCode;
   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   private RecordingLocationDecisionReason(final String stableCode) {
      this.stableCode = stableCode;
   }

   /**
    * Returns the fixed code rather than name(), so the code is what callers should store or
    * compare.
    */
   @NotNull
   public final String getStableCode() {
      return this.stableCode;
   }

   @NotNull
   public static EnumEntries<RecordingLocationDecisionReason> getEntries() {
      return $ENTRIES;
   }
}
