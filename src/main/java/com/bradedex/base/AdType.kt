/*
 * Represents ad formats as singleton subclasses, each carrying a name string and an optional size.
 * It maps between these singletons and integer codes. fromAdTypeName looks up a code through
 * BMaxConfigDao, and toAdTypeCode maps back using the same table: 1 splash, 2 infeed, 3
 * interstitial, 5 banner, 6 rewarded, 9 native.
 */
package com.bradedex.base

import com.bradedex.ads.AdSize

/**
 * adType and size are vars on shared objects, so assigning size on one subtype changes it for
 * every holder of that object.
 */
sealed class AdType(var adType: String, var size: AdSize? = null) {
    object BannerAdType : AdType("banner")

    object InterstitialAdType : AdType("interstitial")

    object RewardedAdType : AdType("rewarded")

    object SplashAdType : AdType("splash")

    object InfeedAdType : AdType("infeed")

    object NativeAdType : AdType("native")

    object UnknownAdType : AdType("unknown")



    companion object {
        /**
         * The argument is passed to BMaxConfigDao as a placement id. Any returned code outside the
         * table, such as 4, 7 or 8, yields UnknownAdType.
         */
        fun fromAdTypeName(adType: String?): AdType {
            return when (BMaxConfigDao.getAdTypeByPlacementId(adType)) {
                1 -> SplashAdType
                2 -> InfeedAdType
                3 -> InterstitialAdType
                5 -> BannerAdType
                6 -> RewardedAdType
                9 -> NativeAdType
                else -> UnknownAdType
            }
        }

        /**
         * Null and UnknownAdType both give -1, so only the six listed codes survive a round trip
         * through fromAdTypeName and back.
         */
        fun toAdTypeCode(type: AdType?): Int {
            return when (type) {
                BannerAdType -> 5
                InterstitialAdType -> 3
                RewardedAdType -> 6
                SplashAdType -> 1
                InfeedAdType -> 2
                NativeAdType -> 9
                else -> -1
            }
        }
    }


}
