/*
 * Names the three recording experiments, each with a fixed string id.
 */
package com.brivelin.v2.recording.experiment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingExperiment {
   METRICS_V2("recording_metrics_v2"),
   RENDER_V2("recording_render_v2"),
   SAMPLING_V2("recording_sampling_v2");

   /**
    * Each id is the constant name in lower case with a recording_ prefix, so METRICS_V2 gives
    * recording_metrics_v2. Renaming one changes what getId returns.
    */
   @NotNull
   private final String id;
   @NotNull
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   private RecordingExperiment(final String id) {
      this.id = id;
   }

   @NotNull
   public final String getId() {
      return this.id;
   }

   @NotNull
   public static EnumEntries<RecordingExperiment> getEntries() {
      return $ENTRIES;
   }
}
