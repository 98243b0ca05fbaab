/*
 * Holds one normalized base URL's search flag and packs both into a string-keyed argument map.
 */
package com.brivelin.v2.biz.flutter

internal data class SearchConfigSnapshot(
    val baseUrl: String,
    val showSearchJx: Boolean,
) {
    fun channelArguments(): Map<String, Any> {
        return mapOf(
            "baseUrl" to baseUrl,
            "showSearchJx" to showSearchJx,
        )
    }
}
