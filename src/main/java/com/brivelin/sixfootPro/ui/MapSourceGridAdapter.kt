/*
 * Backs the map-source grid. Each cell shows a source's name and a drawable found by using the
 * source's attribution string as the drawable name. The cell whose id equals currentMapId has its
 * name marked selected. A click stores the new id, rebinds the old and new highlighted cells so
 * the highlight moves, and then passes the id and position to the callback.
 */
package com.brivelin.sixfootPro.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R

class MapSourceGridAdapter(
    private val mContext: Context,
    private val dataList: List<MapSource?>,
    private var currentMapId: String,
    private val onMapSourceSelected: (id: String, position: Int) -> Unit
) :
    RecyclerView.Adapter<MapSourceGridAdapter.ViewHolder>() {
    /**
     * Position of the highlighted cell, updated while binding the current map's cell and on each
     * click. It starts at 0, so a click before that cell is bound rebinds cell 0.
     */
    private var lastPosition = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById<View>(R.id.map_source_chooser_name) as TextView
        val image: ImageView =
            itemView.findViewById<View>(R.id.map_source_chooser_image) as ImageView
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val item = dataList[i]
        val isCurrentMap = item?.id == currentMapId
        if (isCurrentMap) {
            lastPosition = viewHolder.adapterPosition
        }
        viewHolder.name.text = item?.name
        val res = mContext.resources
        // getIdentifier returns 0 when no drawable has that name, including when the attribution
        // is null.
        val res_id = res.getIdentifier(item?.attribution, "drawable", mContext.packageName)
        viewHolder.image.setImageResource(res_id)
        viewHolder.name.isSelected = isCurrentMap
        viewHolder.itemView.setOnClickListener {
            // A null item or missing id stores an empty string, so no cell is highlighted after
            // rebinding.
            currentMapId = dataList[viewHolder.adapterPosition]?.id ?: ""
            notifyItemChanged(lastPosition)
            notifyItemChanged(viewHolder.adapterPosition)
            lastPosition = viewHolder.adapterPosition
            onMapSourceSelected(item?.id ?: "", viewHolder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.map_source_chooser_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Null entries in the list still count as cells and are bound with a null name.
        return dataList.size
    }
}
