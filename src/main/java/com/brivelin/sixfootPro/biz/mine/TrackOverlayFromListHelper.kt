/*
 * Puts tracks from the track list onto the map overlay by writing RMReferenceTrackTable rows,
 * keyed by trackId for local tracks and by webTrackId for server tracks. Adding a server track
 * first makes sure its points are cached. Line colours are assigned inside the same write
 * transaction as the new row, and the added time is stamped only for newly created rows.
 * Membership checks look under both keys, and the show methods draw a thumbnail before opening the
 * record screen with the chosen track. Each method that opens its own Realm instance closes it
 * before returning.
 */
package com.brivelin.sixfootPro.biz.mine

import android.content.Context
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm

/**
 * 我的轨迹列表 · 叠加显示到地图的共享操作。
 */
object TrackOverlayFromListHelper {
    /**
     * trackId holds the local id when isLocal is true and the server id otherwise.
     */
    data class OverlayListTrack(val trackId: Long, val isLocal: Boolean)

    fun addTrack(item: ResponseTrackDetail): Pair<Boolean, String> {
        return if (item.isLocalTrack) addLocalTrack(item.id) else addRemoteTrack(item)
    }

    /**
     * If a row already exists, it is only switched back to shown, reports the already-added text
     * and is not stamped again. Exceptions thrown inside the try return false with the exception
     * message.
     */
    fun addLocalTrack(trackId: Long): Pair<Boolean, String> {
        val realm = SixfootRealm.getInstance().realm
        return try {
            // A one-element array carries the flag out of the transaction lambda.
            val alreadyShown = booleanArrayOf(false)
            realm.executeTransaction { r ->
                val existRef = r.where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                if (existRef != null) {
                    alreadyShown[0] = true
                    existRef.setIsShow(true)
                    return@executeTransaction
                }

                // Colours are settled before the row is created and in the same transaction, so
                // both commit or roll back together.
                assignTrackColors(r, trackId)
                val rm = RMReferenceTrackTable()
                rm.trackId = trackId
                rm.setIsShow(true)
                r.copyToRealm(rm)
            }
            if (!alreadyShown[0]) {
                TrackingAddedTimeRepository().stamp(
                    TrackingTrackIdentity(true, trackId),
                )
            }
            Pair(true, if (alreadyShown[0]) "已添加" else getSuccessMessage())
        } catch (e: Exception) {
            Pair(false, e.message ?: "操作失败")
        } finally {
            realm.close()
        }
    }

    /**
     * Points are checked first in a separate short-lived Realm. If none are stored for this
     * webTrackId they are downloaded, and a failed download returns before any overlay row is
     * written.
     */
    fun addRemoteTrack(item: ResponseTrackDetail): Pair<Boolean, String> {
        val webTrackId = item.id
        val realm0 = SixfootRealm.getInstance().realm
        val needsPoints = try {
            realm0.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", webTrackId)
                .count() == 0L
        } finally {
            realm0.close()
        }

        if (needsPoints) {
            val result = TrackSyncActionHelper.loadTrackWayPoints(item)
            if (!result.success) {
                return Pair(false, result.message)
            }
        }

        val realm = SixfootRealm.getInstance().realm
        return try {
            val alreadyShown = booleanArrayOf(false)
            realm.executeTransaction { r ->
                val existRef = r.where(RMReferenceTrackTable::class.java)
                    .equalTo("webTrackId", webTrackId)
                    .findFirst()
                if (existRef != null) {
                    alreadyShown[0] = true
                    existRef.setIsShow(true)
                    return@executeTransaction
                }

                assignRemoteTrackColors(r, webTrackId)
                val rm = RMReferenceTrackTable()
                rm.webTrackId = webTrackId
                rm.setIsShow(true)
                r.copyToRealm(rm)
            }
            if (!alreadyShown[0]) {
                TrackingAddedTimeRepository().stamp(
                    TrackingTrackIdentity(false, webTrackId),
                )
            }
            Pair(true, if (alreadyShown[0]) "已添加" else getSuccessMessage())
        } catch (e: Exception) {
            Pair(false, e.message ?: "操作失败")
        } finally {
            realm.close()
        }
    }

