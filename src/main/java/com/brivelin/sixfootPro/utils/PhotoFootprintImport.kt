/*
 * Turns photo files into footprint records placed on a recorded track and stores them in Realm.
 * create reads the track and its GPS points ordered by time. It then places each photo file
 * against those points through PhotoFootprintLocationResolver and builds unmanaged
 * RMFootprintTable objects without ids. save calls create, then assigns ids and copies the objects
 * into Realm inside a transaction.
 */
package com.brivelin.sixfootPro.utils

import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable

import io.realm.Realm

import java.io.File

import kotlin.jvm.JvmStatic

object PhotoFootprintImport {

    @JvmStatic
    fun create(realm: Realm, trackId: Long, paths: Array<String>, kind: Byte, isContinue: Int): List<RMFootprintTable> {
        // An unknown trackId yields no footprints at all.
        val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() ?: return emptyList()
        val gpsPoints = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().sort("time")
        val trackPoints = gpsPoints.map { point ->
            PhotoFootprintLocationResolver.Point(
                latitude = point.latitude,
                longitude = point.longitude,
                altitude = point.altitude,
                time = point.time,
                distance = point.distance,
                accuracy = point.accuracy,
                bearing = point.bearing,
                flag = point.flag
            )
        }
        // Descriptions continue the track's existing count: with 4 footprints already stored, the
        // first new photo gets "5". Only photos that pass both skips below use up a number.
        var number = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).count().toLong()
        val footprints = mutableListOf<RMFootprintTable>()
        for (path in paths) {
            val file = File(path)
            if (!file.isFile) continue
            val info = ImageUtils.getImageInfo(path)
            // A null result, which resolve gives when the track has no GPS points, skips the
            // photo.
            val point = PhotoFootprintLocationResolver.resolve(
                photoLatitude = info.latitude.toDouble(),
                photoLongitude = info.longitude.toDouble(),
                photoAltitude = info.altitude,
                photoTime = info.createTime,
                trackStartTime = track.startTime,
                points = trackPoints
            ) ?: continue
            number++
            footprints += RMFootprintTable().apply {
                this.trackId = trackId
                description = number.toString()
                this.kind = kind
                localFilePath = path
                syncStatus = 1
                this.isContinue = isContinue
                latitude = point.latitude
                longitude = point.longitude
                altitude = point.altitude
                time = point.time
                distance = point.distance
                accuracy = point.accuracy
                bearing = point.bearing
            }
        }
        return footprints
    }

    @JvmStatic
    fun save(realm: Realm, trackId: Long, paths: Array<String>?, kind: Byte, isContinue: Int) {
        if (paths.isNullOrEmpty()) return
        val footprints = create(realm, trackId, paths, kind, isContinue)
        if (footprints.isEmpty()) return
        // A transaction is opened and committed here only when none is active; inside a caller's
        // transaction, the caller commits or cancels.
        val transactionOwner = !realm.isInTransaction()
        if (transactionOwner) realm.beginTransaction()
        try {
            // 新 id 从当前最大 id（无记录时按 1 计）之后开始
            var nextId = (realm.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 1L) + 1L
            for (footprint in footprints) {
                footprint.id = nextId
                footprint.localFilePath = "file://${footprint.localFilePath}"
                realm.copyToRealm(footprint)
                nextId++
            }
            if (transactionOwner) realm.commitTransaction()
        } catch (throwable: Exception) {
            // Cancels only a transaction this call opened, then rethrows so the caller sees the
            // failure.
            if (transactionOwner && realm.isInTransaction()) realm.cancelTransaction()
            throw throwable
        }
    }
}
