/*
 * Binds track covers and route thumbnails into ImageViews with Glide. Each bind cancels any
 * pending thumbnail job for the route view. It then loads the cover, or a default image, and
 * clears the route view, showing it again only when a thumbnail exists. Reference tracks are bound
 * twice: first without bytes, then again after a main-dispatcher coroutine fetches the thumbnail.
 * pendingJobs links each route view to its running job, so rebinding or clearBinding cancels stale
 * loads.
 */
package com.brivelin.sixfootPro.biz.mine

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.brivelin.sixfoot.R

import java.util.WeakHashMap
import java.util.concurrent.CancellationException

import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TrackCoverUiBinder {
    /**
     * SupervisorJob stops one failed thumbnail job from cancelling the others, and Main.immediate
     * lets the rebind touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Weak keys let a discarded ImageView drop out of the map without an explicit removal.
     */
    private val pendingJobs = WeakHashMap<ImageView, Job>()

    fun applyRouteThumbPadding(view: ImageView, isCloud: Boolean) {
        val padding = view.resources.getDimensionPixelSize(
            if (isCloud) R.dimen.my_tracks_route_thumb_padding_cloud
            else R.dimen.my_tracks_route_thumb_padding_local
        )
        view.setPadding(padding, padding, padding, padding)
    }

    fun loadCover(coverView: ImageView, maskView: View, url: String, hasTrackContent: Boolean) {
        // Clearing first cancels an earlier Glide request on this view, so a late result cannot
        // overwrite this binding.
        Glide.with(coverView).clear(coverView)
        coverView.alpha = 1f
        Glide.with(coverView)
            .load(url)
            .centerCrop()
            .placeholder(R.drawable.my_tracks_default_cover)
            .error(R.drawable.my_tracks_default_cover)
            .fallback(R.drawable.my_tracks_default_cover)
            .into(coverView)
        // The mask follows the caller's content flag, whether or not the cover load succeeds.
        maskView.visibility = if (hasTrackContent) View.VISIBLE else View.GONE
    }

    fun bindTrackCover(
        coverView: ImageView,
        maskView: View,
        routeView: ImageView,
        coverUrl: String?,
        routeUrl: String?,
        fallbackCoverUrl: String? = null
    ) {
        // coverUrl, as returned by normalizeCoverUrl, takes priority. The fallback is used only
        // when that is blank, and the default image only when both are.
        val normalizedRouteUrl = TrackListUiHelper.normalizeCoverUrl(coverUrl)
        // Cancels a reference-thumbnail job left from an earlier bind, so it cannot rebind over
        // this result.
        pendingJobs.remove(routeView)?.cancel()
        val resolvedCoverUrl = normalizedRouteUrl.ifBlank {
            TrackListUiHelper.normalizeUrl(fallbackCoverUrl)
        }
        val normalizedThumbUrl = TrackListUiHelper.normalizeUrl(routeUrl)
        loadCover(
            coverView,
            maskView,
            resolvedCoverUrl.ifBlank { "https://static.example/media/upload/sketch/default_sketch_thumb_image.png" },
            normalizedRouteUrl.isNotEmpty() || resolvedCoverUrl.isNotEmpty() || normalizedThumbUrl.isNotEmpty()
        )
        // The route view is always cleared and hidden first, so a reused view without a thumbnail
        // shows nothing stale.
        resetImage(routeView)
        if (normalizedThumbUrl.isEmpty()) return

        applyRouteThumbPadding(routeView, true)
        routeView.visibility = View.VISIBLE
        Glide.with(routeView)
            .load(normalizedThumbUrl)
            .fitCenter()
            .into(routeView)
    }

    fun bindLocalBytes(
        coverView: ImageView,
        maskView: View,
        routeView: ImageView,
        coverUrl: String?,
        fallbackCoverUrl: String?,
        thumbBytes: ByteArray?
    ) {
        pendingJobs.remove(routeView)?.cancel()
        val normalizedCoverUrl = coverUrl?.trim().orEmpty()
        val resolvedCoverUrl = normalizedCoverUrl.ifBlank {
            fallbackCoverUrl?.trim().orEmpty()
        }
        loadCover(
            coverView,
            maskView,
            resolvedCoverUrl.ifBlank { "https://static.example/media/upload/sketch/default_sketch_thumb_image.png" },
            resolvedCoverUrl.isNotEmpty() || (thumbBytes != null && thumbBytes.isNotEmpty())
        )
        resetImage(routeView)
        // Null or empty bytes leave the route view hidden, which gives bindReferenceLocal its
        // first pass.
        if (thumbBytes == null || thumbBytes.isEmpty()) {
            return
        }

        applyRouteThumbPadding(routeView, false)
        routeView.visibility = View.VISIBLE
        // Local thumbnails get a fixed tint, and hideImage clears it on the next reset so later
        // cloud thumbnails are not tinted.
        routeView.setColorFilter(
            ContextCompat.getColor(routeView.context, R.color.color_4DBF7C),
            PorterDuff.Mode.SRC_ATOP
        )
        Glide.with(routeView)
            .load(thumbBytes)
            .fitCenter()
            .into(routeView)
    }

    /** 先按无缩略图绑定，再异步加载参考轨迹的缩略图后重新绑定。 */
    fun bindReferenceLocal(
        coverView: ImageView,
        maskView: View,
        routeView: ImageView,
        localId: Long,
        coverPath: String?,
        fallbackCoverPath: String?
    ) {
        bindLocalBytes(
            coverView = coverView,
            maskView = maskView,
            routeView = routeView,
            coverUrl = coverPath,
            fallbackCoverUrl = fallbackCoverPath,
            thumbBytes = null
        )
        // The job removes its own entry before rebinding, so the nested bindLocalBytes call does
        // not cancel it.
        pendingJobs[routeView] = scope.launch {
            try {
                val thumbBytes = ReferenceTrackRepository.getInstance()
                    .loadThumbnail(
                        TrackingTrackIdentity(true, localId)
                    )
                pendingJobs.remove(routeView)
                bindLocalBytes(
                    coverView = coverView,
                    maskView = maskView,
                    routeView = routeView,
                    coverUrl = coverPath,
                    fallbackCoverUrl = fallbackCoverPath,
                    thumbBytes = thumbBytes
                )
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not treated as a load failure that leaves the entry
                // behind.
                throw e
            } catch (_: Exception) {
                pendingJobs.remove(routeView)
            }
        }
    }

    fun releaseImage(imageView: ImageView) {
        // Uses the application context rather than the view.
        Glide.with(imageView.context.applicationContext).clear(imageView)
    }

    fun resetImage(view: ImageView) {
        Glide.with(view).clear(view)
        hideImage(view)
    }

    /**
     * Only the route view is hidden here; the cover view keeps its visibility.
     */
    fun clearBinding(coverView: ImageView, routeView: ImageView) {
        pendingJobs.remove(routeView)?.cancel()
        releaseImage(coverView)
        releaseImage(routeView)
        hideImage(routeView)
    }

    fun hideImage(view: ImageView) {
        view.clearColorFilter()
        view.setImageDrawable(null)
        view.visibility = View.GONE
    }
}
