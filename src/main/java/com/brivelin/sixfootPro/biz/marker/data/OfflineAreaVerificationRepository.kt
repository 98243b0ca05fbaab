/*
 * Verifies downloaded offline-area resources and caches each result per resource under a SHA-256
 * content key. Contours are checked through verifyContour, and other kinds by reading back their
 * bundle with the image validator. verify computes the key and returns a cached match if there is
 * one; otherwise it joins or creates one lazy shared Work per key. That work runs serialized under
 * mutex, rechecks the key before and after verifying, and stores its result only if the generation
 * is unchanged. invalidate bumps the generation, blocks key computation until unmarkInvalidated,
 * drops the cached result and cancels in-flight work.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.Gson
import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** 校验已下载的离线区域资源，并按内容键缓存校验结果。 */
class OfflineAreaVerificationRepository internal constructor(
    private val areas: OfflineAreaRepository,
    private val bundles: OfflineAreaBundleStore,
    private val validImage: (ByteArray) -> Boolean,
    private val verifyContour: suspend (OfflineAreaResource, OfflineAreaGeometry) -> Long,
    private val capacity: OfflineAreaCapacityRepository? = null,
    private val scope: CoroutineScope
) {
    /**
     * A failed readBack or contour check that throws (other than by cancellation) yields completed
     * = false with 0 bytes.
     */
    data class Result(val key: String, val completed: Boolean, val bytes: Long)

    /**
     * Guards all maps below and the fields of Work; it is held only for short sections and never
     * across suspension.
     */
    private val lock = Any()
    /**
     * Serializes verification runs, so at most one readBack or contour check executes at a time.
     */
    private val mutex = Mutex()
    /**
     * resourceId to its (key, result) pair, in insertion order, capped at 256 by evicting the
     * earliest entry.
     */
    private val resultsByResource = LinkedHashMap<String, Pair<String, Result>>()
    /**
     * Concurrent verify calls with the same key share one Work and await the same Deferred.
     */
    private val workByKey = LinkedHashMap<String, Work>()
    /**
     * Incremented by invalidate and hashed into the key, so results computed before an
     * invalidation can never match afterwards.
     */
    private val generations = LinkedHashMap<String, Long>()
    private val invalidatedResources = LinkedHashSet<String>()

    fun cachedResult(key: String): Result? =
        synchronized(lock) { resultsByResource.values.find { it.first == key }?.second }
    /**
     * While a resource is listed here, computeCacheKey and therefore verify return null for it.
     */
    fun isInvalidated(resourceId: String) = synchronized(lock) { resourceId in invalidatedResources }
    fun unmarkInvalidated(resourceId: String) { synchronized(lock) { invalidatedResources.remove(resourceId) } }

    /** 由资源、几何范围、失效代数和内容版本计算的 SHA-256 键；无法校验时返回 null。 */
    suspend fun computeCacheKey(resource: OfflineAreaResource, geometry: OfflineAreaGeometry): String? {
        if (resource.isLegacyComponentEnabled || !hasMatchingResource(resource, geometry)) return null
        val generation = synchronized(lock) {
            // This return exits computeCacheKey itself, because synchronized is inline.
            if (resource.resourceId in invalidatedResources) return null
            generations[resource.resourceId] ?: 0L
        }
        // With capacity present, an empty or null version means no key; without it, contours use a
        // constant and other kinds use the bundle content version.
        val version = capacity?.version(resource)?.takeIf { it.isNotEmpty() } ?: if (capacity == null) {
            if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) "contour" else bundles.contentVersion(resource.bundleIdentifier)
        } else return null
        // Repeated after fetching the version, because packages or invalidation may have changed
        // in the meantime.
        if (!hasMatchingResource(resource, geometry)) return null
        val changed = synchronized(lock) {
            resource.resourceId in invalidatedResources || (generations[resource.resourceId] ?: 0L) != generation
        }
        if (changed) return null
        // The resource is normalized so that fields ignored by sameResource do not alter the key.
        val input = "${Gson().toJson(normalizeResource(resource))}|${Gson().toJson(geometry)}|${generation}|${version}"
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        // Lowercase hex, 64 characters; for example, byte -1 masks to 255 and becomes "ff".
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    suspend fun verify(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        expectedKey: String? = null,
        forceRefresh: Boolean = false,
        onStart: () -> Unit = {}
    ): Result? {
        val key = computeCacheKey(resource, geometry) ?: return null
        // Lets a caller insist that the result belongs to a key it saw earlier.
        if (expectedKey != null && expectedKey != key) return null
        // Snapshot used by the run to reject storing if invalidate happened meanwhile; only the
        // creating caller's snapshot is captured.
        val generation = synchronized(lock) { generations[resource.resourceId] ?: 0L }
        val started: Pair<Work, Boolean> = synchronized(lock) {
            // Returns the cached Result directly from verify; with forceRefresh the cache is
            // skipped, but an in-flight Work for the key is still joined.
            if (!forceRefresh) resultsByResource[resource.resourceId]?.takeIf { it.first == key }
                ?.let { return it.second }
            val work = workByKey.getOrPut(key) {
                val created = Work(resource.resourceId)
                // Lazy so the coroutine cannot begin before the Work is registered; it is started
                // outside the lock below.
                created.result = scope.async(start = CoroutineStart.LAZY) {
                    var result: Result? = null
                    try {
                        mutex.withLock {
                            coroutineContext.ensureActive()
                            // The resource may have been invalidated or changed while waiting for
                            // the mutex.
                            if (computeCacheKey(resource, geometry) != key) return@withLock null
                            val callbacks = synchronized(lock) {
                                // Draining callbacks and setting running in one locked step means
                                // each onStart runs exactly once, either here or by its caller.
                                created.running = true
                                created.callbacks.toList().also { created.callbacks.clear() }
                            }
                            callbacks.forEach { it() }
                            val remoteVersion = capacity?.version(resource)
                            val computed = try {
                                if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                                    Result(key, true, verifyContour(resource, geometry))
                                } else {
                                    bundles.readBack(resource.bundleIdentifier, validImage)
                                        .let { Result(key, it.isComplete, it.bytes) }
                                }
                            } catch (e: CancellationException) {
                                // Cancellation must propagate so invalidate can stop the run.
                                throw e
                            } catch (e: Exception) {
                                Result(key, false, 0)
                            }
                            coroutineContext.ensureActive()
                            if (computeCacheKey(resource, geometry) != key) return@withLock null
                            // Only completed verifications with a known remote version are
                            // recorded in capacity.
                            if (computed.completed && remoteVersion != null)
                                capacity?.rememberVerified(resource, geometry, computed.bytes, remoteVersion)
                            coroutineContext.ensureActive()
                            if (computeCacheKey(resource, geometry) == key)
                                synchronized(lock) {
                                    // Final guard under the lock: an invalidation after the last
                                    // key check still prevents storing.
                                    if (resource.resourceId !in invalidatedResources &&
                                        (generations[resource.resourceId] ?: 0L) == generation
                                    ) {
                                        resultsByResource[resource.resourceId] = key to computed
                                        // For example, inserting a 257th resource removes the
                                        // earliest inserted one.
                                        while (resultsByResource.size > 256)
                                            resultsByResource.remove(resultsByResource.keys.first())
                                        result = computed
                                    }
                                }
                            result
                        }
                    } finally {
                        // The identity check keeps a newer Work registered under the same key from
                        // being removed.
                        synchronized(lock) { if (workByKey[key] === created) workByKey.remove(key) }
                    }
                }
                created
            }
            // 已开始执行的任务直接回调 onStart，否则等任务开始时回调
            val alreadyRunning = work.running
            if (!alreadyRunning) work.callbacks.add(onStart)
            Pair(work, alreadyRunning)
        }
        if (started.second) onStart()
        // start is a no-op if the work is already running; await throws CancellationException if
        // invalidate cancelled it.
        started.first.result.start()
        return started.first.result.await()
    }

    fun invalidate(resourceId: String) {
        val works = synchronized(lock) {
            invalidatedResources.add(resourceId)
            // Bumping the generation invalidates keys computed earlier even after
            // unmarkInvalidated clears the flag.
            generations[resourceId] = (generations[resourceId] ?: 0L) + 1
            resultsByResource.remove(resourceId)
            workByKey.values.filter { it.resourceId == resourceId }
        }
        // Cancelled outside the lock; each run's finally block removes its own Work entry.
        works.forEach { it.result.cancel() }
    }

    /**
     * True only if some package has exactly equal polygons and contains a resource with this id
     * whose normalized form is equal.
     */
    private fun hasMatchingResource(resource: OfflineAreaResource, geometry: OfflineAreaGeometry) =
        areas.packages.value.any { package_ ->
            package_.geometry.polygons == geometry.polygons &&
                package_.resources.any { it.resourceId == resource.resourceId && sameResource(it, resource) }
        }

    fun sameResource(first: OfflineAreaResource, second: OfflineAreaResource) =
        normalizeResource(first) == normalizeResource(second)

    // 层级去重并排序，第 5、8 个字段置为 false，第 7 个字段置为 null
    private fun normalizeResource(resource: OfflineAreaResource) =
        resource.copy(
            resource.component1(), resource.component2(), resource.component3(),
            resource.levels.distinct().sorted(), false, resource.component6(), null, false
        )

    private class Work(val resourceId: String) {
        // Assigned inside getOrPut right after construction, before any other caller can see this
        // Work.
        lateinit var result: Deferred<Result?>
        var running = false
        val callbacks = mutableListOf<() -> Unit>()
    }
}
