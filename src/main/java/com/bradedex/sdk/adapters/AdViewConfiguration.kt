/*
 * Carries the context and optional parent view used when a feed ad view is built.
 */
package com.bradedex.sdk.adapters

import android.content.Context
import android.view.ViewGroup

data class  AdViewConfiguration (
    val context: Context,
    val parentView: ViewGroup?,
)
