/*
 * Keeps a single backup of a track's summary fields so that a continued recording can later be
 * rolled back to them. saveTrack copies the fields from an RMTrackTable into a
 * ContinuationOriginal and writes it as JSON under the one key "source", replacing any earlier
 * snapshot. loadOriginal reads that snapshot back, and loadLegacyOriginal wraps a
 * ContinueTrackModel held by SharedPrefrenceUtils instead. Both loaders turn any exception into
 * null.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.brivelin.sixfootPro.models.ContinueTrackModel
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

internal class ContinuationBackupStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences("continuation_source_backup", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Returns null when nothing is stored, because Gson gives null for null input. It also returns
     * null when the JSON is unreadable, or when the snapshot belongs to another track, for example
     * a stored id 7 asked for as 9.
     */
    fun loadOriginal(trackId: Long): ContinuationOriginal? = runCatching {
        val original = gson.fromJson(prefs.getString("source", null), ContinuationOriginal::class.java)
        original?.takeIf { it.trackId == trackId }
    }.getOrNull()

    /**
     * The stored model carries no track id, so the caller's trackId is trusted and pendingUpload
     * is fixed to false. A failed cast or read yields null.
     */
    fun loadLegacyOriginal(trackId: Long): ContinuationOriginal? = runCatching {
        val model = SharedPrefrenceUtils.getObject(
            appContext,
            "ContinueTrackModel"
        ) as ContinueTrackModel?
        model?.let { ContinuationOriginal(trackId, pendingUpload = false, fields = it) }
    }.getOrNull()

    fun saveTrack(track: RMTrackTable) {
        val original = ContinuationOriginal(
            trackId = track.getTrackId(),
            pendingUpload = track.isContinueRecord,
            fields = ContinueTrackModel().apply {
                distance = track.distance
                duration = track.duration
                moveDuration = track.moveDuration
                startTime = track.startTime
                endTime = track.endTime
                lastUpdateTime = track.lastUpdateTime
                startPlaceName = track.startPlaceName
                endPlaceName = track.endPlaceName
                speedMax = track.speedMax
                speedAvg = track.speedAvg
                speedPace = track.speedPace
                elevationMax = track.elevationMax
                elevationMin = track.elevationMin
                accumulateUphill = track.accumulateUphill
                accumulateDownhill = track.accumulateDownhill
                syncStatus = track.syncStatus
            }
        )
        // commit writes synchronously and reports success. A failed write throws
        // IllegalStateException, so no caller continues without a backup.
        check(prefs.edit().putString("source", gson.toJson(original)).commit()) {
            "Cannot preserve continuation source"
        }
    }
}
