/*
 * Pairs a label with a value, both kept as plain strings.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

data class MetricField(
    val label: String,
    val value: String,
)
