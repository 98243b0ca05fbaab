/*
 * Holds one adapter's ad request details, such as identifiers, state, error, latencies, prices and
 * experiment data, in mutable properties with defaults, so an instance can start with only adType.
 * Most ID strings default to an empty string while the other optional fields default to null, so
 * checks must handle both cases.
 */
package com.bradedex.base

import com.bradedex.ads.BMaxAdRequestStatus

data class InternalAdapterInfo(
    var adType: Int?,
    var channelName: String? = "",
    var adnName: String? = "",
    var placementId: String? = "",
    var adapterState: String? = null,
    var errorCode: BMaxAdRequestStatus? = null,
    var networkLatency: Long? = null,
    var loadLatency: Long? = null,
    var renderLatency: Long? = null,
    var auctionLatency: Long? = null,
    var requestId: String? = "",
    var errorString: String? = null,
    var isHbAd: Boolean = false,
    var price: Int = 0,
    var rs: Double = 0.0,
    var winPrice: Int = 0,
    var originPrice: Int = 0,
    var bidPt: Int = 0,
    var thirdPartyPlacementId: String? = null,
    var placementGroupId: String? = null,
    var placementGroupName: String? = null,
    var experimentId: Int? = null,
    var experimentTag: String? = null,
    var appId: String? = null,
    var url: String? = null,
    var packageName: String? = null
) {
}
