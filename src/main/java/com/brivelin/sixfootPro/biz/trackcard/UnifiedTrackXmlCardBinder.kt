/*
 * Fills one track card from a TrackOverlayListItem: the title and difficulty, six metric rows, a
 * cover picked by local, lazy-local or remote source, and the enabled, alpha and visibility state
 * of each action for the panel mode. bind runs bindCover, then applyModeState, then animateToolbar
 * without animation, so a rebound card snaps straight to the given menu state. animateToolbar can
 * also be called with animate = true to fade the toolbar in and rotate the more icon. The binder
 * keeps only the binding, one shared interpolator and a 250 ms duration. resetCover cancels
 * toolbar animation and clears the cover and thumbnail images.
 */
package com.brivelin.sixfootPro.biz.trackcard

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemTrackOverlayUnifiedCardBinding
import com.brivelin.sixfootPro.biz.mine.TrackCoverUiBinder
import com.brivelin.sixfootPro.biz.record2.TrackPanelMode
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 绑定 XML 版统一轨迹卡片的内容、封面与操作状态。
 */
class UnifiedTrackXmlCardBinder(
    private val binding: ItemTrackOverlayUnifiedCardBinding
) {

    private val interpolator = FastOutSlowInInterpolator()
    private val animDuration = 250L

    /**
     * 绑定 xml 卡片布局，内部兼容
     * mode、toolbar、选中/拖动/隐藏
     */
    fun bind(
        track: TrackOverlayListItem,
        mode: TrackPanelMode,
        isMoreMenuExpanded: Boolean,
        isSelectionEnabled: Boolean,
        isDragging: Boolean
    ) {
        binding.titleText.text = track.name
        binding.difficultyText.text = normalizeDifficulty(track.difficulty)
        binding.difficultyText.visibility = if (binding.difficultyText.text.isNullOrBlank()) View.GONE else View.VISIBLE

        // Distance is divided by 1000 and given two decimals, so 12345 becomes "12.35", while
        // ascent is rounded to a whole number; the default locale may use a comma as the decimal
        // separator.
        bindMetric(binding.distanceMetric.root, R.drawable.ic_road_small, formatKilometers(String.format(Locale.getDefault(), "%.2f", track.distance / 1000.0)), true)
        bindMetric(binding.ascentMetric.root, R.drawable.ic_pasheng_small, formatMeters(String.format(Locale.getDefault(), "%.0f", track.ascent)), true)
        bindMetric(binding.durationMetric.root, R.drawable.ic_clock_small, formatDuration(track.duration), true)
        bindMetric(binding.dateMetric.root, R.drawable.ic_calendar_small, formatDate(track), false)
        bindMetric(binding.addressMetric.root, android.R.drawable.ic_menu_compass, formatAddress(track.startAddress), false)
        bindMetric(binding.waypointMetric.root, R.drawable.ic_flag_small, track.footprintCount.toString(), false)

        // Calling animateToolbar with animate = false resets the toolbar height and icon rotation
        // at once, so a reused view keeps neither another track's expanded state nor an unfinished
        // animation.
        bindCover(track)
        applyModeState(track, mode, isSelectionEnabled, isDragging)
        animateToolbar(isMoreMenuExpanded, animate = false)
    }

    private fun applyModeState(
        track: TrackOverlayListItem,
        mode: TrackPanelMode,
        isSelectionEnabled: Boolean,
        isDragging: Boolean
    ) {
        val manageMode = mode == TrackPanelMode.MANAGEMENT
        val enabled = !isDragging

        // The card is dimmed to 0.5 while dragging or when the track is hidden, and is fully
        // opaque only when it is shown and not being dragged.
        binding.cardView.alpha = when {
            isDragging -> 0.5f
            track.isShow -> 1f
            else -> 0.5f
        }
        binding.moreActionIcon.visibility = if (manageMode) View.VISIBLE else View.GONE
        binding.navigateActionButton.visibility = if (mode == TrackPanelMode.NAVIGATION) View.VISIBLE else View.GONE
        binding.moreActionIcon.isEnabled = enabled
        binding.moreActionIcon.alpha = if (isDragging) 0.45f else 1f
        // The enlarged hit area is installed only in management mode while not dragging; in every
        // other case it is cleared.
        updateTouchDelegate(manageMode && !isDragging)

        binding.actionVisibilityIcon.setImageResource(
            if (track.isShow) R.drawable.track_card_action_hide else R.drawable.track_card_action_show
        )
        binding.actionVisibilityText.text = if (track.isShow) "隐藏" else "显示"
        // The colour action also needs selection enabled and an available track; its alpha is read
        // back from isEnabled, so the dimming always matches the enabled state.
        binding.actionColorLayout.isEnabled = enabled && isSelectionEnabled && !track.unavailable
        binding.actionColorLayout.alpha = if (binding.actionColorLayout.isEnabled) 1f else 0.35f

        // Only the remove action stays usable for unavailable tracks
        listOf(
            binding.actionEditLayout,
            binding.actionRemoveLayout,
            binding.actionVisibilityLayout,
            binding.actionNavigateLayout,
            binding.actionFocusLayout
        ).forEach { view ->
            val allowed = enabled && (!track.unavailable || view == binding.actionRemoveLayout)
            // While dragging, enabled is false, so all five actions, remove included, are disabled
            // and dimmed to 0.35.
            view.isEnabled = allowed
            view.alpha = if (allowed) 1f else 0.35f
        }

        // This button checks only unavailable and ignores the dragging state.
        binding.navigateActionButton.isEnabled = !track.unavailable
    }

    private fun bindCover(track: TrackOverlayListItem) {
        val coverImage = binding.coverImage
        val maskView = binding.coverMaskView
        val thumbnailImage = binding.routeThumbImage

        // Lazy local covers are resolved from the track id, other local covers from coverBytes,
        // and remote cards use coverUrl with the route thumbnail, falling back to fallbackCoverUrl
        // when coverUrl is blank.
        when {
            track.isLocal && track.lazyCover -> {
                TrackCoverUiBinder.bindReferenceLocal(
                    coverImage, maskView, thumbnailImage, track.id, track.coverUrl, track.fallbackCoverUrl
                )
            }
            track.isLocal -> {
                TrackCoverUiBinder.bindLocalBytes(
                    coverImage, maskView, thumbnailImage, track.coverUrl, track.fallbackCoverUrl, track.coverBytes
                )
            }
            else -> {
                TrackCoverUiBinder.bindTrackCover(
                    coverImage, maskView, thumbnailImage,
                    track.coverUrl, track.routeThumbUrl,
                    track.coverUrl.ifBlank { track.fallbackCoverUrl }
                )
            }
        }
    }

    /**
     * Height and visibility change at once, either 48dp and VISIBLE or 0 and GONE; only expansion
     * with animate fades in, and collapse is never animated. The more icon ends at 90 degrees when
     * expanded and at -90 when collapsed.
     */
    fun animateToolbar(expanded: Boolean, animate: Boolean) {
        val toolbar = binding.managementToolbarLayout
        val toolbarHeight = dpToPx(48)
        // Running animations are cancelled first, so a fade or rotation from an earlier call
        // cannot keep moving toward an old target.
        toolbar.animate().cancel()
        binding.moreActionIcon.animate().cancel()

        val targetHeight = if (expanded) toolbarHeight else 0
        val params = toolbar.layoutParams
        val targetVisibility = if (expanded) View.VISIBLE else View.GONE

        params.height = targetHeight
        toolbar.layoutParams = params
        toolbar.visibility = targetVisibility
        // Alpha and translation are reset because a cancelled fade may have left the toolbar
        // part-transparent.
        toolbar.alpha = 1f
        toolbar.translationY = 0f

        val targetRotation = if (expanded) 90f else -90f
        if (animate) {
            binding.moreActionIcon.animate()
                .rotation(targetRotation)
                .setDuration(animDuration)
                .setInterpolator(interpolator)
                .start()
        } else {
            binding.moreActionIcon.rotation = targetRotation
        }

        if (animate && expanded) {
            // The fade starts from 0 so the expansion shows; without animation, alpha stays at 1.
            toolbar.alpha = 0f
            toolbar.animate()
                .alpha(1f)
                .setDuration(animDuration)
                .setInterpolator(interpolator)
                .start()
        }
    }

    /**
     * Emphasized values are #222222, bold and 12sp, and the others are #666666, normal and 11sp.
     * Passing the current typeface keeps the font family and changes only the style. The view must
     * contain metricIcon and metricValue.
     */
    private fun bindMetric(view: View, iconRes: Int, value: String, emphasized: Boolean = false) {
        view.findViewById<ImageView>(R.id.metricIcon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.metricValue).apply {
            text = value
            setTextColor(Color.parseColor(if (emphasized) "#222222" else "#666666"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (emphasized) 12f else 11f)
            setTypeface(typeface, if (emphasized) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    private fun formatDate(track: TrackOverlayListItem): String {
        // Any exception during formatting yields an empty string instead of failing the bind.
        return runCatching {
            // Local tracks store milliseconds, remote ones seconds
            val timeMillis = if (track.isLocal) track.occurtime else track.occurtime * 1000L
            SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(timeMillis))
        }.getOrDefault("")
    }

    /**
     * The hit area of the more icon is widened to at least 44dp, centred on the icon and given in
     * container coordinates. For example, a 30px width with a 44px target gives 14 extra pixels, 7
     * on each side; with 15 extra, the left gets 7 and the right gets 8. The container holds a
     * single delegate, so each call replaces the previous one.
     */
    private fun updateTouchDelegate(enabled: Boolean) {
        val container = binding.cardBodyLayout
        if (!enabled) {
            container.touchDelegate = null
            return
        }

        // The work is posted so the bounds are read after layout; the visibility check runs again
        // because the mode may change before the runnable runs.
        container.post {
            val moreButton = binding.moreActionIcon
            if (moreButton.visibility != View.VISIBLE) return@post
            val buttonIcon = moreButton
            val delegateSize = dpToPx(44)
            val delegateBounds = Rect()
            buttonIcon.getDrawingRect(delegateBounds)
            container.offsetDescendantRectToMyCoords(buttonIcon, delegateBounds)

            if (delegateBounds.width() < delegateSize) {
                val widthExtra = delegateSize - delegateBounds.width()
                delegateBounds.left -= widthExtra / 2
                delegateBounds.right += widthExtra - widthExtra / 2
            }
            if (delegateBounds.height() < delegateSize) {
                val heightExtra = delegateSize - delegateBounds.height()
                delegateBounds.top -= heightExtra / 2
                delegateBounds.bottom += heightExtra - heightExtra / 2
            }

            container.touchDelegate = TouchDelegate(delegateBounds, buttonIcon)
        }
    }

    /**
     * The result is rounded to the nearest pixel: 44dp at density 2.625 is 115.5, plus 0.5, which
     * gives 116.
     */
    private fun dpToPx(dp: Int): Int = (dp * binding.root.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Height and icon rotation are not reset here; the next bind sets them through animateToolbar.
     * The mask view is not passed to clearBinding.
     */
    fun resetCover() {
        binding.managementToolbarLayout.animate().cancel()
        binding.managementToolbarLayout.translationY = 0f
        binding.managementToolbarLayout.alpha = 1f
        val coverImage = binding.coverImage
        val thumbnailImage = binding.routeThumbImage
        TrackCoverUiBinder.clearBinding(coverImage, thumbnailImage)
    }
}
