/*
 * Shows tracks the user can pick, one row per SelectableTrackItem, with formatted distance,
 * duration, date and start place. setItems replaces the whole backing list and rebinds every row.
 * Each bind rebuilds the row's look from the item's isAdded flag and reattaches both click
 * handlers. Taps on the info area go to onItemClick and taps on the select button go to
 * onAddClick. Both fire only for items not yet added, and nothing happens while listener is null.
 */
package com.brivelin.sixfootPro.biz.record2.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.model.SelectableTrackItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SelectableTrackAdapter : RecyclerView.Adapter<SelectableTrackAdapter.ViewHolder>() {

    /**
     * setItems copies elements in, so later changes to the caller's list show only after setItems
     * is called again.
     */
    private val items = mutableListOf<SelectableTrackItem>()
    var listener: ItemListener? = null

    interface ItemListener {
        fun onItemClick(track: SelectableTrackItem)
        fun onAddClick(track: SelectableTrackItem)
    }

    fun setItems(newItems: List<SelectableTrackItem>) {
        items.clear()
        items.addAll(newItems)
        // This is a full refresh with no per-item diff, so every visible row rebinds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_selectable_track, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutInfo: LinearLayout = itemView.findViewById(R.id.layoutInfo)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        private val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val tvLocation: TextView = itemView.findViewById(R.id.tvLocation)
        private val tvSelect: TextView = itemView.findViewById(R.id.tvSelect)

        fun bind(item: SelectableTrackItem) {
            tvName.text = item.name
            // distance is read as meters, so 12345 shows as "12.3 km". The default locale picks
            // the decimal separator.
            tvDistance.text = String.format("%.1f km", item.distance / 1000.0)
            tvDuration.text = formatDuration(item.duration)
            tvDate.text = formatDate(item.occurtime)
            // A null place clears the text instead of leaving a recycled row's old value.
            tvLocation.text = item.startPlaceName ?: ""

            // 已添加状态：灰色 + 禁用
            if (item.isAdded) {
                // Each branch sets every property the other touches, since a recycled row may
                // still hold the other state.
                tvSelect.text = "已添加"
                tvSelect.setTextColor(Color.parseColor("#999999"))
                tvSelect.setBackgroundResource(R.drawable.bg_circle_green)
                tvSelect.alpha = 0.4f
                // Disabling stops the button's own clicks; its listener also checks isAdded.
                tvSelect.isEnabled = false
                itemView.alpha = 0.6f
            } else {
                tvSelect.text = "添加"
                tvSelect.setTextColor(Color.WHITE)
                tvSelect.setBackgroundResource(R.drawable.bg_circle_green)
                tvSelect.alpha = 1f
                tvSelect.isEnabled = true
                itemView.alpha = 1f
            }

            // 点击信息区域（名称/距离/时长等）→ 条目点击
            layoutInfo.setOnClickListener {
                // layoutInfo is never disabled, so this check alone blocks item clicks on added
                // tracks.
                if (!item.isAdded) {
                    listener?.onItemClick(item)
                }
            }
            // 点击"添加"按钮 → 添加
            tvSelect.setOnClickListener {
                if (!item.isAdded) {
                    listener?.onAddClick(item)
                }
            }
        }

        private fun formatDuration(seconds: Int): String {
            // 3725 s gives h 1 and m 2, shown as "1h2m". Under a minute gives "0min", and leftover
            // seconds are dropped.
            val h = seconds / 3600
            val m = (seconds % 3600) / 60
            return if (h > 0) "${h}h${m}m" else "${m}min"
        }

        private fun formatDate(timestamp: Long): String {
            return try {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // timestamp is in seconds and Date takes milliseconds, hence the factor of 1000. A
                // new formatter per call uses the default locale and time zone.
                sdf.format(Date(timestamp * 1000))
            } catch (e: Exception) { "" }
        }
    }
}
