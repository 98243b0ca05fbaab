/*
 * Replaces a remote track shape's stored waypoints with Realm rows keyed by the web track id.
 * saveWayPoints needs an open transaction and checks every point before deleting anything, so a
 * false result leaves existing rows untouched. writePoint maps one waypoint array to a row.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.models.RMRemotePointTable

import io.realm.Realm

object RemoteTrackShapeRepository {
    private fun writePoint(realm: Realm, webTrackId: Long, waypoint: DoubleArray, flag: Double) {
        val point = realm.createObject(RMRemotePointTable::class.java)
        point.webTrackId = webTrackId
        // Time is scaled by 1000 and truncated, e.g. 12.3456 gives 12345.
        point.time = (waypoint[0] * 1000).toLong()
        point.latitude = waypoint[1]
        point.longitude = waypoint[2]
        point.altitude = waypoint.getOrElse(3) { 0.0 }
        point.speed = (waypoint.getOrElse(4) { 0.0 } / 3.6).toFloat()
        point.distance = waypoint.getOrElse(5) { 0.0 }
        point.flag = flag
    }

    fun saveWayPoints(realm: Realm, shapeId: Long, source: ResponseWayPoints): Boolean {
        check(realm.isInTransaction)

        // 线路点数据无效(数组长度为0,或小于2)
        val data = source.data?.takeIf { it.size >= 2 } ?: return false
        // 线路id无效
        if (shapeId <= 0) return false

        // 每个点至少包含时间、纬度、经度，数值必须有限且经纬度在合法范围内
        for (waypoint in data) {
            if (waypoint.size < 3) return false
            if (waypoint.any { !it.isFinite() }) return false
            if (waypoint[1] !in -90.0..90.0) return false
            if (waypoint[2] !in -180.0..180.0) return false
        }

        // Indices outside 1 until data.size are dropped and duplicates collapse, so index 0 never
        // gets a marker.
        val segmentStarts = source.segmentStartIndices
            .orEmpty()
            .filter { it in 1 until data.size }
            .toSet()

        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", shapeId)
            .findAll()
            .deleteAllFromRealm()

        data.forEachIndexed { index, waypoint ->
            if (index in segmentStarts) writePoint(realm, shapeId, waypoint, 2.0)
            writePoint(realm, shapeId, waypoint, waypoint.getOrElse(6) { 0.0 })
        }

        return true
    }
}
