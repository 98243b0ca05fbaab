/*
 * Shows a grid of footprint thumbnails from details, with an optional selection mode that reveals
 * a checkbox on each cell. Each bind hands the view holder the item, its position, the mode flag
 * and its checked state. The holder then sets visibility, loads the image and attaches two click
 * listeners. Nothing here notifies the adapter when details, selectable or selected change, so
 * views update only on a later bind.
 */
package com.brivelin.v2.biz.footprint

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils

import kotlinx.android.synthetic.main.v2_album_with_all_item.view.*

class FootprintDetailAdapter(
    val listener: (ResponseFootprintDetail, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Backing list for getItemCount and bindHolder, indexed by adapter position.
    var details = ArrayList<ResponseFootprintDetail>()
    var selectable = false
    // Items currently checked while in selection mode
    var selected = ArrayList<ResponseFootprintDetail>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int) = FootprintDetailViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.v2_album_with_all_item, parent, false)
    )

    override fun getItemCount(): Int {
        return details.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FootprintDetailViewHolder, position)
    }

    fun bindHolder(holder: FootprintDetailViewHolder, position: Int) {
        val detail = details[position]
        // Checked state is false whenever selection mode is off, even if the item is still in
        // selected; contains relies on the item's equals.
        holder.bind(detail, listener, position, selectable, selectable && selected.contains(detail))
    }

    class FootprintDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ResponseFootprintDetail, listener: (ResponseFootprintDetail, Int) -> Unit, position: Int, selectable: Boolean, selected: Boolean) {
            itemView.cbxSelect.visibility = if (selectable) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (selectable) {
                // isChecked is only written in selection mode, so a hidden box keeps whatever
                // state its recycled view last had.
                itemView.cbxSelect.isChecked = selected
            }

            GlideUtils.loadImage(item.thumbnail_url, itemView.ivAlbum)

            if ("video" == item.content_type) {
                itemView.ivPlayVideo.visibility = View.VISIBLE
            } else {
                itemView.ivPlayVideo.visibility = View.GONE
            }

            // Row and checkbox taps both reach the same listener with the same arguments, so the
            // callback cannot tell which was tapped.
            itemView.setOnClickListener(DetailClickListener(selectable, selected, item, listener, position))
            itemView.cbxSelect.setOnClickListener(DetailCheckBoxClickListener(selectable, selected, item, listener, position))
        }

    }

}
