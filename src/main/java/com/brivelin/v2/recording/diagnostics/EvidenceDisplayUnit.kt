package com.brivelin.v2.recording.diagnostics

import java.math.BigDecimal

/**
 * Unit a displayed metric text is written in. Canonical evidence values are metres for the
 * distance metrics and milliseconds for the duration metrics; canonicalPerUnit is how many
 * canonical units one displayed unit holds.
 */
enum class EvidenceDisplayUnit(val canonicalPerUnit: BigDecimal, private val distance: Boolean) {
    METERS(BigDecimal.ONE, true),
    KILOMETERS(BigDecimal(1_000), true),
    MILLISECONDS(BigDecimal.ONE, false),
    SECONDS(BigDecimal(1_000), false),
    MINUTES(BigDecimal(60_000), false);

    /**
     * Distance units fit the metre metrics, time units the millisecond metrics.
     */
    fun supports(metric: EvidenceMetric): Boolean = when (metric) {
        EvidenceMetric.DISTANCE_M, EvidenceMetric.ASCENT_M, EvidenceMetric.DESCENT_M -> distance
        EvidenceMetric.TOTAL_ELAPSED_MS, EvidenceMetric.MOVING_MS, EvidenceMetric.PAUSED_MS -> !distance
    }
}
