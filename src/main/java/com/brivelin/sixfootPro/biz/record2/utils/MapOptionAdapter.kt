/*
 * Lists map sources as rows showing a drawable thumbnail found by the source's attribution name,
 * the source name, and a check mark on the single selected row. selectedPosition starts at -1 and
 * takes the position of the row whose id matches selectedMapId when that row is first bound, or
 * changes by a click or selectPosition. Each change calls notifyItemChanged for the old and new
 * rows only, so just those two rebind. A click on a row that is not selected reports its id and
 * adapter position through onItemClick.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapSourceItemOptionBinding

@NBSInstrumented
class MapOptionAdapter(
    private val context: Context,
    private val mapOptions: List<MapSource>,
    private val selectedMapId: String,
    private val onItemClick: (String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no row is selected; it stays -1 until the row matching selectedMapId is bound, even
     * if that row is off-screen.
     */
    private var selectedPosition = -1

    inner class MapOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: MapSourceItemOptionBinding = MapSourceItemOptionBinding.bind(itemView)

        fun bind(option: MapSource, position: Int) {
            // getIdentifier returns 0 when no drawable has that name.
            val iconResId = context.resources.getIdentifier(
                option.attribution, "drawable", context.packageName
            )

            // Set initial selection state
            if (selectedMapId == option.id && selectedPosition == -1) {
                // Only applied while nothing is selected, so rebinding the initial row later does
                // not override a selection made by a click.
                selectedPosition = position
            }

            binding.mapThumbnail.setImageResource(iconResId)
            binding.mapName.text = option.name

            // Set checked indicator visibility
            binding.checkedIndicator.visibility = if (selectedPosition == position) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.map_source_item_option, parent, false)
        return MapOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        val option = mapOptions[position]
        (holder as MapOptionViewHolder).bind(option, position)
        // Set selected state for the itemView
        holder.itemView.isSelected = position == selectedPosition
        // Toggle checked indicator visibility
        holder.binding.checkedIndicator.visibility = if (position == selectedPosition) View.VISIBLE
        else View.GONE
        // Set click listener
        holder.itemView.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // position is the value captured at bind time, so tapping the row that is already
            // selected neither changes state nor calls onItemClick.
            if (position != selectedPosition) {
                val previousSelectedPosition = selectedPosition
                // adapterPosition is read at click time, so it reflects the row's current place
                // even if the list changed after binding.
                selectedPosition = holder.adapterPosition
                // Notify previous and new selected positions to update highlights
                if (previousSelectedPosition != -1) {
                    notifyItemChanged(previousSelectedPosition)
                }
                notifyItemChanged(selectedPosition)
                // Called after both rows are notified, with the same adapterPosition stored in
                // selectedPosition.
                onItemClick(option.id, holder.adapterPosition)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getItemCount(): Int = mapOptions.size

    /**
     * An index outside mapOptions is ignored, and onItemClick is not called, so only the highlight
     * changes.
     */
    fun selectPosition(position: Int) {
        if (position in mapOptions.indices) {
            val oldPosition = selectedPosition
            selectedPosition = position
            if (oldPosition != -1) {
                notifyItemChanged(oldPosition)
            }
            notifyItemChanged(selectedPosition)

        }
    }
}
