/*
 * Runs the store's operations on an IO dispatcher, one caller at a time under a mutex. Both entry
 * points first call store.clear() to bring the active realm file into place, then check for
 * cancellation. After that they either delete guest collections or read the recording snapshot. A
 * lazily built shared instance wires in the legacy store.
 */
package com.brivelin.sixfootPro.biz.home.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class HomeRecordingRepository internal constructor(
    private val store: HomeRecordingStore,
    private val io: CoroutineDispatcher = Dispatchers.IO
) {

    // Serializes all access to the legacy store.
    private val mutex = Mutex()

    suspend fun clearGuestCollections() {
        withContext(io) {
            mutex.withLock {
                store.clear()
                ensureActive()
                store.delete()
            }
        }
    }

    suspend fun readSnapshot(): HomeRecordingSnapshot = withContext(io) {
        mutex.withLock {
            store.clear()
            ensureActive()
            store.read()
        }
    }

    companion object {

        @JvmStatic
        val instance: HomeRecordingRepository by lazy {
            HomeRecordingRepository(LegacyHomeRecordingStore())
        }
    }
}
