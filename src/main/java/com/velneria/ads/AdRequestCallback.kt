package com.velneria.ads

/**
 * Answer of one feed ad request (IFeedAdRequest): the ads that loaded, or why none did.
 */
interface AdRequestCallback {
    fun onAdsLoaded(adsList: MutableList<AdsModel>)

    fun onAdFailed(code: Int, message: String?)
}
