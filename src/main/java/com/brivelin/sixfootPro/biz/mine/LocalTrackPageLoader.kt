/*
 * Reads pages, counts and single tracks from the local Realm track table and turns them into
 * ResponseTrackDetail objects. queryPage builds one RealmQuery in steps: it excludes
 * trackIdFilter, then narrows by source category, sport type and keyword. It then sorts, slices
 * out the page, copies it out of Realm, converts it, swaps in the cached ascent and runs in-memory
 * category, sport and keyword checks. Each public entry point opens its own realm from
 * SixfootRealm and closes it in finally. The count methods reuse the same category filters.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackSource

import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort

internal object LocalTrackPageLoader {
    fun queryPage(
        page: Int,
        pageSize: Int,
        trackIdFilter: Long,
        category: String,
        sportType: String,
        sortType: String,
        searchKeyword: String
    ): LocalTrackPageResult {
        // Pages are 1-based. Page 0 or a pageSize of 0 or less throws IllegalArgumentException
        // before any realm is opened.
        require(page >= 1 && pageSize > 0)
        val realm = SixfootRealm.getInstance().getRealm()
        // The realm is closed in finally on every return path, so anything returned has to be
        // copied out of Realm first.
        return try {
            var query = queryTracks(realm, trackIdFilter)
            query = filterBySource(realm, query, category, trackIdFilter)
            query = filterBySportType(query, sportType)
            query = applySearchKeyword(query, searchKeyword)

            val sortField = resolveSortField(sortType, category)
            val sortOrder = resolveSortOrder(sortType)
            // The whole result set is sorted before slicing, so the same arguments give the same
            // page boundaries.
            val allResults = query.findAll().sort(sortField, sortOrder)
            val totalCount = allResults.size

            // Example: page 3 with pageSize 20 starts at index 40. With 45 matches, endIndex is 45
            // and hasMore is false. With 40 or fewer matches, the empty result below is returned.
            val startIndex = (page - 1) * pageSize
            if (startIndex >= totalCount) return LocalTrackPageResult(
                tracks = emptyList(),
                totalCount = totalCount,
                hasMore = false
            )

            val endIndex = minOf(startIndex + pageSize, totalCount)
            val pageResults = allResults.subList(startIndex, endIndex)
            // copyFromRealm detaches the page, so the objects stay readable after the realm is
            // closed below.
            val unmanagedPage = realm.copyFromRealm(pageResults)
            val details = RecordHelper.convertLocalTrack(unmanagedPage).orEmpty()
            // cachedTotalUp is given the open realm, so this loop must run inside the try.
            for (detail in details) {
                detail.accum_uphill = accumulateUphill(
                    detail.accum_uphill,
                    LocalTrackPostprocessor.cachedTotalUp(detail.id, realm)
                )
            }

            // The index is used to read webTrackId from unmanagedPage, so this check depends on
            // details matching unmanagedPage in order and size. totalCount and hasMore come from
            // the Realm query, not from this check, so a page can hold fewer than pageSize tracks.
            val filtered = details.filterIndexed { index, detail ->
                TrackListUiHelper.matchesCategory(detail, category) &&
                    TrackListUiHelper.matchesSportType(detail, sportType) &&
                    TrackListUiHelper.matchesKeyword(detail, searchKeyword, unmanagedPage[index].webTrackId)
            }

            LocalTrackPageResult(
                tracks = filtered,
                totalCount = totalCount,
                hasMore = endIndex < totalCount
            )
        } finally {
            realm.close()
        }
    }

    /**
     * A positive trackIdFilter excludes that one track, and zero or less excludes nothing. Every
     * query and count here starts from this.
     */
    private fun queryTracks(realm: Realm, trackIdFilter: Long): RealmQuery<RMTrackTable> {
        var query = realm.where(RMTrackTable::class.java)
        if (trackIdFilter > 0L) {
            query = query.notEqualTo("trackId", trackIdFilter)
        }
        return query
    }

    private fun filterBySource(
        realm: Realm, query: RealmQuery<RMTrackTable>, trackCategory: String, trackIdFilter: Long
    ): RealmQuery<RMTrackTable> {
        // The recorded-session ids are looked up only for the two categories that use them.
        val recordedIds: Array<Long> = if (trackCategory == "route_planning" ||
            trackCategory == "recorded"
        ) findRecordedTrackIds(realm, trackIdFilter) else emptyArray()

        return when (trackCategory) {
            "imported" -> {
                // Imported means source 3 or 5, or sportType "import".
                query.beginGroup()
                    .`in`("source", arrayOf(3, 5))
                    .or().equalTo("sportType", "import")
                    .endGroup()
            }
            "route_planning" -> {
                // A route plan is source 2, sportType "measure", or a name containing the fixed
                // substring. Ids from findRecordedTrackIds are then excluded, so completed
                // recorded sessions with that substring are left out here.
                query.beginGroup()
                    .equalTo("source", 2)
                    .or().equalTo("sportType", "measure")
                    .or().contains("name", "\u7ebf\u8def\u89c4\u5212")
                    .endGroup()
                    .apply { if (recordedIds.isNotEmpty()) not().`in`("trackId", recordedIds) }
            }
            "recorded" -> {
                // Not imported, and either not a route plan or one of the recorded sessions.
                query.not()
                    .beginGroup()
                    .`in`("source", arrayOf(3, 5))
                    .or()
                    .equalTo("sportType", "import")
                    .endGroup()
                    .apply { if (recordedIds.isNotEmpty()) beginGroup() }
                    .not()
                    .beginGroup()
                    .equalTo("source", 2)
                    .or()
                    .equalTo("sportType", "measure")
                    .or()
                    .contains("name", "\u7ebf\u8def\u89c4\u5212")
                    .endGroup()
                    .apply { if (recordedIds.isNotEmpty()) or().`in`("trackId", recordedIds).endGroup() }
            }
            else -> query
        }
    }

    private fun applySearchKeyword(
        query: RealmQuery<RMTrackTable>, searchKeyword: String
    ): RealmQuery<RMTrackTable> {
        // A blank or whitespace-only keyword leaves the query unchanged.
        val keyword = searchKeyword.trim()
        if (keyword.isEmpty()) return query
        val numericId = keyword.toLongOrNull()
        // A numeric keyword also matches trackId exactly, and matches webTrackId only when it is
        // positive. Example: "42" matches names or places containing 42, trackId 42 or webTrackId
        // 42, while "-1" never checks webTrackId.
        if (numericId != null) {
            val builder = query.beginGroup()
                .contains("name", keyword, Case.INSENSITIVE)
                .or().contains("startPlaceName", keyword, Case.INSENSITIVE)
                .or().contains("endPlaceName", keyword, Case.INSENSITIVE)
                .or().equalTo("trackId", numericId)
            if (numericId > 0) builder.or().equalTo("webTrackId", numericId)
            return builder.endGroup()
        }
        return query.beginGroup()
            .contains("name", keyword, Case.INSENSITIVE)
            .or().contains("startPlaceName", keyword, Case.INSENSITIVE)
            .or().contains("endPlaceName", keyword, Case.INSENSITIVE)
            .endGroup()
    }

    /**
     * "all" skips sport filtering, and any other value must equal sportType exactly.
     */
    private fun filterBySportType(
        query: RealmQuery<RMTrackTable>, sportType: String
    ): RealmQuery<RMTrackTable> = if (sportType == "all") query
    else query.equalTo("sportType", sportType)

    /**
     * Candidates are source 1 tracks whose names contain the route-plan substring.
     * TrackSource.isCompletedRecordedSession decides which of them count as recorded sessions,
     * with the same trackIdFilter exclusion applied.
     */
    private fun findRecordedTrackIds(realm: Realm, trackIdFilter: Long): Array<Long> {
        return queryTracks(realm, trackIdFilter)
            .equalTo("source", 1)
            .contains("name", "\u7ebf\u8def\u89c4\u5212")
            .findAll()
            .asSequence()
            .filter { TrackSource.isCompletedRecordedSession(it.source, it.sportType, it.name, it.startTime, it.endTime) }
            .map { it.trackId }
            .toList()
            .toTypedArray()
    }

    /**
     * Counts every track except trackIdFilter, with no category filter.
     */
    fun countAll(trackIdFilter: Long): Int = withRealm { realm ->
        queryTracks(realm, trackIdFilter).count().toInt()
    }

    /**
     * Opens three separate realms, one for each category count, and adds the results.
     */
    fun countTotal(trackIdFilter: Long): Int =
        countRecorded(trackIdFilter) + countImported(trackIdFilter) + countRoutePlanning(trackIdFilter)

    fun countRecorded(trackIdFilter: Long): Int = withRealm { realm ->
        val query = queryTracks(realm, trackIdFilter)
        // Uses the same source filter as queryPage, but without the sport type or keyword filters.
        filterBySource(realm, query, "recorded", trackIdFilter).count().toInt()
    }

    fun countImported(trackIdFilter: Long): Int = withRealm { realm ->
        val query = queryTracks(realm, trackIdFilter)
        filterBySource(realm, query, "imported", trackIdFilter).count().toInt()
    }

    fun countRoutePlanning(trackIdFilter: Long): Int = withRealm { realm ->
        val query = queryTracks(realm, trackIdFilter)
        filterBySource(realm, query, "route_planning", trackIdFilter).count().toInt()
    }

    /**
     * Non-positive ids return null without opening a realm. Null is also returned when no row
     * matches or conversion yields nothing.
     */
    fun getTrackDetail(localId: Long): ResponseTrackDetail? {
        if (localId <= 0) return null
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            // This early return still runs the finally block, so the realm is closed.
            val rmTrack = realm.where(RMTrackTable::class.java).equalTo("trackId", localId).findFirst() ?: return null
            val unmanaged = realm.copyFromRealm(rmTrack) ?: return null
            RecordHelper.convertLocalTrack(listOf(unmanaged))?.firstOrNull()?.also { detail ->
                detail.accum_uphill = accumulateUphill(
                    detail.accum_uphill,
                    LocalTrackPostprocessor.cachedTotalUp(detail.id, realm)
                )
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Collects only positive webTrackId values, and duplicates collapse into one entry in the set.
     */
    fun getWebTrackIds(): Set<Long> = withRealm { realm ->
        realm.where(RMTrackTable::class.java)
            .greaterThan("webTrackId", 0L)
            .findAll()
            .mapTo(mutableSetOf()) { it.webTrackId }
    }

    /**
     * "generation_time" and "addition_time" sort by trackId. "time" sorts by trackId for imported
     * tracks and by startTime otherwise. Unknown keys fall back to startTime.
     */
    fun resolveSortField(sortType: String, category: String): String {
        return when (sortType) {
            "name" -> "name"
            "distance" -> "distance"
            "duration" -> "duration"
            "generation_time" -> "trackId"
            "addition_time" -> "trackId"
            "time" -> if (category == "imported") "trackId" else "startTime"
            "record_time" -> "startTime"
            else -> "startTime"
        }
    }

    /**
     * Only "name" sorts ascending, and every other key, including unknown ones, sorts descending.
     */
    private fun resolveSortOrder(sortType: String): Sort {
        return when (sortType) {
            "name" -> Sort.ASCENDING
            else -> Sort.DESCENDING
        }
    }

    /**
     * The block's result must not hold managed Realm objects, because the realm is closed as soon
     * as the block returns.
     */
    private inline fun <T> withRealm(block: (Realm) -> T): T {
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            block(realm)
        } finally {
            realm.close()
        }
    }
}

/** The post-processed ascent replaces the raw one when it is current (cachedTotalUp gives null otherwise). */
private fun accumulateUphill(rawUphill: Double, processedUphill: Float?): Double =
    processedUphill?.toDouble() ?: rawUphill
