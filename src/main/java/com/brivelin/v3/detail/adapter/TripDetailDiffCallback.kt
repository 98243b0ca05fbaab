/*
 * Compares two snapshots of trip detail rows so DiffUtil can compute minimal RecyclerView updates.
 * areItemsTheSame decides row identity: the classes must match first, then each row type is
 * matched by its own key (footprint index, km label, segment id, activity id or toggle section),
 * and single-instance rows such as charts and cards match any row of the same type.
 * areContentsTheSame then uses equality to decide whether a matched row needs rebinding.
 */
package com.brivelin.v3.detail.adapter

import androidx.recyclerview.widget.DiffUtil

import com.brivelin.v3.detail.model.TripDetailItem

/**
 * DiffUtil callback for efficient RecyclerView updates.
 */
class TripDetailDiffCallback(
    private val oldList: List<TripDetailItem>,
    private val newList: List<TripDetailItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Different types are never the same item
        if (oldItem::class.java != newItem::class.java) return false

        // Keyed types let a changed row be updated in place: two PaceItem rows with the same
        // kmLabel are the same item even if their pace differs, so DiffUtil rebinds them rather
        // than removing and inserting.
        return when {
            oldItem is TripDetailItem.FootprintItem && newItem is TripDetailItem.FootprintItem ->
                oldItem.data.index == newItem.data.index
            // Types matched with true are treated as one row per list, so reordering two of them
            // would not be detected as a move.
            oldItem is TripDetailItem.FootprintHeader && newItem is TripDetailItem.FootprintHeader ->
                true
            oldItem is TripDetailItem.PaceItem && newItem is TripDetailItem.PaceItem ->
                oldItem.data.kmLabel == newItem.data.kmLabel
            oldItem is TripDetailItem.SegmentItem && newItem is TripDetailItem.SegmentItem ->
                oldItem.data.id == newItem.data.id
            oldItem is TripDetailItem.Header && newItem is TripDetailItem.Header ->
                oldItem.data.activityId == newItem.data.activityId
            oldItem is TripDetailItem.DistanceCard && newItem is TripDetailItem.DistanceCard ->
                true
            oldItem is TripDetailItem.StatsSection && newItem is TripDetailItem.StatsSection ->
                true
            oldItem is TripDetailItem.StoryCard && newItem is TripDetailItem.StoryCard ->
                true
            oldItem is TripDetailItem.SpeedChart && newItem is TripDetailItem.SpeedChart ->
                true
            oldItem is TripDetailItem.SectionToggle && newItem is TripDetailItem.SectionToggle ->
                oldItem.section == newItem.section
            oldItem is TripDetailItem.PaceSummary && newItem is TripDetailItem.PaceSummary ->
                true
            oldItem is TripDetailItem.AltitudeChart && newItem is TripDetailItem.AltitudeChart ->
                true
            oldItem is TripDetailItem.ClimbSection && newItem is TripDetailItem.ClimbSection ->
                true
            oldItem is TripDetailItem.SegmentTable && newItem is TripDetailItem.SegmentTable ->
                true
            oldItem is TripDetailItem.LoadMoreFootprints && newItem is TripDetailItem.LoadMoreFootprints ->
                true
            oldItem is TripDetailItem.NoMoreFootprints && newItem is TripDetailItem.NoMoreFootprints ->
                true
            oldItem is TripDetailItem.EmptyFootprints && newItem is TripDetailItem.EmptyFootprints ->
                true
            else -> oldItem == newItem
        }
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted, so equality here decides
     * between keeping the bound view and rebinding it.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return oldItem == newItem
    }
}
