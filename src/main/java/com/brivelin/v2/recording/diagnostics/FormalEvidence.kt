/*
 * Recording evidence with a context, per-metric evidence and an optional expected committed point,
 * whose source is always FORMAL.
 */
package com.brivelin.v2.recording.diagnostics

data class FormalEvidence(
    override val context: EvidenceContext,
    override val metrics: Map<EvidenceMetric, MetricEvidence>,
    val expectedCommittedPoint: EvidencePointRef? = null,
) : RecordingEvidence {
    override val source: EvidenceSource = EvidenceSource.FORMAL
}
