package com.brivelin.v2.recording.diagnostics

import java.math.BigDecimal

/** Explicit absent evidence; missing and zero are never interchangeable. */
sealed interface MetricEvidence {
    data class Value(val canonical: BigDecimal) : MetricEvidence {
        /**
         * Negative values fail with IllegalArgumentException; absence is expressed by Missing,
         * never by zero.
         */
        init { require(canonical >= BigDecimal.ZERO) }
    }
    data class Missing(val reason: EvidenceMissingReason) : MetricEvidence
}
