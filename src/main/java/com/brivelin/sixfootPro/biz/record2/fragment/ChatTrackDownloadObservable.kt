/*
 * When the download succeeds, this stores the track's points, a reference-track row and the track
 * record in Realm, using three separate transactions. It then turns reference display on, redraws
 * the overlay and animates the camera to the track. Each step opens its own Realm and closes it in
 * finally. If the points step or the reference step fails, the code logs and returns, so no later
 * step runs. If the track-record step fails, it only logs, and the display steps still run. A null
 * or empty point list only logs.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.amap.api.maps.CameraUpdateFactory
import com.brivelin.sixfoot.beans.events.EventShowChatTrack
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor

/**
 * trackId is the key for every query and every new row; fragment maps the track detail, draws the
 * overlays and owns the map.
 */
internal class ChatTrackDownloadObservable(
    private val trackId: Long,
    private val fragment: RecordAMapFragmentV2,
) : SixfootObservable<ChatTrackDownloadResult>() {
    override fun onSuccess(response: ChatTrackDownloadResult) {
        val waypoints = response.wayPoints
        val trackDetail = response.detail
        val dataList = waypoints.data
        // A null or empty list skips every write and display step and goes straight to the else
        // log.
        if (dataList != null && !dataList.isEmpty()) {
            val realm1 = SixfootRealm.getInstance().getRealm()
            try {
                realm1.beginTransaction()
                // The reset runs inside the same transaction as the point replacement, so both
                // commit together or both roll back together.
                LocalTrackPostprocessor.resetPostprocess(trackId, realm1)
                // Old points for this trackId are deleted before the insert, so downloading again
                // replaces the points instead of adding duplicates.
                realm1.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
                for (r in waypoints.data) {
                    // Rows with fewer than 5 values are skipped. The layout is 0 time, 1 latitude,
                    // 2 longitude, 3 altitude, 4 speed, then optional 5 distance and 6 flag.
                    if (r.size >= 5) {
                        val item = RMGpsPointTable()
                        item.setTime(com.brivelin.sixfoot.lib.utils.DateTimeUtils.getUTC(r[0].toLong()))
                        item.setLatitude(r[1])
                        item.setLongitude(r[2])
                        item.setAltitude(r[3])
                        // Dividing by 3.6 turns km/h into m/s; for example, 36 gives 10.
                        item.setSpeed((r[4] / 3.6f).toFloat())
                        // If a row has only 5 values, distance and flag default to zero.
                        item.setDistance(if (r.size > 5) r[5].toFloat() else 0f)
                        item.setFlag(if (r.size > 6) r[6] else 0.0)
                        item.setTrackId(trackId)
                        realm1.copyToRealm(item)
                    }
                }
                realm1.commitTransaction()
            } catch (e: Exception) {
                // Cancel runs only if a transaction is still open, and its own errors are
                // swallowed so the log and return still happen.
                try { if (realm1.isInTransaction()) realm1.cancelTransaction() } catch (e2: Exception) {}
                com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: save points failed: ${e.message}")
                // Returning skips the reference, track and display steps, but finally still closes
                // realm1.
                return
            } finally {
                try { realm1.close() } catch (e: Exception) {}
            }

            val realm2 = SixfootRealm.getInstance().getRealm()
            try {
                realm2.beginTransaction()
                // Both deletes run so that, after the insert, only one reference row has trackId
                // equal to this id, and no row points to it through webTrackId.
                realm2.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
                realm2.where(RMReferenceTrackTable::class.java).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm()
                val referenceTrackTable = RMReferenceTrackTable()
                referenceTrackTable.setTrackId(trackId)
                referenceTrackTable.setWebTrackId(0L)
                referenceTrackTable.setIsShow(true)
                realm2.copyToRealm(referenceTrackTable)
                realm2.commitTransaction()
                // The stamp runs after commit, so if it throws, the reference row stays saved but
                // the method still returns early.
                val repository = TrackingAddedTimeRepository(
                    com.brivelin.sixfoot.lib.SixfootLibApplication.getInstance()
                        .getApplicationContext()
                )
                repository.stamp(
                    TrackingTrackIdentity(
                        true,
                        trackId
                    )
                )
            } catch (e: Exception) {
                try { if (realm2.isInTransaction()) realm2.cancelTransaction() } catch (e2: Exception) {}
                com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: save reference failed: ${e.message}")
                return
            } finally {
                try { realm2.close() } catch (e: Exception) {}
            }

            val realm3 = SixfootRealm.getInstance().getRealm()
            try {
                realm3.beginTransaction()
                // An existing record is updated in place. Otherwise a new one is built and copied
                // in.
                var table = realm3.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as RMTrackTable?
                if (table == null) {
                    table = RMTrackTable()
                    table.setTrackId(trackId)
                    fragment.applyTrackDetail(table, trackId, trackDetail, true)
                    // A new track gets colors resolved from zeros, while an existing track passes
                    // its stored colors in.
                    val colorPair = TrackOverlayColorManager.resolveColors(0, 0)
                    val tlc = colorPair.first
                    val rc = colorPair.second
                    table.setTrackLineColor(tlc)
                    table.setRandomColor(rc)
                    table.setThumbnailMap(null)
                    realm3.copyToRealm(table)
                } else {
                    fragment.applyTrackDetail(table, trackId, trackDetail, false)
                    val colorPair = TrackOverlayColorManager.resolveColors(table.getTrackLineColor(), table.getRandomColor())
                    val tlc = colorPair.first
                    val rc = colorPair.second
                    table.setTrackLineColor(tlc)
                    table.setRandomColor(rc)
                }
                realm3.commitTransaction()
            } catch (e: Exception) {
                try { if (realm3.isInTransaction()) realm3.cancelTransaction() } catch (e2: Exception) {}
                // There is no return here, so the preference flag and the overlay refresh below
                // still run.
                com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: save RMTrackTable failed: ${e.message}")
            } finally {
                try { realm3.close() } catch (e: Exception) {}
            }

            // 事务外：重新拉起可见状态
            try {
                // The show-reference flag is saved before the overlay is redrawn.
                EasySharePreference.getEditorInstance(
                    SixfootLibApplication.getInstance()
                        .getApplicationContext()
                )
                    .putBoolean("showOrHideReference", true)
                    .apply()
                fragment.applyTrackDisplay(trackId, true, true, fragment.isNavigationStopped())
                fragment.getReferenceOverlay().loadPath()
                fragment.restoreReferenceSelection()
            } catch (e: Exception) {
                com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: show overlay failed: ${e.message}")
            }

            // 轨迹已准备好：计算 bounds → 移动相机
            try {
                // Null bounds skip the camera move. Otherwise the camera animates to fit the track
                // with 120 padding.
                val bounds = fragment.getTrackBounds(trackId)
                if (bounds != null) {
                    com.ads.base.utils.Trace.debug("RecordAMapFragmentV2", "downloadAndRenderChatTrack: computed bounds, trackId=$trackId")
                    val amap = fragment.amap
                    amap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
                }
            } catch (e: Exception) {}

            // The sticky event is removed only on this full success path. Early returns, empty
            // responses and onError all leave it in place.
            try { de.greenrobot.event.EventBus.getDefault().removeStickyEvent(EventShowChatTrack::class.java) } catch (e: Exception) {}
        } else {
            com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: empty waypoints, trackId=$trackId")
        }
    }

    /**
     * Errors are only logged. Nothing is written, and the sticky event is kept.
     */
    override fun onError() {
        com.ads.base.utils.Trace.error("RecordAMapFragmentV2", "downloadAndRenderChatTrack: onError trackId=$trackId")
    }

    override fun onFinish() {}
}
