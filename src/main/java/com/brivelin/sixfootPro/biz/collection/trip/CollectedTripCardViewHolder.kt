/*
 * Shows one collected trip as a swipeable RecyclerView row, with a track card inflated inside the
 * swipe layout's card host. bind maps the response to a list bean and draws the card through the
 * shared binder. It sets the click, author and cancel listeners, then either turns swiping off
 * (selection mode) or hands touches to CollectedCardSwipeController. Controller callbacks report
 * the trip bound at the time they fire. unbind must run before the holder is reused: it detaches
 * the controller with the last gesture listener, clears listeners and the card offset, and resets
 * the trip id.
 */
package com.brivelin.sixfootPro.biz.collection.trip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemCollectedTripSwipeCardBinding
import com.brivelin.sixfoot.databinding.ItemUnifiedSelectTrackCardBinding
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.collection.CollectedCardSwipeController
import com.brivelin.sixfootPro.biz.record2.overlay.UnifiedTrackCardBinder
import com.brivelin.sixfootPro.biz.record2.overlay.UnifiedTrackCardModelMapper

@NBSInstrumented
class CollectedTripCardViewHolder private constructor(
    private val swipeBinding: ItemCollectedTripSwipeCardBinding,
    private val trackBinding: ItemUnifiedSelectTrackCardBinding,
) : RecyclerView.ViewHolder(swipeBinding.root) {

    /**
     * Callbacks read this field when they fire, not when they are created, so a recycled holder
     * reports its current trip; 0 means no trip is bound.
     */
    private var boundTripId: Long = 0L
    /**
     * Converts the dp constant to pixels, e.g. 72dp at density 3.0 gives 216px.
     */
    private val swipeThresholdPx: Float =
        SWIPE_THRESHOLD_DP * swipeBinding.root.resources.displayMetrics.density
    private val swipeController = CollectedCardSwipeController(
        trackCard = trackBinding.root,
        thresholdPx = swipeThresholdPx,
    )

    /**
     * Remembers the listener passed to the last bind so that unbind can give the same one to
     * detach.
     */
    private var gestureActiveListener: (Boolean) -> Unit = {}

    fun bind(
        detail: ResponseTrackDetail,
        selectPosition: Int,
        isSelectionModel: Boolean,
        actionLabel: String,
        isSelectedState: Boolean,
        swipeRevealed: Boolean,
        clickListener: View.OnClickListener?,
        onAuthorClick: (Long) -> Unit,
        onGestureActiveChanged: (Boolean) -> Unit,
        onHorizontalStart: (Long) -> Unit,
        onSettled: (Long, Boolean) -> Unit,
        onCancel: (Long) -> Unit,
    ) {
        boundTripId = detail.id
        gestureActiveListener = onGestureActiveChanged

        val entity = UnifiedTrackCardModelMapper.buildTrackListBean(detail)
        UnifiedTrackCardBinder.bindTrackCard(trackBinding, entity, isCollectedState = true)
        trackBinding.selectAction.visibility = if (isSelectionModel) View.VISIBLE else View.GONE
        trackBinding.selectAction.setImageResource(
            if (isSelectedState) R.drawable.icon_my_track_selected_flag
            else R.drawable.icon_my_track_unselected_flag,
        )
        trackBinding.detailAction.visibility = View.GONE

        trackBinding.root.id = R.id.historyItem
        trackBinding.root.setTag(com.velneria.ads.R.id.S4, selectPosition)
        trackBinding.root.setOnClickListener(clickListener)
        // A listener is set only when creator_id converts to a positive Long; otherwise null is
        // passed, which also clears a listener left from an earlier bind.
        trackBinding.authorLayout.setOnClickListener(
            detail.creator_id.takeIf { it.toLong() > 0L }?.let { creatorId ->
                View.OnClickListener { _ -> onAuthorClick(creatorId.toLong()) }
            },
        )

        swipeBinding.tvActionLabel.text = actionLabel
        // Reads boundTripId at click time, so the id sent is the trip bound now.
        swipeBinding.cancelAction.setOnClickListener {
            onCancel(boundTripId)
        }

        // In selection mode the touch listener is removed and the card snaps back to offset 0, so
        // no swipe can reveal the cancel action while the user is selecting.
        if (isSelectionModel) {
            trackBinding.root.setOnTouchListener(null)
            trackBinding.root.translationX = 0f
        } else {
            swipeController.attachSwipe(
                swipeRevealed = swipeRevealed,
                onGestureActiveChanged = onGestureActiveChanged,
                onSwipeStart = { onHorizontalStart(boundTripId) },
                onSwipeSettled = { shouldReveal -> onSettled(boundTripId, shouldReveal) },
            )
        }
    }

    fun unbind() {
        swipeController.detach(gestureActiveListener)
        gestureActiveListener = {}
        trackBinding.root.setOnClickListener(null)
        trackBinding.authorLayout.setOnClickListener(null)
        trackBinding.root.translationX = 0f
        UnifiedTrackCardBinder.bindCoverAndAvatar(trackBinding)
        boundTripId = 0L
    }

    companion object {
        private const val SWIPE_THRESHOLD_DP = 72f

        @JvmStatic
        fun create(parent: ViewGroup): CollectedTripCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val swipeBinding = ItemCollectedTripSwipeCardBinding.inflate(inflater, parent, false)
            // Passing true attaches the track card to cardHost, so it moves inside the swipe root,
            // which becomes itemView.
            val trackBinding = ItemUnifiedSelectTrackCardBinding.inflate(inflater, swipeBinding.cardHost, true)
            return CollectedTripCardViewHolder(swipeBinding, trackBinding)
        }
    }
}
