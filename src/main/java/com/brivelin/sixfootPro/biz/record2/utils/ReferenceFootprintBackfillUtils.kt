package com.brivelin.sixfootPro.biz.record2.utils

import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfootPro.biz.record2.overlay.ReferenceTrackBatchImporter
import com.brivelin.sixfootPro.biz.record2.overlay.TrackApi
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Footprints of cloud reference tracks (written for this build: the object was missing). A cloud
 * track's footprints live as JSON in RMRemoteTrackTable.footprintJson; the record map draws
 * RMFootprintTable rows (trackId = the cloud id), so they are copied over when missing
 * ([backfillFromCache]) or downloaded ([ensureRemoteFootprints]).
 */
object ReferenceFootprintBackfillUtils {

    /**
     * Inside a Realm transaction or not: copies the cached footprint JSON of [webTrackId] into
     * RMFootprintTable when the track has no footprint rows yet. Returns true when rows exist after.
     */
    @JvmStatic
    fun backfillFromCache(realm: Realm, webTrackId: Long): Boolean {
        if (webTrackId <= 0L) return false
        if (realm.where(RMFootprintTable::class.java).equalTo("trackId", webTrackId).count() > 0) return true
        val remote = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", webTrackId).findFirst() ?: return false
        val footprints = runCatching { remote.footprint?.data }.getOrNull()?.filterNotNull().orEmpty()
        if (footprints.isEmpty()) return false
        val write = { r: Realm -> ReferenceTrackBatchImporter().replaceFootprints(webTrackId, footprints, r) }
        if (realm.isInTransaction) write(realm) else realm.executeTransaction { write(it) }
        return true
    }

    /** Cached rows, else the cached JSON, else the server's footprint list. True when rows exist after. */
    suspend fun ensureRemoteFootprints(trackId: Long): Boolean = withContext(Dispatchers.IO) {
        if (trackId <= 0L) return@withContext false
        val cached = SixfootRealm.getInstance().realm.use { realm -> backfillFromCache(realm, trackId) }
        if (cached) return@withContext true
        val footprints = runCatching {
            SixfootFactory.getService(TrackApi::class.java).getTrackFootprints(trackId, -1)?.data?.filterNotNull()
        }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return@withContext false
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction { ReferenceTrackBatchImporter().replaceFootprints(trackId, footprints, it) }
        }
        true
    }
}
