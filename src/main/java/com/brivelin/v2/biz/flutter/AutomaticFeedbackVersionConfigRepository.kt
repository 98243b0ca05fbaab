package com.brivelin.v2.biz.flutter

import android.content.Context
import com.google.gson.JsonElement

/**
 * Until initialize runs, every call is a no-op: isAllowed returns false and beginRequest returns
 * generation 0.
 */
object AutomaticFeedbackVersionConfigRepository {

    @Volatile
    private var store: AutomaticFeedbackVersionConfigStore? = null

    fun acceptRemote(
        request:        AutomaticFeedbackConfigRequest,
        currentBaseUrl: String,
        json:           JsonElement?
    ) {
        store?.acceptRemote(request, currentBaseUrl, json)
    }

    fun beginRequest(baseUrl: String): AutomaticFeedbackConfigRequest {
        return store?.beginRequest(baseUrl)
            ?: AutomaticFeedbackConfigRequest(normalizeSearchConfigBaseUrl(baseUrl), 0L)
    }

    fun environmentChanged() {
        store?.environmentChanged()
    }

    /**
     * The synchronized null check means only the first call creates the store. Later calls are
     * ignored, whatever context they pass.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (store != null) return

        // Versions are stored per base URL, one comma-joined string each.
        val prefs = context.applicationContext
            .getSharedPreferences("automatic-feedback-version-config", Context.MODE_PRIVATE)
        store = AutomaticFeedbackVersionConfigStore(object : AutomaticFeedbackVersionCache {
                override fun read(baseUrl: String): String? {
                    return prefs.getString(baseUrl, null)
                }

                override fun write(baseUrl: String, versions: String) {
                    prefs.edit().putString(baseUrl, versions).apply()
                }
            })
    }

    fun isAllowed(baseUrl: String, appVersion: String): Boolean {
        return store?.isAllowed(baseUrl, appVersion) == true
    }
}
