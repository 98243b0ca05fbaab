/*
 * Stores allowed app versions per base URL and drops stale remote answers: beginRequest stamps the
 * current generation, environmentChanged increments it, acceptRemote writes only while generation
 * and normalized base URL still match, and isAllowed reads the cached list.
 */
package com.brivelin.v2.biz.flutter

import com.google.gson.JsonElement

class AutomaticFeedbackVersionConfigStore(
    private val cache: AutomaticFeedbackVersionCache
) {

    private var generation = 0L

    @Synchronized
    fun acceptRemote(
        request:        AutomaticFeedbackConfigRequest,
        currentBaseUrl: String,
        json:           JsonElement?
    ) {
        // A request begun before environmentChanged, or for another base URL, is ignored and the
        // cache keeps its old value.
        if (request.generation != generation ||
            request.baseUrl != normalizeSearchConfigBaseUrl(currentBaseUrl)
        ) {
            return
        }

        // A non-string or invalid value caches an empty string, so isAllowed then returns false.
        val versions = json
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.let { parseAutomaticFeedbackVersions(it.asString) }
            .orEmpty()
        cache.write(request.baseUrl, versions.joinToString(","))
    }

    @Synchronized
    fun beginRequest(baseUrl: String): AutomaticFeedbackConfigRequest {
        return AutomaticFeedbackConfigRequest(
            baseUrl = normalizeSearchConfigBaseUrl(baseUrl),
            generation = generation
        )
    }

    @Synchronized
    fun environmentChanged() {
        generation += 1
    }

    @Synchronized
    fun isAllowed(baseUrl: String, appVersion: String): Boolean {
        return parseAutomaticFeedbackVersions(
            cache.read(normalizeSearchConfigBaseUrl(baseUrl))
        ).contains(appVersion)
    }
}
