/*
 * Callback that hands over an express ad view once it has rendered.
 */
package com.velneria.ads.bz.listener

import android.view.View

interface NativeExpressADListener {
    fun onAdRendered(s2rAdView: View)
}
