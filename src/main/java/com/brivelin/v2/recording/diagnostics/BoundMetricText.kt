/*
 * Binds a non-negative metric magnitude to its non-blank display text, unit and rounding, with 0
 * to 9 decimal places enforced at construction.
 */
package com.brivelin.v2.recording.diagnostics

import java.math.BigDecimal
import java.math.RoundingMode

data class BoundMetricText(
    val actualText: String,
    val actualMagnitude: BigDecimal,
    val unit: EvidenceDisplayUnit,
    val decimalPlaces: Int,
    val rounding: RoundingMode,
) {
    init {
        require(actualText.isNotBlank() && actualMagnitude.signum() >= 0)
        require(decimalPlaces in 0..9)
    }
}
