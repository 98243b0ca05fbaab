/*
 * Immutable value holding pace labels, raw seconds, a summary flag and bar width.
 */
package com.brivelin.v3.detail.model

data class PaceData(
    val kmLabel: String,
    val timeLabel: String,
    val diffLabel: String,
    val seconds: Int,
    val includeInSummary: Boolean,
    val paceBarWidthPercent: Float,
)
