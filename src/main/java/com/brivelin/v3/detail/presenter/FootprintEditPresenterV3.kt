/*
 * Builds the footprint detail card for one position in a track's footprint list, and deletes or
 * edits footprints. A local track is backed by Realm tables, and a remote one by server responses.
 * Every method reads its lists from the attached FootprintSheetDataSource first and falls back to
 * the TripDataInstance singleton value by value, while TripDataInstance.localTrack together with
 * list contents picks the branch. getFootprintData turns raw lengths into kilometre strings and
 * percentages through FootprintDistanceResolver. deleteFootprint either edits Realm directly or
 * hands off to deleteRemoteFootprint, whose network callback prunes the remote list. Every UI call
 * goes through the nullable view, so once loadData clears it the callbacks still run but update
 * nothing on screen.
 */
package com.brivelin.v3.detail.presenter

import android.location.Location

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.service.IServiceFootprint
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.model.FootprintDistanceResolver
import com.brivelin.v3.detail.viewmodel.FootprintSheetDataSource

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

/**
 * The view passed at construction may already be null, in which case every UI call below is
 * skipped from the start.
 */
class FootprintEditPresenterV3(view: IFootprintEditView?) : FootprintMvpPresenterV3 {

    /**
     * Mutable so loadData can drop the reference; asynchronous callbacks read it when they are
     * delivered, so a response arriving after that point changes nothing on screen.
     */
    private var view: IFootprintEditView? = view
    private val logTag = "FootprintEditPresenterV3"
    /**
     * Optional per-screen source; while it is null, or any of its values is null, each read falls
     * back to the matching TripDataInstance value.
     */
    private var dataSource: FootprintSheetDataSource? = null

    /** PresenterBase's entry here releases the view (the presenter's detach). */
    override fun loadData() {
        view = null
    }

    override fun setDataSource(dataSource: FootprintSheetDataSource?) {
        this.dataSource = dataSource
    }

