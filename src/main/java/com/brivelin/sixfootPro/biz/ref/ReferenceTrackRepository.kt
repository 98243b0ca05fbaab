/*
 * Reads reference rows and the track rows they point at: a local RMTrackTable row when the
 * reference has a trackId above zero, otherwise a cached RMRemoteTrackTable row. From these it
 * builds list items, summaries, thumbnails and selection keys. Colour writes and reference
 * additions bump a single version counter, which the page source exposes as its totalCount. Every
 * read opens its own Realm from realmProvider and closes it with use. Suspend reads switch to
 * Dispatchers.IO, while setTrackColor, toggleAutoMatchColors and reference run on the caller's
 * thread.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.record2.RecordTrackOverlayRepository
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.record2.overlay.ReferenceBatchProgress
import com.brivelin.sixfootPro.biz.record2.overlay.ReferenceBatchResult
import com.brivelin.sixfootPro.biz.record2.overlay.ReferenceItemResult
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The tracks the user follows (reference tracks, RMReferenceTrackTable) as list items, with their
 * line colours (kept on the track rows) and thumbnails. totalCount is the list's version: it
 * changes whenever the references or their colours change, and the lists reload on it.
 */
class ReferenceTrackRepository private constructor() {

    /**
     * Counter starting at 0 and raised by one per change; its value matters only as a change
     * marker.
     */
    private val versions = MutableStateFlow(0L)
    val totalCount: StateFlow<Long> = versions.asStateFlow()

    /**
     * Each call returns a Realm that the caller must close; every use in this class wraps it in
     * use.
     */
    fun realmProvider(): Realm = SixfootRealm.getInstance().realm

    fun readAutoColor(): Boolean = TrackOverlayColorManager.isRandomColorEnabled(SixfootApp.getAppContext())

    fun writeAutoColor(enabled: Boolean) = TrackOverlayColorManager.setRandomColorEnabled(SixfootApp.getAppContext(), enabled)

    fun nextColor(): Int = TrackOverlayColorManager.pickRandomColor()

    /**
     * identity is not read: every change, whatever track it concerns, raises the one shared
     * version.
     */
    fun onTrackChanged(identity: TrackingTrackIdentity? = null) {
        versions.value = versions.value + 1
    }

    fun invalidateAll() = onTrackChanged()

    /**
     * Rewrites the line colours (normal, automatic) of the track row behind identity; false when
     * there is no such row. Runs inside the caller's transaction.
     */
    fun updateTrackColors(realm: Realm, identity: TrackingTrackIdentity, transform: (ReferenceTrackColors) -> ReferenceTrackColors): Boolean {
        // A local identity is looked up by trackId in RMTrackTable, a cloud one by webTrackId in
        // RMRemoteTrackTable. Both rows hold the same pair of colour fields, which transform
        // receives and whose result is written back in place, so the caller's Realm must already
        // be in a write transaction.
        if (identity.isLocal) {
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", identity.trackId).findFirst() ?: return false
            val colors = transform(ReferenceTrackColors(track.trackLineColor, track.randomColor))
            track.trackLineColor = colors.normal
            track.randomColor = colors.automatic
        } else {
            val track = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", identity.trackId).findFirst() ?: return false
            val colors = transform(ReferenceTrackColors(track.trackLineColor, track.randomColor))
            track.trackLineColor = colors.normal
            track.randomColor = colors.automatic
        }
        return true
    }

    fun setTrackColor(identity: TrackingTrackIdentity, color: Int) {
        realmProvider().use { realm ->
            realm.executeTransaction {
                val updated = updateTrackColors(it, identity) { prev -> prev.withColor(color, readAutoColor()) }
                // Throws when no cache row exists, which aborts the surrounding transaction.
                check(updated) { "轨迹缓存不存在，无法修改颜色" }
            }
        }
        // Runs only after the transaction committed and the Realm closed; it is skipped when the
        // update throws.
        onTrackChanged(identity)
    }

