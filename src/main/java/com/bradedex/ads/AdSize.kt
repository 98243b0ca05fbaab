package com.bradedex.ads

/**
 * Class representing the size of the ad
 */
class AdSize(
    var width: Int,
    var height: Int
)
