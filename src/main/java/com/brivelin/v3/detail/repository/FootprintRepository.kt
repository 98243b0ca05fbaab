/*
 * Keeps footprint details, a trip id and an optional local track table in one process-wide
 * in-memory map. Entries are keyed either by random session keys or by one fixed legacy key.
 * Callers get the single instance, create a session and keep its key, read it with getSession and
 * remove it when done, since entries never expire. Legacy calls share the same map under the fixed
 * key, so a second putLegacy replaces the first.
 */
package com.brivelin.v3.detail.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.models.RMTrackTable
import java.util.UUID

/***
 * 描述：缓存足迹 (目前为简单实现)
 */
@StabilityInferred(parameters = 0)
class FootprintRepository private constructor() {

    companion object {
        private const val legacyKey = "footprintRepositoryLegacyKey"

        @Volatile
        private var instance: FootprintRepository? = null

        fun getOrCreateInstance(): FootprintRepository {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside synchronized stops two racing threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val newInstance = FootprintRepository()
                    instance = newInstance
                    newInstance
                }
            }
        }
    }

    /**
     * One map serves both the legacy key and all session keys.
     */
    private val cacheMap: MutableMap<String, FootprintCache> = mutableMapOf()

    /***
     * 旧单会话缓存。供历史调用点兼容使用。
     */
    fun putLegacy(
        remote: List<ResponseFootprintDetail>,
        tripId: Long,
        trackTableLocal: RMTrackTable?
    ) {
        putSession(legacyKey, remote, tripId, trackTableLocal)
    }

    /**
     * 清除旧单会话缓存。
     */
    fun clearLegacy() {
        cacheMap.remove(legacyKey)
    }

    fun getLegacyFootprints(): List<ResponseFootprintDetail>? {
        return cacheMap[legacyKey]?.remote
    }

    fun getLegacyTripId(): Long? {
        return cacheMap[legacyKey]?.tripId
    }

    @Synchronized
    fun createSession(
        remote: List<ResponseFootprintDetail>?,
        tripId: Long,
        trackTableLocal: RMTrackTable?
    ): String {
        // A random UUID keeps each call from overwriting an existing session, so every call adds a
        // new entry.
        val sessionKey = UUID.randomUUID().toString()
        cacheMap[sessionKey] = FootprintCache(remote, tripId, trackTableLocal)
        return sessionKey
    }

    @Synchronized
    private fun putSession(
        sessionKey: String,
        remote: List<ResponseFootprintDetail>,
        tripId: Long,
        trackTableLocal: RMTrackTable?
    ) {
        cacheMap[sessionKey] = FootprintCache(remote, tripId, trackTableLocal)
    }

    @Synchronized
    fun getSession(sessionKey: String): FootprintCache? {
        return cacheMap[sessionKey]
    }

    @Synchronized
    fun removeSession(sessionKey: String) {
        cacheMap.remove(sessionKey)
    }

    /***
     * 缓存详情
     */
    @StabilityInferred(parameters = 0)
    data class FootprintCache(
        val remote: List<ResponseFootprintDetail>?,
        val tripId: Long,
        val trackTableLocal: RMTrackTable?
    )
}
