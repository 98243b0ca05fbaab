/*
 * Keeps the search flag cached per normalized base URL, reading it as false when no entry exists.
 * A caller starts a request with beginRequest, which records the current environment generation;
 * environmentChanged bumps that generation. acceptRemote later caches a parsed remote flag only if
 * the request is still current.
 */
package com.brivelin.v2.biz.flutter

import com.google.gson.JsonElement

internal class SearchConfigStore(
    private val cache: SearchConfigCache,
) {
    private var environmentGeneration = 0L

    fun snapshot(baseUrl: String): SearchConfigSnapshot {
        val normalized = normalizeSearchConfigBaseUrl(baseUrl)
        return SearchConfigSnapshot(
            baseUrl = normalized,
            showSearchJx = cache.read(normalized) ?: false,
        )
    }

    fun beginRequest(baseUrl: String): SearchConfigRequest {
        return SearchConfigRequest(
            baseUrl = normalizeSearchConfigBaseUrl(baseUrl),
            environmentGeneration = environmentGeneration,
        )
    }

    fun environmentChanged() {
        environmentGeneration += 1
    }

    fun acceptRemote(
        request: SearchConfigRequest,
        currentBaseUrl: String,
        data: JsonElement?,
    ): SearchConfigSnapshot? {
        // Drop responses to requests started before an environment change or for another base URL.
        if (request.environmentGeneration != environmentGeneration) {
            return null
        }
        val normalizedCurrent = normalizeSearchConfigBaseUrl(currentBaseUrl)
        if (request.baseUrl != normalizedCurrent) {
            return null
        }

        // When parseShowSearchJx yields null, nothing is cached and null returns.
        val remoteValue = parseShowSearchJx(data) ?: return null
        // Read before the write, so the comparison sees the old cached value.
        val previous = snapshot(request.baseUrl)
        cache.write(request.baseUrl, remoteValue)
        val next = SearchConfigSnapshot(
            baseUrl = request.baseUrl,
            showSearchJx = remoteValue,
        )
        // Null means no visible change: with no cache entry, a remote false equals the defaulted
        // false.
        return next.takeIf { it != previous }
    }
}
