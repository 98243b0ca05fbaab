package com.bradedex.sdk.adapters

/**
 * Groups plain Int codes for why a bidding attempt failed, passed around as raw numbers.
 */
object BiddingFailedReason {

    /**
     * 失败原因：价格太低
     */
    const val PRICE_TOO_LOW = 1
}
