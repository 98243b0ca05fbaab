/*
 * Caches equipment connection states in memory and serves them as an Observable, a blocking list
 * or a map. EquipmentRepository is queried only when forceRefresh is set or nothing is cached, and
 * the cache changes only through cacheEquipment and clearCache.
 */
package com.brivelin.sixfoot.equipment

import android.content.Context
import com.brivelin.sixfoot.beans.EquipmentItem
import io.reactivex.Observable

/**
 * 装备连接状态的内存缓存。
 */
object EquipmentConnectionStore {

    /**
     * Volatile so a list written on one thread is seen on others; null means nothing is cached.
     */
    @Volatile
    private var cachedEquipment: List<EquipmentItem>? = null

    /**
     * 拉取装备连接状态。
     * 已有缓存时直接返回缓存（除非 forceRefresh = true）。
     */
    fun fetchEquipment(
        context: Context,
        userId: String,
        forceRefresh: Boolean = false
    ): Observable<List<EquipmentItem>> {
        if (!forceRefresh && cachedEquipment != null) {
            return Observable.just(getEquipmentOrPresets())
        }
        val appCtx = context.applicationContext
        return EquipmentRepository(appCtx).fetchEquipmentList(userId)
    }

    fun loadEquipment(context: Context, userId: String, forceRefresh: Boolean = false): List<EquipmentItem> {
        // Blocks the calling thread until the first list arrives.
        return fetchEquipment(context, userId, forceRefresh).blockingFirst()
    }

    /** 取缓存；若无缓存则返回预定义列表 */
    fun getEquipmentOrPresets(): List<EquipmentItem> {
        return cachedEquipment ?: EquipmentItem.presetList
    }

    fun clearCache() {
        cachedEquipment = null
    }

    /** 将装备列表序列化为 LinkedHashMap */
    fun toDeviceStatusMap(equipment: List<EquipmentItem> = getEquipmentOrPresets()): Map<String, Any?> {
        val devices = equipment.map { it ->
            mapOf(
                "id" to it.id,
                "name" to it.name,
                "isConnected" to it.isConnected
            )
        }
        // With A connected and B not, devices lists both while connectedNames is just [A].
        val connectedNames = equipment.filter { it.isConnected }.map { it.name }
        return mapOf(
            "devices" to devices,
            "connectedNames" to connectedNames
        )
    }

    /** 缓存装备列表的副本 */
    fun cacheEquipment(equipment: List<EquipmentItem>) {
        // Each item is copied into a new list, so later changes to the caller's list do not reach
        // the cache.
        cachedEquipment = equipment.map { it.copy() }
    }
}