    // 开启自动匹配颜色时，为所有引用轨迹重新分配颜色
    fun toggleAutoMatchColors(): Boolean {
        val newValue = !readAutoColor()
        // Colors are reassigned only when turning on; turning off keeps the existing automatic
        // colors.
        if (newValue) {
            // Each referenced track keeps its normal colour and gets a new automatic colour from
            // nextColor(). distinct() makes a track referenced by several rows get one draw, and
            // identities without a cached row are skipped because updateTrackColors returns false
            // for them.
            realmProvider().use { targetRealm ->
                targetRealm.executeTransaction { realm ->
                    // Each reference yields both its local and web id; ids <= 0 mean unset.
                    realm.where(RMReferenceTrackTable::class.java).findAll().toList()
                        .flatMap { ref -> listOf(true to ref.trackId, false to ref.webTrackId) }
                        .filter { (_, id) -> id > 0L }
                        .map { (isLocal, id) -> TrackingTrackIdentity(isLocal, id) }
                        .distinct()
                        .forEach { identity -> updateTrackColors(realm, identity) { it.copy(it.normal, nextColor()) } }
                }
            }
        }
        // Written after the transaction, so a failed recolor leaves the flag unchanged.
        writeAutoColor(newValue)
        onTrackChanged()
        // The new state of the flag, true when automatic colours were just turned on.
        return newValue
    }

    /** (track id, is local) of every reference track, by both of its ids. */
    suspend fun selectionKeys(): Set<Pair<Long, Boolean>> = withContext(Dispatchers.IO) {
        // Keys are (id, isLocal), the reverse order of the pairs built in toggleAutoMatchColors. A
        // reference with trackId 5 and webTrackId 0 yields only (5, true), and the set removes
        // duplicates across rows.
        realmProvider().use { realm ->
            realm.where(RMReferenceTrackTable::class.java).findAll()
                .flatMap { listOf(it.trackId to true, it.webTrackId to false) }
                .filter { it.first > 0L }
                .toSet()
        }
    }

    /** The list item of a reference track, null when the track is not referenced. */
    suspend fun getSummary(identity: TrackingTrackIdentity): TrackOverlayListItem? = withContext(Dispatchers.IO) {
        realmProvider().use { realm ->
            val field = if (identity.isLocal) "trackId" else "webTrackId"
            // The reference is found by the column matching the identity, but toItem then prefers
            // the local track whenever that reference's trackId is above zero, so a cloud lookup
            // can return a local item.
            realm.where(RMReferenceTrackTable::class.java).equalTo(field, identity.trackId).findFirst()
                ?.let { toItem(realm, it, readAutoColor()) }
        }
    }

    /** The stored route thumbnail of the track, null when there is none. */
    suspend fun loadThumbnail(identity: TrackingTrackIdentity): ByteArray? = withContext(Dispatchers.IO) {
        realmProvider().use { realm ->
            if (identity.isLocal) {
                // Thumbnails come from the track rows, not the reference rows, so a track need not
                // be referenced to have one.
                realm.where(RMTrackTable::class.java).equalTo("trackId", identity.trackId).findFirst()?.thumbnailMap
            } else {
                realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", identity.trackId).findFirst()?.thumbnailMap
            }
        }
    }

    /** Adds the tracks as shown reference tracks, one by one, reporting the progress. */
    fun reference(beans: List<TrackListBean>, onProgress: (ReferenceBatchProgress) -> Unit): ReferenceBatchResult {
        // Progress is reported once before the first bean and once after each, so onProgress runs
        // size + 1 times.
        var progress = ReferenceBatchProgress.createInitial(beans.size)
        onProgress(progress)
        // A bean with tripId at most 0 counts as failed without a call. Any exception from
        // addReferenceTrack is caught and counted as a failure instead of ending the batch.
        val results = beans.map { bean ->
            val succeeded = bean.tripId > 0L &&
                runCatching { RecordTrackOverlayRepository.addReferenceTrack(bean.tripId, bean.isLocal) }.isSuccess
            progress = progress.onItemFinished(succeeded)
            onProgress(progress)
            ReferenceItemResult(bean.tripId, bean.isLocal, succeeded)
        }
        // Raised once per batch, even when every item failed or the list was empty.
        onTrackChanged()
        return ReferenceBatchResult.fromResults(results)
    }

