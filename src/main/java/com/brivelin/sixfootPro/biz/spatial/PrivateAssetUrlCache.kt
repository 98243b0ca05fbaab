/*
 * Keeps each asset id's download URL and expiry time in a concurrent in-memory map. cacheAssets
 * overwrites entries, getUrl returns an empty string for absent or expired ones, and
 * findUncachedIds relies on that to list non-blank ids still needing resolution.
 */
package com.brivelin.sixfootPro.biz.spatial

import java.util.concurrent.ConcurrentHashMap

/**
 * 内存实现的 assetId → 可用下载 URL 缓存。
 *
 * 过期条目以读时判定丢弃（不会主动清理常驻 map）。
 */
class PrivateAssetUrlCache(
    private val now: () -> Long = System::currentTimeMillis,
) {

    private val cache = ConcurrentHashMap<String, Entry>()

    fun getUrl(assetId: String): String {
        val entry = cache[assetId] ?: return ""
        // An expiry equal to now counts as expired.
        if (entry.expiresAt <= now()) return ""
        return entry.url
    }

    fun cacheAssets(assets: List<ResolvedAssetDto>) {
        for (asset in assets) {
            cache[asset.assetId] = Entry(
                url = asset.downloadUrl,
                expiresAt = asset.expiresAt,
            )
        }
    }

    fun findUncachedIds(assetIds: Collection<String>): List<String> {
        return assetIds
            .filter { it.isNotBlank() && getUrl(it).isBlank() }
            .toList()
    }

    data class Entry(
        val url: String,
        val expiresAt: Long,
    )
}
