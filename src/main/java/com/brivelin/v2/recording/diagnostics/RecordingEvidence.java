package com.brivelin.v2.recording.diagnostics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface RecordingEvidence {
    @NotNull
    EvidenceSource getSource();

    @NotNull
    EvidenceContext getContext();

    /**
     * Metrics are keyed by EvidenceMetric; the map itself is never null.
     */
    @NotNull
    Map<EvidenceMetric, MetricEvidence> getMetrics();
}
