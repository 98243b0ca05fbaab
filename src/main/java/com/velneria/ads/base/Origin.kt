/*
 * Holds the GM origin key, the same string as AdsChannel.GM.
 */
package com.velneria.ads.base

object Origin {
    const val GM = "gm"

}
