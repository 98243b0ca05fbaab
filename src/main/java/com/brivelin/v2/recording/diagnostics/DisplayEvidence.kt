package com.brivelin.v2.recording.diagnostics

/** Display-sourced metrics together with the text bound to each metric. */
data class DisplayEvidence(
    override val context: EvidenceContext,
    override val metrics: Map<EvidenceMetric, MetricEvidence>,
    val visible: Boolean,
    val boundText: Map<EvidenceMetric, BoundMetricText>,
) : RecordingEvidence {
    /**
     * Fixed to DISPLAY, which separates this evidence from other RecordingEvidence sources.
     */
    override val source = EvidenceSource.DISPLAY
}
