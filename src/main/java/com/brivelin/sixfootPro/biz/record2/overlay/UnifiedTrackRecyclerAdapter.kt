/*
 * A RecyclerView adapter that shows track cards on a select-track screen, where each card's look
 * and clickability depend on a fixed scene plus selection, disabled and click-enabled state passed
 * in through submitTracks. submitTracks stores that state, then either repaints every row with a
 * payload when the list instances are unchanged, or hands a copied list to the diff and repaints
 * after it commits. The payload path reruns only bindState, while a full bind redraws the card and
 * then applies the same state. Each state key is a trip id paired with the local flag, which
 * matches the diff identity and the stable id.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemUnifiedSelectTrackCardBinding

/**
 * Unified-Track 专属的轨迹 Adapter
 *
 * 统一处理各种模式（地图显示、我的足迹、导航、队员共享）下的 Click 和 Action 后分发。
 */
@StabilityInferred(parameters = 0)
class UnifiedTrackRecyclerAdapter(
    private val scene: SelectTrackScene,
    private val onBodyClick: (TrackListBean) -> Unit,
    private val onActionClick: (TrackListBean) -> Unit,
    private val onAuthorClick: (TrackListBean) -> Unit
) : ListAdapter<TrackListBean, UnifiedTrackRecyclerAdapter.TrackViewHolder>(diffCallback) {

    /**
     * Keys are (tripId, isLocal) pairs, so a local and a remote track with the same trip id are
     * selected or disabled independently.
     */
    private var selectedKeys: Set<Pair<Long, Boolean>> = emptySet()
    private var disabledKeys: Set<Pair<Long, Boolean>> = emptySet()
    private var selectionMode: Boolean = false
    private var clickEnabled: Boolean = true

    init {
        setHasStableIds(true)
    }

    fun submitTracks(
        tracks: List<TrackListBean>,
        selectedKeys: Set<Pair<Long, Boolean>>,
        disabledKeys: Set<Pair<Long, Boolean>>,
        selectionMode: Boolean,
        clickEnabled: Boolean = true,
        onCommitted: () -> Unit = {}
    ) {
        // Computed before the fields are overwritten below; sets compare by content, so a new set
        // with the same members does not count as a visual change.
        val visualChanged = this.selectedKeys != selectedKeys ||
            this.disabledKeys != disabledKeys ||
            this.clickEnabled != clickEnabled
        val selectionModeChanged = this.selectionMode != selectionMode
        // Copies are stored, so later edits to a mutable set the caller passed in do not change
        // what rows show until the next submit.
        this.selectedKeys = selectedKeys.toSet()
        this.disabledKeys = disabledKeys.toSet()
        this.selectionMode = selectionMode
        this.clickEnabled = clickEnabled

        val currentList = currentList
        // Same size and same instances at every position: only the UI state needs refreshing
        val unchangedListReference = currentList.size == tracks.size &&
            currentList.indices.all { index -> currentList[index] === tracks[index] }
        if (unchangedListReference) {
            // With no rows there is nothing to repaint; the callback still fires so the caller is
            // never left waiting.
            if ((visualChanged || selectionModeChanged) && itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, UI_STATE_PAYLOAD)
            }
            onCommitted()
        } else {
            // ListAdapter skips a submission of the very instance it already holds, so a fresh
            // copy makes sure the diff runs.
            submitList(tracks.toList()) {
                // Rows the diff finds unchanged are not rebound, so without this repaint they
                // would keep the old selected or disabled look.
                notifyAndCommit(visualChanged, selectionModeChanged, onCommitted)
            }
        }
    }

    private fun notifyAndCommit(visualChanged: Boolean, selectionModeChanged: Boolean, onCommitted: () -> Unit) {
        if ((visualChanged || selectionModeChanged) && itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, UI_STATE_PAYLOAD)
        }
        onCommitted()
    }

    fun clear() {
        // Only the list is emptied; the stored selection, disabled and click state stay for the
        // next submitTracks.
        submitList(null)
    }

    override fun getItemId(position: Int): Long {
        val track = getItem(position)
        // Packs the same pair the diff uses: tripId 5 local gives (5 shl 1) xor 1 = 11, while
        // tripId 5 remote gives 10.
        return (track.tripId shl 1) xor if (track.isLocal) 1L else 0L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val binding = ItemUnifiedSelectTrackCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TrackViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = getItem(position)
        holder.bind(track)
    }

    override fun onBindViewHolder(
        holder: TrackViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A UI_STATE_PAYLOAD refresh keeps the already bound card content and reapplies only
        // enabled, alpha, foreground, action icons and author info.
        if (payloads.contains(UI_STATE_PAYLOAD)) {
            holder.bindState(getItem(position))
        } else {
            // The base implementation with payloads falls through to the full bind above.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: TrackViewHolder) {
        // Clearing boundTrack makes any click on a recycled holder a no-op until it is bound
        // again.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    inner class TrackViewHolder(
        private val binding: ItemUnifiedSelectTrackCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set once in init and read this at click time, so they always act on the
         * current item.
         */
        private var boundTrack: TrackListBean? = null

        init {
            // 统一卡片自身点击事件（导航/建队/共享）
            binding.root.setOnClickListener {
                // clickEnabled is read from the adapter at click time, so changing it in
                // submitTracks takes effect without rebinding.
                if (clickEnabled) {
                    boundTrack?.takeIf { !it.unavailable }?.let {
                        onBodyClick(it)
                    }
                }
            }

            // 统一卡片选择动作（地图）
            binding.selectAction.setOnClickListener {
                if (clickEnabled) {
                    boundTrack?.takeIf { !it.unavailable }?.let {
                        onActionClick(it)
                    }
                }
            }

            // 统一卡片动作按钮（导航/建队/共享）
            binding.detailAction.setOnClickListener {
                if (clickEnabled) {
                    boundTrack?.takeIf { !it.unavailable }?.let {
                        onActionClick(it)
                    }
                }
            }

            // 作者信息点击
            binding.authorLayout.setOnClickListener {
                // Author clicks ignore clickEnabled and unavailable and only need a positive
                // authorId.
                boundTrack?.takeIf { it.authorId > 0L }?.let {
                    onAuthorClick(it)
                }
            }
        }

        fun bind(track: TrackListBean) {
            boundTrack = track
            UnifiedTrackCardBinder.bindTrackCard(
                binding = binding,
                item = track,
                showFooter = selectionMode
            )
            bindState(track)
        }

        fun bindState(track: TrackListBean) {
            val key = track.tripId to track.isLocal
            // disabledKeys greys a card only in the scenes listed in disabledProtectedScenes;
            // clickEnabled and unavailable apply in every scene.
            val itemDisabled = !clickEnabled ||
                track.unavailable ||
                (scene in disabledProtectedScenes && key in disabledKeys)
            binding.root.isEnabled = !itemDisabled
            binding.root.alpha = if (itemDisabled) 0.5f else 1f
            // The selected highlight uses the foreground, and only in NAVIGATION.
            binding.root.foreground = if (
                scene == SelectTrackScene.NAVIGATION && key in selectedKeys
            ) {
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.bg_navigation_selected_track_card
                )
            } else {
                null
            }

            when (scene) {
                SelectTrackScene.OVERLAY,
                SelectTrackScene.MY_TRACKING -> {
                    binding.selectAction.isVisible = true
                    binding.detailAction.isGone = true
                    binding.detailActionSpacer.isGone = true
                    binding.selectAction.isEnabled = !itemDisabled
                    binding.selectAction.alpha = if (itemDisabled) 0.5f else 1f
                    // A disabled card always shows the unselected flag, even if its key is in
                    // selectedKeys.
                    val isSelected = !itemDisabled && key in selectedKeys
                    binding.selectAction.setImageResource(
                        if (isSelected) {
                            R.drawable.icon_my_track_selected_flag
                        } else {
                            R.drawable.icon_my_track_unselected_flag
                        }
                    )
                }

                SelectTrackScene.NAVIGATION,
                SelectTrackScene.TEAM_SHARE,
                SelectTrackScene.TEAM_CREATE -> {
                    // Here the root's enabled state and alpha are recomputed from clickEnabled and
                    // unavailable alone, replacing the values set above, so disabledKeys does not
                    // affect them in these scenes.
                    binding.root.isEnabled = clickEnabled && !track.unavailable
                    binding.root.alpha = if (binding.root.isEnabled) 1f else 0.5f
                    binding.selectAction.isGone = true
                    binding.detailAction.isVisible = true
                    binding.detailActionSpacer.isVisible = true
                }
            }

            // Runs on both the full and the payload path, so the footer follows selectionMode
            // changes without a full rebind.
            UnifiedTrackCardBinder.bindAuthorInfo(binding, track, showFooter = selectionMode)
        }

        fun unbind() {
            boundTrack = null
            UnifiedTrackCardBinder.bindCoverAndAvatar(binding)
        }
    }

    companion object {
        private const val UI_STATE_PAYLOAD = "ui_state"
        /**
         * Scenes in which membership in disabledKeys makes a card disabled.
         */
        private val disabledProtectedScenes = setOf(
            SelectTrackScene.OVERLAY,
            SelectTrackScene.NAVIGATION,
            SelectTrackScene.MY_TRACKING
        )

        val diffCallback = object : DiffUtil.ItemCallback<TrackListBean>() {
            override fun areItemsTheSame(oldItem: TrackListBean, newItem: TrackListBean): Boolean {
                // Identity is the same (tripId, isLocal) pair used for keys and stable ids.
                return oldItem.tripId == newItem.tripId &&
                    oldItem.isLocal == newItem.isLocal
            }

            override fun areContentsTheSame(oldItem: TrackListBean, newItem: TrackListBean): Boolean {
                // Relies on TrackListBean's equals; any difference triggers a full rebind of that
                // row.
                return oldItem == newItem
            }
        }
    }
}
