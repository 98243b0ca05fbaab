/*
 * Classifies the mix of location sources from three counts into a topology reason, and returns
 * PASS only for a single primary source, otherwise HOLD. The counts are validated first, then the
 * reason is picked by a fixed priority order.
 */
package com.brivelin.v2.recording.experiment;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class DefaultRecordingLocationTopologyEvaluator implements RecordingLocationTopologyEvaluator {
   public static final int $stable = 0;

   @Override
   @NotNull
   public RecordingLocationTopologyEvaluation evaluate(long primarySourceCount, long auxiliarySourceCount, long unknownSourceCount) {
      boolean valid;
      // Each count must be zero or more. The counts are checked in the order primary, auxiliary,
      // unknown, and the first negative one throws IllegalArgumentException before any reason is
      // chosen.
      if (primarySourceCount >= 0L) {
         valid = true;
      } else {
         valid = false;
      }

      if (!valid) {
         throw new IllegalArgumentException("Failed requirement.".toString());
      } else {
         if (auxiliarySourceCount >= 0L) {
            valid = true;
         } else {
            valid = false;
         }

         if (!valid) {
            throw new IllegalArgumentException("Failed requirement.".toString());
         } else {
            if (unknownSourceCount >= 0L) {
               valid = true;
            } else {
               valid = false;
            }

            if (!valid) {
               throw new IllegalArgumentException("Failed requirement.".toString());
            } else {
               RecordingLocationTopologyReason reason;
               // The first matching test wins. Counts (2, 1, 0) give MULTIPLE_PRIMARY_SOURCES
               // rather than AUXILIARY_SOURCE_ACTIVE, and (0, 0, 3) gives UNKNOWN_SOURCE_OBSERVED
               // rather than PRIMARY_SOURCE_MISSING.
               if (unknownSourceCount > 0L) {
                  reason = RecordingLocationTopologyReason.UNKNOWN_SOURCE_OBSERVED;
               } else if (primarySourceCount == 0L) {
                  reason = RecordingLocationTopologyReason.PRIMARY_SOURCE_MISSING;
               } else if (primarySourceCount > 1L) {
                  reason = RecordingLocationTopologyReason.MULTIPLE_PRIMARY_SOURCES;
               } else if (auxiliarySourceCount > 0L) {
                  reason = RecordingLocationTopologyReason.AUXILIARY_SOURCE_ACTIVE;
               } else {
                  reason = RecordingLocationTopologyReason.SINGLE_PRIMARY_SOURCE;
               }

               // Only counts (1, 0, 0) reach SINGLE_PRIMARY_SOURCE and so PASS. Every other valid
               // combination yields HOLD together with its reason.
               return new RecordingLocationTopologyEvaluation(reason == RecordingLocationTopologyReason.SINGLE_PRIMARY_SOURCE ? RecordingLocationTopologyDecision.PASS : RecordingLocationTopologyDecision.HOLD, reason);
            }
         }
      }
   }
}
