/*
 * Keeps the footprint type catalog from the server, both persisted through a store and held in
 * memory, and turns it into marker-sheet categories. loadCache reads the persisted copy once and
 * keeps it only when its schema version is 1 and it passes the validator. refreshIfStale runs on
 * the IO dispatcher under a mutex: it serves the cached copy while it is fresh, and otherwise
 * fetches, validates and writes the catalog before swapping the in-memory cache. getCategories
 * reads without suspending and falls back to the built-in catalog.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCategory
import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class FootprintTypeCatalogRepository(
    private val remote: FootprintTypeRemoteDataSource,
    private val store: FootprintTypeCatalogStore,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // Makes refreshes run one at a time, so a second caller sees the catalog the first one cached
    // instead of fetching again, unless it forces a refresh.
    private val mutex = Mutex()

    // Set even when the persisted copy is missing or rejected, so the store is read at most once
    // per instance.
    @Volatile
    private var loaded = false

    // Null until a valid catalog is loaded or fetched, and replaced only after a successful store
    // write.
    @Volatile
    private var cache: FootprintTypeCatalogCache? = null

    // Synchronized because getCategories calls this outside the mutex, at the same time as
    // refreshIfStale may.
    @Synchronized
    private fun loadCache() {
        if (loaded) return
        val persisted = store.read()
        cache = persisted?.takeIf {
            it.schemaVersion == 1 &&
                FootprintTypeCatalogValidator.validate(it.categories)
        }
        loaded = true
    }

    // Stale when never fetched, stamped more than 5 minutes in the future, or at least a day old.
    private fun isStale(fetchedAt: Long, nowMillis: Long): Boolean {
        if (fetchedAt <= 0L) return true
        // With now at 1,000,000, a stamp of 1,300,001 counts as stale, while 1,300,000 does not.
        if (fetchedAt > nowMillis + 300_000L) return true
        // The comparison is >=, so a copy fetched exactly 86,400,000 ms ago is already stale.
        return nowMillis - fetchedAt >= 86_400_000L
    }

    // A fetch failure is returned as it is and leaves the existing cache in place.
    suspend fun refreshIfStale(force: Boolean = false): NetworkResult<List<FootprintMarkerCategory>> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                loadCache()
                val current = cache
                if (!force && current != null && !isStale(current.fetchedAt, now())) {
                    return@withLock NetworkResult.Success(current.categories.toMarkerCategories())
                }

                when (val result = remote.fetchCategories()) {
                    is NetworkResult.Failure -> result
                    is NetworkResult.Success -> {
                        // A catalog that fails validation reaches neither the store nor the cache.
                        if (!FootprintTypeCatalogValidator.validate(result.data)) {
                            return@withLock NetworkResult.Failure(
                                NetworkError.Parse("脚印类型目录不完整"),
                            )
                        }

                        val fresh = FootprintTypeCatalogCache(fetchedAt = now(), categories = result.data)
                        // The cache changes only when the write succeeds, which keeps memory and
                        // store in step. A write exception turns a successful fetch into an
                        // Unknown failure.
                        runCatching { store.write(fresh) }
                            .fold(
                                onSuccess = {
                                    cache = fresh
                                    NetworkResult.Success(fresh.categories.toMarkerCategories())
                                },
                                onFailure = { error ->
                                    NetworkResult.Failure(NetworkError.Unknown(throwable = error))
                                },
                            )
                    }
                }
            }
        }
    }

    fun getCategories(): List<FootprintMarkerCategory> {
        loadCache()
        // This read takes no mutex and does not switch to IO, so the first call may read the store
        // on the caller's thread.
        return cache?.categories?.toMarkerCategories() ?: FootprintMarkerCatalog.getCategories()
    }
}

/**
 * The server's catalog as the marker sheet's categories: order and names from the server, icons,
 * short labels and descriptions from the built-in catalog (codes matched through
 * FootprintTypeCodeMapper; the validator has checked that every code maps).
 */
private fun List<FootprintTypeCategoryDto>.toMarkerCategories(): List<FootprintMarkerCategory> =
    mapNotNull { dto ->
        val builtIn = FootprintMarkerCatalog.findCategory(dto.code) ?: return@mapNotNull null
        // Only the label and the subtypes change; every other field comes from the built-in entry.
        builtIn.copy(
            label = dto.name,
            subtypes = dto.children.mapNotNull { item ->
                val identity = FootprintTypeCodeMapper.findIdentity(item.code) ?: return@mapNotNull null
                // The lookup uses the built-in category key and keeps the built-in subtype with
                // only its label replaced. Unknown item codes are dropped.
                FootprintMarkerCatalog.findSubtype(builtIn.key, identity.subtypeKey)?.copy(label = item.name)
            }
        )
    }
