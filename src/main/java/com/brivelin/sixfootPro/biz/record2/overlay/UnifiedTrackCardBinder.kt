/*
 * Fills a reusable track card from a TrackListBean: the title, the difficulty badge, six metric
 * rows, the cover image and an optional author footer. bindTrackCard drives the other binders in a
 * fixed order. Every metric row goes through bindMetric, which styles the main figures as
 * highlighted and the metadata rows as muted. bindCover picks one of three TrackCoverUiBinder
 * paths based on the bean's local and lazy-cover flags. bindCoverAndAvatar releases the card's
 * images, and the views are rebound when the card is reused.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.bumptech.glide.Glide
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemUnifiedSelectTrackCardBinding
import com.brivelin.sixfoot.databinding.ViewUnifiedTrackMetricBinding
import com.brivelin.sixfootPro.biz.mine.TrackCoverUiBinder
import com.brivelin.sixfootPro.biz.trackcard.formatAddress
import com.brivelin.sixfootPro.biz.trackcard.formatDurationText
import com.brivelin.sixfootPro.biz.trackcard.formatKilometers
import com.brivelin.sixfootPro.biz.trackcard.formatMeters
import com.brivelin.sixfootPro.biz.trackcard.normalizeDifficulty

object UnifiedTrackCardBinder {
    fun bindTrackCard(
        binding: ItemUnifiedSelectTrackCardBinding,
        item: TrackListBean,
        showFooter: Boolean
    ) {
        binding.title.text = item.title
        binding.difficulty.text = normalizeDifficulty(item.sportLever)
        // Visibility is read back from the text just set, so a blank normalized difficulty hides
        // the badge instead of leaving an empty chip.
        binding.difficulty.visibility = if (binding.difficulty.text.isNullOrBlank()) View.GONE else View.VISIBLE
        bindMetric(binding.metricDistance, R.drawable.ic_road_small, formatKilometers(item.distance), highlighted = true)
        bindMetric(binding.metricAscent, R.drawable.ic_pasheng_small, formatMeters(item.ascent), highlighted = true)
        bindMetric(binding.metricDuration, R.drawable.ic_clock_small, formatDurationText(item.duration), highlighted = true)
        // Dashes become dots, so "yyyy-MM-dd" shows as "yyyy.MM.dd". A blank date shows "--".
        val dateText = item.date.replace("-", ".").ifBlank { "--" }
        bindMetric(binding.metaDate, R.drawable.ic_calendar_small, dateText, highlighted = false)
        bindMetric(binding.metaAddress, android.R.drawable.ic_menu_compass, formatAddress(item.address), highlighted = false)
        // The footprint count is shown as a raw integer with no unit or formatting.
        bindMetric(binding.metaWaypoint, R.drawable.ic_flag_small, item.footprintSize.toString(), highlighted = false)
        bindCover(binding, item)
        bindAuthorInfo(binding, item, showFooter)
    }

    fun bindAuthorInfo(
        binding: ItemUnifiedSelectTrackCardBinding,
        item: TrackListBean,
        showFooter: Boolean
    ) {
        // Visibility is set before the early return, so a reused card that last showed a footer is
        // hidden. When the footer is hidden, the author views below keep whatever they last held.
        binding.communityFooterLayout.visibility = if (showFooter) View.VISIBLE else View.GONE
        if (!showFooter) return

        // The author counts as present if either the name or the avatar is non-blank. A click also
        // needs a positive id, so a name with authorId 0 is shown but not clickable.
        val hasAuthor = item.authorName.isNotBlank() || item.authorAvatar.isNotBlank()
        val canOpenAuthor = hasAuthor && item.authorId > 0L
        binding.ivAuthorAvatar.visibility = if (hasAuthor) View.VISIBLE else View.GONE
        binding.authorName.visibility = if (item.authorName.isNotBlank()) View.VISIBLE else View.GONE
        binding.authorLayout.visibility = if (hasAuthor) View.VISIBLE else View.GONE
        binding.authorLayout.isEnabled = canOpenAuthor
        binding.authorLayout.isClickable = canOpenAuthor
        binding.authorName.text = item.authorName
        if (hasAuthor) {
            // A blank avatar URL loads the default avatar drawable directly, and the same drawable
            // covers the placeholder and error states.
            Glide.with(binding.ivAuthorAvatar)
                .load(item.authorAvatar.ifBlank { com.velneria.ads.R.drawable.default_avatar })
                .circleCrop()
                .dontAnimate()
                .placeholder(com.velneria.ads.R.drawable.default_avatar)
                .error(com.velneria.ads.R.drawable.default_avatar)
                .into(binding.ivAuthorAvatar)
        } else {
            // Clearing cancels any pending load and empties the view, so a reused card without an
            // author does not show the previous avatar.
            Glide.with(binding.ivAuthorAvatar).clear(binding.ivAuthorAvatar)
        }
        // The source label is always emptied here.
        binding.sourceFormat.text = ""
        val walkedText = item.walkedText
        // The preset walked text wins. When it is blank, the count is used, so "" with walkedNum
        // 12 shows "12".
        binding.walkedCount.text = walkedText.ifBlank { item.walkedNum.toString() }
        binding.favoriteCount.text = item.likeNum.toString()
    }

    fun bindCover(binding: ItemUnifiedSelectTrackCardBinding, bean: TrackListBean) {
        // Local beans with a lazy reference cover resolve by tripId and the stored paths. Other
        // local beans use the in-memory thumbnail bytes. Remote beans use the cover key and the
        // route thumbnail URL.
        if (bean.isLocal && bean.lazyReferenceCover) {
            TrackCoverUiBinder.bindReferenceLocal(
                coverView = binding.ivCover,
                maskView = binding.viewCoverMask,
                routeView = binding.ivRouteThumb,
                localId = bean.tripId,
                coverPath = bean.url,
                fallbackCoverPath = bean.fallbackCoverUrl
            )
        } else if (bean.isLocal) {
            TrackCoverUiBinder.bindLocalBytes(
                coverView = binding.ivCover,
                maskView = binding.viewCoverMask,
                routeView = binding.ivRouteThumb,
                coverUrl = bean.url,
                fallbackCoverUrl = bean.fallbackCoverUrl,
                thumbBytes = bean.image
            )
        } else {
            // For remote tracks, fallbackCoverUrl takes priority over url as the fallback. A null
            // url becomes an empty string.
            val fullUrl = bean.fallbackCoverUrl.ifBlank { bean.url.orEmpty() }
            TrackCoverUiBinder.bindTrackCover(
                coverView = binding.ivCover,
                maskView = binding.viewCoverMask,
                routeView = binding.ivRouteThumb,
                coverUrl = bean.coverKey,
                routeUrl = bean.routeThumbUrl,
                fallbackCoverUrl = fullUrl
            )
        }
    }

    fun bindMetric(
        binding: ViewUnifiedTrackMetricBinding,
        iconRes: Int,
        value: String,
        highlighted: Boolean = false
    ) {
        // The icon, text, colour, size and typeface are all set on every call, so a reused metric
        // view never keeps an earlier row's style. Highlighted rows get dark 12sp bold text, and
        // the others get grey 11sp normal text.
        binding.metricIcon.setImageResource(iconRes)
        binding.metricValue.text = value
        binding.metricValue.setTextColor(Color.parseColor(if (highlighted) "#222222" else "#666666"))
        binding.metricValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (highlighted) 12f else 11f)
        binding.metricValue.setTypeface(binding.metricValue.typeface, if (highlighted) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
    }

    // Releases the cover, route thumbnail and author avatar images of a recycled card.
    fun bindCoverAndAvatar(binding: ItemUnifiedSelectTrackCardBinding) {
        TrackCoverUiBinder.clearBinding(binding.ivCover, binding.ivRouteThumb)
        TrackCoverUiBinder.releaseImage(binding.ivAuthorAvatar)
    }
}
