/*
 * Shows track cards in a RecyclerView list and turns taps on them into caller callbacks.
 * submitTracks stores the enabled flag and the selection state, then hands a copy of the list to
 * ListAdapter's differ. A full bind fills in the text, the cover and the sync state. A bind with
 * UI_STATE_PAYLOAD redoes only bindSyncState, so selection, loading and update markers change
 * without reloading covers. Click listeners are set once per holder and look up the track by
 * adapter position when tapped. The cache, update, download and upload predicates are read at bind
 * and click time, so their changes show only after refreshAll or notifyTrackChanged.
 */
package com.brivelin.sixfootPro.biz.mine

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemMyTrackCardBinding
import com.brivelin.sixfoot.http.response.ResponseTrackDetail

/**
 * The five Long predicates default to false, so without them a card never shows cached, updated or
 * loading states. Download and upload predicates also block primary-action clicks while true.
 */
@NBSInstrumented
@StabilityInferred(parameters = 0)
class MyTracksCardAdapter(
    private val onItemClick: (ResponseTrackDetail) -> Unit,
    private val onPrimaryActionClick: (ResponseTrackDetail) -> Unit,
    private val onMoreClick: (ResponseTrackDetail, View) -> Unit,
    private val onSelectionToggle: (ResponseTrackDetail) -> Unit,
    private val isCloudTrackCached: (Long) -> Boolean = { false },
    private val cloudTrackHasUpdate: (Long) -> Boolean = { false },
    private val localTrackHasUpdate: (Long) -> Boolean = { false },
    private val isTrackDownloading: (Long) -> Boolean = { false },
    private val isTrackUploading: (Long) -> Boolean = { false },
) : ListAdapter<ResponseTrackDetail, MyTracksCardAdapter.TrackViewHolder>(trackDiffCallback) {

    // When true, cards show the selection layout and a tap on the card body toggles selection
    // instead of opening the track.
    private var selectionMode = false
    // Replaced as a whole in submitTracks and compared with the incoming set to decide whether
    // visible cards must be redrawn.
    private var selectedIds: Set<Long> = emptySet()
    // Passed into every bind; when false, localTrackHasUpdate is never asked and the resolver and
    // source policy receive false.
    private var enabled = true
    // Set before submitList and read in its commit callback. The differ compares only item fields,
    // so a selection-only change would otherwise redraw no cards.
    private var pendingStateRefresh = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ItemMyTrackCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TrackViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int, payloads: MutableList<Any>) {
        // A payload bind that includes UI_STATE_PAYLOAD touches only sync and selection views,
        // keeping text and cover as bound. Any other payload falls through to a full bind via
        // super.
        if (payloads.contains(UI_STATE_PAYLOAD)) {
            holder.bindSyncState(getItem(position), enabled)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.bindItem(getItem(position), enabled)
    }

    override fun onViewRecycled(holder: TrackViewHolder) {
        // Clears the cover binding before the holder goes to the pool, so a reused card does not
        // keep the previous track's images.
        holder.releaseCover()
        super.onViewRecycled(holder)
    }

    fun refreshAll() {
        // Redraws the state part of every card, for example after predicate results change outside
        // the list; an empty list sends nothing.
        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, UI_STATE_PAYLOAD)
        }
    }

    fun notifyTrackChanged(trackId: Long) {
        // Linear search that stops at the first matching id; an unknown id does nothing.
        val position = currentList.indexOfFirst { it.id == trackId }
        if (position != -1) {
            notifyItemChanged(position, UI_STATE_PAYLOAD)
        }
    }

    inner class TrackViewHolder(val binding: ItemMyTrackCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Each listener resolves its track at click time, so a rebound holder needs no new
            // listener, and taps during removal (no position) are dropped.
            binding.root.setOnClickListener {
                val track = getCurrentTrack() ?: return@setOnClickListener
                if (selectionMode) {
                    onSelectionToggle(track)
                } else {
                    onItemClick(track)
                }
            }
            binding.ivSelect.setOnClickListener {
                val track = getCurrentTrack() ?: return@setOnClickListener
                onSelectionToggle(track)
            }


            binding.ivMore.setOnClickListener {
                val track = getCurrentTrack() ?: return@setOnClickListener
                onMoreClick(track, it)
            }
            binding.btnPrimaryActionContainer.setOnClickListener {
                val track = getCurrentTrack() ?: return@setOnClickListener
                // Taps are ignored while that track is downloading or uploading, which backs up
                // the disabled container set in bindPrimaryAction.
                if (isTrackDownloading(track.id) || isTrackUploading(track.id)) return@setOnClickListener
                onPrimaryActionClick(track)
            }
            // The cloud status icon starts the same primary action as the button.
            binding.ivStatusAction.setOnClickListener {
                val track = getCurrentTrack() ?: return@setOnClickListener
                if (isTrackDownloading(track.id) || isTrackUploading(track.id)) return@setOnClickListener
                onPrimaryActionClick(track)
            }
        }
        /**
         * Grows the target's touch area to at least 48dp, and always by at least 8dp per side. At
         * density 2 with a 24dp icon (48px), minTouchSize is 96 and expandX is 24, above minGap
         * 16, so the area becomes 96x96px. A 60dp icon gives a negative expandX, which is raised
         * to 16. A hidden target removes the container's delegate. A container holds one delegate,
         * so each call replaces the last.
         */
        private fun expandTouchArea(target: ImageView, container: View) {
            if (target.visibility != View.VISIBLE) {
                container.touchDelegate = null
                return
            }

            val hitRect = Rect()
            target.getHitRect(hitRect)

            val density = target.resources.displayMetrics.density
            val minTouchSize = (48 * density).toInt()
            val minGap = (8 * density).toInt()

            val expandX = (minTouchSize - hitRect.width()) / 2
            val expandY = (minTouchSize - hitRect.height()) / 2

            hitRect.inset(
                -expandX.coerceAtLeast(minGap),
                -expandY.coerceAtLeast(minGap)
            )

            container.touchDelegate = TouchDelegate(hitRect, target)
        }
        /**
         * Full bind; the source icon is the same drawable for every item. It ends with
         * bindSyncState so full and payload binds share one path for state views.
         */
        fun bindItem(item: ResponseTrackDetail, enabled: Boolean) {
            val context = binding.root.context
            binding.tvTitle.text = TrackListUiHelper.getTitle(context, item)
            binding.tvMeta.text = TrackListUiHelper.getMeta(item)
            binding.tvDistance.text = TrackListUiHelper.getDistanceText(item)
            binding.tvDuration.text = TrackListUiHelper.getDurationText(item)
            binding.tvUphill.text = TrackListUiHelper.getUphillText(item)
            binding.ivSource.setImageResource(R.drawable.my_tracks_sixfoot_source)
            binding.tvSource.text = TrackListUiHelper.getSourceText(context, item)
            bindCoverByType(item)
            bindSyncState(item, enabled)
        }

        /**
         * Sketch URL wins, then cover_image, then img_url, with null treated as blank. With
         * sketch_url null and cover_image "", img_url is used.
         */
        fun bindCover(detail: ResponseTrackDetail) {
            TrackCoverUiBinder.bindTrackCover(
                binding.ivCover,
                binding.ivCoverMask,
                binding.ivRouteThumb,
                detail.cover_key,
                detail.trip_route_thumb,
                detail.sketch_url.orEmpty().ifBlank { detail.cover_image.orEmpty() }.ifBlank { detail.img_url.orEmpty() }
            )
        }

        fun bindCloudIcon(detail: ResponseTrackDetail, enabled: Boolean) {
            val showSource = TrackCardSourcePresentationPolicy.shouldShowSource(
                enabled = enabled,
                didSyncedToServer = detail.didSyncedToServer
            )
            // The image is set only when shown; a hidden icon keeps whatever drawable it had.
            binding.ivStatusAction.visibility = if (showSource) View.VISIBLE else View.GONE
            if (showSource) {
                binding.ivStatusAction.setImageResource(R.drawable.my_tracks_cloud)
            }
        }

        fun bindCoverByType(detail: ResponseTrackDetail) {
            // Local tracks draw from stored bytes including thumbnailCover; other tracks use the
            // cover key and URLs.
            if (detail.isLocalTrack) {
                bindLocalCover(detail)
            } else {
                bindCover(detail)
            }
        }

        fun bindLocalCover(detail: ResponseTrackDetail) {
            TrackCoverUiBinder.bindLocalBytes(
                binding.ivCover,
                binding.ivCoverMask,
                binding.ivRouteThumb,
                detail.sketch_url,
                detail.img_url,
                detail.thumbnailCover
            )
        }

        fun bindPrimaryAction(detail: ResponseTrackDetail, action: TrackCardPrimaryAction) {
            // Loading is read from the predicate that matches the action, so an upload in progress
            // does not mark a download button busy.
            val isLoading = when (action) {
                TrackCardPrimaryAction.DOWNLOAD -> isTrackDownloading(detail.id)
                TrackCardPrimaryAction.UPLOAD -> isTrackUploading(detail.id)
                TrackCardPrimaryAction.NONE -> false
            }

            binding.btnPrimaryActionContainer.visibility =
                if (action == TrackCardPrimaryAction.NONE) View.GONE else View.VISIBLE

            // With NONE the button and progress bar keep their old state but sit inside a GONE
            // container.
            if (action == TrackCardPrimaryAction.NONE) return

            binding.btnPrimaryAction.apply {
                setText(
                    if (action == TrackCardPrimaryAction.DOWNLOAD)
                        R.string.my_tracks_action_download
                    else
                        R.string.my_tracks_action_upload
                )

                setBackgroundResource(
                    if (action == TrackCardPrimaryAction.DOWNLOAD)
                        R.drawable.bg_my_tracks_action_orange
                    else
                        R.drawable.bg_my_tracks_action_green
                )

                // INVISIBLE rather than GONE keeps the button's layout space while the progress
                // bar shows over the same area.
                visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            }

            binding.pbPrimaryActionLoading.visibility =
                if (isLoading) View.VISIBLE else View.GONE

            binding.btnPrimaryActionContainer.isEnabled = !isLoading
        }

        fun bindActivityLabel(detail: ResponseTrackDetail) {
            // Imported tracks carry no sport label.
            if (detail.activity == "import") {
                binding.tvSportType.visibility = View.GONE
            } else {
                binding.tvSportType.visibility = View.VISIBLE
                binding.tvSportType.text = TrackListUiHelper.getSportTypeText(binding.root.context, detail)
            }
        }

        /**
         * Runs on both full and payload binds, so every state-dependent view is set here on each
         * pass.
         */
        fun bindSyncState(item: ResponseTrackDetail, enabled: Boolean) {
            // A track counts as cached if the item says so or the caller's cache predicate does.
            val cloudTrackCached = item.isLocalCached || isCloudTrackCached(item.id)
            val uiState = TrackCardSyncUiStateResolver.resolveUiState(
                enabled,
                cloudTrackCached,
                item.didSyncedToServer,
                enabled && localTrackHasUpdate(item.id),
                cloudTrackHasUpdate(item.id)
            )

            var isSelected = selectedIds.contains(item.id)

            // Called on every bind, even in selection mode. There ivMore is GONE by the time the
            // posted call runs, so the delegate is cleared.
            expandMoreTouchArea()
            // Every view hidden here is shown again in the other branch, because a recycled holder
            // may come from the other mode. The sport label is not touched in selection mode and
            // keeps its last state.
            if (selectionMode) {
                binding.btnPrimaryActionContainer.visibility = View.GONE
                binding.ivStatusAction.visibility = View.GONE
                binding.ivMore.visibility = View.GONE
                binding.tvDifficulty.visibility = View.GONE
            } else {
                binding.ivMore.visibility = View.VISIBLE
                binding.tvDifficulty.visibility = View.VISIBLE
                binding.tvDifficulty.text = TrackListUiHelper.getDifficultyText(
                    this@TrackViewHolder.itemView.context,
                    item
                )
                binding.tvDifficulty.setBackgroundResource(
                    TrackListUiHelper.getDifficultyBackground(item)
                )
                binding.tvDifficulty.setTextColor(
                    TrackListUiHelper.getDifficultyTextColor(item)
                )
                bindActivityLabel(item)
                bindPrimaryAction(item, uiState.primaryActionAlias)
                bindCloudIcon(item, enabled)
            }

            // The border marks a selected card; both views are hidden outside selection mode.
            if (selectionMode) {
                binding.ivSelect.visibility = View.VISIBLE
                binding.ivSelect.setImageResource(
                    if (isSelected) R.drawable.icon_my_track_selected_flag else R.drawable.icon_my_track_unselected_flag
                )
                binding.viewSelectBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
            } else {
                binding.ivSelect.visibility = View.GONE
                binding.viewSelectBorder.visibility = View.GONE
            }
        }

        // Posted so the hit rect is measured after layout.
        fun expandMoreTouchArea() {
            val target = binding.ivMore
            val container = target.parent as? View ?: return
            container.post { expandTouchArea(target, container) }
        }

        fun releaseCover() {
            TrackCoverUiBinder.clearBinding(binding.ivCover, binding.ivRouteThumb)
        }

        fun getCurrentTrack(): ResponseTrackDetail? {
            // getItem reads the adapter's current list, so the track returned is the one shown
            // now, not the one bound when the listener was set.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return null
            }
            return getItem(position)
        }
    }

    companion object {
        /**
         * Identity uses id together with isLocalTrack, so a local and a cloud track sharing an id
         * are different items. Fields not listed below never trigger a rebind, and selection,
         * enabled and predicate states are handled through the payload instead.
         */
        private val trackDiffCallback = object : DiffUtil.ItemCallback<ResponseTrackDetail>() {
            override fun areItemsTheSame(oldItem: ResponseTrackDetail, newItem: ResponseTrackDetail): Boolean {
                return oldItem.id == newItem.id && oldItem.isLocalTrack == newItem.isLocalTrack
            }

            override fun areContentsTheSame(oldItem: ResponseTrackDetail, newItem: ResponseTrackDetail): Boolean {
                return oldItem.name == newItem.name &&
                    oldItem.didSyncedToServer == newItem.didSyncedToServer &&
                    oldItem.isLocalCached == newItem.isLocalCached &&
                    oldItem.occurtime == newItem.occurtime &&
                    oldItem.distance == newItem.distance &&
                    oldItem.duration == newItem.duration &&
                    oldItem.move_duration == newItem.move_duration &&
                    oldItem.accum_uphill == newItem.accum_uphill &&
                    oldItem.activity == newItem.activity &&
                    oldItem.difficulty == newItem.difficulty &&
                    oldItem.start_place_name == newItem.start_place_name &&
                    oldItem.source == newItem.source &&
                    oldItem.data_source == newItem.data_source &&
                    oldItem.sketch_url == newItem.sketch_url &&
                    oldItem.cover_image == newItem.cover_image &&
                    oldItem.img_url == newItem.img_url &&
                    oldItem.cover_key == newItem.cover_key &&
                    oldItem.trip_route_thumb == newItem.trip_route_thumb &&
                    oldItem.thumbnailCover.contentEquals(newItem.thumbnailCover)
            }
        }

        /**
         * Marker payload that tells onBindViewHolder to redo only the state views.
         */
        const val UI_STATE_PAYLOAD = "ui_state"
    }

    // Stores the flags first, because binds triggered by the diff read these fields. A change in
    // enabled alone does not set pendingStateRefresh; only forceNotify makes it redraw unchanged
    // cards.
    fun submitTracks(
        list: List<ResponseTrackDetail>,
        enabled: Boolean,
        selectionMode: Boolean,
        selectedIds: Set<Long>,
        forceNotify: Boolean = false,
        commitCallback: (() -> Unit)? = null
    ) {
        // The set is copied, so later changes to the caller's set cannot alter the comparison or
        // the stored selection.
        val newSelectedIds = selectedIds.toSet()
        val selectionChanged = this.selectionMode != selectionMode
        val selectionIdsChanged = newSelectedIds != this.selectedIds

        this.enabled = enabled
        this.selectionMode = selectionMode
        this.selectedIds = newSelectedIds
        if (selectionChanged || selectionIdsChanged || forceNotify) {
            pendingStateRefresh = true
        }

        // The callback runs once the diff is applied. Because the flag is a field, a refresh asked
        // for by one call is still done by the commit of a later call. It is reset even when the
        // list is empty.
        submitList(list.toList()) {
            if (pendingStateRefresh && itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, UI_STATE_PAYLOAD)
            }
            pendingStateRefresh = false
            commitCallback?.invoke()
        }
    }

}
