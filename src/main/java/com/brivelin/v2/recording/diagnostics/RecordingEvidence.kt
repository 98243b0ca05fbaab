/*
 * Read-only view of one recording's evidence: source, context and per-metric values.
 */
package com.brivelin.v2.recording.diagnostics

interface RecordingEvidence {
    val source: EvidenceSource

    val context: EvidenceContext

    val metrics: Map<EvidenceMetric, MetricEvidence>
}
