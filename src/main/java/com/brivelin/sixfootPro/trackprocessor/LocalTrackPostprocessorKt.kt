package com.brivelin.sixfootPro.trackprocessor

import com.brivelin.sixfootPro.models.RMGpsPointTable

/**
 * Both branches fill the same fields from one row, so callers can switch between processed and raw
 * values with one flag.
 */
internal fun RMGpsPointTable.toDisplayPoint(processed: Boolean): LocalTrackDisplayPoint =
    if (processed) {
        // Processed points get their flag from codeToFlag on processedLineType. Raw points keep
        // the stored flag unchanged.
        LocalTrackDisplayPoint(
            processedLatitude,
            processedLongitude,
            processedElevation,
            processedSpeed,
            processedDistanceMeters,
            LocalTrackPostprocessor.codeToFlag(processedLineType),
        )
    } else {
        LocalTrackDisplayPoint(
            latitude,
            longitude,
            altitude,
            speed.toDouble(),
            distance.toDouble(),
            flag,
        )
    }

// True when enabled, kind is 11, count is at least 2 and index equals count.
internal fun matchesSegmentRule(
    enabled: Boolean,
    kind: Int,
    index: Int,
    count: Long,
): Boolean =
    enabled &&
        kind == 11 &&
        count >= 2L &&
        index.toLong() == count

// A postprocess row is current when it was completed by this postprocess version for exactly the
// track's present point count.
internal fun isPostprocessCurrent(
    completed: Boolean,
    version: Int,
    processedPointCount: Int,
    pointCount: Long,
): Boolean =
    completed &&
        version == LocalTrackPostprocessor.postprocessVersion &&
        processedPointCount.toLong() == pointCount
