/*
 * Base for the trip detail view holders: it passes the binding's root to RecyclerView and makes
 * each subclass bind its own item type with a shared click callback.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 2)
abstract class BaseTripDetailViewHolder<T : TripDetailItem>(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(item: T, onItemClick: (TripDetailItem) -> Unit)
}
