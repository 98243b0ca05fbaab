/*
 * Loads a track's GPS points, preferring the server when a positive server id is given and
 * otherwise reading the local Realm table. loadTrackData picks the path. loadFromServer fetches
 * waypoints on the IO scheduler, turns each coordinate array into an RMGpsPointTable through
 * parseJsonData, and delivers the result on the main thread. An empty result or a request error
 * goes to fallbackToLocal, which reuses the time-sorted local query. The local query runs
 * synchronously on the calling thread, and each path finishes through the callback with onSuccess
 * plus its source, or with onError and a message.
 */
package com.brivelin.sixfootPro.utils

import android.content.Context
import android.util.Log

import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

class TrackDataLoader(private val context: Context) {
    
    companion object {
        private const val TAG = "TrackDataLoader"
    }
    
    /**
     * 轨迹数据加载完成的回调接口
     */
    interface TrackDataCallback {
        /**
         * Every call site checks isNotEmpty first, so this only ever receives a non-empty list,
         * and source tells which path produced it.
         */
        fun onSuccess(points: List<RMGpsPointTable>, source: DataSource)
        fun onError(message: String)
    }
    
    /**
     * 数据来源枚举
     */
    enum class DataSource {
        LOCAL,   // 本地Realm数据库
        SERVER  // 服务器
    }
    
    /**
     * 加载轨迹数据（优先服务器，降级本地）
     * @param trackId 本地轨迹ID
     * @param webTrackId 服务器轨迹ID（可选）
     * @param callback 加载完成的回调
     */
    fun loadTrackData(trackId: Long, webTrackId: Long?, callback: TrackDataCallback) {
        Log.d(TAG, "loadTrackData - trackId: $trackId, webTrackId: $webTrackId")
        
        // A null, zero or negative webTrackId skips the server. For example, webTrackId=0 with
        // trackId=12 reads only the local table.
        if (webTrackId != null && webTrackId > 0) {
            Log.d(TAG, "优先从服务器加载数据, webTrackId: $webTrackId")
            loadFromServer(webTrackId, trackId, callback)
        } else if (trackId > 0) {
            Log.d(TAG, "没有webTrackId，从本地加载数据, trackId: $trackId")
            // loadFromLocal runs synchronously, so on this path the callback fires before
            // loadTrackData returns, on the caller's thread.
            loadFromLocal(trackId) { localPoints ->
                if (localPoints.isNotEmpty()) {
                    Log.d(TAG, "本地数据加载成功: ${localPoints.size}个点")
                    callback.onSuccess(localPoints, DataSource.LOCAL)
                } else {
                    Log.e(TAG, "错误: 没有找到轨迹数据")
                    callback.onError("没有找到轨迹数据")
                }
            }
        } else {
            Log.e(TAG, "错误: trackId和webTrackId都为空")
            callback.onError("没有找到轨迹数据")
        }
    }
    
    /**
     * 从服务器加载JSON格式轨迹数据
     */
    private fun loadFromServer(webTrackId: Long, trackId: Long, callback: TrackDataCallback) {
        Log.d(TAG, "从服务器加载JSON格式轨迹数据, webTrackId: $webTrackId")
        
        // parseJsonData runs inside map on the IO thread. Only the resulting list is handed to the
        // main thread.
        SixfootFactory.getService(IServiceTrack::class.java)
            .getTrackWayPoints(webTrackId)
            .subscribeOn(Schedulers.io())
            .map { response ->
                parseJsonData(response.data)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ points ->
                if (points?.isNotEmpty() == true) {
                    Log.d(TAG, "服务器数据加载成功: ${points.size}个点")
                    callback.onSuccess(points, DataSource.SERVER)
                } else {
                    Log.d(TAG, "服务器返回空数据，尝试从本地加载")
                    fallbackToLocal(trackId, callback)
                }
            }, { error ->
                Log.e(TAG, "服务器加载失败: ${error.message}", error)
                error.printStackTrace()
                // 服务器加载失败，降级到本地数据
                fallbackToLocal(trackId, callback)
            })
    }
    
    /**
     * 解析JSON数据并转换为轨迹点
     */
    private fun parseJsonData(jsonArray: List<DoubleArray>?): List<RMGpsPointTable> {
        // A null or empty payload gives an empty list, which loadFromServer turns into a local
        // fallback.
        if (jsonArray.isNullOrEmpty()) {
            Log.w(TAG, "JSON数据为空")
            return emptyList()
        }
        
        Log.d(TAG, "开始解析JSON数据, 共${jsonArray.size}个点")
        val points = mutableListOf<RMGpsPointTable>()
        
        try {
            jsonArray.forEachIndexed { index, coords ->
                // 检查数组长度，至少需要4个值：[lng, lat, alt, time]
                if (coords.size >= 4) {
                    val point = RMGpsPointTable().apply {
                        longitude = coords[0]
                        latitude = coords[1]
                        altitude = coords[2]
                        // toLong drops the fractional part, so 12.9 becomes 12.
                        time = coords[3].toLong()
                        
                        // 可选字段
                        if (coords.size > 4) speed = coords[4].toFloat()
                        if (coords.size > 5) bearing = coords[5].toFloat()
                        if (coords.size > 6) accuracy = coords[6].toFloat()
                    }
                    points.add(point)
                } else {
                    Log.w(TAG, "第${index}个点数据不完整: ${coords.size}个字段")
                }
            }
            
            Log.d(TAG, "JSON数据解析完成, 成功解析${points.size}个点")
        } catch (e: Exception) {
            Log.e(TAG, "JSON数据解析异常", e)
            e.printStackTrace()
        }
        
        return points
    }
    
    /**
     * 从本地数据库加载轨迹数据
     */
    private fun loadFromLocal(trackId: Long, callback: (List<RMGpsPointTable>) -> Unit) {
        // The callback runs inside the try, before the finally closes the realm. copyFromRealm
        // returns detached copies, so the list stays usable after the close.
        val realm = SixfootRealm.getInstance().realm
        try {
            val points = realm.copyFromRealm(
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll().sort("time", Sort.ASCENDING)
            )
            callback(points)
        } catch (e: Exception) {
            Log.e(TAG, "本地数据加载异常", e)
            e.printStackTrace()
            // A query failure is reported as an empty list, and both callers turn that into
            // onError.
            callback(emptyList())
        } finally {
            realm.close()
        }
    }
    
    /**
     * 降级到本地数据
     */
    private fun fallbackToLocal(trackId: Long, callback: TrackDataCallback) {
        // Without a positive local id there is nothing to fall back to, so the error is reported
        // immediately.
        if (trackId > 0) {
            Log.d(TAG, "降级到本地数据, trackId: $trackId")
            loadFromLocal(trackId) { localPoints ->
                if (localPoints.isNotEmpty()) {
                    Log.d(TAG, "本地数据加载成功: ${localPoints.size}个点")
                    callback.onSuccess(localPoints, DataSource.LOCAL)
                } else {
                    Log.e(TAG, "服务器和本地都没有找到轨迹数据")
                    callback.onError("服务器和本地都没有找到轨迹数据")
                }
            }
        } else {
            Log.e(TAG, "服务器加载失败，且没有本地数据")
            callback.onError("服务器加载失败，且没有本地数据")
        }
    }
}