    /** Every reference track as a list item, paged by the query (ReferenceTrackPaging). */
    private fun pageSource(): ReferencePageSource = object : ReferencePageSource {
        override val totalCount: StateFlow<Long> get() = this@ReferenceTrackRepository.totalCount

        override suspend fun queryPage(query: ReferenceQuery, cursor: ReferenceCursor?, pageSize: Int): ReferencePage {
            // The version is taken before the rows are read, so a change made during the load
            // leaves totalCount ahead of the version this page carries.
            val version = totalCount.value
            val items = withContext(Dispatchers.IO) {
                realmProvider().use { realm ->
                    val auto = readAutoColor()
                    // Each page request loads and maps every reference again; mapNotNull drops
                    // references with neither id set.
                    realm.where(RMReferenceTrackTable::class.java).findAll().mapNotNull { toItem(realm, it, auto) }
                }
            }
            return pageTracks(items, query, cursor, pageSize, version) { it }
        }
    }

    private fun toItem(realm: Realm, ref: RMReferenceTrackTable, auto: Boolean): TrackOverlayListItem? {
        // A positive local id wins over the web id. When its RMTrackTable row is gone, a
        // placeholder with an empty name, zero values and unavailable = true is returned, keeping
        // only the id and isShow.
        if (ref.trackId > 0L) {
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", ref.trackId).findFirst()
                ?: return TrackOverlayListItem(id = ref.trackId, name = "", distance = 0f, duration = 0L, lineColor = 0,
                    isShow = ref.isShow, occurtime = 0L, isLocal = true, unavailable = true)
            // searchableIds holds the local id and, once uploaded, the web id: trackId 5 with
            // webTrackId 0 gives {5}, and with webTrackId 90 gives {5, 90}.
            return TrackOverlayListItem(
                id = ref.trackId,
                name = track.name.orEmpty(),
                distance = track.distance,
                duration = track.duration,
                lineColor = ReferenceTrackColors(track.trackLineColor, track.randomColor).colorFor(auto),
                isShow = ref.isShow,
                occurtime = track.startTime,
                isLocal = true,
                coverUrl = track.coverImage.orEmpty(),
                coverBytes = track.thumbnailMap,
                ascent = track.accumulateUphill,
                difficulty = track.sportDifficult.orEmpty(),
                sportType = track.sportType.orEmpty(),
                startAddress = track.startPlaceName.orEmpty(),
                endAddress = track.endPlaceName.orEmpty(),
                searchableIds = setOf(ref.trackId, track.webTrackId).filter { it > 0L }.toSet(),
                uploadedTrackId = track.webTrackId,
            )
        }
        // Neither id set: no item, so the reference is left out of pages and getSummary returns
        // null.
        if (ref.webTrackId <= 0L) return null
        val track = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", ref.webTrackId).findFirst()
        val info = track?.info
        // A missing cached cloud row still yields an item, with defaults from the absent info,
        // colour 0 and unavailable set.
        return TrackOverlayListItem(
            id = ref.webTrackId,
            name = info?.name.orEmpty(),
            distance = info?.distance ?: 0f,
            duration = info?.duration ?: 0L,
            lineColor = if (track == null) 0 else ReferenceTrackColors(track.trackLineColor, track.randomColor).colorFor(auto),
            isShow = ref.isShow,
            occurtime = info?.occurtime ?: 0L,
            isLocal = false,
            coverUrl = info?.img_url.orEmpty(),
            coverBytes = track?.thumbnailMap,
            ascent = (info?.accum_uphill ?: 0.0).toFloat(),
            commentCount = info?.comment_times ?: 0,
            difficulty = info?.difficulty.orEmpty(),
            sportType = info?.activity.orEmpty(),
            startAddress = info?.start_place_name.orEmpty(),
            endAddress = info?.end_place_name.orEmpty(),
            searchableIds = setOf(ref.webTrackId),
            unavailable = track == null,
        )
    }

    companion object {
        @Volatile
        private var instance: ReferenceTrackRepository? = null

        @JvmStatic
        fun getInstance(): ReferenceTrackRepository =
            instance ?: synchronized(this) { instance ?: ReferenceTrackRepository().also { instance = it } }

        /**
         * Each call builds a new page source object, all backed by the same singleton and its
         * version.
         */
        fun defaultSource(): ReferencePageSource = getInstance().pageSource()
    }
}
