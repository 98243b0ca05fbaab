/*
 * Shows footprint media items, images or videos, from v2_album_with_all_item, with an optional
 * selection mode. When selectionMode is on, each row shows a checkbox that is ticked if its item
 * is in selectedList. Video items show a play icon. A tap on the row and a tap on the checkbox
 * both call the same constructor callback with the item and its bound position. The adapter never
 * changes selectionMode or selectedList itself, so the caller updates them in that callback and
 * then notifies the adapter to redraw.
 */
package com.brivelin.v2.biz.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.views.RatioImageView

class AlbumWithAllListAdapter(val onItemClickListener: (item: ResponseFootprintDetail, position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Switching this has no visible effect until the caller notifies the adapter, because it is
     * read only while binding.
     */
    var selectionMode = false
    var albumList = ArrayList<ResponseFootprintDetail>()
    /**
     * Ticked state is found with contains, so entries must compare equal to those in albumList
     * under ResponseFootprintDetail's equals.
     */
    var selectedList = ArrayList<ResponseFootprintDetail>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAlbumHolder(holder as AlbumHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAlbumHolder(parent, viewType)
    }

    fun createAlbumHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_album_with_all_item, parent, false)
        return AlbumHolder(view)
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    fun bindAlbumHolder(holder: AlbumHolder, position: Int) {
        val albumItem = albumList[position]
        // Outside selection mode a row counts as unticked, whatever selectedList holds.
        val checked = if (selectionMode) selectedList.contains(albumItem) else false
        holder.bind(
            albumItem,
            onItemClickListener, position,
            selectionMode, checked
        )
    }


    class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The position is captured at bind time, so callbacks report the position from the row's
         * last bind.
         */
        fun bind(
            item: ResponseFootprintDetail,
            listener: (item: ResponseFootprintDetail, position: Int) -> Unit,
            position: Int,
            selectionMode: Boolean,
            checked: Boolean
        ) {
            // GONE rather than INVISIBLE, so in normal mode the checkbox takes no space in the
            // row.
            itemView.findViewById<CheckBox>(R.id.cbxSelect).visibility = if (selectionMode) View.VISIBLE else View.GONE
            if (selectionMode) {
                // The ticked state is only set in selection mode; a hidden checkbox keeps its old
                // state until it is bound in selection mode again.
                itemView.findViewById<CheckBox>(R.id.cbxSelect).isChecked = checked
            }
            GlideUtils.loadImage(item.thumbnail_url, itemView.findViewById<RatioImageView>(R.id.ivAlbum))
            if (item.content_type == "video") {
                itemView.findViewById<ImageView>(R.id.ivPlayVideo).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.ivPlayVideo).visibility = View.GONE
            }

            itemView.setOnClickListener {
                onAlbumItemClicked(listener, item, position, it)
            }
            // A CheckBox toggles its own state on click before this runs; the callback decides
            // what selectedList holds, and the next bind shows that choice.
            itemView.findViewById<CheckBox>(R.id.cbxSelect).setOnClickListener {
                onCheckboxClicked(listener, item, position, it)
            }
        }

        private fun onAlbumItemClicked(
            listener: (item: ResponseFootprintDetail, position: Int) -> Unit?,
            item: ResponseFootprintDetail,
            position: Int,
            view: View
        ) {
            listener.invoke(item, position)
        }

        private fun onCheckboxClicked(
            listener: (item: ResponseFootprintDetail, position: Int) -> Unit?,
            item: ResponseFootprintDetail,
            position: Int,
            view: View
        ) {
            listener.invoke(item, position)
        }
    }
}
