/*
 * Lists footprints as a photo wall. Each row shows a thumbnail loaded through GlideUtils and the
 * place name, and a tap reports that row's position to the onItemClick lambda given to the
 * constructor.
 */
package com.brivelin.sixfootPro.biz.homepage

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils

import java.util.ArrayList

class PhotoWallAdapter (val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<PhotoWallAdapter.PhotoWallViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so callers must call a notify method
     * afterwards for the wall to redraw.
     */
    var footprints: List<ResponseFootprintDetail> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoWallViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.v2_photo_wall_item, parent, false)
        return PhotoWallViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoWallViewHolder, position: Int) {
        holder.bind(footprints[position], position, onItemClick)
    }

    override fun getItemCount(): Int = footprints.size

    class PhotoWallViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: ResponseFootprintDetail, position: Int, onItemClick: (Int) -> Unit) {
            GlideUtils.loadImage(item.thumbnail_url, itemView.findViewById<ImageView>(R.id.ivPhotoWallCover))
            itemView.findViewById<TextView>(R.id.tvPhotoWallTag).text = item.place_name
            itemView.setOnClickListener {
                // The position captured here comes from the most recent bind, so it matches the
                // list only while rows are rebound after the list changes.
                onItemClick(position)
            }
        }

    }

}
