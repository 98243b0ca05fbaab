/*
 * Shows a list of footprint media as rounded, center-cropped thumbnails, each with a delete icon.
 * The adapter keeps the given list and only reads it. It creates a single holder type from
 * stamp_image_item and binds each position by loading the footprint's local path with Glide. Taps
 * on the delete icon and on the row pass the footprint and its position to the two callbacks.
 */
package com.brivelin.v3.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.ads.base.utils.Trace
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.FootprintUtils

@NBSInstrumented
@StabilityInferred(parameters = 0)
class FootprintListAdapter(
    private val context: Context,
    private val mediaList: List<RMFootprintTable>,
    private val onItemRemoveClick: (RMFootprintTable, Int) -> Unit,
    private val onItemClick: (RMFootprintTable, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = mediaList.size

    private fun bindFootprint(holder: FootprintListViewHolder, position: Int) {
        val bean = mediaList[position]
        Trace.log(TAG, "bean: $bean")
        val path = FootprintUtils.getLocalFootprintPath(bean)!!.let {
            if (it.startsWith("file://")) it.replace("file://", "") else it
        }

        Glide.with(context)
            .load(path)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(CenterCrop(), RoundedCorners(dpToPx(10, context))),
                ),
            )
            .into(holder.image)

        // The play icon is hidden on every bind, so a reused view never shows it.
        holder.playIcon.visibility = View.GONE

        holder.deleteIcon.setOnClickListener {
            Trace.log(TAG, "onBindViewHolder: remove $bean")
            onItemRemoveClick(bean, position)
        }
        holder.itemView.setOnClickListener {
            Trace.log(TAG, "onBindViewHolder: click $bean")
            onItemClick(bean, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootprintListViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.stamp_image_item, parent, false)
        return FootprintListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only FootprintListViewHolder.
        bindFootprint(holder as FootprintListViewHolder, position)
    }

    /**
     * Looks up the image, play and delete views once per holder, so binding does not search the
     * view tree again.
     */
    class FootprintListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imageView)
        val playIcon: ImageView = view.findViewById(R.id.playIcon)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_delete)
    }

    companion object {
        private const val TAG = "FootprintListAdapter"
    }
}