    /**
     * Looks the id up as a local trackId first, then as a webTrackId. When neither matches, no
     * colours are set and the caller still creates the overlay row. resolveColors receives the
     * current values and both results are written back, so this must run inside a write
     * transaction.
     */
    private fun assignTrackColors(realm: io.realm.Realm, trackId: Long) {
        val dbTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst() ?: realm.where(RMTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(dbTrack.trackLineColor, dbTrack.randomColor)
        dbTrack.trackLineColor = colors.first
        dbTrack.randomColor = colors.second
    }

    private fun assignRemoteTrackColors(realm: io.realm.Realm, webTrackId: Long) {
        val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(remoteTrack.trackLineColor, remoteTrack.randomColor)
        remoteTrack.trackLineColor = colors.first
        remoteTrack.randomColor = colors.second
    }

    fun isInOverlay(item: ResponseTrackDetail, isLocal: Boolean): Boolean {
        val realm = SixfootRealm.getInstance().realm
        return try {
            if (isLocal) isLocalTrackInOverlay(realm, item.id) else isWebTrackInOverlay(realm, item.id)
        } finally {
            realm.close()
        }
    }

    /**
     * Also true when a local track linked to this webTrackId is overlaid under its trackId. For
     * example, web id 900 linked to local track 12 matches through a reference row with
     * trackId=12. The caller owns the Realm and closes it.
     */
    fun isWebTrackInOverlay(realm: io.realm.Realm, webTrackId: Long): Boolean {
        if (realm.where(RMReferenceTrackTable::class.java)
                .equalTo("webTrackId", webTrackId)
                .count() > 0
        ) {
            return true
        }

        val localTrack = realm.where(RMTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .findFirst()
        val localTrackId = localTrack?.trackId ?: 0L
        return localTrackId > 0 && realm.where(RMReferenceTrackTable::class.java)
            .equalTo("trackId", localTrackId)
            .count() > 0
    }

    /**
     * Mirrors the web check by falling back to the linked webTrackId. A track with no link (0)
     * matches only by its trackId.
     */
    fun isLocalTrackInOverlay(realm: io.realm.Realm, trackId: Long): Boolean {
        if (realm.where(RMReferenceTrackTable::class.java)
                .equalTo("trackId", trackId)
                .count() > 0
        ) {
            return true
        }

        val localTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        val webTrackId = localTrack?.webTrackId ?: 0L
        return webTrackId > 0 && realm.where(RMReferenceTrackTable::class.java)
            .equalTo("webTrackId", webTrackId)
            .count() > 0
    }

    fun getSuccessMessage(): String {
        return SixfootApp.getInstance().getString(R.string.my_tracks_overlay_success_toast)
    }

    /**
     * Without any overlay row, the record screen opens with no track.
     */
    fun showOverlayTrack(context: Context) {
        val overlay = findOverlayTrack()
        if (overlay == null) {
            RecordMainActivityV2.start(context)
            return
        }

        val map = TrackLineViewForThumbnailMap()
        map.drawThumbnailMap(overlay.trackId, overlay.isLocal)
        RecordMainActivityV2.startWithOfflineBundle(context, overlay.trackId, overlay.isLocal, true)
    }

    /**
     * Does the same as showTrackOnMap, taking the id and locality from the list item.
     */
    fun showTrackDetailOnMap(context: Context, item: ResponseTrackDetail) {
        val map = TrackLineViewForThumbnailMap()
        map.drawThumbnailMap(item.id, item.isLocalTrack)
        RecordMainActivityV2.startWithOfflineBundle(context, item.id, item.isLocalTrack, true)
    }

    /**
     * Draws the thumbnail for the given id first, then opens the record screen with the same id
     * and locality.
     */
    fun showTrackOnMap(context: Context, trackId: Long, isLocal: Boolean) {
        val map = TrackLineViewForThumbnailMap()
        map.drawThumbnailMap(trackId, isLocal)
        RecordMainActivityV2.startWithOfflineBundle(context, trackId, isLocal, true)
    }

    /**
     * Local reference rows are preferred over web ones, and any row counts regardless of its show
     * flag. Returns null when neither kind has a positive id.
     */
    fun findOverlayTrack(): OverlayListTrack? {
        val realm = SixfootRealm.getInstance().realm
        return try {
            val localRef = realm.where(RMReferenceTrackTable::class.java)
                .greaterThan("trackId", 0L)
                .findFirst()
            if (localRef != null && localRef.trackId > 0) {
                return OverlayListTrack(localRef.trackId, true)
            }

            val webRef = realm.where(RMReferenceTrackTable::class.java)
                .greaterThan("webTrackId", 0L)
                .findFirst()
            if (webRef != null && webRef.webTrackId > 0) {
                OverlayListTrack(webRef.webTrackId, false)
            } else {
                null
            }
        } finally {
            realm.close()
        }
    }
}
