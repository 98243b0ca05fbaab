/*
 * Pairs a non-blank epoch with a non-negative sequence; other values throw when constructed.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidencePointRef(val epoch: String, val sequence: Long) {
    init { require(epoch.isNotBlank() && sequence >= 0L) }
}
