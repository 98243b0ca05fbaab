/*
 * Holds one optional AdModel for each of five ad placements.
 */
package com.brivelin.sixfoot.lib.bean

/**
 * Every field is nullable, so a caller must handle any placement being absent.
 */
data class AdsV3(
    val splash: AdModel?,
    val flow: AdModel?,
    val banner: AdModel?,
    val reward: AdModel?,
    val interstitial: AdModel?
)
