/*
 * Lists album items, each row showing a thumbnail, a title and a count in parentheses.
 * onBindViewHolder casts the holder to MineAlbumViewHolder, which fills the row. It also attaches
 * a listener that passes the album to the adapter's callback. albums is read directly, so changes
 * to it appear only once the adapter is told to refresh.
 */
package com.brivelin.v2.biz.footprint

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.v2.entity.ResponseMineFootprintItem

import kotlinx.android.synthetic.main.v2_album_item.view.*

class MineAlbumAdapter(
    val listener: (ResponseMineFootprintItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var albums = ArrayList<ResponseMineFootprintItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int) = MineAlbumViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.v2_album_item, parent, false)
    )

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as MineAlbumViewHolder, position)
    }

    fun bindHolder(holder: MineAlbumViewHolder, position: Int) {
        val album = albums[position]
        holder.bind(album, listener)
    }

    class MineAlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * SetTextI18n is suppressed because the count text is built by string interpolation rather
         * than from a resource.
         */
        @SuppressLint("SetTextI18n")
        fun bind(item: ResponseMineFootprintItem, listener: (ResponseMineFootprintItem) -> Unit) {
            GlideUtils.loadImage(item.thumbnail_url, itemView.ivAlbum)

            itemView.tvName.text = item.title
            // A cnt of 12, for example, displays as (12).
            itemView.tvCount.text = "(${item.cnt})"
            itemView.setOnClickListener(MineAlbumClickListener(item, listener))
        }

    }

}
