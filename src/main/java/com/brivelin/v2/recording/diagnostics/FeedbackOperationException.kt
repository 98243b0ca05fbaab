/*
 * Tags a failure with its stage and an optional reason and measurements, and passes no message to
 * RuntimeException.
 */
package com.brivelin.v2.recording.diagnostics

class FeedbackOperationException(
    val stage: FeedbackStage,
    val reason: FeedbackFailureReason? = null,
    val measurements: Map<String, Long> = emptyMap(),
    cause: Throwable? = null,
) : RuntimeException(null, cause)
