package com.brivelin.sixfoot.overlay

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brivelin.sixfootPro.beans.TeamUserBean

class AvatarLoadListener(private val overlay: FootprintOverlay, private val viewRef: View?
                         , private val user: TeamUserBean
                         , private val canvas: Canvas?, private val screenCoords: Point?) : RequestListener<Drawable> {

    /**
     * Returning false lets Glide carry out its normal failure handling on the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    /**
     * The avatar is rendered by copying its view into the map canvas, so a load finished from
     * outside the memory cache needs a map redraw to show (a memory-cache hit is set before the
     * view is drawn). Returning false lets Glide still set the image.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (dataSource != DataSource.MEMORY_CACHE) {
            overlay.onRefresh()
        }

        return false
    }

}
