package com.brivelin.v3.detail.adapter

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ItemTripDetailDistanceBinding
import com.brivelin.v3.detail.model.TripDetailItem

@NBSInstrumented
@StabilityInferred(parameters = 0)
class DistanceViewHolder(
    private val binding: ItemTripDetailDistanceBinding,
) : BaseTripDetailViewHolder<TripDetailItem.DistanceCard>(binding) {

    override fun bind(item: TripDetailItem.DistanceCard, onItemClick: (TripDetailItem) -> Unit) {
        binding.setData(item.data)
        binding.executePendingBindings()

        val url = item.data.imageUrl
        val resId = item.data.imageResId
        // A remote URL wins over a bundled resource; with neither, the image is hidden.
        when {
            // A blank URL counts as absent and falls through to the resource.
            !url.isNullOrBlank() -> {
                binding.cardImage.visibility = View.VISIBLE
                Glide.with(binding.root.context)
                    .load(url)
                    .into(binding.cardImage)
            }

            resId != null -> {
                binding.cardImage.visibility = View.VISIBLE
                binding.cardImage.setImageResource(resId)
            }

            else -> {
                binding.cardImage.visibility = View.GONE
                // Clearing the drawable keeps a recycled card from holding the previous item's
                // image.
                binding.cardImage.setImageDrawable(null)
            }
        }

        binding.cardAction.setOnClickListener { onItemClick(item) }
    }
}
