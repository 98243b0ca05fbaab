package com.bradedex.sdk.adapters

import com.bradedex.ads.BMaxAdRequestStatus.AdapterAdRequestStatus

/**
 * What every BMax source adapter reports back to its auction loader (absent from the tree; written
 * from the loaders' listeners, which all implement these members).
 */
interface BMaxBaseAdapterListener {
    fun onLoadSuccess()
    fun onLoadFailed(errorCode: AdapterAdRequestStatus)
    fun onAdClicked()
    fun onAdImpression()
    fun onAdDisplayed()
    fun onAdDisplayFailed()
    fun onAdDismissed()
}
