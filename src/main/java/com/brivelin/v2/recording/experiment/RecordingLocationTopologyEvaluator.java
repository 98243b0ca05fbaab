/*
 * Maps counts of primary, auxiliary and unknown location sources to a non-null topology
 * evaluation.
 */
package com.brivelin.v2.recording.experiment;

import org.jetbrains.annotations.NotNull;

public interface RecordingLocationTopologyEvaluator {
    @NotNull
    RecordingLocationTopologyEvaluation evaluate(long primarySourceCount, long auxiliarySourceCount, long unknownSourceCount);
}
