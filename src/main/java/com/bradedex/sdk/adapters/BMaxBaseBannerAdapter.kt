/*
 * Banner adapter base that stores one listener and leaves loading and the banner view to
 * subclasses.
 */
package com.bradedex.sdk.adapters

import android.view.View

abstract class BMaxBaseBannerAdapter : BMaxBaseAdAdapter<BMaxBannerAdapterListener> {
    private var bannerListener: BMaxBannerAdapterListener? = null

    abstract fun getAdView():View?

    override fun setListener(listener: BMaxBannerAdapterListener?) {
        bannerListener = listener
    }

    override fun getListener(): BMaxBannerAdapterListener? {
        return bannerListener
    }
}
