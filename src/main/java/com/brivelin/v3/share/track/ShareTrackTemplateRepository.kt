/*
 * Serves share-track template styles from the config cache and throttles reloads from the API.
 * refresh runs on the IO dispatcher under a mutex, so overlapping callers never reload together,
 * and returns the cached list either way.
 */
package com.brivelin.v3.share.track

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object ShareTrackTemplateRepository {

    private val refreshMutex = Mutex()
    private var lastRefreshMillis = 0L

    val styles: List<ShareTrackTemplateStyle>
        get() = ShareTrackTemplateConfig.getCachedStyles()

    // Reloads the template config at most once per minute
    suspend fun refresh(): List<ShareTrackTemplateStyle> = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            val now = SystemClock.elapsedRealtime()
            // Zero means the repository has never refreshed, so the first call always reloads.
            if (lastRefreshMillis == 0L || now - lastRefreshMillis >= 60_000L) {
                // The time is stamped before the API call, so a reload that throws still blocks
                // retries for a minute.
                lastRefreshMillis = now
                ShareTrackTemplateConfig.refreshFromApi()
            }
            styles
        }
    }
}
