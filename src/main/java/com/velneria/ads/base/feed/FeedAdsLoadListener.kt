/*
 * Receives either the loaded feed ads or an error code with a message and detail.
 */
package com.velneria.ads.base.feed

interface FeedAdsLoadListener<T> {

    fun onAdLoaded(ads: MutableList<T>)

    fun onAdError(code: Int, message: String?, detail: String?)

}
