/*
 * Sums file sizes under the given entries breadth-first, returning null once more than maxEntries
 * are dequeued, depth exceeds 16, a path's absolute and canonical forms differ, a directory cannot
 * be listed, an entry is neither file nor directory, or the sum would overflow.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.util.ArrayDeque
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal object OfflineAreaLegacySize {
    suspend fun measureSize(
        entries: List<File>,
        maxEntries: Int = 500_000,
    ): Long? {
        require(maxEntries > 0)
        val visitContext = coroutineContext
        val canonicalRoots = HashSet<String>()
        val pending = ArrayDeque<Pair<File, Int>>()
        val seenHandles = HashSet<String>()
        // Drops repeated absolute paths before queueing, so [a, a, b] queues a and b at depth 0.
        entries.filterTo(ArrayList()) { seenHandles.add(it.absolutePath) }
            .forEach { pending.add(it to 0) }
        var visited = 0
        var bytes = 0L
        while (pending.isNotEmpty()) {
            visitContext.ensureActive()
            val (file, depth) = pending.removeFirst()
            visited += 1
            // Counts every dequeue, including ones later skipped; depth 16 passes, 17 fails.
            if (visited > maxEntries || depth > 16 || file.absoluteFile != file.canonicalFile) return null
            // Skips a path already reached canonically, e.g. a file listed both directly and under
            // its parent, and skips missing files.
            if (!canonicalRoots.add(file.canonicalPath) || !file.exists()) continue
            if (file.isDirectory) {
                file.listFiles()?.forEach { pending.add(it to depth + 1) } ?: return null
            } else if (file.isFile) {
                val length = file.length()
                // bytes > MAX - length means the sum would overflow: bytes MAX-5 with length 10
                // returns null.
                if (length < 0 || bytes > Long.MAX_VALUE - length) return null
                bytes += length
            } else return null
        }
        return bytes
    }
}
