/*
 * Builds share geometry for a track on a background dispatcher and then attaches a prepared vector
 * made from the geometry's map rows. Local tracks are read from the database on the IO dispatcher,
 * while remote points supplied by the caller are processed on the compute dispatcher. Both paths
 * check for coroutine cancellation before and during the work, so a cancelled share stops early.
 */
package com.brivelin.v3.share.track

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class ShareTrackGeometryRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val computeDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val vectorPreparer: (List<DoubleArray>) -> SharePreparedVector? = { rows -> ShareTrackPolyline.toPreparedVector(rows) },
    private val localReader: (Long, () -> Unit) -> SharePreparedGeometry = ::readLocalShareGeometry
) {
    suspend fun prepareLocal(trackId: Long): SharePreparedGeometry = withContext(ioDispatcher) {
        require(trackId > 0) { "Local share geometry requires a local track ID" }
        val context = coroutineContext
        context.ensureActive()
        // The checkpoint lambda captures this coroutine's context, which lets the reader stop
        // partway through a read once the caller is cancelled.
        val base = localReader(trackId) { context.ensureActive() }
        context.ensureActive()
        base.withVector(vectorPreparer(base.mapRows))
    }

    suspend fun prepareRemote(trackId: Long, points: List<DoubleArray>): SharePreparedGeometry =
        withContext(computeDispatcher) {
            // A zero or negative ID throws IllegalArgumentException before any points are read.
            require(trackId > 0) { "Remote share geometry requires a trip ID" }
            val context = coroutineContext
            val base = ShareGeometryPreparation.buildGeometry(
                sourceIdentity = "remote:$trackId:wgs84",
                rowCount = points.size,
                rowAt = points::get,
                checkCancellation = { context.ensureActive() }
            )
            context.ensureActive()
            base.withVector(vectorPreparer(base.mapRows))
        }
}
