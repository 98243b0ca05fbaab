/*
 * Describes one ad request slot, defaulting to three ads from the GDT source.
 */
package com.velneria.ads

import com.velneria.ads.gdt.feed.GdtExpressAd
import com.velneria.ads.gdt.feed.TobidExpressAd

data class AdsModel(
    var count: Int? = 3,
    var sdkId: String? = "",
    var adType: Int? = -1,
    @Transient var gdtExpressAd: GdtExpressAd? = null,
    @Transient var tobidExpressAd: TobidExpressAd? = null,
    var source: String? = AdsChannel.GDT
) {
    override fun toString(): String {
        return "AdsModel(count=$count, sdk_id=$sdkId, ad_type=$adType, gdtExpressAd=$gdtExpressAd, tobidExpressAd=$tobidExpressAd, source=$source)"
    }
}
