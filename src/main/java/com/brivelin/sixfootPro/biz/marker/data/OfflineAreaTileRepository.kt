/*
 * Serves offline map tiles from downloaded area bundles. readTile checks the tile coordinates and
 * refreshes the area index on its first call. It rebuilds a candidate list of resources and bounds
 * whenever a new package list is published, then walks the candidates in order. For each one that
 * passes the filters, it reuses or opens a read session for the bundle and returns the first tile
 * that passes validation. Sessions are cached with least-recently-used eviction under a byte
 * budget and a count limit. One mutex guards all of this state, so reads run one at a time.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reads offline-area tiles from downloaded bundles and keeps a bounded cache
 * of open read sessions.
 */
class OfflineAreaTileRepository(
    private val areas: OfflineAreaRepository,
    private val bundles: OfflineAreaBundleStore,
    private val openSession: suspend (String) -> OfflineAreaBundleStore.TileReadSession =
        bundles::openTileReadSession,
    /** Total size budget of the cached read sessions. */
    private val maxRetainedBytes: Long = 8L * 1024 * 1024,
    private val maxSessions: Int = 64,
) {
    /**
     * Holds an area's box in normalized Web Mercator units from 0 to 1, where north has the
     * smaller y.
     */
    private data class TileBounds(
        val west: Double,
        val north: Double,
        val east: Double,
        val south: Double,
    ) {
        fun contains(tile: OfflineAreaTile): Boolean {
            // A tile index is floor(fraction × 2^zoom), clamped to the grid. For example, west 0.5
            // and east 0.75 at zoom 2 give x from floor(2)=2 to floor(3)=3.
            val max = (1 shl tile.zoom) - 1
            val minX = floor(west * (max + 1)).toInt().coerceAtLeast(0)
            val maxX = floor(east * (max + 1)).toInt().coerceAtMost(max)
            val minY = floor(north * (max + 1)).toInt().coerceAtLeast(0)
            val maxY = floor(south * (max + 1)).toInt().coerceAtMost(max)
            return tile.x in minX..maxX && tile.y in minY..maxY
        }
    }

    private data class Candidate(
        val resource: OfflineAreaResource,
        val bounds: TileBounds?,
    ) {
        /**
         * Deduplicated but not sorted, so the equality check against session.levels also depends
         * on order.
         */
        val levels: List<Int> = resource.levelList.distinct()
    }

    private val mutex = Mutex()
    /**
     * Access order puts the least recently read session first, so rememberSession evicts from the
     * front.
     */
    private val sessions = LinkedHashMap<String, OfflineAreaBundleStore.TileReadSession>(
        /* initialCapacity = */ 4,
        /* loadFactor = */ 0.75f,
        /* accessOrder = */ true,
    )
    private var indexed = false
    private var lastPackages: List<OfflineAreaPackage>? = null
    private var candidates = emptyList<Candidate>()

    private fun rebuildCandidates() {
        val packages = areas.packages.value
        // Compared by identity, so the list is rebuilt only when a new list instance is published.
        if (packages === lastPackages) return
        candidates = packages.flatMap { area ->
            val bounds = area.geometry.bounds?.let {
                // The bounds array is read as [west, south, east, north] in degrees. Longitude
                // −180 maps to 0 and longitude 180 maps to 1.
                TileBounds(
                    west = (it[0] + 180.0) / 360.0,
                    north = latToY(it[3]),
                    east = (it[2] + 180.0) / 360.0,
                    south = latToY(it[1]),
                )
            }
            area.resources.map { resource ->
                Candidate(
                    resource = resource,
                    // The map source has no "global" flag in this revision: every candidate is
                    // pre-filtered by its area's bounds (the session still decides per tile).
                    bounds = bounds,
                )
            }
        }
        // Closes nothing; it only drops cached sessions whose bundle no candidate references
        // anymore.
        sessions.keys.retainAll(candidates.mapTo(mutableSetOf()) { it.resource.bundleIdentifier })
        lastPackages = packages
    }

    suspend fun readTile(
        sourceId: String,
        cacheMapId: String,
        configSha256: String,
        level: Int,
        tile: OfflineAreaTile,
        validator: (ByteArray) -> Boolean,
    ): ByteArray? = mutex.withLock {
        // Invalid zoom, x, y or level returns null before the index is touched.
        if (tile.zoom !in 0 until 23) return@withLock null
        val tileCount = 1 shl tile.zoom
        if (tile.x !in 0 until tileCount || tile.y !in 0 until tileCount ||
            level !in 0 until 16) return@withLock null
        if (!indexed) {
            // Refresh the area index once before the first lookup.
            areas.refresh()
            indexed = true
        }
        rebuildCandidates()
        for (candidate in candidates) {
            val resource = candidate.resource
            // Because && binds tighter than ||, the kind test skips resources that are neither
            // BASE_MAP nor MAP_OVERLAY.
            if (resource.mapSource.id != sourceId ||
                tile.zoom !in candidate.levels ||
                resource.resourceKind != OfflineAreaResourceKind.BASE_MAP &&
                resource.resourceKind != OfflineAreaResourceKind.MAP_OVERLAY) continue
            val bounds = candidate.bounds
            if (bounds != null && !bounds.contains(tile)) continue
            val bundleIdentifier = resource.bundleIdentifier
            // A failing bundle drops its cached session and the next candidate is tried.
            try {
                // Cheap check whether the bundle may hold the tile before using a session.
                if (!bundles.hasTileReadCandidate(bundleIdentifier, tile, level)) continue
                val cached = sessions[bundleIdentifier]
                // A session that is no longer current is dropped and reopened.
                val session = if (cached != null && cached.isCurrent()) {
                    cached
                } else {
                    sessions.remove(bundleIdentifier)
                    openSession(bundleIdentifier).also { rememberSession(bundleIdentifier, it) }
                }
                // On a metadata mismatch the candidate is skipped, but the session stays cached.
                if (session.resourceIdentifier != resource.resourceId ||
                    session.sourceIdentifier != resource.mapSource.id ||
                    session.levels != candidate.levels ||
                    !session.containsTile(tile)) continue
                // The level indexes the session's sources. A missing entry or a different cache
                // map or config hash skips the candidate.
                session.sources?.getOrNull(level)?.let { source ->
                    if (source.sourceCacheMapId != cacheMapId ||
                        source.configSha256 != configSha256) return@let
                    session.verifiedTile(tile, validator, level)?.let { return@withLock it }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                sessions.remove(bundleIdentifier)
            }
        }
        null
    }

    private fun rememberSession(key: String, session: OfflineAreaBundleStore.TileReadSession) {
        // A session larger than the whole budget is still used for this read but never cached.
        if (session.retainedBytes > maxRetainedBytes || maxSessions <= 0) return
        sessions[key] = session
        var retained = sessions.values.sumOf { it.retainedBytes }
        val iterator = sessions.entries.iterator()
        // Eviction starts from the eldest entry. With an 8 MiB budget, sessions of 5 and 2 MiB,
        // and a new 3 MiB session, the total of 10 MiB drops to 5 MiB after the first eviction.
        while ((retained > maxRetainedBytes || sessions.size > maxSessions) && iterator.hasNext()) {
            retained -= iterator.next().value.retainedBytes
            iterator.remove()
        }
    }

    companion object {
        /**
         * At latitude 0, ln(tan 0 + 1/cos 0) = ln 1 = 0, which gives y = 0.5, the equator.
         */
        private fun latToY(latitude: Double): Double {
            val radians = latitude * PI / 180.0
            return (1.0 - ln(tan(radians) + 1.0 / cos(radians)) / PI) / 2.0
        }
    }
}
