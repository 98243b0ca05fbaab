/*
 * Binds one collected route card in a RecyclerView. bind fills the text, images, a difficulty
 * badge and up to four tag chips from a CollectedRouteRow, wires the open and cancel clicks, and
 * attaches a swipe controller that slides the card. Companion helpers turn nullable metrics into
 * short strings, with "--" for null. Because holders are reused, every bind rewrites or clears
 * each view it touches, and unbind undoes all of it.
 */
package com.brivelin.sixfootPro.biz.collection.route

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemCollectedRouteSwipeCardBinding
import com.brivelin.sixfootPro.biz.collection.CollectedCardSwipeController

import java.util.Locale

@StabilityInferred(parameters = 0)
class CollectedRouteCardViewHolder(
    internal val binding: ItemCollectedRouteSwipeCardBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val density = binding.root.resources.displayMetrics.density
    /**
     * One controller is built per holder around routeCard and reused across binds; the card can
     * slide at most 72 dp, which is 144 px at density 2.0.
     */
    private val swipeController = CollectedCardSwipeController(
        binding.routeCard,
        maxRevealPx = 72f * density
    )

    fun bind(
        row: CollectedRouteRow,
        swipeEnabled: Boolean,
        onOpen: () -> Unit,
        onCancel: () -> Unit,
        onGestureActiveChanged: (Boolean) -> Unit,
        onHorizontalStart: () -> Unit,
        onSettled: (Boolean) -> Unit
    ) {
        val item = row.item
        binding.routeTitle.text = item.name
        binding.distance.text = formatDistance(item.distanceMeters)
        binding.duration.text = formatDuration(item.durationSeconds)
        binding.ascent.text = formatMeters(item.ascentMeters)
        binding.maxElevation.text = formatMeters(item.maxElevationMeters)
        binding.heat.text = formatCount(item.heat)
        binding.viewCount.text = formatCount(item.viewCount)
        binding.favoriteCount.text = formatCount(item.favoriteCount)
        // While a cancel is in progress, the label changes and the button is disabled, so further
        // taps on it are ignored.
        binding.actionLabel.text = if (row.canceling) "处理中" else "取消收藏"
        binding.cancelAction.isEnabled = !row.canceling

        loadImage(binding.coverImage, item.coverImageUrl)
        // The preview is shown only for a non-blank URL; otherwise any earlier Glide request is
        // cleared, so a recycled view doesn't keep the previous route's image.
        binding.routePreview.isVisible = item.routePreviewUrl.isNotBlank()
        if (binding.routePreview.isVisible) {
            loadImage(binding.routePreview, item.routePreviewUrl)
        } else {
            Glide.with(binding.routePreview).clear(binding.routePreview)
        }
        bindDifficulty(item.difficulty)
        bindTags(item.tags)

        // Listeners are set on every bind so the lambdas capture this row's callbacks rather than
        // those of the row the holder showed before.
        binding.routeCard.setOnClickListener {
            onOpen()
        }
        binding.cancelAction.setOnClickListener {
            onCancel()
        }
        swipeController.attachSwipe(
            swipeEnabled = swipeEnabled,
            onGestureActiveChanged = onGestureActiveChanged,
            onHorizontalStart = onHorizontalStart,
            onSettled = onSettled
        )
    }

    fun bindDifficulty(difficulty: String) {
        // A blank difficulty hides the badge; unknown non-blank values are shown as given.
        val label = normalizeDifficulty(difficulty)
        binding.difficulty.isVisible = label.isNotBlank()
        if (label.isBlank()) {
            return
        }
        binding.difficulty.text = label
        binding.difficulty.background = GradientDrawable().apply {
            setColor(difficultyColor(label))
            // Corner radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom-right corner is rounded, by 10 dp.
            cornerRadii = floatArrayOf(
                0f,
                0f,
                0f,
                0f,
                10f * density,
                10f * density,
                0f,
                0f
            )
        }
    }

    fun loadImage(target: ImageView, url: String) {
        // Clearing first cancels any load still pending for a previous row, which could otherwise
        // finish late and overwrite this row's image.
        Glide.with(target).clear(target)
        if (url.isBlank()) {
            target.setImageResource(R.drawable.bg_join_team_avatar_placeholder)
            return
        }
        Glide.with(target)
            .load(url)
            .L0(R.drawable.bg_join_team_avatar_placeholder)
            .into(target)
    }

    fun bindTags(tagNames: List<String>) {
        // Old chips are removed first, or each rebind would append to the last row's tags; at most
        // four chips follow, each one line and up to 84 dp wide, ending in an ellipsis.
        binding.tags.removeAllViews()
        tagNames.take(4).forEach { tagName ->
            binding.tags.addView(
                TextView(binding.root.context).apply {
                    text = tagName
                    setTextColor(Color.parseColor("#22AD65"))
                    textSize = 10f
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    maxWidth = (84 * density).toInt()
                    setPadding(
                        (5 * density).toInt(),
                        (2 * density).toInt(),
                        (5 * density).toInt(),
                        (2 * density).toInt()
                    )
                    background = binding.root.context.getDrawable(R.drawable.bg_collected_route_tag)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        params.marginEnd = (4 * density).toInt()
                    }
                }
            )
        }
    }

    /**
     * Resets the holder: the swipe is detached, listeners are dropped, the chips and badge are
     * removed, and both images are cleared.
     */
    fun unbind(onGestureActiveChanged: (Boolean) -> Unit) {
        swipeController.detach(onGestureActiveChanged)
        binding.routeCard.setOnClickListener(null)
        binding.cancelAction.setOnClickListener(null)
        binding.tags.removeAllViews()
        binding.difficulty.isVisible = false
        binding.routePreview.isVisible = false
        Glide.with(binding.coverImage).clear(binding.coverImage)
        Glide.with(binding.routePreview).clear(binding.routePreview)
        binding.coverImage.setImageResource(R.drawable.bg_join_team_avatar_placeholder)
        binding.routePreview.setImageDrawable(null)
    }

    companion object {
        fun inflate(parent: ViewGroup): CollectedRouteCardViewHolder {
            return CollectedRouteCardViewHolder(
                ItemCollectedRouteSwipeCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        /**
         * Converts meters to text: 850.0 gives "850m", 1500.0 gives 1.5 and "1.5km", and 12000.0
         * gives "12km".
         */
        fun formatDistance(distance: Double?): String {
            if (distance == null) {
                return "--"
            }
            return if (distance >= 1_000) {
                "${formatNumber(distance / 1_000)}km"
            } else {
                "${formatNumber(distance)}m"
            }
        }

        /**
         * Converts seconds to text: 3720 gives "1h2m", 3600 gives "1h" with the zero minutes
         * dropped, and 45 gives "0m" because leftover seconds are discarded.
         */
        fun formatDuration(duration: Long?): String {
            if (duration == null) {
                return "--"
            }
            val hours = duration / 3600
            val minutes = duration % 3600 / 60
            return if (hours > 0) {
                val minuteText = if (minutes > 0) "${minutes}m" else ""
                "${hours}h$minuteText"
            } else {
                "${minutes}m"
            }
        }

        fun formatMeters(value: Double?): String {
            return value?.let { "${formatNumber(it)}m" } ?: "--"
        }

        /**
         * Uses the w suffix from 10,000 and the k suffix from 1,000: 12345 gives "1.2w", 1500
         * gives "1.5k", and 999 stays "999".
         */
        fun formatCount(value: Long): String {
            return when {
                value >= 10_000 -> "${formatNumber(value / 10_000.0)}w"
                value >= 1_000 -> "${formatNumber(value / 1_000.0)}k"
                else -> value.toString()
            }
        }

        /**
         * Whole values print without decimals; others get one decimal with a dot (US locale).
         * Rounding can still leave a trailing zero, as when 1.96 gives "2.0".
         */
        fun formatNumber(value: Double): String {
            return if (value % 1.0 == 0.0) {
                value.toLong().toString()
            } else {
                String.format(Locale.US, "%.1f", value)
            }
        }

        /**
         * Matching trims and lowercases, so " Hard " maps like "intermediate"; any other value is
         * returned untrimmed and unchanged.
         */
        fun normalizeDifficulty(value: String): String {
            return when (value.trim().lowercase()) {
                "easy", "entry" -> "入门"
                "beginner", "standard" -> "初级"
                "intermediate", "hard" -> "中级"
                "advanced", "challenge" -> "进阶"
                "extreme" -> "极限"
                else -> value
            }
        }

        /**
         * Expects the label from normalizeDifficulty; unmapped labels get the same color as "中级".
         */
        fun difficultyColor(value: String): Int {
            return when (value) {
                "极限" -> Color.parseColor("#800606")
                "进阶" -> Color.parseColor("#BF864D")
                "中级" -> Color.parseColor("#FFA338")
                "初级" -> Color.parseColor("#83BF4D")
                "入门" -> Color.parseColor("#4DBF7C")
                else -> Color.parseColor("#FFA338")
            }
        }
    }
}
