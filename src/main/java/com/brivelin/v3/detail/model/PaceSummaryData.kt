/*
 * Carries average and fastest pace as already formatted text, compared by value.
 */
package com.brivelin.v3.detail.model

data class PaceSummaryData(
    val avgPace: String,
    val fastestPace: String,
)
