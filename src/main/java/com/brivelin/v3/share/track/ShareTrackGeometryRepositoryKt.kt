/*
 * Reads a local track's GPS points from Realm and turns them into share geometry, keeping Realm
 * open only while the geometry is built. It first checks the track record to decide whether the
 * track is imported. That choice sets both the point order and part of the source identity. It
 * then gives index-based raw and processed row readers to the local preparation step, which
 * prefers processed rows when postprocessing is up to date.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.TrackSource
import io.realm.Sort
import kotlin.io.use

internal fun readLocalShareGeometry(
    trackId: Long,
    checkpoint: () -> Unit
): SharePreparedGeometry {
    return SixfootRealm.getInstance().realm.use { realm ->
        checkpoint()
        // When no track record exists, the track counts as not imported, so its points are sorted
        // by time.
        val isImported = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?.let { TrackSource.isImported(it.source, it.sportType) }
            ?: false
        val points = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .let {
                // Imported tracks keep their stored order; recorded tracks are sorted by time.
                if (isImported) it else it.sort("time", Sort.ASCENDING)
            }
        // The order mode is part of the identity, so geometry built in stored order and geometry
        // sorted by time for the same ID get different identity strings.
        val identity = "local:$trackId:wgs84" +
            ":inputOrder=$isImported"
        ShareLocalGeometryPreparation.buildGeometry(
            sourceIdentity = identity,
            rowCount = points.size,
            preferProcessed = LocalTrackPostprocessor.isPostprocessUpToDate(trackId, realm),
            rawRowAt = { index: Int ->
                points[index]?.let {
                    // Each row holds time, latitude and longitude as doubles, and a null point
                    // gives a null row.
                    doubleArrayOf(it.time.toDouble(), it.latitude.toDouble(), it.longitude.toDouble())
                }
            },
            processedRowAt = { index: Int ->
                points[index]?.let {
                    doubleArrayOf(
                        it.time.toDouble(),
                        it.processedLatitude.toDouble(),
                        it.processedLongitude.toDouble()
                    )
                }
            },
            checkCancellation = checkpoint
        )
    }
}
