/*
 * Renders one footprint row, shows or hides its image card and play badge, and loads the image
 * with Glide using rounded corners and an optional separate thumbnail. The subtitle's top margin
 * and the root's bottom padding change depending on whether an image exists. Row taps go to
 * onItemClick. Long-press and icon taps call the listener given to setActionListener, but only
 * when showMoreMenu is set.
 */
package com.brivelin.v3.detail.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintBinding
import com.brivelin.v3.detail.model.TripDetailItem

class FootprintViewHolder(
    val binding: ItemTripDetailFootprintBinding,
) : BaseTripDetailViewHolder<TripDetailItem.FootprintItem>(binding) {

    /**
     * Stays null until setActionListener is called; until then the long-press and icon handlers do
     * nothing.
     */
    private var actionListener: (() -> Unit)? = null

    override fun bind(item: TripDetailItem.FootprintItem, onItemClick: (TripDetailItem) -> Unit) {
        binding.footprintData = item.data
        // Applies the bound data right away, so the view changes below act on views that already
        // show the new item.
        binding.executePendingBindings()

        // This one flag drives card visibility, the play badge, the image load, the subtitle
        // margin and the bottom padding.
        val hasImage = item.data.imageUrl.isNotEmpty()
        binding.footprintCard.isVisible = hasImage
        // Show video play button only if it's a video footprint with an image
        binding.footprintThumbnail.isVisible = hasImage && item.data.contentType == "video"

        if (hasImage) {
            val manager = Glide.with(binding.footprintImageView)
            val corners = RoundedCorners(48)
            var builder = manager.load(item.data.imageUrl).centerCrop().transform(corners)
            val thumbnailUrl = item.data.thumbnailUrl
            // Use a distinct thumbnail while loading and as the error image
            if (thumbnailUrl.isNotEmpty() && thumbnailUrl != item.data.imageUrl) {
                val thumbnailBuilder = manager.load(thumbnailUrl).centerCrop().transform(corners)
                // The error request gets its own copy through clone(), rather than reusing the
                // builder already passed to thumbnail().
                builder = builder.thumbnail(thumbnailBuilder).error(thumbnailBuilder.clone())
            }
            builder.into(binding.footprintImageView)
        } else {
            // Ensure the previous image is cleared when there is no new image
            Glide.with(binding.footprintImageView).clear(binding.footprintImageView)
            binding.footprintImageView.setImageDrawable(null)
        }

        // Rounds to the nearest pixel; at density 2.625, 28 dp gives 73.5 + 0.5 = 74 px.
        fun dpToPx(dp: Int): Int = (dp * binding.root.resources.displayMetrics.density + 0.5f).toInt()
        fun Int.dp(): Int = dpToPx(this)

        (binding.footprintSubtitleText.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            val tm = if (hasImage) 16.dp() else 0
            // The layout params are only reassigned when the margin really changes, because
            // reassigning them requests a new layout.
            if (lp.topMargin != tm) {
                lp.topMargin = tm
                binding.footprintSubtitleText.layoutParams = lp
            }
        }
        // Rows with an image get 28 dp of bottom padding; rows without one get 16 dp.
        val bottom = if (hasImage) 28.dp() else 16.dp()
        if (binding.root.paddingBottom != bottom) {
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                bottom,
            )
        }

        // Listeners are replaced on every bind, so they always capture the item currently bound.
        binding.root.setOnClickListener { onItemClick(item) }
        binding.root.setOnLongClickListener {
            // Returning true consumes the long-press only when the menu applies; otherwise false
            // lets it pass on.
            if (item.data.showMoreMenu) {
                actionListener?.invoke()
                true
            } else {
                false
            }
        }
        binding.iconView.setOnClickListener {
            if (item.data.showMoreMenu) {
                actionListener?.invoke()
            }
        }
    }

    /**
     * Clears the loaded image.
     */
    fun clearImage() {
        // Does the same clearing as bind's no-image branch, for callers outside bind.
        Glide.with(binding.footprintImageView).clear(binding.footprintImageView)
        binding.footprintImageView.setImageDrawable(null)
    }

    fun setCoverVisible(visible: Boolean) {
        // GONE removes dividerView from layout entirely instead of just hiding it.
        binding.dividerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setActionListener(listener: () -> Unit) {
        actionListener = listener
    }
}
