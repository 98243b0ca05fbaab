/*
 * Chooses processed or raw rows through LocalTrackGeometryEligibility and then delegates to
 * ShareGeometryPreparation.buildGeometry with the chosen row source. Appending processed=true or
 * processed=false to the source identity gives the two choices different fingerprints for the same
 * source.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.trackprocessor.LocalTrackGeometryEligibility

internal object ShareLocalGeometryPreparation {
    fun buildGeometry(
        sourceIdentity: String,
        rowCount: Int,
        preferProcessed: Boolean,
        rawRowAt: (Int) -> DoubleArray?,
        processedRowAt: (Int) -> DoubleArray?,
        checkCancellation: () -> Unit = {},
    ): SharePreparedGeometry {
        val useProcessed = LocalTrackGeometryEligibility.isGeometryEligible(
            preferProcessed,
            rowCount,
            rawRowAt,
            processedRowAt,
            checkCancellation,
        )
        return ShareGeometryPreparation.buildGeometry(
            sourceIdentity = "$sourceIdentity:processed=$useProcessed",
            rowCount = rowCount,
            rowAt = if (useProcessed) processedRowAt else rawRowAt,
            checkCancellation = checkCancellation,
        )
    }
}
