package com.bradedex.base

import com.bradedex.ads.AdSize

/**
 * The ad unit an ad manager loads: its id and the size asked for (absent from the tree; written from
 * its caller AdManager).
 */
class AdResponse(val adUnitId: String) {
    var adSize: AdSize? = null
}
