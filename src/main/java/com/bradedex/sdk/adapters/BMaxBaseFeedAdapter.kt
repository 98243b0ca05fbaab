/*
 * Feed adapter base that stores one listener; subclasses load the ad and build its view from an
 * AdViewConfiguration.
 */
package com.bradedex.sdk.adapters

abstract class BMaxBaseFeedAdapter : BMaxBaseAdAdapter<BMaxFeedAdapterListener> {
    private var feedListener: BMaxFeedAdapterListener? = null

    abstract fun loadAdView(adViewConfiguration: AdViewConfiguration)

    override fun setListener(listener: BMaxFeedAdapterListener?) {
        feedListener = listener
    }

    override fun getListener(): BMaxFeedAdapterListener? {
        return feedListener
    }
}
