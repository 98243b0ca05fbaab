/*
 * Glide target for a map background that writes into the poster view only while the load is still
 * current: the same request id, still the view's map target, the same load sequence, and map
 * backgrounds still enabled. A ready drawable is stored with its cache key, and applying it is
 * posted to the view's queue and checked again there. A failure shows the placeholder and hides
 * the map image.
 */
package com.brivelin.v3.share.track

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class MapBackgroundTarget(
    private val requestId: Long,
    private val view: ShareTrackPosterCardView,
    private val seq: Long,
    private val wasLoading: Boolean,
    private val key: String,
) : CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?,
    ) {
        if (requestId != view.backgroundRequestId || view.mapTarget !== this || seq != view.mapLoadSeq || !view.isMapBackgroundEnabled) return
        view.mapCacheKey = key
        view.mapBackground = resource
        view.isBackgroundFailed = false
        // Posting defers the apply, and runIfCurrent drops it if another load replaced this target
        // in the meantime; it does not recheck the enabled flag.
        view.post { runIfCurrent(requestId, view, this, seq) }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (requestId != view.backgroundRequestId || view.mapTarget !== this || seq != view.mapLoadSeq || !view.isMapBackgroundEnabled) return
        view.mapPlaceholder.visibility = View.VISIBLE
        view.mapPlaceholder.setBackgroundColor(0xFFE8EAED.toInt())
        view.mapImage.visibility = View.GONE
        // The loaded state goes back to what it was when this load started.
        view.isBackgroundLoaded = wasLoading
        view.isBackgroundFailed = true
        view.requestInvalidate()
    }

    companion object {
        // Applies the map background only if no newer load has replaced this one.
        private fun runIfCurrent(
            currentRequestId: Long,
            view: ShareTrackPosterCardView,
            target: MapBackgroundTarget,
            seq: Long,
        ) {
            if (currentRequestId != view.backgroundRequestId || view.mapTarget !== target || seq != view.mapLoadSeq) return
            view.applyMapBackground()
        }
    }
}
