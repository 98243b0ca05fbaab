/*
 * Serialises writes to one legacy offline map record, per numeric id, by holding a fair one-permit
 * semaphore inside the process and an OS file lock on "<id>.lock" under the app's files directory.
 * `open` builds the lease in a fixed order. It registers a counted entry in the shared `locks`
 * map, takes the semaphore, rejects symbolic links on the path, then opens and locks the file and
 * confirms the locked file is the one it opened. The two acquire methods open a lease first and
 * only then check the stored record. If the record no longer matches or a removal is pending, they
 * close the lease and return null. `Lease.close` undoes the steps in reverse, at most once.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes
import java.util.LinkedHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.createDirectories
import kotlin.io.path.isSymbolicLink

internal object OfflineAreaLegacyWriteGuard {
    @JvmStatic
    fun acquireLegacyLease(
        context: Context,
        expected: OfflineMapRecord,
        kind: OfflineAreaResourceKind
    ): Lease? {
        // The lock is taken before the record is read, so the check and the caller's later write
        // both happen under it. Any exception closes the lease and is rethrown.
        val lease = open(context, expected.id)
        return try {
            val current = OfflineMapManagerUtils.getInstance().fetchOneRecord(expected.id)
            // A missing or paused record fails. So does a record whose type or travel key differs,
            // or whose flag for the requested resource kind is off.
            val compatible = current != null &&
                !current.paused &&
                current.mapType == expected.mapType &&
                current.travelKey == expected.travelKey &&
                when (kind) {
                    OfflineAreaResourceKind.BASE_MAP,
                    OfflineAreaResourceKind.MAP_OVERLAY -> current.isMap
                    OfflineAreaResourceKind.ROAD_NET -> current.isSixfootNet
                    OfflineAreaResourceKind.CONTOUR -> current.includeContourVectorZip
                }
            val resourceId = when (kind) {
                OfflineAreaResourceKind.BASE_MAP,
                OfflineAreaResourceKind.MAP_OVERLAY -> "base"
                OfflineAreaResourceKind.ROAD_NET -> "road"
                OfflineAreaResourceKind.CONTOUR -> "contour"
            }
            // The blocked-write key has the form "legacy:<id>:<base|road|contour>" (the legacy
            // resource's id); base map and overlay share the "base" key. Writes are blocked while
            // the resource's removal is pending.
            val safe = compatible &&
                !MarkerFeature.offlineAreaRepository.isRemovalPending(
                    "legacy:${expected.id}:$resourceId"
                )
            if (!safe) {
                lease.close()
                null
            } else {
                lease
            }
        } catch (error: Throwable) {
            lease.close()
            throw error
        }
    }

    fun acquireResourceLease(
        context: Context,
        resource: OfflineAreaResource,
        flutterId: Long
    ): Lease? {
        val lease = open(context, flutterId)
        return try {
            val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(flutterId)
            // Zooms are compared in normalised form. For example, levels [14, 12, 12, 13] become
            // "12,13,14".
            val compatible = record != null &&
                record.travelKey == OfflineAreaLegacyQueueAdapter.buildTravelKey(resource) &&
                record.mapType == resource.mapSource.id &&
                record.zooms == resource.levelList.distinct().sorted().joinToString(",") &&
                !MarkerFeature.offlineAreaRepository.isRemovalPending(resource.resourceId)
            if (!compatible) {
                lease.close()
                null
            } else {
                lease
            }
        } catch (error: Throwable) {
            lease.close()
            throw error
        }
    }

    fun openLease(context: Context, flutterId: Long): Lease = open(context, flutterId)

    fun open(context: Context, flutterId: Long): Lease {
        // Ids outside 1..Int.MAX_VALUE, including 0 and negatives, throw before anything is
        // counted or locked.
        require(flutterId in 1L..Int.MAX_VALUE.toLong()) { "旧离线地图身份无效" }
        val root = File(context.filesDir.canonicalFile, "offline-legacy-write-locks")
        // The key includes the canonical root path, so the same id under a different files
        // directory gets its own entry.
        val key = "${root.absolutePath}:$flutterId"
        // The count goes up under the map's monitor before waiting on the semaphore. This keeps
        // the entry from being removed while a thread still waits on it.
        val entry = synchronized(locks) {
            locks.getOrPut(key) { Entry() }.also { it.count += 1 }
        }
        var channel: FileChannel? = null
        var fileLock: FileLock? = null
        var acquired = false
        try {
            // FileChannel locks are held per JVM, and overlapping locks within one JVM throw. The
            // semaphore therefore admits only one thread per key in this process, in arrival
            // order.
            entry.lock.acquire()
            acquired = true
            var current: File? = root.absoluteFile
            // Every ancestor from the root directory up to the filesystem root is checked, and any
            // symbolic link is rejected.
            while (current != null) {
                require(!Files.isSymbolicLink(current.toPath())) { "离线写入锁路径不能包含符号链接" }
                current = current.parentFile
            }
            root.toPath().createDirectories()
            // The root is checked again after creation, without following links, so it must be a
            // real directory.
            require(
                Files.isDirectory(root.toPath(), LinkOption.NOFOLLOW_LINKS) &&
                    !root.toPath().isSymbolicLink()
            )
            val lockPath = File(root, "$flutterId.lock").toPath()
            channel = FileChannel.open(
                lockPath,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                LinkOption.NOFOLLOW_LINKS
            )
            val before = Files.readAttributes(
                lockPath,
                BasicFileAttributes::class.java,
                LinkOption.NOFOLLOW_LINKS
            )
            require(before.isRegularFile && !before.isSymbolicLink) { "离线写入锁文件无效" }
            // This blocks until no other process holds the OS lock on the file.
            fileLock = channel.lock()
            val after = Files.readAttributes(
                lockPath,
                BasicFileAttributes::class.java,
                LinkOption.NOFOLLOW_LINKS
            )
            // The file's key, or its creation time when no key exists, must match before and after
            // locking. This detects the lock file being replaced while this thread waited.
            val sameIdentity = when {
                before.fileKey() != null || after.fileKey() != null -> before.fileKey() == after.fileKey()
                else -> before.creationTime() == after.creationTime()
            }
            require(after.isRegularFile && !after.isSymbolicLink && sameIdentity) { "离线写入锁身份已变化" }
            // From here the Lease owns the channel, the file lock and the local release.
            return Lease(channel, fileLock) { releaseLock(acquired, entry, key) }
        } catch (error: Throwable) {
            // Nested finally blocks make every cleanup step run even if an earlier one throws.
            // When `acquired` is false, for example after an interrupted acquire, only the count
            // is undone.
            try {
                fileLock?.release()
            } finally {
                try {
                    channel?.close()
                } finally {
                    releaseLocal(acquired, entry, key)
                }
            }
            throw error
        }
    }

    private fun releaseLock(acquired: Boolean, entry: Entry, key: String) {
        releaseLocal(acquired, entry, key)
    }

    /**
     * The permit is returned only if it was taken. The entry is dropped from the map when its last
     * user leaves, so the map only holds keys that are in use.
     */
    private fun releaseLocal(acquired: Boolean, entry: Entry, key: String) {
        if (acquired) {
            entry.lock.release()
        }
        synchronized(locks) {
            entry.count -= 1
            if (entry.count == 0) {
                locks.remove(key)
            }
        }
    }

    class Entry(
        val lock: Semaphore = Semaphore(1, true),
        var count: Int = 0
    )

    /**
     * The map is read and written only inside synchronized(locks).
     */
    private val locks = LinkedHashMap<String, Entry>()

    class Lease internal constructor(
        val channel: FileChannel,
        val fileLock: FileLock,
        private val releaseLocal: () -> Unit
    ) : AutoCloseable {
        private val closed = AtomicBoolean()

        override fun close() {
            // The first call wins, so repeated close calls neither release twice nor drive the
            // count negative.
            if (!closed.compareAndSet(false, true)) {
                return
            }
            try {
                fileLock.release()
            } finally {
                try {
                    channel.close()
                } finally {
                    releaseLocal()
                }
            }
        }
    }
}
