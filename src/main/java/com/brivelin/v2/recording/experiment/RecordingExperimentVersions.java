/*
 * Holds two version labels as string constants, one for the metrics policy and one for the metrics
 * candidate.
 */
package com.brivelin.v2.recording.experiment;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class RecordingExperimentVersions {
   public static final int $stable = 0;
   /**
    * The single instance is created eagerly and the private constructor blocks any others. The
    * labels are compile-time constants, so reading them needs no instance.
    */
   @NotNull
   public static final RecordingExperimentVersions INSTANCE = new RecordingExperimentVersions();
   @NotNull
   public static final String METRICS_POLICY = "metrics-policy-w1-elevation1";
   @NotNull
   public static final String METRICS_CANDIDATE = "metrics-v2-w1-elevation1";

   private RecordingExperimentVersions() {
   }
}
