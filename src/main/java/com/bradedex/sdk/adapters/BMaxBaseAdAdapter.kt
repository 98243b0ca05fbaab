/*
 * Common adapter contract: implementers supply loading and listener storage, while bidding hooks
 * default to no-ops and getPrice2 to 0.
 */
package com.bradedex.sdk.adapters

interface BMaxBaseAdAdapter<T: BMaxBaseAdapterListener> {
    fun loadAd(adConfiguration: AdapterAdConfiguration, listener: T)

    fun notifyWinLoss(winLoss: Int, price: Int? = null) {
        // no-op
    }

    fun notifyPrice(price: Int, secondPrice: Int) {
        // no-op
    }

    fun getPrice2(): Int {
        return 0
    }

    fun clearListener() {
        setListener(null)
    }

    fun setListener(listener: T?)

    fun getListener(): T?
}
