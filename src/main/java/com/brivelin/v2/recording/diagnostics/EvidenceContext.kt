/*
 * Identifies one diagnostic evidence record by event, diagnostic, revision, versions and filter
 * settings, and rejects inconsistent baseline data when constructed.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidenceContext(
    val eventId: String,
    val diagnosticId: String,
    val progress: EvidenceProgress,
    val inputScope: EvidenceInputScope,
    val metricBasis: EvidenceMetricBasis,
    val baselineCommit: String?,
    val revision: Long,
    val versions: EvidenceVersions,
    val filterProfile: EvidenceFilterProfile,
    val baselineState: EvidenceBaselineState = if (baselineCommit == null) EvidenceBaselineState.NONE else EvidenceBaselineState.KNOWN
) {
    init {
        // Blank ids or a negative revision throw IllegalArgumentException; revision 0 is accepted.
        require(eventId.isNotBlank() && diagnosticId.isNotBlank() && revision >= 0)
        require(baselineCommit == null || baselineCommit.isNotBlank())
        // The default state follows baselineCommit, but an explicit value must agree: KNOWN with
        // null, or NONE with a commit, throws.
        require((baselineState == EvidenceBaselineState.KNOWN) == (baselineCommit != null))
    }
}
