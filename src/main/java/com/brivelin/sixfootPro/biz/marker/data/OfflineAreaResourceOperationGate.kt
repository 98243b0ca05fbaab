/*
 * Runs operations on the same resource id one at a time through a mutex shared per id, and makes
 * later uses of an id fail once a removal on it has finished. Entries are counted and kept under
 * one lock, so the map holds only ids with callers waiting or running.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

/**
 * 协调同一个下载资源的删除和执行。
 */
internal class OfflineAreaResourceOperationGate {
    /**
     * The count covers callers both waiting for and holding the mutex.
     */
    private class Entry(
        val mutex: Mutex = Mutex(),
        var count: Int = 0,
    )

    private val lock = Any()
    private val entries = LinkedHashMap<String, Entry>()
    private val deletedIds = HashSet<String>()

    suspend fun <T> use(resourceId: String, block: suspend () -> T): T = withResource(resourceId) {
        /**
         * The check runs after the mutex is taken, so a removal that finished first is seen.
         */
        if (synchronized(lock) { deletedIds.contains(resourceId) }) {
            throw IllegalStateException("离线资源已被删除")
        }
        block()
    }

    suspend fun remove(resourceId: String, block: suspend () -> Unit) {
        withResource(resourceId) {
            // The delete block and the deleted mark finish together even if the caller is
            // cancelled.
            withContext(NonCancellable) {
                block()
                synchronized(lock) { deletedIds.add(resourceId) }
            }
        }
    }

    private suspend fun <T> withResource(resourceId: String, block: suspend () -> T): T {
        val entry = synchronized(lock) {
            entries.getOrPut(resourceId) { Entry() }.also { it.count += 1 }
        }
        try {
            entry.mutex.lock()
            try {
                return block()
            } finally {
                entry.mutex.unlock()
            }
        } finally {
            // The count drops even when lock() is cancelled while waiting.
            synchronized(lock) {
                entry.count -= 1
                if (entry.count == 0) {
                    entries.remove(resourceId)
                }
            }
        }
    }
}
