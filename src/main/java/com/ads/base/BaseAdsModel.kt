/*
 * Contract for an ad unit that loads itself and exposes its view.
 */
package com.ads.base

import android.view.View

interface BaseAdsModel {
    fun loadAd()
    fun getView() : View?
}
