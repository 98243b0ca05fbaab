/*
 * Shows footprint details as a photo wall: each cell loads thumbnail_url through GlideUtils, shows
 * place_name as its tag, and reports its adapter position to the listener on click.
 */
package com.brivelin.sixfootPro.biz.homepage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils

class HomePagePhotoWallAdapter(val listener: (Int) -> Unit) : RecyclerView.Adapter<HomePagePhotoWallAdapter.PhotoWallHolder>() {

    /**
     * Assigning a new list triggers no notify call here, so views refresh only when the adapter is
     * told to.
     */
    var items: List<ResponseFootprintDetail> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoWallHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.v2_photo_wall_item, parent, false)
        return PhotoWallHolder(view)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PhotoWallHolder, position: Int) {
        holder.bind(items[position], position, listener)
    }

    class PhotoWallHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ResponseFootprintDetail, p: Int, listener: (Int) -> Unit) {
            GlideUtils.loadImage(item.thumbnail_url,itemView.findViewById<ImageView>(R.id.ivPhotoWallCover))
            itemView.findViewById<TextView>(R.id.tvPhotoWallTag).text=item.place_name
            // Each bind replaces the previous click listener, so a recycled view reports the
            // position it was last bound to.
            itemView.setOnClickListener { listener.invoke(p) }
        }
    }
}
