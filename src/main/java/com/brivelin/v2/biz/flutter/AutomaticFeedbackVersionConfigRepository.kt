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

/**
 * The comma-separated app versions automatic feedback is allowed for, each trimmed. Null or blank
 * input gives an empty set; so does any entry that is not a semantic version (three dot-separated
 * numbers plus an optional suffix starting with -, + or a letter: "1.2.3", "1.2.3-beta.1", not "1.2").
 */
fun parseAutomaticFeedbackVersions(value: String?): Set<String> {
    if (value == null || value.isBlank()) return emptySet()
    val versions = value.split(',').map { it.trim() }
    val semanticVersionPattern = Regex("[0-9]+(?:\\.[0-9]+){2}(?:[-+A-Za-z][0-9A-Za-z.-]*)?")
    // One bad entry empties the whole result, and the valid entries are not kept on their own.
    if (versions.any { !semanticVersionPattern.matches(it) }) return emptySet()
    return versions.toSet()
}
