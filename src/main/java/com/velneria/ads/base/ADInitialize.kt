/*
 * Contract for an ad platform setup step that takes a context and app details.
 */
package com.velneria.ads.base

import android.content.Context

interface ADInitialize {

    fun initialize(context: Context, infoFace: InitInfoFace)
}
