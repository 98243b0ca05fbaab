/*
 * Drives the trip detail page's RecyclerView from one flat list of TripDetailItem values held in
 * an AsyncListDiffer. submitItems hands a new list to the differ. Once the diff is applied,
 * getItemViewType maps each item's subtype to an integer constant, and onCreateViewHolder inflates
 * the matching binding and holder for that constant. onBindViewHolder then casts the item back to
 * its subtype and passes it, with onItemClick, to the holder. The constants, the subtype mapping
 * and both when blocks must stay in step, because any mismatch shows up as an exception at
 * runtime.
 */
package com.brivelin.v3.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.databinding.ItemTripDetailAddFootprintBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailAltitudeChartBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailClimbBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailDistanceBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailEmptyFootprintsBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintHeaderBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailHeaderBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailLoadMoreBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailNoMoreBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceSummaryBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailSectionToggleBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentTableBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailSpeedChartBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailStatsBinding
import com.brivelin.sixfoot.databinding.ItemTripDetailStoryBinding
import com.brivelin.v3.detail.model.TripDetailItem

/**
 * 游记详情页 RecyclerView 适配器。
 *
 * 只负责 ViewType 分发，所有绑定逻辑在各 ViewHolder 中。
 */
class TripDetailAdapter(
    private val onFootprintMoreClick: (TripDetailItem.FootprintItem) -> Unit = {},
    private val onHeaderBound: (TripDetailItem.Header) -> Unit = {},
    private val onItemClick: (TripDetailItem) -> Unit,
) : RecyclerView.Adapter<BaseTripDetailViewHolder<*>>() {

    // The view type ids run from 0 to 17 and are all distinct. RecyclerView shares recycled
    // holders between positions by this id, so two subtypes must never get the same value.
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_DISTANCE = 1
        const val VIEW_TYPE_STATS = 2
        const val VIEW_TYPE_STORY = 3

        const val VIEW_TYPE_SPEED_CHART = 4
        const val VIEW_TYPE_PACE = 5
        const val VIEW_TYPE_ALTITUDE_CHART = 6
        const val VIEW_TYPE_CLIMB = 7
        const val VIEW_TYPE_SEGMENT = 8
        const val VIEW_TYPE_FOOTPRINT = 9
        const val VIEW_TYPE_LOAD_MORE = 10
        const val VIEW_TYPE_NO_MORE = 11
        const val VIEW_TYPE_ADD_FOOTPRINT = 12
        const val VIEW_TYPE_EMPTY_FOOTPRINTS = 13
        const val VIEW_TYPE_SEGMENT_TABLE = 14

        // 配速汇总
        const val VIEW_TYPE_PACE_SUMMARY = 15

        // 足迹列表头部
        const val VIEW_TYPE_FOOTPRINT_HEADER = 16

        // 可展开 Section 折叠按钮
        const val VIEW_TYPE_SECTION_TOGGLE = 17

        /**
         * The diff rules for the differ. Entries are matched by full equality first, and this
         * object then decides whether a matched entry needs rebinding.
         */
        private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<TripDetailItem>() {
            // An old and a new entry count as the same slot only when they are equal by ==, so a
            // change is treated as a move or as a removal plus an insert depending on how each
            // TripDetailItem subtype defines equals.
            override fun areItemsTheSame(oldItem: TripDetailItem, newItem: TripDetailItem): Boolean {
                return oldItem == newItem
            }

            // Returning true tells DiffUtil the row can keep its current binding, so no rebind
            // happens. Returning false makes it rebind that row.
            override fun areContentsTheSame(oldItem: TripDetailItem, newItem: TripDetailItem): Boolean {
                // Items of different classes never share contents, and this is checked before any
                // subtype-specific field is read.
                if (oldItem.javaClass != newItem.javaClass) return false
                return when {
                    // Each keyed subtype is compared by a single field. For example, two PaceItem
                    // values that both have seconds = 300 are reported unchanged, whatever else in
                    // their data differs. The card, chart and footer subtypes always report
                    // unchanged once matched.
                    oldItem is TripDetailItem.FootprintItem && newItem is TripDetailItem.FootprintItem ->
                        oldItem.data.index == newItem.data.index
                    oldItem is TripDetailItem.FootprintHeader && newItem is TripDetailItem.FootprintHeader -> true
                    oldItem is TripDetailItem.PaceItem && newItem is TripDetailItem.PaceItem ->
                        oldItem.data.seconds == newItem.data.seconds
                    oldItem is TripDetailItem.SegmentItem && newItem is TripDetailItem.SegmentItem ->
                        oldItem.data.id == newItem.data.id
                    oldItem is TripDetailItem.Header && newItem is TripDetailItem.Header ->
                        oldItem.data.activityId == newItem.data.activityId
                    oldItem is TripDetailItem.DistanceCard && newItem is TripDetailItem.DistanceCard -> true
                    oldItem is TripDetailItem.StatsSection && newItem is TripDetailItem.StatsSection -> true
                    oldItem is TripDetailItem.StoryCard && newItem is TripDetailItem.StoryCard -> true
                    oldItem is TripDetailItem.SpeedChart && newItem is TripDetailItem.SpeedChart -> true
                    // Toggle rows are equal only when they control the same section. Any subtype
                    // not listed here falls back to full equality, and AddFootprint is one of
                    // these.
                    oldItem is TripDetailItem.SectionToggle && newItem is TripDetailItem.SectionToggle -> oldItem.section == newItem.section
                    oldItem is TripDetailItem.PaceSummary && newItem is TripDetailItem.PaceSummary -> true
                    oldItem is TripDetailItem.AltitudeChart && newItem is TripDetailItem.AltitudeChart -> true
                    oldItem is TripDetailItem.ClimbSection && newItem is TripDetailItem.ClimbSection -> true
                    oldItem is TripDetailItem.SegmentTable && newItem is TripDetailItem.SegmentTable -> true
                    oldItem is TripDetailItem.LoadMoreFootprints && newItem is TripDetailItem.LoadMoreFootprints -> true
                    oldItem is TripDetailItem.NoMoreFootprints && newItem is TripDetailItem.NoMoreFootprints -> true
                    oldItem is TripDetailItem.EmptyFootprints && newItem is TripDetailItem.EmptyFootprints -> true
                    else -> oldItem == newItem
                }
            }
        }
    }

    // Holds the list currently on screen. Every position the adapter receives is an index into
    // differ.currentList, which changes only after a submitted diff has been applied.
    private val differ = AsyncListDiffer(this, ITEM_CALLBACK)

    // The count is read from the committed list, not from the most recently submitted one, so it
    // stays consistent with the positions RecyclerView already knows.
    override fun getItemCount(): Int = differ.currentList.size

    // Chooses the layout for a row from the item's runtime subtype.
    override fun getItemViewType(position: Int): Int {
        // This when is used as a value and has no else branch, so a new TripDetailItem subtype
        // fails to compile until it is given a view type here.
        return when (differ.currentList[position]) {
            is TripDetailItem.Header -> VIEW_TYPE_HEADER
            is TripDetailItem.DistanceCard -> VIEW_TYPE_DISTANCE
            is TripDetailItem.StatsSection -> VIEW_TYPE_STATS
            is TripDetailItem.StoryCard -> VIEW_TYPE_STORY
            is TripDetailItem.SpeedChart -> VIEW_TYPE_SPEED_CHART
            is TripDetailItem.SectionToggle -> VIEW_TYPE_SECTION_TOGGLE
            is TripDetailItem.PaceItem -> VIEW_TYPE_PACE
            is TripDetailItem.PaceSummary -> VIEW_TYPE_PACE_SUMMARY
            is TripDetailItem.AltitudeChart -> VIEW_TYPE_ALTITUDE_CHART
            is TripDetailItem.ClimbSection -> VIEW_TYPE_CLIMB
            is TripDetailItem.SegmentItem -> VIEW_TYPE_SEGMENT
            is TripDetailItem.FootprintItem -> VIEW_TYPE_FOOTPRINT
            is TripDetailItem.FootprintHeader -> VIEW_TYPE_FOOTPRINT_HEADER
            is TripDetailItem.LoadMoreFootprints -> VIEW_TYPE_LOAD_MORE
            is TripDetailItem.NoMoreFootprints -> VIEW_TYPE_NO_MORE
            is TripDetailItem.AddFootprint -> VIEW_TYPE_ADD_FOOTPRINT
            is TripDetailItem.EmptyFootprints -> VIEW_TYPE_EMPTY_FOOTPRINTS
            is TripDetailItem.SegmentTable -> VIEW_TYPE_SEGMENT_TABLE
        }
    }

    // Creates a fresh holder for a view type id that came from getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTripDetailViewHolder<*> {
        // One inflater is taken from the parent's context, so the rows pick up the RecyclerView's
        // theme.
        val inflater = LayoutInflater.from(parent.context)
        // Every branch inflates with attachToParent set to false, because RecyclerView attaches
        // the item views itself. An id with no branch here throws IllegalArgumentException.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                // The binding class chosen here must match the holder class that onBindViewHolder
                // later checks for this type.
                val binding = ItemTripDetailHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            VIEW_TYPE_DISTANCE -> {
                val binding = ItemTripDetailDistanceBinding.inflate(inflater, parent, false)
                DistanceViewHolder(binding)
            }
            VIEW_TYPE_STATS -> {
                val binding = ItemTripDetailStatsBinding.inflate(inflater, parent, false)
                StatsViewHolder(binding)
            }
            VIEW_TYPE_STORY -> {
                val binding = ItemTripDetailStoryBinding.inflate(inflater, parent, false)
                StoryViewHolder(binding)
            }
            VIEW_TYPE_SPEED_CHART -> {
                val binding = ItemTripDetailSpeedChartBinding.inflate(inflater, parent, false)
                SpeedChartViewHolder(binding)
            }
            VIEW_TYPE_PACE -> {
                val binding = ItemTripDetailPaceBinding.inflate(inflater, parent, false)
                PaceViewHolder(binding)
            }
            VIEW_TYPE_ALTITUDE_CHART -> {
                val binding = ItemTripDetailAltitudeChartBinding.inflate(inflater, parent, false)
                AltitudeChartViewHolder(binding)
            }
            VIEW_TYPE_CLIMB -> {
                val binding = ItemTripDetailClimbBinding.inflate(inflater, parent, false)
                ClimbViewHolder(binding)
            }
            VIEW_TYPE_SEGMENT -> {
                val binding = ItemTripDetailSegmentBinding.inflate(inflater, parent, false)
                SegmentViewHolder(binding)
            }
            VIEW_TYPE_FOOTPRINT -> {
                val binding = ItemTripDetailFootprintBinding.inflate(inflater, parent, false)
                FootprintViewHolder(binding)
            }
            VIEW_TYPE_LOAD_MORE -> {
                val binding = ItemTripDetailLoadMoreBinding.inflate(inflater, parent, false)
                LoadMoreFootprintsViewHolder(binding)
            }
            VIEW_TYPE_NO_MORE -> {
                val binding = ItemTripDetailNoMoreBinding.inflate(inflater, parent, false)
                NoMoreFootprintsViewHolder(binding)
            }
            VIEW_TYPE_ADD_FOOTPRINT -> {
                val binding = ItemTripDetailAddFootprintBinding.inflate(inflater, parent, false)
                AddFootprintViewHolder(binding)
            }
            VIEW_TYPE_EMPTY_FOOTPRINTS -> {
                val binding = ItemTripDetailEmptyFootprintsBinding.inflate(inflater, parent, false)
                EmptyFootprintsViewHolder(binding)
            }
            VIEW_TYPE_SEGMENT_TABLE -> {
                val binding = ItemTripDetailSegmentTableBinding.inflate(inflater, parent, false)
                SegmentTableViewHolder(binding)
            }
            // 配速汇总
            VIEW_TYPE_PACE_SUMMARY -> {
                val binding = ItemTripDetailPaceSummaryBinding.inflate(inflater, parent, false)
                PaceSummaryViewHolder(binding)
            }
            // 足迹列表头部
            VIEW_TYPE_FOOTPRINT_HEADER -> {
                val binding = ItemTripDetailFootprintHeaderBinding.inflate(inflater, parent, false)
                FootprintHeaderViewHolder(binding)
            }
            VIEW_TYPE_SECTION_TOGGLE -> {
                val binding = ItemTripDetailSectionToggleBinding.inflate(inflater, parent, false)
                SectionToggleViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    // Dispatches on the holder's class and not on the item's. This only works because the holder
    // was created from the same item's view type.
    override fun onBindViewHolder(holder: BaseTripDetailViewHolder<*>, position: Int) {
        // If an item's subtype disagrees with the holder's class, the unchecked casts below throw
        // ClassCastException.
        val item = differ.currentList[position]
        // The when has no else branch, so a holder class not listed here is left unbound and shows
        // stale content.
        when (holder) {
            is HeaderViewHolder -> {
                // Header binds like every other row and then also reports itself to onHeaderBound.
                val headerItem = item as TripDetailItem.Header
                holder.bind(headerItem, onItemClick)
                // This runs on every bind of the header, including rebinds after scrolling, so the
                // callback can fire more than once for the same item.
                onHeaderBound(headerItem)
            }
            is DistanceViewHolder -> holder.bind(item as TripDetailItem.DistanceCard, onItemClick)
            is StatsViewHolder -> holder.bind(item as TripDetailItem.StatsSection, onItemClick)
            is StoryViewHolder -> holder.bind(item as TripDetailItem.StoryCard, onItemClick)
            is SpeedChartViewHolder -> holder.bind(item as TripDetailItem.SpeedChart, onItemClick)
            is SectionToggleViewHolder -> holder.bind(item as TripDetailItem.SectionToggle, onItemClick)
            is AltitudeChartViewHolder -> holder.bind(item as TripDetailItem.AltitudeChart, onItemClick)
            is ClimbViewHolder -> holder.bind(item as TripDetailItem.ClimbSection, onItemClick)
            is FootprintViewHolder -> {
                // Footprint rows take three steps: bind the data, attach the overflow action, then
                // decide whether the cover is shown.
                holder.bind(item as TripDetailItem.FootprintItem, onItemClick)
                // The lambda captures this exact item, so a rebound holder always reports the item
                // it currently shows.
                holder.setActionListener { onFootprintMoreClick(item) }
                val items = differ.currentList
                // getOrNull returns null past the end of the list, so the last row never sees a
                // following footprint.
                val nextItem = items.getOrNull(position + 1)
                // The cover is visible only when the next row is also a footprint. For example, if
                // position 4 is a footprint and position 5 is LoadMoreFootprints, then position 4
                // gets false. Appending footprints changes this value for the row before them, and
                // that row is not rebound unless the diff reports it as changed.
                holder.setCoverVisible(nextItem is TripDetailItem.FootprintItem)
            }
            is FootprintHeaderViewHolder -> holder.bind(item as TripDetailItem.FootprintHeader, onItemClick)
            is PaceViewHolder -> holder.bind(item as TripDetailItem.PaceItem, onItemClick)
            is PaceSummaryViewHolder -> holder.bind(item as TripDetailItem.PaceSummary, onItemClick)
            is SegmentViewHolder -> holder.bind(item as TripDetailItem.SegmentItem, onItemClick)
            is LoadMoreFootprintsViewHolder -> holder.bind(item as TripDetailItem.LoadMoreFootprints, onItemClick)
            is NoMoreFootprintsViewHolder -> holder.bind(item as TripDetailItem.NoMoreFootprints, onItemClick)
            is SegmentTableViewHolder -> holder.bind(item as TripDetailItem.SegmentTable, onItemClick)
            is AddFootprintViewHolder -> holder.bind(item as TripDetailItem.AddFootprint, onItemClick)
            is EmptyFootprintsViewHolder -> holder.bind(item as TripDetailItem.EmptyFootprints, onItemClick)
        }
    }

    /**
     * 回收 ViewHolder：足迹条目先清理图片。
     */
    override fun onViewRecycled(holder: BaseTripDetailViewHolder<*>) {
        // Footprint holders clear their image before the holder goes back into the pool, so a
        // reused row does not briefly show the previous footprint's picture.
        if (holder is FootprintViewHolder) holder.clearImage()
        // The base implementation is still called after the footprint-specific cleanup.
        super.onViewRecycled(holder)
    }

    /**
     * 提交新列表，commitCallback 在列表提交完成后回调。
     */
    fun submitItems(newItems: List<TripDetailItem>, commitCallback: (() -> Unit)? = null) {
        // The Kotlin callback is wrapped in a Runnable, and a null callback is passed through as
        // null. AsyncListDiffer computes the diff on a background thread and runs the callback
        // once the new list is live. Passing the same list instance again is treated as no change,
        // so callers must submit a new list rather than mutate the current one.
        differ.submitList(newItems, commitCallback?.let { cb -> Runnable { cb() } })
    }
}
