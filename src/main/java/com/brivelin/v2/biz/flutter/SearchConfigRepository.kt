/*
 * Exposes one process-wide SearchConfigStore backed by the "search_config" SharedPreferences file,
 * keyed by base URL. Until initialize runs, snapshot and beginRequest return defaults built from
 * the normalized URL (false, generation 0), and acceptRemote and environmentChanged do nothing.
 */
package com.brivelin.v2.biz.flutter

import android.content.Context
import com.google.gson.JsonElement

object SearchConfigRepository {
    @Volatile private var store: SearchConfigStore? = null

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // With @Synchronized and this check, repeated initialize calls keep the first store.
        if (store != null) return
        val prefs = context.applicationContext.getSharedPreferences("search_config", Context.MODE_PRIVATE)
        store = SearchConfigStore(object : SearchConfigCache {
            // Null means no value was ever stored for this key, which is different from a stored
            // false.
            override fun read(baseUrl: String): Boolean? =
                if (prefs.contains(baseUrl)) prefs.getBoolean(baseUrl, false) else null

            override fun write(baseUrl: String, value: Boolean) {
                prefs.edit().putBoolean(baseUrl, value).apply()
            }
        })
    }

    internal fun snapshot(baseUrl: String): SearchConfigSnapshot =
        store?.snapshot(baseUrl) ?: SearchConfigSnapshot(normalizeSearchConfigBaseUrl(baseUrl), false)

    internal fun beginRequest(baseUrl: String): SearchConfigRequest =
        store?.beginRequest(baseUrl) ?: SearchConfigRequest(normalizeSearchConfigBaseUrl(baseUrl), 0)

    internal fun acceptRemote(
        request: SearchConfigRequest,
        currentBaseUrl: String,
        configValue: JsonElement?
    ): SearchConfigSnapshot? = store?.acceptRemote(request, currentBaseUrl, configValue)

    internal fun environmentChanged() {
        store?.environmentChanged()
    }
}
