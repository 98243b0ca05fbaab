/*
 * Shows map sources as selectable rows followed by one trailing "add" row, where each MapSourceV2
 * holds either a built-in MapSource or an RMCustomMapSource and onBindViewHolder picks the binding
 * by whichever is non-null. Selection is kept twice, as selectedMapId (a string id) and
 * selectedPosition (a row index). The bind methods fill in the index from the id the first time a
 * matching row binds, clicks update both and refresh the old and new rows, and replaceData
 * recomputes the index after the list changes. Clicks, the add row and delete buttons report to
 * the owner through onItemClick, onAdd and onDelete.
 */
package com.brivelin.v3.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapSourceItemAddBinding
import com.brivelin.sixfoot.databinding.MapSourceItemOptionBinding
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.models.RMCustomMapSource

/**
 * 地图选项适配器
 */
class MapOptionAdapterV3(
    private val context: Context,
    private val mapSources: MutableList<MapSourceV2>?,
    private var selectedMapId: String,
    private val onItemClick: (String,MapSourceV2) -> Unit,
    private val onAdd: () -> Unit,
    private val onDelete: (Long,Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the checked row, or NO_POSITION when none is known yet; it must point at the row
     * whose id equals selectedMapId.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to choose the layout.
     */
    companion object {
        const val typeOption = 0
        const val typeAdd = 1
    }

    /**
     * One slot more than the list for the add row, e.g. 3 sources give 4 items; a null list still
     * shows the add row alone.
     */
    override fun getItemCount(): Int {
        return if (mapSources == null) 1 else mapSources.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (mapSources == null) {
            typeAdd
        } else {
            // The position equal to the list size is the slot just past the last source, so the
            // add row always comes last.
            if (position == mapSources.size) {
                typeAdd
            } else {
                typeOption
            }
        }
    }

    inner class MapOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MapSourceItemOptionBinding.bind(itemView)

        fun bindSource(source: MapSource?, position: Int) {
            if (source == null) {
                return
            }
            // Looks up a drawable in the app package whose resource name equals
            // source.attribution.
            val thumbnailResId =
                context.resources.getIdentifier(
                    source.attribution,"drawable",context.packageName)

            // 尚未定位选中项时，根据已选地图ID确定选中位置
            if (selectedMapId == source.id && selectedPosition == RecyclerView.NO_POSITION) {
                selectedPosition = position
            }

            // Cancels any Glide load still aimed at this recycled thumbnail, so an image started
            // for a custom row cannot replace the local drawable afterwards.
            Glide.with(binding.mapThumbnail.context).clear(binding.mapThumbnail)
            binding.mapThumbnail.setImageResource(thumbnailResId)
            binding.mapName.text = source.name
            binding.checkedIndicator.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        fun bindCustomSource(source: RMCustomMapSource?, position: Int) {
            if (source == null) {
                return
            }
            // 尚未定位选中项时，根据已选地图ID确定选中位置
            if (selectedMapId == source.id.toString() && selectedPosition == RecyclerView.NO_POSITION) {
                selectedPosition = position
            }

            // Custom sources show an image loaded from their stored path instead of a bundled
            // drawable.
            GlideUtils.loadImage(source.imagePath, binding.mapThumbnail)

            binding.mapName.text = source.name
            binding.checkedIndicator.visibility =
                if (selectedPosition == position) View.VISIBLE else View.GONE
        }

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == typeOption) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.map_source_item_option, parent, false)
            return MapOptionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.map_source_item_add, parent, false)
            return MapAddOptionViewHolder(view)
        }
    }

    /**
     * 获取地图选项集合
     */
    fun getMapSources(): List<MapSourceV2> = mapSources ?: emptyList()

    /**
     * ViewHolder：添加地图
     */
    class MapAddOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MapSourceItemAddBinding.bind(itemView)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MapOptionViewHolder) {
            // getOrNull returns null for the add position or a null list, so nothing is bound for
            // those.
            val item = getMapSources().getOrNull(position)

            val mapSource = item?.mapSource
            val customMapSource = item?.customMapSource
            if (item != null && mapSource != null) {
                holder.bindSource(mapSource, position)
                // 设置选中状态
                holder.itemView.isSelected = position == selectedPosition
                holder.binding.checkedIndicator.visibility =
                    if (position == selectedPosition) View.VISIBLE else View.GONE

                // Built-in sources cannot be deleted; INVISIBLE keeps the button's space in the
                // row layout.
                holder.binding.deleteButton.visibility = View.INVISIBLE

                // The position captured at bind time is compared with the selection, while the new
                // index is read from adapterPosition; both the old and the new rows are notified
                // so that only one indicator stays visible.
                holder.itemView.setOnClickListener {
                    if (position != selectedPosition) {
                        val oldPosition = selectedPosition
                        selectedPosition = holder.adapterPosition

                        // 如果有之前选中的项，通知其更新
                        if (oldPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(oldPosition)
                        }

                        // 通知当前选中的项更新
                        notifyItemChanged(selectedPosition)

                        // 设置选中的地图ID
                        selectedMapId = mapSource.id ?: ""
                        // A null built-in id is reported as an empty string, the same value
                        // resolveSourceId gives.
                        onItemClick(mapSource.id ?: "", item)
                    }
                }
            } else if (item != null && customMapSource != null) {
                holder.bindCustomSource(customMapSource, position)
                // 设置选中状态
                holder.itemView.isSelected = position == selectedPosition
                holder.binding.checkedIndicator.visibility =
                    if (position == selectedPosition) View.VISIBLE else View.GONE

                holder.binding.deleteButton.visibility = View.VISIBLE
                // The row in use is refused with a toast; any other custom row passes its numeric
                // id to onDelete.
                holder.binding.deleteButton.setOnClickListener {
                    if(selectedPosition==position){
                        Toast.makeText(context, "正在使用该地图", Toast.LENGTH_SHORT).show();
                        return@setOnClickListener
                    }
                    onDelete(customMapSource.id,selectedPosition==position)
                }
                holder.itemView.setOnClickListener {
                    if (position != selectedPosition) {
                        val oldPosition = selectedPosition
                        selectedPosition = holder.adapterPosition

                        // 如果有之前选中的项，通知其更新
                        if (oldPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(oldPosition)
                        }

                        // 通知当前选中的项更新
                        notifyItemChanged(selectedPosition)

                        // 设置选中的地图ID
                        selectedMapId = customMapSource.id.toString()
                        onItemClick(customMapSource.id.toString(), item)
                    }
                }

            }
        } else if (holder is MapAddOptionViewHolder) {
            // The add row only forwards its click; the adapter itself does not change the list
            // here.
            holder.itemView.setOnClickListener {
                onAdd()
            }
        }
    }

    /**
     * Prefers the built-in id, then the custom id as text, else an empty string; these are the
     * same string forms that clicks store in selectedMapId.
     */
    fun resolveSourceId(v:MapSourceV2):String{
        return v.mapSource?.id ?: v.customMapSource?.id?.toString() ?: ""
    }

    /**
     * Copies data into the held list in place, then sets the selection: clearSelection wins over
     * selectFirst, and otherwise the remembered id is searched for again, e.g. id "42" in rows [a,
     * 42] gives position 1 and a missing id gives NO_POSITION.
     */
    fun replaceData(
        data: List<MapSourceV2>,
        selectFirst: Boolean = false,
        clearSelection: Boolean = false
    ) {
        mapSources?.clear()
        mapSources?.addAll(data)
        when {
            clearSelection -> {
                selectedMapId   = ""
                selectedPosition = RecyclerView.NO_POSITION
            }
            selectFirst && data.isNotEmpty() -> {
                selectedMapId   = resolveSourceId(data.first())
                selectedPosition = 0
            }
            else -> {
                // 根据已有的 selectedMapId 重新定位位置
                selectedPosition = data.indexOfFirst { resolveSourceId(it) == selectedMapId }.takeIf { it >= 0 } ?: RecyclerView.NO_POSITION
            }
        }
        // Every row is refreshed because the positions of all rows may have shifted.
        notifyDataSetChanged()
    }


    /** 外部可以程序化选中 */
    fun selectPosition(position: Int) {
        // Accepts only source rows 0 to size-1, so the add row and any position in a null list are
        // rejected; selectedMapId and onItemClick are left untouched.
        if (position < 0 || position >= (mapSources?.size ?: 0)) return
        val old = selectedPosition
        selectedPosition = position
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }
}
