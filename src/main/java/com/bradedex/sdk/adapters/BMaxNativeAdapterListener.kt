package com.bradedex.sdk.adapters

/**
 * Adds callbacks for a native ad being shown, failing with an optional message, and finishing its
 * video.
 */
interface BMaxNativeAdapterListener : BMaxBaseAdapterListener {

    fun onAdShown()
    fun onAdFailed(error: String?)
    fun onVideoCompleted()
}
