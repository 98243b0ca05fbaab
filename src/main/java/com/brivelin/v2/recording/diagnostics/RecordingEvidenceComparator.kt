/*
 * Compares one metric between two recordings' evidence and reports why they can't be paired, which
 * side lacks a usable value, or the right-minus-left difference. compare first collects every
 * context mismatch and returns Unpaired if there is any. It then checks each side's visibility,
 * metric value and bound text, returning Missing at the first failure. Only after that does it
 * compute the delta, the display-text check and commit coverage, which alone use
 * validateObservedText and metricTextPattern.
 */
package com.brivelin.v2.recording.diagnostics

import java.math.BigDecimal

object RecordingEvidenceComparator {

    fun compare(
        left: RecordingEvidence,
        right: RecordingEvidence,
        metric: EvidenceMetric,
    ): EvidenceComparison {
        val leftContext = left.context
        val rightContext = right.context
        // Every mismatch is gathered before returning, so Unpaired reports all issues at once
        // rather than only the first.
        val pairingIssues = mutableSetOf<EvidencePairingIssue>()
        if (left.source == right.source) pairingIssues += EvidencePairingIssue.SAME_SOURCE
        if (leftContext.diagnosticId != rightContext.diagnosticId) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_SESSION
        }
        if (leftContext.progress.epoch != rightContext.progress.epoch) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_EPOCH
        }
        if (leftContext.inputScope != rightContext.inputScope) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_SCOPE
        }
        if (leftContext.progress.consumedThroughSequence !=
            rightContext.progress.consumedThroughSequence
        ) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_PROGRESS
        }
        if (leftContext.metricBasis != rightContext.metricBasis) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_METRIC_BASIS
        }
        // UNKNOWN on either side suppresses the commit and state check, so UNKNOWN_BASELINE and
        // DIFFERENT_BASELINE never appear together.
        if (leftContext.baselineState == EvidenceBaselineState.UNKNOWN ||
            rightContext.baselineState == EvidenceBaselineState.UNKNOWN
        ) {
            pairingIssues += EvidencePairingIssue.UNKNOWN_BASELINE
        } else if (leftContext.baselineCommit != rightContext.baselineCommit ||
            leftContext.baselineState != rightContext.baselineState
        ) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_BASELINE
        }
        if (leftContext.versions.metricDefinition != rightContext.versions.metricDefinition) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_METRIC_DEFINITION
        }
        if (leftContext.filterProfile != rightContext.filterProfile) {
            pairingIssues += EvidencePairingIssue.DIFFERENT_FILTER_PROFILE
        }
        if (pairingIssues.isNotEmpty()) {
            return EvidenceComparison.Unpaired(pairingIssues)
        }

        // Left is checked before right, so when both sides fail, only the left source is reported.
        sequenceOf(left, right).forEach { evidence ->
            if (evidence is DisplayEvidence && !evidence.visible) {
                return EvidenceComparison.Missing(evidence.source, EvidenceMissingReason.NOT_VISIBLE)
            }
            // A Missing result keeps its own reason; an absent entry or any other result type is
            // reported as CAPTURE_FAILED.
            when (val result = evidence.metrics[metric]) {
                is MetricEvidence.Value -> Unit
                else -> return EvidenceComparison.Missing(
                    evidence.source,
                    (result as? MetricEvidence.Missing)?.reason
                        ?: EvidenceMissingReason.CAPTURE_FAILED,
                )
            }
            if (evidence is DisplayEvidence && evidence.boundText[metric] == null) {
                return EvidenceComparison.Missing(
                    evidence.source,
                    EvidenceMissingReason.CAPTURE_FAILED,
                )
            }
        }

        // These casts hold because the loop above has already returned for any side without a
        // Value.
        val leftValue = (left.metrics.getValue(metric) as MetricEvidence.Value).canonical
        val rightValue = (right.metrics.getValue(metric) as MetricEvidence.Value).canonical
        // When both sides are display evidence only the left one's text is checked; with neither,
        // displayMatches stays null.
        val display = listOf(left, right).firstNotNullOfOrNull { it as? DisplayEvidence }
        val displayMatches = display?.let { evidence ->
            val bound = evidence.boundText.getValue(metric)
            val canonical = (evidence.metrics.getValue(metric) as MetricEvidence.Value).canonical
            // Unparseable text gives null. Otherwise, for example, canonical 1500 divided by
            // canonicalPerUnit 1000 at 1 decimal place gives 1.5, which must equal actualMagnitude
            // 1.5; a division that throws counts as false.
            validateObservedText(bound)?.let { textMatches ->
                textMatches &&
                    bound.unit.supports(metric) &&
                    runCatching {
                        canonical.divide(bound.unit.canonicalPerUnit, bound.decimalPlaces, bound.rounding)
                            .compareTo(bound.actualMagnitude) == 0
                    }.getOrDefault(false)
            }
        }

        // Either argument can fill either role: the saved side is the first SavedEvidence found in
        // left then right, and the formal side is found the same way.
        val leftSaved = left as? SavedEvidence ?: right as? SavedEvidence
        val rightFormal = left as? FormalEvidence ?: right as? FormalEvidence
        val coverage = when {
            leftSaved == null -> CommitCoverage.NOT_APPLICABLE
            rightFormal?.expectedCommittedPoint == null -> CommitCoverage.UNKNOWN
            // A saved side with no committed sequence is a mismatch; with a sequence, its epoch
            // must also be set or the !! below throws.
            leftSaved.lastCommittedPointSequence == null -> CommitCoverage.MISMATCH
            rightFormal.expectedCommittedPoint == EvidencePointRef(
                leftSaved.lastCommittedPointEpoch!!,
                leftSaved.lastCommittedPointSequence!!,
            ) -> CommitCoverage.VERIFIED
            else -> CommitCoverage.MISMATCH
        }
        // A larger right value gives a positive delta.
        return EvidenceComparison.Compared(rightValue - leftValue, displayMatches, coverage)
    }

    // Null when the text can't be parsed; otherwise whether its unit and magnitude match the bound text.
    private fun validateObservedText(text: BoundMetricText): Boolean? {
        val match = metricTextPattern.find(text.actualText) ?: return null
        val unit = when (match.groupValues[2]) {
            "m", "米" -> EvidenceDisplayUnit.METERS
            "km", "公里" -> EvidenceDisplayUnit.KILOMETERS
            "ms", "毫秒" -> EvidenceDisplayUnit.MILLISECONDS
            "s", "秒" -> EvidenceDisplayUnit.SECONDS
            "min", "分钟" -> EvidenceDisplayUnit.MINUTES
            else -> return null
        }
        // compareTo ignores scale, so text "1.50" matches a magnitude of 1.5.
        return unit == text.unit &&
            BigDecimal(match.groupValues[1]).compareTo(text.actualMagnitude) == 0
    }

    /**
     * Only unsigned decimals followed by one of the listed units match, with optional surrounding
     * whitespace. The end anchor makes the matcher go past "m" to "ms", so "5ms" captures "ms".
     */
    private val metricTextPattern = Regex(
        pattern = """^\s*([0-9]+(?:\.[0-9]+)?)\s*(km|m|ms|s|min|公里|米|毫秒|秒|分钟)\s*$""",
    )
}
