/*
 * Groups one optional AdModel for each ad format, such as splash or banner.
 */
package com.brivelin.sixfoot.lib.bean

data class AdsV5(
        val splash: AdModel?,
        val flow: AdModel?,
        val banner: AdModel?,
        val reward: AdModel?,
        val interstitial: AdModel?
)
