/*
 * Lists why a stability read could not observe a value, and gives each constant a fixed snake_case
 * string key.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum StabilityReadReason {
   SDK_NOT_APPLICABLE("sdk_not_applicable"),
   NO_PUBLIC_API("no_public_api"),
   CHANNEL_NOT_CREATED("channel_not_created"),
   SERVICE_UNAVAILABLE("service_unavailable"),
   SECURITY_EXCEPTION("security_exception"),
   PLATFORM_ERROR("platform_error");

   /**
    * This is the text returned by getKey. Each key is the constant's name in lower case, so no two
    * constants share a key.
    */
   @NotNull
   private final String key;
   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   private StabilityReadReason(final String key) {
      this.key = key;
   }

   @NotNull
   public final String getKey() {
      return this.key;
   }

   /**
    * Returns the entries built once from values(), in declaration order.
    */
   @NotNull
   public static EnumEntries<StabilityReadReason> getEntries() {
      return $ENTRIES;
   }
}
