/*
 * Builds the intent that opens the cache screen and returns the cache repository made by the given
 * production function; the other parameters do not change either result.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Context
import android.content.Intent
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheRepository

internal object OfflineAreaCacheHost {

    fun createIntent(context: Context, host: Intent): Intent =
        Intent(context, OfflineAreaCacheActivity::class.java)

    fun provideRepository(
        context: Context,
        intent: Intent,
        production: () -> OfflineAreaCacheRepository
    ): OfflineAreaCacheRepository {
        return production()
    }
}
