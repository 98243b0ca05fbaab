/*
 * Shows a list of albums, each inflated from v2_album_item. Each row holds a thumbnail loaded
 * through GlideUtils, the title, and the item count in parentheses. Tapping a row hands that album
 * item to the callback given to the constructor. Callers fill albumList directly.
 */
package com.brivelin.v2.biz.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.views.RatioImageView
import com.brivelin.v2.entity.ResponseMineFootprintItem

class AlbumListAdapter(val onItemClickListener: (item: ResponseMineFootprintItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers replace or edit this list and must notify the adapter themselves, since nothing here
     * calls a notify method.
     */
    var albumList = ArrayList<ResponseMineFootprintItem>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns an AlbumHolder, whatever the
        // view type.
        bindAlbumHolder(holder as AlbumHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAlbumHolder(parent, viewType)
    }

    fun createAlbumHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_album_item, parent, false)
        return AlbumHolder(view)
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    fun bindAlbumHolder(holder: AlbumHolder, position: Int) {
        val albumItem = albumList[position]
        holder.bind(albumItem, onItemClickListener)
    }


    class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ResponseMineFootprintItem, listener: (ResponseMineFootprintItem) -> Unit) {
            GlideUtils.loadImage(item.thumbnail_url, itemView.findViewById<RatioImageView>(R.id.ivAlbum))
            itemView.findViewById<TextView>(R.id.tvName).setText(item.title)
            // A cnt of 12 shows as "(12)".
            itemView.findViewById<TextView>(R.id.tvCount).setText("(" + item.cnt + ")")
            // A new listener is set on every bind, replacing the one a recycled view held, so a
            // tap always reports the item bound last.
            itemView.setOnClickListener {
                onAlbumItemClicked(listener, item, it)
            }
        }
        private fun onAlbumItemClicked(listener: (ResponseMineFootprintItem) -> Unit, item: ResponseMineFootprintItem, view: View) {
            listener.invoke(item)
        }
    }
}
