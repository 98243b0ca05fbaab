/*
 * Lets the app bind a native ad's images into its own ImageViews.
 */
package com.bradedex.ads

import android.widget.ImageView

interface BMaxNativeDataBind {
    fun bindImages(imageView: List<ImageView>, totalCount: Int)
}
