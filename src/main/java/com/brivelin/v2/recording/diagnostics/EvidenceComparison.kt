/*
 * Holds the outcome of one evidence comparison: a computed delta, a missing side with its source
 * and reason, or a failed pairing with its issues.
 */
package com.brivelin.v2.recording.diagnostics

import java.math.BigDecimal

sealed interface EvidenceComparison {
    data class Compared(
        val delta: BigDecimal,
        val displayRoundingMatches: Boolean?,
        val commitCoverage: CommitCoverage = CommitCoverage.NOT_APPLICABLE
    ) : EvidenceComparison

    data class Missing(
        val source: EvidenceSource,
        val reason: EvidenceMissingReason
    ) : EvidenceComparison

    data class Unpaired(val issues: Set<EvidencePairingIssue>) : EvidenceComparison
}
