/*
 * Backs a screen for choosing a track to add as a reference, showing locally recorded tracks,
 * recently viewed remote tracks and a paged, keyword-filtered list of collected trips, all as
 * TripListBean rows. At construction the local and recent lists are read from Realm on a
 * background dispatcher and then swapped into snapshot lists on the main thread. The paged list
 * comes from a Pager whose source calls fetchData. Choosing a track goes through reference: a
 * local track gets a reference row at once, while a remote one reuses stored points or downloads
 * its detail and way points before the reference is written. Remote work is bracketed by busy
 * true/false events on results, and success runs the caller's callback on the main thread.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.navigation.api.RouteApi
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater

import io.realm.Realm
import io.realm.Sort

import kotlin.io.use
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AddReferenceViewModel : ViewModel() {

    // State holders
    val recentTrips = SnapshotStateList<TripListBean>()
    val localTrips = SnapshotStateList<TripListBean>()
    /**
     * tryEmit never suspends. With no collector the value is dropped, and with a slow collector
     * only one pending event fits in the buffer. Each event pairs a busy flag with a message, and
     * the message emitted in this class is always empty.
     */
    private val resultEvents = MutableSharedFlow<Pair<Boolean, String>>(extraBufferCapacity = 1)
    val results = resultEvents.asSharedFlow()

    /**
     * Serializes loadRecentBrowserTrips so overlapping refreshes cannot interleave their reads and
     * list swaps. getLocalTrips does not take it.
     */
    private val loadMutex = Mutex()

    /**
     * fetchData reads this on every page load, so a change only takes effect on the next load or
     * refresh of the paging data.
     */
    val keyword = mutableStateOf("")

    /**
     * The page size of 20 matches the size fetchData requests and the end-of-list check in
     * RecordsDataPagingSource. cachedIn keeps loaded pages for new collectors while viewModelScope
     * lives.
     */
    val collectedData: Flow<PagingData<TripListBean>> =
        Pager(PagingConfig(pageSize = 20)) {
            createPagingSource(::fetchData)
        }.flow.cachedIn(viewModelScope)

    init {
        viewModelScope.launch(Dispatchers.Default) {
            getLocalTrips()
            loadRecentBrowserTrips()
        }
    }

    /**
     * Both writes happen in one transaction, and the reference row is added only when the track
     * data was saved, so a failed save leaves no reference. The Realm is closed by use before the
     * result is returned.
     */
    private fun saveRemoteTrack(
        trackId: Long,
        pointsInfo: ResponseWayPoints,
        detailInfo: ResponseTrackDetail
    ): Boolean {
        SixfootRealm.getInstance().realm.use {
            var added = false
            it.executeTransaction { realm ->
                added = saveRemoteTrackData(realm, trackId, pointsInfo, detailInfo)
                if (added) {
                    realm.copyToRealm(RMReferenceTrackTable().also { table ->
                        table.webTrackId = trackId
                        table.setIsShow(true)
                    })
                }
            }
            return added
        }
    }

    private fun toast(message: String) {
        viewModelScope.launch(Dispatchers.Main) {
            ToastGlobal.showToast(message)
        }
    }

    /**
     * Must run inside an open transaction. With no points it shows a toast and returns false
     * before anything is written. Otherwise it inserts or updates the track by webTrackId and
     * replaces all of that track's points.
     */
    private fun saveRemoteTrackData(
        realm: Realm,
        trackId: Long,
        pointsInfo: ResponseWayPoints,
        detailInfo: ResponseTrackDetail
    ): Boolean {
        if (pointsInfo.data.isNullOrEmpty()) {
            toast("\u8f68\u8ff9\u70b9\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d")
            return false
        }

        val track = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()

        if (track == null) {
            realm.copyToRealm(RMRemoteTrackTable().also {
                it.webTrackId = trackId
                it.setInfoJson(detailInfo)
                // The visit time is set only on insert, and an existing track keeps its old value,
                // which is what loadRecentBrowserTrips sorts by.
                it.lastVisitTime = System.currentTimeMillis()
            })
        } else {
            track.setInfoJson(detailInfo)
        }

        // Old points are deleted first so downloading the same track again does not duplicate
        // them.
        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        // Each row needs at least five values: time, latitude, longitude, altitude and speed, plus
        // an optional sixth for distance that defaults to 0.0. Speed is divided by 3.6 to convert
        // km/h to m/s, so 36 becomes 10.
        for (dataArray in pointsInfo.data) {
            realm.copyToRealm(RMRemotePointTable().also {
                it.time = DateTimeUtils.getUTC(dataArray[0].toLong())
                it.latitude = dataArray[1]
                it.longitude = dataArray[2]
                it.altitude = dataArray[3]
                it.speed = (dataArray[4] / 3.6f).toFloat()
                it.distance = dataArray.getOrNull(5) ?: 0.0
                it.webTrackId = trackId
            })
        }
        return true
    }

    /**
     * A null response or null data yields an empty list, which RecordsDataPagingSource treats as
     * the last page.
     */
    suspend fun fetchData(page: Int) = withContext(Dispatchers.Default) {
        SixfootFactory.getService(RouteApi::class.java)
            .getCollectedTrips(keyword.value, page, 20)?.data?.map {
                toTripListBean(it)
            } ?: emptyList()
    }

    /**
     * Every bean is marked as uploaded. A missing difficulty name becomes an empty string, and
     * isPublic holds only when is_public equals 1.
     */
    fun toTripListBean(trip: ResponseTrackDetail): TripListBean {
        return TripListBean(
            tripId = trip.id,
            url = trip.sketch_url,
            title = trip.name,
            distance = TrackDataFormater.formatDistanceKm(trip.distance),
            duration = TrackDataFormater.formatDuration(trip.duration),
            ascent = TrackDataFormater.formatElevation(trip.accum_uphill),
            sportType = SportType.fromTag(trip.activity).title,
            sportLever = TrackDataFormater.getTripDifficultyName(
                SixfootLibApplication.getInstance(),
                trip.difficulty
            ) ?: "",
            isPublic = trip.is_public == 1,
            likeNum = trip.favorite_times,
            commentNum = trip.comment_times,
            uploaded = true
        )
    }

    /**
     * 加载本地轨迹列表（排除正在记录的轨迹）
     */
    suspend fun getLocalTrips() {
        // The track currently being recorded is excluded. Guest users see only rows with
        // webTrackId 0. Results are ordered newest startTime first, and copyFromRealm detaches
        // them so they stay usable after use closes the Realm.
        val newData = SixfootRealm.getInstance().realm.use { realm ->
            val recordingId = RecordHelper.getRecordingTrackId()
            val results =
                if (UserInfoInstance.instance.isGuestUser()) realm.where(RMTrackTable::class.java)
                    ?.notEqualTo("trackId", recordingId)
                    ?.equalTo("webTrackId", 0)
                    ?.findAll()?.sort("startTime", Sort.DESCENDING) else realm.where(RMTrackTable::class.java)
                    ?.notEqualTo("trackId", recordingId)
                    ?.findAll()?.sort("startTime", Sort.DESCENDING)

            RecordHelper.convertLocalTrack(results?.let { realm.copyFromRealm(it) })?.map { toTripListBean(it) }
                ?: emptyList()
        }
        // Publishes on Main because the snapshot lists drive the UI. The list is cleared and
        // refilled instead of being merged.
        withContext(Dispatchers.Main) {
            localTrips.clear()
            localTrips.addAll(newData)
        }
    }

    /**
     * 加载最近浏览的远程轨迹（最多 100 条）
     */
    suspend fun loadRecentBrowserTrips() {
        // Takes the 100 most recently visited tracks. Tracks whose info is null are skipped, so
        // fewer rows than that can result.
        val newData = loadMutex.withLock {
            SixfootRealm.getInstance().realm.use { realm ->
                val trackLists = realm.where(RMRemoteTrackTable::class.java)
                    .findAll()
                    .sort("lastVisitTime", Sort.DESCENDING)

                if (CollectionUtils.isEmpty(trackLists)) {
                    emptyList()
                } else {
                    // Copies only the slice that is needed, detached from Realm before it closes.
                    // For example, 250 stored tracks yield the first 100.
                    realm.copyFromRealm(trackLists.subList(0, min(trackLists.size, 100)))
                        .mapNotNull {
                            it.info?.let { info -> toTripListBean(info) }
                        }
                }
            }
        }
        withContext(Dispatchers.Main) {
            recentTrips.clear()
            recentTrips.addAll(newData)
        }
    }

    /**
     * Opens and closes its own Realm and only counts the stored points for the track.
     */
    fun hasRemotePoints(trackId: Long): Boolean {
        SixfootRealm.getInstance().realm.use {
            return it.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId)
                .count() > 0
        }
    }

    fun hasReferenceTrack(trackId: Long): Boolean {
        SixfootRealm.getInstance().realm.use {
            return it.where(RMReferenceTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .count() > 0
        }
    }

    /**
     * The callback runs before the toast, and both run on Main.
     */
    private suspend fun notifyReferenceSuccess(callback: () -> Unit) {
        withContext(Dispatchers.Main) {
            callback()
            ToastGlobal.showToast("\u6dfb\u52a0\u6210\u529f")
        }
    }

    /**
     * A local reference is keyed by trackId, whereas remote references are keyed by webTrackId.
     */
    fun reference(trackId: Long, isLocal: Boolean, callback: () -> Unit) {
        if (isLocal) {
            viewModelScope.launch(Dispatchers.Default) {
                SixfootRealm.getInstance().realm.use {
                    it.executeTransaction { realm ->
                        realm.copyToRealm(RMReferenceTrackTable().also {
                            it.trackId = trackId
                            it.setIsShow(true)
                        })
                    }
                }
                notifyReferenceSuccess(callback)
            }
        } else {
            referenceRemoteTrip(trackId, callback)
        }
    }

    fun referenceRemoteTrip(trackId: Long, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            // The busy event is sent before any work, and the finally block always sends the idle
            // event, including on early branches and exceptions.
            this@AddReferenceViewModel.resultEvents.tryEmit(true to "")
            try {
                // Checks run from cheapest to dearest: an existing reference counts as success
                // without a write, cached points only need a reference row, and only then does it
                // go to the network.
                if (hasReferenceTrack(trackId)) {
                    notifyReferenceSuccess(callback)
                } else if (hasRemotePoints(trackId)) {
                    addLocalReference(trackId)
                    notifyReferenceSuccess(callback)
                } else {
                    val info =
                        SixfootFactory.getService(RouteApi::class.java).getTripDetail(trackId, "1")
                            ?.data
                    // A missing detail or a missing way point response shows a toast and skips the
                    // callback.
                    if (info == null) {
                        toast("\u672a\u627e\u5230\u76f8\u5173\u8f68\u8ff9")
                    } else {
                        val pointsInfo =
                            SixfootFactory.getService(RouteApi::class.java)
                                .getTripWayPoints(trackId)
                        if (pointsInfo == null) {
                            toast("\u672a\u627e\u5230\u76f8\u5173\u8f68\u8ff9")
                        } else {
                            // On false, saveRemoteTrackData has already shown its toast, so
                            // nothing more is reported here.
                            if (saveRemoteTrack(trackId, pointsInfo, info)) {
                                notifyReferenceSuccess(callback)
                            }
                        }
                    }
                }
            } finally {
                this@AddReferenceViewModel.resultEvents.tryEmit(false to "")
            }
        }
    }

    /**
     * Adds only the reference row, keyed by webTrackId, in its own transaction. It is used when
     * the points are already stored.
     */
    fun addLocalReference(trackId: Long) {
        SixfootRealm.getInstance().realm.use {
            it.executeTransaction { realm ->
                realm.copyToRealm(RMReferenceTrackTable().also { table ->
                    table.webTrackId = trackId
                    table.setIsShow(true)
                })
            }
        }
    }

    /**
     * Pager calls this factory each time it needs a source, so an invalidated source is replaced
     * by a fresh one.
     */
    fun createPagingSource(
        fetchFunction: suspend ((Int) -> List<TripListBean>)
    ): PagingSource<Int, TripListBean> {
        return RecordsDataPagingSource(fetchFunction)
    }

    class RecordsDataPagingSource(
        val fetch: suspend ((Int) -> List<TripListBean>)
    ) : PagingSource<Int, TripListBean>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TripListBean> {
            val context = params
            // A null key means the initial load, which starts at page 1.
            val page = context.key ?: 1

            val result = fetch.invoke(page)
            val prevKey = if (page == 1) null else page - 1
            // A short page marks the end. For example, page 3 returning 12 rows gives prevKey 2
            // and nextKey null. A final page of exactly 20 triggers one more fetch, which comes
            // back empty and ends the list.
            val nextKey = if (result.size < 20) null else page + 1

            return LoadResult.Page(result, prevKey = prevKey, nextKey = nextKey)
        }

        /**
         * Turns the page nearest the anchor back into its own key. A prevKey of 2 gives 3, and a
         * first page with no prevKey but a nextKey of 2 gives 1.
         */
        override fun getRefreshKey(state: PagingState<Int, TripListBean>): Int? {
            // 锚点位置为空时不生成 refreshKey
            val anchorPosition = state.anchorPosition ?: return null

            val closestPage = state.closestPageToPosition(anchorPosition)

            // 优先用前一页键 + 1，否则用后一页键 - 1
            return closestPage?.prevKey?.plus(1) ?: closestPage?.nextKey?.minus(1)
        }
    }
}
