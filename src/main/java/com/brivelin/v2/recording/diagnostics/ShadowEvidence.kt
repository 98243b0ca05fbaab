/*
 * Evidence tagged SHADOW, carrying only a context and metrics, with no sequence checks.
 */
package com.brivelin.v2.recording.diagnostics

data class ShadowEvidence(
    override val context: EvidenceContext,
    override val metrics: Map<EvidenceMetric, MetricEvidence>,
) : RecordingEvidence {
    override val source = EvidenceSource.SHADOW
}
