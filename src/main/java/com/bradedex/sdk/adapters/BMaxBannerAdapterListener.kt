/*
 * Banner adapter callbacks for when the ad is shown or clicked.
 */
package com.bradedex.sdk.adapters

interface BMaxBannerAdapterListener: BMaxBaseAdapterListener {
    fun onAdShown()
    override fun onAdClicked()
}
