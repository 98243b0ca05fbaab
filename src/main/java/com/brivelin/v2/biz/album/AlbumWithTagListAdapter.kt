/*
 * Shows one row per footprint group: a title, an optional place line, and up to four thumbnail
 * slots, with a play icon on video items. Each bind hands the row's item and both callbacks to
 * AlbumHolder.bindItem, which resets the recycled views and then fills them. A tap on the title
 * area reports the whole group, and a tap on a thumbnail reports the group's full target_data list
 * and that index.
 */
package com.brivelin.v2.biz.album

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.entity.ResponseFootprintWithTag

import kotlinx.android.synthetic.main.v2_album_with_tag_item.view.*

class AlbumWithTagListAdapter(
        val listener: (listener: ResponseFootprintWithTag) -> Unit,
        val coverClickListener: (list: List<ResponseFootprintDetail>, position: Int) -> Unit
) : RecyclerView.Adapter<AlbumWithTagListAdapter.AlbumHolder>() {

    // The adapter reads its size and items from this list on every call, so replacing or changing
    // it does not redraw any rows until the caller notifies the adapter.
    var albumList: ArrayList<ResponseFootprintWithTag> = ArrayList()

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val item = albumList[position]
        holder.bindItem(
                item = item,
                listener = listener,
                coverClickListener = coverClickListener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_album_with_tag_item, parent, false)
        return AlbumHolder(view)
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(item: ResponseFootprintWithTag, listener: (item: ResponseFootprintWithTag) -> Unit,
                     coverClickListener: (list: List<ResponseFootprintDetail>, position: Int) -> Unit) {
            itemView.tvTagName.text = if (item.tag.isNullOrEmpty()) item.date_str else item.tag

            // 〞未添加标签的标签伪标签〝
            if (item.tag.isNullOrEmpty()) {
                itemView.tvTagName.text = item.date_str
                itemView.tvTagRegion.text = item.place_name
                itemView.tvTagRegion.visibility = View.VISIBLE
                itemView.tvTagName.setTextColor(Color.parseColor("#A0A0A0"))
            } else {
                itemView.tvTagName.text = item.tag
                itemView.tvTagRegion.visibility = View.GONE
                itemView.tvTagName.setTextColor(Color.parseColor("#505050"))
            }

            val albumImages = listOf(itemView.ivAlbum1, itemView.ivAlbum2, itemView.ivAlbum3, itemView.ivAlbum4)
            val playVideoIcons = listOf(itemView.ivPlayVideo1, itemView.ivPlayVideo2, itemView.ivPlayVideo3, itemView.ivPlayVideo4)
            // Every slot is reset before filling because holders are reused; otherwise a two-item
            // group would still show the third and fourth images of an earlier row. INVISIBLE
            // keeps the space of empty slots in the layout.
            albumImages.forEach { it.visibility = View.INVISIBLE }
            playVideoIcons.forEach { it.visibility = View.GONE }
            if (!CollectionUtils.isEmpty(item.target_data)) {
                item.target_data.forEachIndexed { index, itemData ->
                    if (index >= albumImages.size)
                        return@forEachIndexed

                    albumImages[index].visibility = View.VISIBLE
                    GlideUtils.loadImage(itemData.thumbnail_url, albumImages[index])
                    albumImages[index].setOnClickListener {
                        coverClickListener.invoke(item.target_data, index)
                    }
                    playVideoIcons[index].visibility = if ("video" == itemData.content_type) View.VISIBLE else View.GONE
                }
            }

            itemView.frameTag.setOnClickListener { listener.invoke(item) }
        }
    }
}
