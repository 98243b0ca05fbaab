/*
 * Shows a user's places as rows with a cover image and a name. A tap on a row passes that row's
 * item to the listener given at construction. setItems replaces the whole list and redraws every
 * row, while addItems appends items and notifies only the inserted range.
 */
package com.brivelin.v2.biz.profile.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.ui.RatioImageView
import com.brivelin.v2.entity.ResponseUserPlace

class UserPlaceAdapter(val listener: (ResponseUserPlace) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    val items = ArrayList<ResponseUserPlace>()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlaceHolder).bind(items[position],listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlaceHolder(LayoutInflater.from(parent.context).inflate(R.layout.v2_part_user_place_item,parent,false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items:List<ResponseUserPlace>){
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items:List<ResponseUserPlace>){
        // The start position is taken before adding, so the range begins at the first new item:
        // with 10 existing items and 5 new ones, positions 10 to 14 are notified.
        val start = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(start,items.size)
    }

    class PlaceHolder(itemView:View): RecyclerView.ViewHolder(itemView){

        /**
         * Inside with(itemView), setOnClickListener applies to the whole row. It is set again on
         * every bind, so a recycled row reports its current item.
         */
        fun bind(item: ResponseUserPlace, listener: (ResponseUserPlace) -> Unit) = with(itemView) {
            GlideUtils.loadImage(item.cover_url,itemView.findViewById<RatioImageView>(R.id.ivAlbum))
            itemView.findViewById<TextView>(R.id.tvName).text = item.name
            setOnClickListener { listener(item) }
        }
    }
}
