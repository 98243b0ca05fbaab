/*
 * Lists GeoJSONFileInfo rows in a RecyclerView and forwards each row's clicks to the
 * GeoJSONFileListener given at construction. The caller pushes a whole list through replaceItems,
 * and onBindViewHolder hands each item to ViewHolder.bind. bind fills in the name, the status text
 * and the icon, then sets click handlers that capture that row's item. The adapter never changes
 * an item itself, so a new visibility state only appears after the caller passes an updated list
 * back in.
 */
package com.brivelin.sixfootPro.biz.record2.geojson

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemGeojsonFileBinding

@NBSInstrumented
class GeoJSONFileAdapter(private val listener: GeoJSONFileListener) :
    RecyclerView.Adapter<GeoJSONFileAdapter.ViewHolder>() {

    private val items = mutableListOf<GeoJSONFileInfo>()

    /**
     * Copies the elements into the adapter's own list instead of keeping the caller's list, then
     * redraws every row because no per-item diff is computed.
     */
    fun replaceItems(newItems: List<GeoJSONFileInfo>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGeojsonFileBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    @NBSInstrumented
    inner class ViewHolder(private val binding: ItemGeojsonFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(info: GeoJSONFileInfo) {
            Trace.debug(
                "GeoJSONFileAdapter",
                "bind: id=${info.id}, isVisible=${info.isVisible}"
            )
            binding.tvFileName.text = info.fileName


            // 状态文本
            binding.tvStatus.text = if (info.isVisible) "显示中" else "已隐藏"

            // 显隐图标切换
            binding.ivHide.setImageResource(
                if (info.isVisible) R.drawable.ic_visibility_on
                else R.drawable.ic_visibility_off
            )

            // 点击整行 → 打开
            binding.itemContainer.setOnClickListener {
                listener.onFileOpened(info)
            }
            // 点击眼睛图标 → 隐藏/显示
            binding.ivHide.setOnClickListener {
                // The toggle is forwarded only while the icon has both a parent and a grandparent
                // view; otherwise the click is ignored.
                if (it.parent != null && it.parent.parent != null) {
                    listener.onFileClosed(info)
                }
            }
            // 删除 (the two listener calls of 删除 and 编辑 were crossed: 删除 opened the rename dialog)
            binding.tvDelete.setOnClickListener {
                listener.onFileDeleted(info)
            }
            // 导出
            binding.tvShare.setOnClickListener {
                listener.onFileSaved(info)
            }
            // 编辑
            binding.tvEdit.setOnClickListener {
                listener.onFileFailed(info)
            }
        }
    }
}
