/*
 * Makes the whole section layout clickable and reports this toggle item through onItemClick. No
 * data is bound, only the listener, which is replaced on every bind so a recycled holder reports
 * its current item.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.databinding.ItemTripDetailSectionToggleBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class SectionToggleViewHolder(
    private val binding: ItemTripDetailSectionToggleBinding
) : BaseTripDetailViewHolder<TripDetailItem.SectionToggle>(binding) {
    override fun bind(item: TripDetailItem.SectionToggle, onItemClick: (TripDetailItem) -> Unit) {
        binding.sectionLayout.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onItemClick(item)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
