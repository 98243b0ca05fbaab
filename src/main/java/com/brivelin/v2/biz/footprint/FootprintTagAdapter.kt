/*
 * Lists footprint groups, each headed by its tag or, when the tag is empty, by its date and place,
 * above up to four cover thumbnails. bindHolder passes the group and both callbacks to the view
 * holder. Tapping a cover calls coverClickListener with the group's whole target_data and the
 * cover's index, while tapping the frame calls listener with the group. Every bind first hides all
 * covers and play icons, so a recycled row never shows covers left from an earlier group.
 */
package com.brivelin.v2.biz.footprint

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.views.RatioImageView
import com.brivelin.v2.entity.ResponseFootprintWithTag

import kotlinx.android.synthetic.main.v2_album_with_tag_item.view.*

class FootprintTagAdapter(
    val listener: (ResponseFootprintWithTag) -> Unit,
    val coverClickListener: (List<ResponseFootprintDetail>, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var tags = ArrayList<ResponseFootprintWithTag>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int) = FootprintTagViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.v2_album_with_tag_item, parent, false)
    )

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FootprintTagViewHolder, position)
    }

    fun bindHolder(holder: FootprintTagViewHolder, position: Int) {
        val tag = tags[position]
        holder.bind(tag, listener, coverClickListener)
    }

    class FootprintTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: ResponseFootprintWithTag, listener: (ResponseFootprintWithTag) -> Unit, coverClickListener: (List<ResponseFootprintDetail>, Int) -> Unit) {
            // This text is set again in the branch below, which also styles the header.
            itemView.tvTagName.text = if (TextUtils.isEmpty(item.tag)) {
                item.date_str
            } else {
                item.tag
            }

            // Untagged groups get a lighter grey header and show the place name; tagged ones hide
            // the region line.
            if (TextUtils.isEmpty(item.tag)) {
                itemView.tvTagName.text = item.date_str
                itemView.tvTagRegion.text = item.place_name
                itemView.tvTagRegion.visibility = View.VISIBLE
                itemView.tvTagName.setTextColor(Color.parseColor("#A0A0A0"))
            } else {
                itemView.tvTagName.text = item.tag
                itemView.tvTagRegion.visibility = View.GONE
                itemView.tvTagName.setTextColor(Color.parseColor("#505050"))
            }

            val albums = arrayListOf<RatioImageView>(itemView.ivAlbum1,
                itemView.ivAlbum2,
                itemView.ivAlbum3,
                itemView.ivAlbum4)
            val albumsVideoPlay = arrayListOf<ImageView>(itemView.ivPlayVideo1,
                itemView.ivPlayVideo2,
                itemView.ivPlayVideo3,
                itemView.ivPlayVideo4)

            // Covers are made INVISIBLE rather than GONE, so a group with fewer than four
            // footprints keeps the empty slots' space in the layout.
            for (ivAlbum in albums) {
                ivAlbum.visibility = View.INVISIBLE
            }

            for (imageView in albumsVideoPlay) {
                imageView.visibility = View.GONE
            }

            // Show covers for at most as many footprints as there are cover slots
            if (!CollectionUtils.isEmpty(item.target_data)) {
                // i is both the slot index and the index into target_data, so cover i opens
                // footprint i; with six footprints, indices 0 to 3 get covers and the loop stops
                // when i reaches 4.
                var i = 0
                for (detail in item.target_data) {
                    if (i >= albums.size) {
                        break
                    }

                    albums[i].visibility = View.VISIBLE
                    GlideUtils.loadImage(detail.thumbnail_url, albums[i])
                    // Each cover gets a new listener holding its index, replacing any listener set
                    // on that view in an earlier bind.
                    albums[i].setOnClickListener(TagCoverClickListener(i, item, coverClickListener, listener))

                    albumsVideoPlay[i].visibility = if ("video" == detail.content_type) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    i++
                }
            }

            itemView.frameTag.setOnClickListener(TagFrameClickListener(item, coverClickListener, listener))

        }

    }

}