    /**
     * Returns null when the chosen list or detail is missing, the position is out of range, the
     * item is null, or the track total cannot be read or is not positive. Otherwise it builds a
     * bean whose first and last flags come from the position: in a list of 3, position 0 gives
     * first true and last false, and position 2 gives last true.
     */
    override fun getFootprintData(position: Int, selfLocation: Location?): FootprintFragmentV2.FootprintDataBeanV2? {
        Trace.debug(logTag, "[getFootprintData] entry: position=$position, selfLocation=${selfLocation?.let { "${it.latitude},${it.longitude}" } ?: "null"}")
        
        // Each of the four values falls back on its own, so the footprint list can come from the
        // data source while the detail comes from the singleton.
        val footprintsLocal = dataSource?.footprints?.value ?: TripDataInstance.getInstance().footprints.value
        val detailLocal = dataSource?.trackTable?.value ?: TripDataInstance.getInstance().trackTable.value
        val footprintsRemote = dataSource?.footprintDetails?.value ?: TripDataInstance.getInstance().footprintDetails.value
        val detailRemote = dataSource?.trackDetail?.value ?: TripDataInstance.getInstance().trackDetail.value
        // The local branch needs this flag plus a non-empty local list and a non-null local
        // detail; if any of the three is missing, the remote branch is taken even for a local
        // track.
        val isLocal = TripDataInstance.getInstance().localTrack
        
        Trace.debug(logTag, "[getFootprintData] data sources: footprintsLocal=${footprintsLocal?.size ?: "null"}, detailLocal=${detailLocal?.let { "not null" } ?: "null"}, footprintsRemote=${footprintsRemote?.size ?: "null"}, detailRemote=${detailRemote?.let { "not null" } ?: "null"}")

        if (!footprintsLocal.isNullOrEmpty() && detailLocal != null && isLocal) {
            // 本地数据
            Trace.debug(logTag, "[getFootprintData] using LOCAL data path, footprintsLocal.size=${footprintsLocal.size}, position=$position")
            if (position < 0 || position >= footprintsLocal.size) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: position out of bounds! position=$position, size=${footprintsLocal.size}")
                return null
            }
            val footprintItem = footprintsLocal[position]
            if (footprintItem == null) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: footprintItem is null at position=$position")
                return null
            }
            // A failed read of the track total aborts the whole card, whereas failed reads of
            // image path, title and length below only degrade to an empty string or 0f.
            val distance = try {
                detailLocal.distance
            } catch (e: IllegalStateException) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: detailLocal is invalid (maybe Realm was closed): $e")
                return null
            }
            // The total must be positive; zero or a negative value returns null rather than a card
            // with meaningless progress.
            if (distance <= 0) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: distance is invalid (<=0): distance=$distance")
                return null
            }
            val imgPath = try {
                FootprintUtils.getLocalFootprintPath(footprintItem)
            } catch (e: Exception) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: getLocalFootprintPath failed: $e")
                ""
            }
            val title = try {
                FootprintMarkerCatalog.resolveName(
                    footprintItem.markerCategory,
                    footprintItem.markerSubtype,
                    footprintItem.description,
                )
            } catch (e: IllegalStateException) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: footprintItem.description access failed (Realm object may be invalid): $e")
                ""
            }
            // On failure 0f is passed on to the resolver as the footprint's raw distance along the
            // track.
            val length = try {
                footprintItem.distance
            } catch (e: IllegalStateException) {
                Trace.warn(logTag, "[getFootprintData] LOCAL path: footprintItem.distance access failed (Realm object may be invalid): $e")
                0f
            }
            // Way points come only from the data source, with no singleton fallback; a null value
            // is handed to the resolver as is.
            val responseWayPoints = dataSource?.wayPoints?.value
            val distances = FootprintDistanceResolver.resolveProgress(
                rawDistanceMeters = length.toDouble(),
                totalMeters = distance.toDouble(),
                currentLatitude = footprintItem.latitude.toDouble(),
                currentLongitude = footprintItem.longitude.toDouble(),
                footprintTimestamp = footprintItem.time,
                responseWayPoints = responseWayPoints,
            )
            // Any null part of the resolver result becomes "--". Distances are formatted as
            // kilometres from metres converted to Float, and percentages are truncated by toInt,
            // so 42.9 shows as "42%".
            val startPos = distances.startMeters?.let { meters ->
                TrackDataFormater.formatDistanceKm(meters.toFloat())
            } ?: "--"
            val endPos = distances.endMeters?.let { meter ->
                TrackDataFormater.formatDistanceKm(meter.toFloat())
            } ?: "--"
            val percentageStart = distances.completedPercent?.let {
                "${it.toInt()}%"
            } ?: "--"
            // The remaining percent comes from a method rather than a property, but it follows the
            // same "--" default.
            var percentageEnd = "--"
            distances.getRemainingPercent()?.let {
                percentageEnd = "${it.toInt()}%"
            }
            var isCollected = false
            // Only footprints with a server id above 0 can count as collected. The check opens its
            // own Realm instance, looks for a collected row whose id equals that webId, and closes
            // the instance again.
            if (footprintItem.webId > 0) {
                val collectedMark = footprintItem.webId
                val realm = SixfootRealm.getInstance().getRealm()
                val table = realm.where(RMCollectedFootprintTable::class.java)
                    .equalTo("id", collectedMark)
                    .findFirst() as RMCollectedFootprintTable?
                isCollected = table != null
                realm.close()
            }
            val kind = footprintItem.kind
            // Waypoints are shown with the text marker type (3)
            val displayType: Byte = if (FootprintKind.isWaypoint(kind)) {
                3
            } else {
                kind
            }
            Trace.debug(logTag, "[getFootprintData] footprint kind=$kind, isWaypoint=${FootprintKind.isWaypoint(kind)}, displayType=$displayType, TEXT=3")

            // The local bean passes the Realm id and the webId as its two id arguments. Altitude
            // is truncated to Int, and the stored time is formatted unchanged, whereas the remote
            // branch multiplies occurtime by 1000 first.
            return FootprintFragmentV2.FootprintDataBeanV2(
                displayType,
                imgPath,
                title,
                isCollected,
                footprintItem.latitude,
                footprintItem.longitude,
                position == 0,
                position == footprintsLocal.size - 1,
                startPos,
                endPos,
                percentageStart,
                percentageEnd,
                footprintItem.altitude.toInt(),
                DateTimeUtils.getYYYYMMDDDateTime3(footprintItem.time),
                position,
                true,
                footprintItem.id,
                footprintItem.webId,
                false
            ).also {
                Trace.debug(logTag, "[getFootprintData] LOCAL path: success, footprintId=${footprintItem.id}, webId=${footprintItem.webId}")
            }

        } else {
            Trace.debug(logTag, "[getFootprintData] using REMOTE data path")
            // The remote branch checks the list, then the position range, then the detail, each
            // returning null on failure, and reads the item only after all three pass.
            if (footprintsRemote == null) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: footprintsRemote is null")
                return null
            }
            if (position < 0 || position >= footprintsRemote.size) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: position out of bounds! position=$position, size=${footprintsRemote.size}")
                return null
            }
            if (detailRemote == null) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: detailRemote is null")
                return null
            }
            val responseWayPoints = dataSource?.wayPoints?.value
            val footprintPopupItemRemote = footprintsRemote[position]
            if (footprintPopupItemRemote == null) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: footprintPopupItemRemote is null at position=$position")
                return null
            }
            Trace.debug(logTag, "[getFootprintData] REMOTE path: footprintPopupItemRemote.id=${footprintPopupItemRemote.id}, latitude=${footprintPopupItemRemote.latitude}, longitude=${footprintPopupItemRemote.longitude}, length=${footprintPopupItemRemote.length}")
            // Same positive-total rule as the local branch.
            val trackTotalDistance = try {
                detailRemote.distance
            } catch (e: IllegalStateException) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: detailRemote is invalid (maybe Realm was closed): $e")
                return null
            }
            if (trackTotalDistance <= 0) {
                Trace.warn(logTag, "[getFootprintData] REMOTE path: distance is invalid (<=0): distance=$trackTotalDistance")
                return null
            }

            val markerImagePath = footprintPopupItemRemote.gallery_url
            // Unlike the local branch, title resolution here passes both title and content, runs
            // without a try block, and turns a null name into "".
            val title = FootprintMarkerCatalog.resolveName(
                footprintPopupItemRemote.getResolvedMarkerCategory(),
                footprintPopupItemRemote.getResolvedMarkerSubtype(),
                footprintPopupItemRemote.title,
                footprintPopupItemRemote.content,
            ) ?: ""
            Trace.debug("jsmith", "getFootprintData: ${footprintPopupItemRemote.length}")
            // The server content_type is mapped to the local kind code, so the waypoint check and
            // the displayed type use the same codes as the local branch.
            val kindRemote = RecordHelper.getLocalFootprintType(footprintPopupItemRemote.content_type)
            val distances = FootprintDistanceResolver.resolveProgress(
                rawDistanceMeters = footprintPopupItemRemote.length.toDouble(),
                totalMeters = trackTotalDistance.toDouble(),
                currentLatitude = footprintPopupItemRemote.latitude,
                currentLongitude = footprintPopupItemRemote.longitude,
                footprintTimestamp = footprintPopupItemRemote.occurtime,
                responseWayPoints = responseWayPoints,
            )
            val startPos = distances.startMeters?.let { meters ->
                TrackDataFormater.formatDistanceKm(meters.toFloat())
            } ?: "--"
            val endPos = distances.endMeters?.let { meter ->
                TrackDataFormater.formatDistanceKm(meter.toFloat())
            } ?: "--"

            val percentageStart = distances.completedPercent?.let {
                "${it.toInt()}%"
            } ?: "--"
            
            var percentageEnd = "--"
            distances.getRemainingPercent()?.let {
                percentageEnd = "${it.toInt()}%"
            }
            // Collected state is taken straight from the server item, with no Realm lookup.
            var isCollected = footprintPopupItemRemote.isCollected
            // Waypoints are shown with the text marker type (3)
            val displayType: Byte = if (FootprintKind.isWaypoint(kindRemote)) {
                3
            } else {
                kindRemote
            }
            Trace.debug(logTag, "[getFootprintData] REMOTE footprint type=$kindRemote, isWaypoint=${FootprintKind.isWaypoint(kindRemote)}, displayType=$displayType, TEXT=3")

            // Both id arguments receive the server id. Occurtime is multiplied by 1000 before date
            // formatting, and elevation is truncated to Int.
            return FootprintFragmentV2.FootprintDataBeanV2(
                displayType,
                markerImagePath,
                title,
                isCollected,
                footprintPopupItemRemote.latitude,
                footprintPopupItemRemote.longitude,
                position == 0,
                position == footprintsRemote.size - 1,
                startPos,
                endPos,
                percentageStart,
                percentageEnd,
                footprintPopupItemRemote.elevation.toInt(),
                DateTimeUtils.getYYYYMMDDDateTime3(footprintPopupItemRemote.occurtime * 1000),
                position,
                true,
                footprintPopupItemRemote.id,
                footprintPopupItemRemote.id,
                false,
            ).also {
                Trace.debug(logTag, "[getFootprintData] REMOTE path: success, footprintId=${footprintPopupItemRemote.id}, distance=$trackTotalDistance, length=${distances.startMeters}")
            }

        }
    }

    /**
     * Shows loading first. The local branch changes Realm synchronously and then hides loading
     * itself, while the remote branch leaves loading visible until deleteRemoteFootprint's
     * callback hides it.
     */
    override fun deleteFootprint(position: Int) {
        view?.showLoading()
        val footprintsLocal = dataSource?.footprints?.value ?: TripDataInstance.getInstance().footprints.value
        val footprintsRemote = dataSource?.footprintDetails?.value ?: TripDataInstance.getInstance().footprintDetails.value
        val trackId = dataSource?.trackId ?: TripDataInstance.getInstance().trackId
        val isLocal = TripDataInstance.getInstance().localTrack
        // Unlike getFootprintData, the local choice here needs only a non-empty list and the
        // localTrack flag, not a local track detail.
        if (!CollectionUtils.isEmpty(footprintsLocal) && isLocal) {
            val toDel = footprintsLocal!![position]!!
            // Rows not yet synced are removed from Realm outright inside their own transaction.
            if (toDel.didSyncedToServer()) {
                // Footprints already on the server are only marked with sync status 5
                val realm = SixfootRealm.getInstance().getRealm()
                realm.beginTransaction()
                toDel.setSyncStatus(5.toByte())
                realm.where(RMFootprintTable::class.java)
                    .notEqualTo("syncStatus", 5.toByte())
                    .equalTo("trackId", trackId)
                    .findAll()
                    .sort("time", Sort.ASCENDING)
                realm.commitTransaction()
                realm.close()
            } else {
                val realm = SixfootRealm.getInstance().getRealm()
                realm.beginTransaction()
                toDel.deleteFromRealm()
                realm.commitTransaction()
                realm.close()
            }
            view?.hideLoading()
            view?.showError()
        } else {
            // The remote path sends the item's server id, using 0L when the slot is null, and
            // passes isLocal as false so the success callback prunes the remote list.
            if (!CollectionUtils.isEmpty(footprintsRemote)) {
                val toDel = footprintsRemote!![position]
                val fid = toDel?.id ?: 0L
                deleteRemoteFootprint(fid, position, false)
            }
        }
    }

    /**
     * Sends the new description with the fixed visibility "public", an empty string, and the
     * current time in seconds (milliseconds divided by 1000). The request runs on the io
     * scheduler, and its callbacks run on the main thread.
     */
    override fun modifyFootprint(id: Long, description: String?) {
        view?.showLoading()
        SixfootFactory.getService(IServiceFootprint::class.java)
            .modifyFootprint(id, description, "public", "", System.currentTimeMillis() / 1000)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponseBase<*>>() {
                // Success shows the saving state, onFinish hides loading, and onError hides the
                // saving state after the base class's own handling.
                override fun onSuccess(response: ResponseBase<*>) {
                    view?.showSaving()
                }

                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun onError() {
                    super.onError()
                    view?.hideSaving()
                }
            })
    }

    /**
     * Deletes on the server by id and touches local lists only after success; on error it hides
     * loading and restores the content view. isLocal gates list pruning, and the only caller in
     * this class passes false.
     */
    private fun deleteRemoteFootprint(footprintId: Long, position: Int, isLocal: Boolean) {
        SixfootFactory.getService(IServiceFootprint::class.java)
            .deleteFootprint(footprintId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponseBase<*>>() {
                override fun onSuccess(response: ResponseBase<*>) {
                    view?.hideLoading()
                    view?.onFootprintDeleted()
                    if (!isLocal) {
                        // The list is re-read when the callback runs, so it reflects the data
                        // source at response time; only the first item whose id matches is
                        // removed.
                        val list = dataSource?.footprintDetails?.value ?: TripDataInstance.getInstance().footprintDetails.value
                        val editList = list
                        if (editList != null) {
                            val size = editList.size
                            for (i in 0 until size) {
                                val item = editList[i]
                                if (item != null) {
                                    if (item.id == footprintId) {
                                        editList.remove(item)
                                        // the list is now shorter, so stop before indexing past its end
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                // Left empty because the success and error handlers each hide the loading
                // indicator themselves.
                override fun onFinish() {}

                override fun onError() {
                    super.onError()
                    view?.hideLoading()
                    view?.showContent()
                }
            })
    }
}
