/*
 * Decides whether a track's processed coordinates can be used as geometry. Processed rows are
 * checked first. An all-zero processed track passes only when the raw rows are all at zero as
 * well. The optional cancellation callback is called at intervals during both scans.
 */
package com.brivelin.sixfootPro.trackprocessor

internal object LocalTrackGeometryEligibility {
    private const val CANCELLATION_CHECK_INDEX_INTERVAL = 256

    private fun noOpCancellation() = Unit

    /**
     * Index 0 is not checked, index 1 must be a finite latitude and index 2 a finite longitude, so
     * NaN or infinity fails.
     */
    fun isValidCoordinate(row: DoubleArray): Boolean =
        row.size >= 3 &&
            row[1].isFinite() &&
            row[2].isFinite() &&
            row[1] in -90.0..90.0 &&
            row[2] in -180.0..180.0

    fun isGeometryEligible(
        enabled: Boolean,
        count: Int,
        rawRowAt: (Int) -> DoubleArray?,
        processedRowAt: (Int) -> DoubleArray?,
        checkCancellation: () -> Unit = ::noOpCancellation,
    ): Boolean {
        if (!enabled || count < 2) {
            return false
        }

        var allProcessedZero = true
        for (index in 0 until count) {
            // With an interval of 256, the check runs at indices 0, 256, 512 and so on.
            if (index % CANCELLATION_CHECK_INDEX_INTERVAL == 0) {
                checkCancellation()
            }
            // A missing or invalid processed row rejects the whole track.
            val row = processedRowAt(index) ?: return false
            if (!isValidCoordinate(row)) return false
            if (row[1] != 0.0 || row[2] != 0.0) {
                allProcessedZero = false
            }
        }
        if (!allProcessedZero) return true

        // Processed rows all at (0, 0): accept only if every valid raw row is at (0, 0) too.
        var rawZeroCount = 0
        for (index in 0 until count) {
            if (index % CANCELLATION_CHECK_INDEX_INTERVAL == 0) {
                checkCancellation()
            }
            // Raw rows that are missing or invalid are skipped rather than rejected.
            val row = rawRowAt(index) ?: continue
            if (!isValidCoordinate(row)) continue
            if (row[1] != 0.0 || row[2] != 0.0) {
                return false
            }
            rawZeroCount++
        }
        checkCancellation()
        // Example: raw rows [null, (0,0), (0,0)] give a count of 2, so the track is accepted. A
        // single zero row is rejected.
        return rawZeroCount >= 2
    }
}
