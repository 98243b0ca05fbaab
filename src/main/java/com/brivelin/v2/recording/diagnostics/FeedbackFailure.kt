/*
 * Turns an error thrown during a feedback operation into a record of stage, reason, exception type
 * names and errno. classify walks the error's cause chain. The first FeedbackOperationException
 * found there can replace the caller's stage and supply a reason and measurements. The reason is
 * then chosen by the first matching rule in a fixed order.
 */
package com.brivelin.v2.recording.diagnostics

import java.nio.channels.OverlappingFileLockException
import java.nio.file.FileSystemException

data class FeedbackFailure(
    val stage: FeedbackStage,
    val reason: FeedbackFailureReason,
    val exceptionTypes: List<String>,
    val errno: Int?,
    val measurements: Map<String, Long>,
) {
    companion object {
        fun classify(
            stage: FeedbackStage,
            error: Throwable,
            errnoOf: (Throwable) -> Int? = { null },
        ): FeedbackFailure {
            // The error and at most seven of its causes.
            val causes = generateSequence(error) { it.cause }.take(8).toList()
            // The outermost typed exception wins: its stage replaces the passed-in stage even when
            // deeper typed exceptions exist.
            val typed = causes.filterIsInstance<FeedbackOperationException>().firstOrNull()
            val finalStage = typed?.stage ?: stage
            // errnoOf is tried on each chain entry in order and the first non-null result is kept,
            // so the default lambda always yields null.
            val errno = causes.firstNotNullOfOrNull(errnoOf)
            // Disk-full and permission evidence outrank a typed reason, so a typed exception whose
            // chain carries errno 28 still reports DISK_FULL.
            val reason = when {
                errno == 28 || causes.filterIsInstance<FileSystemException>().any {
                    it.reason == "ENOSPC" || it.reason == "No space left on device"
                } -> FeedbackFailureReason.DISK_FULL
                errno == 13 || errno == 1 -> FeedbackFailureReason.PERMISSION
                causes.any { it is SecurityException } -> FeedbackFailureReason.PERMISSION
                // Stage fallbacks apply only without a typed reason: MARK_CAPACITY with a
                // NumberFormatException gives CAPACITY_METADATA, otherwise MARK_WRITE.
                typed?.reason != null -> typed.reason
                finalStage == FeedbackStage.MARK_CAPACITY &&
                    causes.any { it is NumberFormatException } -> FeedbackFailureReason.CAPACITY_METADATA
                finalStage == FeedbackStage.MARK_LOCK ||
                    causes.any { it is OverlappingFileLockException } -> FeedbackFailureReason.LOCK
                finalStage in setOf(
                    FeedbackStage.MARK_DIRECTORY,
                    FeedbackStage.MARK_CAPACITY,
                    FeedbackStage.MARK_WRITE,
                ) -> FeedbackFailureReason.MARK_WRITE
                finalStage == FeedbackStage.SNAPSHOT ||
                    finalStage == FeedbackStage.MARK_READ -> FeedbackFailureReason.TRACK_UNAVAILABLE
                finalStage == FeedbackStage.ZIP -> FeedbackFailureReason.ZIP_WRITE
                finalStage == FeedbackStage.SHARE -> FeedbackFailureReason.SHARE
                finalStage in setOf(FeedbackStage.SAVE, FeedbackStage.SAVE_PICKER) -> FeedbackFailureReason.SAVE
                else -> FeedbackFailureReason.UNKNOWN
            }
            return FeedbackFailure(
                stage = finalStage,
                reason = reason,
                exceptionTypes = causes.map { it.javaClass.simpleName.take(80) }.distinct(),
                errno = errno,
                measurements = typed?.measurements.orEmpty(),
            )
        }
    }
}
