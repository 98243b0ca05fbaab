/*
 * Keeps in-memory records of failed poster background loads. It holds a set of failure keys capped
 * at 64, which evicts the earliest inserted key, and the latest uri recorded for each token.
 * filterFailedUrl blanks a url whose key has been marked. findRecoverableUri returns the recorded
 * uri only when it differs from the failing url and its custom: key is not marked.
 */
package com.brivelin.v3.share.track

class SharePosterBackgroundFailurePolicy {
    private val failedKeys = LinkedHashSet<String>()
    private val failedUris = LinkedHashMap<Int, String>()

    fun filterFailedUrl(token: Int, url: String, errorCode: Int): String {
        val key = buildKey(token, url, errorCode)
        // A marked key yields an empty string instead of the url.
        return if (isFailed(key)) "" else url
    }

    fun isFailed(key: String): Boolean = failedKeys.contains(key)

    fun markFailed(key: String) {
        // Re-adding a key that is already present keeps its original place in the eviction order.
        failedKeys.add(key)
        // Keep only the 64 most recently recorded failures.
        if (failedKeys.size > 64) failedKeys.remove(failedKeys.first())
    }

    fun recordUri(token: Int, uri: String) {
        // Each token holds one uri, and a later call overwrites it.
        failedUris[token] = uri
    }

    fun findRecoverableUri(token: Int, errorUrl: String?): String? {
        val uri = failedUris[token] ?: return null
        if (uri == errorUrl) return null
        val key = "custom:$uri"
        if (isFailed(key)) return null
        return uri
    }

    /**
     * Returns true only when something was removed. Recorded uris are left in place.
     */
    fun clearFailures(): Boolean {
        if (failedKeys.isEmpty()) return false
        failedKeys.clear()
        return true
    }

    companion object {
        /**
         * For example, token 3, url a and errorCode -1 give url:a|err:-1|t:3. The same url with
         * another error code is a separate key.
         */
        fun buildKey(token: Int, url: String, errorCode: Int): String =
            "url:$url|err:$errorCode|t:$token"
    }
}
