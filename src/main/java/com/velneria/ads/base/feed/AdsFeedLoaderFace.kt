/*
 * Loads a count of feed ads of type T for a screen width, reporting to an optional listener, and
 * stop ends loading.
 */
package com.velneria.ads.base.feed

import android.content.Context

interface AdsFeedLoaderFace<T> {

    fun loadAds(
        context: Context,
        screenWidth: Int,
        sdkId: String,
        adCount: Int,
        adsLoadListener: FeedAdsLoadListener<T>?,
        ops:Map<String, Any?>? = mapOf()
    )

    fun stop()

}
