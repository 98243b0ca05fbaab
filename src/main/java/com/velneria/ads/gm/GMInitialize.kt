package com.velneria.ads.gm

import android.content.Context
import com.velneria.ads.base.ADInitialize
import com.velneria.ads.base.InitInfoFace

/**
 * Calling initialize any number of times has no effect.
 */
class GMInitialize : ADInitialize {

    // Nothing to set up for this provider.
    override fun initialize(context: Context, initInfoFace: InitInfoFace) {
    }
}
