/*
 * Glide listener that applies a background load result to the poster view, but only while the
 * request id captured at construction still equals the view's current one. Success marks the
 * background loaded, records the pending key under the pending template index when both are set,
 * and publishes the frame. Failure flags the background as failed and requests a redraw.
 */
package com.brivelin.v3.share.track

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class BackgroundLoadListener(
    private val requestId: Long,
    private val view: ShareTrackPosterCardView,
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // A stale result returns true so Glide does not hand it to the target.
        if (requestId != view.backgroundRequestId) return true
        view.isBackgroundLoaded = true
        view.isBackgroundFailed = false
        view.pendingTemplateIndex?.let { index ->
            view.pendingBackgroundKey?.let { key -> view.backgroundCache.remember(index, key) }
        }
        view.publishFrameIfReady()
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        if (requestId != view.backgroundRequestId) return true
        view.isBackgroundLoaded = false
        view.isBackgroundFailed = true
        view.requestInvalidate()
        // Returning true keeps Glide from running the target's own failure handling.
        return true
    }
}
