/*
 * Runs track-import commits one at a time under a shared mutex: get a track id by lease claim or
 * parked restore, seal it, and return it. On any failure, including cancellation, cleanup runs
 * uncancellable and the original error is rethrown.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object SpatialTrackImportCommitter {
    private val commitMutex = Mutex()

    suspend fun commit(
        markLeasedAsOwner: suspend () -> Long?,
        restoreFromParked: suspend () -> Long,
        sealTabbed: suspend (Long) -> Unit,
        releaseOwner: suspend () -> Unit
    ): Long = commitMutex.withLock {
        try {
            coroutineContext.ensureActive()
            // A null lease claim falls back to restoring the parked track.
            val trackId = markLeasedAsOwner() ?: restoreFromParked()
            coroutineContext.ensureActive()
            sealTabbed(trackId)
            trackId
        } catch (error: Throwable) {
            // Cleanup must still run when the caller has been cancelled
            withContext(NonCancellable) {
                try {
                    // Ownership is queried again, and the owner is released only when no id comes
                    // back.
                    if (markLeasedAsOwner() == null) {
                        releaseOwner()
                    }
                } catch (releaseError: Throwable) {
                    error.addSuppressed(releaseError)
                }
            }
            throw error
        }
    }
}
