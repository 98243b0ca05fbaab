/*
 * Binds the distance card of the trip detail list. The data binding fills the card, then the
 * difficulty icon is loaded from a URL, set from a local resource, or hidden, and the container
 * reports clicks to the shared callback.
 */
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
        binding.setDistanceData(item.data)
        binding.executePendingBindings()

        val url = item.data.difficultyIconUrl
        val resId = item.data.difficultyIconRes
        // A non-blank URL wins over the resource id; the other branches clear any pending Glide
        // load first, so a reused holder cannot get an older image painted over its new icon.
        when {
            !url.isNullOrBlank() -> {
                binding.difficultyIconView.visibility = View.VISIBLE
                Glide.with(binding.root.context)
                    .load(url)
                    .into(binding.difficultyIconView)
            }

            resId != null -> {
                binding.difficultyIconView.visibility = View.VISIBLE
                Glide.with(binding.root.context).clear(binding.difficultyIconView)
                binding.difficultyIconView.setImageResource(resId)
            }

            else -> {
                // GONE also removes the icon's space from the layout.
                binding.difficultyIconView.visibility = View.GONE
                Glide.with(binding.root.context).clear(binding.difficultyIconView)
                binding.difficultyIconView.setImageDrawable(null)
            }
        }

        binding.distanceContainer.setOnClickListener { onItemClick(item) }
    }
}
