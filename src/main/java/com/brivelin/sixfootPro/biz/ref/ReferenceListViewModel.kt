/*
 * Backs a screen of reference tracks. It reads reference rows from Realm, joins them with locally
 * recorded tracks and with cached remote tracks, and publishes both as Compose state lists.
 * Database and network work runs on Dispatchers.IO inside viewModelScope, and results are pushed
 * back on the main thread. Actions that change references or colours write inside a Realm
 * transaction, then either reload the lists through load or run a caller callback. Fetching a
 * remote track caches its detail and way points before the callback runs, and statusFlow reports
 * loading state while it works.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.api.RouteApi
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReferenceListViewModel : ViewModel() {


    /**
     * Compose snapshot lists that the UI observes. They are only replaced as a whole on the main
     * thread at the end of load, so the UI never sees a half-built list.
     */
    val localTracks = mutableStateListOf<TrackItemBean>()
    val remoteTracks = mutableStateListOf<TrackItemBean>()


    /**
     * The Boolean is true while a remote track is loading and false when it ends; the String is
     * always empty in this class. tryEmit never suspends. With replay 0, a value sent while nobody
     * collects is lost, and the single extra buffer slot can drop a value if a collector is slow.
     */
    private val mutableStatusFlow = MutableSharedFlow<Pair<Boolean, String>>(extraBufferCapacity = 1)
    val statusFlow: SharedFlow<Pair<Boolean, String>> = mutableStatusFlow.asSharedFlow()

    /**
     * Last search term used by load. It persists between calls, so a later load() without
     * arguments repeats the same filter.
     */
    private var keyword: String = ""

    /**
     * Must run inside an open Realm transaction, because it calls copyToRealm and
     * deleteAllFromRealm. It returns false and writes nothing when the way point list is null or
     * empty. Otherwise it upserts the track detail and replaces every cached point for trackId.
     */
    private fun saveWayPoints(
        realm: Realm,
        trackId: Long,
        wayPoints: ResponseWayPoints,
        remoteInfo: ResponseTrackDetail
    ): Boolean {

        if (wayPoints.data.isNullOrEmpty()) {
            toast("轨迹点加载失败，请重试")
            return false
        }

        // Upsert keyed on webTrackId. lastVisitTime is set only when the row is first created; an
        // existing row only gets its detail JSON refreshed.
        val tableExist = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId",trackId).findFirst()
        if(tableExist == null) {
            val rmRemoteInfo = RMRemoteTrackTable().apply {
                webTrackId = trackId
                setInfoJson(remoteInfo)
                lastVisitTime = System.currentTimeMillis()
            }
            realm.copyToRealm(rmRemoteInfo)
        }else {
            tableExist.setInfoJson(remoteInfo)
        }

        // Old points are deleted first, so fetching the same track again replaces its points
        // instead of appending duplicates.
        realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", trackId).findAll()
            .deleteAllFromRealm()
        wayPoints.data.forEach {


            // Each way point is a positional array: index 0 is the time (converted through
            // getUTC), 1 is latitude, 2 is longitude, 3 is altitude, 4 is speed in km/h and 5 is
            // an optional distance. For example, a speed of 36 is stored as 10 m/s.
            val pointInfo = RMRemotePointTable().apply {

                this.time = DateTimeUtils.getUTC(it[0].toLong())
                this.latitude = it[1]
                this.longitude = it[2]
                this.altitude = it[3]

                // 保存时把速度统一为 m/s
                this.speed = (it[4] / 3.6f).toFloat()
                // A missing sixth value is stored as 0.0. referenceRemoteTrip treats a last point
                // with distance 0.0 as "not loaded yet", so such tracks are fetched again on the
                // next reference.
                this.distance = it.getOrNull(5) ?: 0.0
                webTrackId = trackId
            }

            realm.copyToRealm(pointInfo)


        }
        return true

    }

    /**
     * Every caller wraps the returned Realm in use, which closes it when the block ends.
     */
    private fun getRealm4(): Realm = SixfootRealm.getInstance().realm

    private fun saveTrack(
        trackId: Long,
        wayPoints: ResponseWayPoints,
        remoteInfo: ResponseTrackDetail
    ): Boolean {
        // executeTransaction runs its block synchronously, so result holds the outcome of
        // saveWayPoints by the time it is returned. If the block throws, the transaction is
        // cancelled and the exception propagates.
        var result = false
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {

                result = saveWayPoints(it, trackId, wayPoints, remoteInfo)
            }
        }

        return result
    }


    override fun onCleared() {
        super.onCleared()
    }


    /**
     * When a navigation is active, this removes only the reference row for the navigated track,
     * matched by trackId for local tracks and by webTrackId otherwise. With no navigation, it
     * removes every reference row.
     */
    fun clearRouter(callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            getRealm4().use { realm ->
                realm.executeTransaction { trans ->

                    if (NavigationStore.hasNavigation()) {
                        if (NavigationStore.isLocal()) {
                            trans.where(RMReferenceTrackTable::class.java)
                                .equalTo("trackId", NavigationStore.getId())
                                .findAll().deleteAllFromRealm()
                        } else {
                            trans.where(RMReferenceTrackTable::class.java)
                                .equalTo("webTrackId", NavigationStore.getId())
                                .findAll().deleteAllFromRealm()


                        }
                    } else {
                        trans.where(RMReferenceTrackTable::class.java)
                            .findAll().deleteAllFromRealm()
                    }

                }
            }

            // Passing an empty string also resets the stored search keyword. load starts its own
            // coroutine, so the callback below is not ordered after the lists refresh.
            load("")

            // The callback runs only when a navigation is active, and NavigationStore is read
            // again after the transaction.
            if(NavigationStore.hasNavigation()){
                withContext(Dispatchers.Main) {
                    callback.invoke()
                }
            }
        }

    }

    fun load(keyword: String? = null) {

        // A null argument keeps the previous keyword, while an empty string clears the filter. The
        // value is copied into searchKeyword before the coroutine starts, so a later call cannot
        // change it mid-query.
        this.keyword = keyword ?: this.keyword
        val searchKeyword = this.keyword


        viewModelScope.launch(Dispatchers.IO) {
            val localTrackItems = mutableListOf<TrackItemBean>()
            val remoteTrackItems = mutableListOf<TrackItemBean>()

            // refresh brings this Realm up to date with commits made from other threads or
            // instances before querying.
            getRealm4().use { realm ->
                realm.refresh()
                // 查询本地轨迹
                val localRefTrips = realm.where(RMReferenceTrackTable::class.java).greaterThan("trackId", 0).findAll()

                if (!CollectionUtils.isEmpty(localRefTrips)) {

                    // Slots stay null for rows that fail the check. The in-query below then simply
                    // matches no track for them.
                    val localRefTripIds = Array<Long?>(localRefTrips.size) { null }

                    for (d in 0 until localRefTrips.size) {
                        if (localRefTrips[d] != null && localRefTrips[d]!!.trackId > 0) {
                            localRefTripIds[d] = localRefTrips[d]!!.trackId
                        }
                    }

                    // Inside this block, localTracks and remoteTracks are local query variables
                    // that shadow the class properties; the assignments after the Realm block
                    // refer to the properties.
                    val localTracks = realm.where(RMTrackTable::class.java).`in`("trackId", localRefTripIds)
                    // Realm's contains matches the keyword anywhere in the name. Local items carry
                    // zero favourite and comment counts and pass true as the last flag.
                    val findResults = if (searchKeyword.isEmpty()) localTracks.findAll() else localTracks.contains(
                        "name", searchKeyword
                    ).findAll()

                    findResults.forEach { item ->
                        item?.let {


                            // The formatted start time is split on the space: the first piece is
                            // shown as the date and the last piece as the time.
                            localTrackItems.add(TrackItemBean(it.trackId, it.name ?: "",
                              TrackDataFormater.formatDistanceKm(it.distance),

                                DateTimeUtils.getYYYYMMDDHHMMDateTime(it.startTime).split(" ")
                                    .let { arr -> arr.first() },
                                DateTimeUtils.getYYYYMMDDHHMMDateTime(it.startTime).split(" ")
                                    .let { arr -> arr.last() },
                                0,
                                0,
                                true
                            ))

                        }
                    }

                }

                val remoteReferenceTrips = realm.where(RMReferenceTrackTable::class.java)
                    .greaterThan("webTrackId", 0)
                    .findAll()

                if (!CollectionUtils.isEmpty(remoteReferenceTrips)) {
                    val webTrackIds = Array<Long?>(remoteReferenceTrips.size) { null }

                    for (d in 0 until remoteReferenceTrips.size) {
                        if (remoteReferenceTrips[d] != null && remoteReferenceTrips[d]!!.webTrackId > 0) {
                            webTrackIds[d] = remoteReferenceTrips[d]!!.webTrackId
                        }
                    }

                    // 查询远程轨迹
                    val remoteTracks = realm.where(RMRemoteTrackTable::class.java)
                        .`in`("webTrackId", webTrackIds)
                        .findAll()
                        .toList()
                    // Remote rows whose detail JSON could not be parsed into info are skipped
                    // entirely.
                    if (!CollectionUtils.isEmpty(remoteTracks)) {
                        for (remoteTrackBean in remoteTracks) {
                            if(remoteTrackBean.info==null)continue

                            if(searchKeyword.isEmpty()) {
                                remoteTrackItems.add(
                                    TrackItemBean(
                                        remoteTrackBean.info!!.id,
                                        remoteTrackBean.info!!.name ?: "",
                                        TrackDataFormater.formatDistanceKm(remoteTrackBean.info!!.distance),
                                        DateTimeUtils.getYYYYMMDDHHMMDateTime(
                                            DateTimeUtils.getUTC(
                                                remoteTrackBean.info!!.occurtime
                                            )
                                        ).split(" ").let { arr -> arr.first() },
                                        DateTimeUtils.getYYYYMMDDHHMMDateTime(
                                            DateTimeUtils.getUTC(
                                                remoteTrackBean.info!!.occurtime
                                            )
                                        ).split(" ").let { arr -> arr.last() },
                                        remoteTrackBean.info!!.favorite_times,
                                        remoteTrackBean.info!!.comment_times,

                                        )
                                )
                            }else {

                                // The match works both ways: a name containing the keyword
                                // matches, and so does a keyword containing the whole name. For
                                // example, the keyword "lake loop east" matches a track named
                                // "lake loop".
                                if ((remoteTrackBean.info!!.name?.contains(searchKeyword) == true) || (remoteTrackBean.info!!.name?.let {
                                        searchKeyword.contains(it)
                                    } == true)
                                ) {
                                    remoteTrackItems.add(
                                        TrackItemBean(
                                            remoteTrackBean.info!!.id,
                                            remoteTrackBean.info!!.name ?: "",
                                            TrackDataFormater.formatDistanceKm(remoteTrackBean.info!!.distance),
                                            DateTimeUtils.getYYYYMMDDHHMMDateTime(
                                                DateTimeUtils.getUTC(
                                                    remoteTrackBean.info!!.occurtime
                                                )
                                            ).split(" ").let { arr -> arr.first() },
                                            DateTimeUtils.getYYYYMMDDHHMMDateTime(
                                                DateTimeUtils.getUTC(
                                                    remoteTrackBean.info!!.occurtime
                                                )
                                            ).split(" ").let { arr -> arr.last() },
                                            remoteTrackBean.info!!.favorite_times,
                                            remoteTrackBean.info!!.comment_times,

                                            )
                                    )
                                }
                            }
                        }
                    }

                }
            }



            // Both lists are swapped on the main thread, because Compose snapshot state read by
            // the UI should be changed there.
            withContext(Dispatchers.Main) {
                localTracks.clear()
                localTracks.addAll(localTrackItems)
                remoteTracks.clear()
                remoteTracks.addAll(remoteTrackItems)
            }


        }


    }


    private fun toast(msg: String) {
        viewModelScope.launch(Dispatchers.Main) {
            ToastGlobal.showToast(msg)
        }
    }


    /**
     * For a local track, the colour is set by trackId, and if no row has that trackId it falls
     * back to a matching webTrackId in the same table. For a remote track, it is set on the cached
     * remote row. When no row matches, nothing changes, but the callback still runs.
     */
    fun setTrackColor(trackId: Long, isLocal: Boolean, color: Int, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            getRealm4().use { realm ->
                if (isLocal) {
                    realm.executeTransaction { trans ->
                        val first = trans.where(RMTrackTable::class.java)
                            .equalTo("trackId", trackId)
                            .findFirst()

                        if (first != null) {
                            first.trackLineColor = color
                        } else {
                            trans.where(RMTrackTable::class.java)
                                .equalTo("webTrackId", trackId)
                                .findFirst()?.trackLineColor = color
                        }
                    }
                } else {
                    realm.executeTransaction { trans ->
                        val first = trans.where(RMRemoteTrackTable::class.java)
                            .equalTo("webTrackId", trackId)
                            .findFirst()

                        first?.trackLineColor = color
                    }

                }

            }


            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }


    /**
     * A local track needs no fetching, so the callback runs at once on the caller's thread. For a
     * remote track, only the detail and points are cached here; no reference row is written.
     */
    fun referenceRemoteTrip(trackId: Long, isLocal: Boolean, callback: () -> Unit) {
        if (isLocal) {
            callback.invoke()
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            mutableStatusFlow.tryEmit(true to "")
            // The short delay comes after the loading signal and before any database or network
            // work.
            delay(500)
            try {
                // 是否需要加载远程轨迹(如果轨迹点数量为0，则表明轨迹还没加载过)
                val needLoadTrack = getRealm4().use { r ->
                    val tripExist =
                        r.where(RMRemoteTrackTable::class.java)
                            .equalTo("webTrackId", trackId).findFirst()


                    if (tripExist != null) {
                        val pointSum = r.where(RMRemotePointTable::class.java)
                            .equalTo("webTrackId", trackId)
                            .findAll().sort("time")
                        if (!pointSum.isEmpty()) {
                            pointSum.lastOrNull()?.distance == 0.0
                        } else {
                            true
                        }
                    } else {
                        true
                    }

                }


                // Cache hit: the callback runs without any network call. The finally block then
                // emits false a second time, so collectors may see two false values.
                if (!needLoadTrack) {
                    withContext(Dispatchers.Main) {
                        mutableStatusFlow.tryEmit(false to "")
                        callback.invoke()
                    }
                    return@launch
                }


                val getTripApi: RouteApi = SixfootFactory.getService(RouteApi::class.java)
                val tripRespCommon =
                    getTripApi.getTripDetail(trackId, "1")
                // A null response or null data stops the flow with a toast and no callback.
                val tripResp = tripRespCommon?.data as ResponseTrackDetail?
                if (tripResp == null) {
                    toast("未找到相关轨迹")
                    mutableStatusFlow.tryEmit(false to "")
                    return@launch
                }


                val wayPoints = SixfootFactory.getService(RouteApi::class.java).getTripWayPoints(trackId)
                if (wayPoints == null) {
                    toast("未找到相关轨迹")
                    mutableStatusFlow.tryEmit(false to "")
                    return@launch
                }

                // When saveTrack returns false, saveWayPoints has already shown its toast and the
                // callback is skipped.
                if (saveTrack(trackId, wayPoints, tripResp)) {
                    withContext(Dispatchers.Main) {
                        mutableStatusFlow.tryEmit(false to "")
                        callback.invoke()
                    }
                }
            } finally { // 在加载完成后，不论成功还是失败，执行此操作
                mutableStatusFlow.tryEmit(false to "")
            }
        }
    }

    /**
     * Deletes the reference rows whose trackId (local) or webTrackId (remote) equals the given id,
     * then reloads with the stored keyword. If the transaction throws, the error is only printed
     * and the lists are not reloaded.
     */
    fun removeReference(trackId: Long, isLocal: Boolean) {


        viewModelScope.launch(Dispatchers.IO) {
            try {
                getRealm4().use { realm ->
                    realm.executeTransaction { trans ->

                        if (isLocal) {
                            trans.where(RMReferenceTrackTable::class.java)
                                .equalTo("trackId", trackId)
                                .findAll().deleteAllFromRealm()

                        } else {
                            trans.where(RMReferenceTrackTable::class.java)
                                .equalTo("webTrackId", trackId)
                                .findAll().deleteAllFromRealm()

                        }
                    }


                }
                load()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


    }


}
