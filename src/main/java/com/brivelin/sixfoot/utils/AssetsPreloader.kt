/*
 * Reads asset files into an in-memory byte cache behind a lazily created singleton that holds the
 * application context. preload loads index.html once and marks the instance as preloaded.
 * getAssetBytes and readText serve later reads from the cache and fall back to loadAsset. reset
 * clears the cache and the flag so preload can run again.
 */
package com.brivelin.sixfoot.utils

import android.content.Context
import com.ads.base.utils.Trace

/**
 * 通用 Assets 预加载器
 * 支持预先加载 assets 文件到内存缓存
 */
class AssetsPreloader private constructor(private val context: Context) {

    companion object {
        private const val TAG = "AssetsPreloader"

        @Volatile
        private var instance: AssetsPreloader? = null

        @JvmStatic
        fun getInstance(context: Context): AssetsPreloader {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating separate instances.
                instance ?: AssetsPreloader(context.applicationContext).also { instance = it }
            }
        }
    }

    private val cache = mutableMapOf<String, ByteArray>()
    private var preloaded = false

    /**
     * 预加载默认文件（index.html）
     */
    fun preload() {
        if (preloaded) {
            Trace.debug(TAG, "Already preloaded, skipping")
            return
        }

        val startTime = System.currentTimeMillis()
        Trace.debug(TAG, "Starting preload...")

        try {
            // 预加载默认的 index.html
            loadAsset("index.html")

            // loadAsset returns null instead of throwing when the file is missing, so this flag
            // becomes true even with nothing cached.
            preloaded = true
            val duration = System.currentTimeMillis() - startTime
            Trace.debug(TAG, "Preload completed in ${duration}ms, cached ${cache.size} files")
        } catch (e: Exception) {
            Trace.d(TAG, "Preload failed: ${e.message}", e)
        }
    }

    /**
     * 加载指定 asset 文件
     */
    private fun loadAsset(path: String): ByteArray? {
        // A cache hit returns the stored array itself, not a copy.
        cache[path]?.let { return it }

        return try {
            val inputStream = context.assets.open(path)
            val data = inputStream.readBytes()
            inputStream.close()
            cache[path] = data
            Trace.debug(TAG, "Preloaded: $path (${data.size} bytes)")
            data
        } catch (e: Exception) {
            Trace.debug(TAG, "Asset not found: $path")
            // Failures are not cached, so a missing path is opened again on each request.
            null
        }
    }

    /**
     * 获取 asset 字节数据
     */
    fun getAssetBytes(path: String): ByteArray? {
        return cache[path] ?: loadAsset(path)
    }

    /**
     * 读取文本 asset
     */
    fun readText(path: String = "index.html"): String? {
        return getAssetBytes(path)?.let { String(it, Charsets.UTF_8) }
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        // The total is taken before clearing so the log can report freed bytes.
        val size = getCachedSize()
        cache.clear()
        Trace.debug(TAG, "Cache cleared, freed $size bytes")
    }

    /**
     * 获取缓存大小
     */
    fun getCachedSize(): Int {
        // Sums byte lengths; for example, cached files of 1,024 and 512 bytes give 1,536.
        return cache.values.sumOf { it.size }
    }

    /**
     * 获取缓存文件数量
     */
    fun getCachedFileCount(): Int = cache.size

    /**
     * 是否已预加载
     */
    fun isPreloaded(): Boolean = preloaded

    /**
     * 重置预加载状态
     */
    fun reset() {
        clearCache()
        preloaded = false
        Trace.debug(TAG, "Reset completed")
    }
}
