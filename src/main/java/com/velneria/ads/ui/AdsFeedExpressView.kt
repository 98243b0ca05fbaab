package com.velneria.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velneria.ads.AdsChannel
import com.velneria.ads.AdsModel
import com.velneria.ads.gdt.render.GdtExpressAdsRenderer
import com.velneria.ads.gdt.render.TobidExpressAdsRenderer

/**
 * A feed slot for one template ad (root of ads_feed_express_view). The ad view goes into
 * [adContainer], which stays hidden until the ad has rendered.
 */
class AdsFeedExpressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JvmField
    val adContainer: FrameLayout = FrameLayout(context).apply { visibility = GONE }

    init {
        addView(adContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Renders the model's ad with the renderer of its source. When [closable], closing or
     * disliking the ad tells [listener].
     */
    fun bind(model: AdsModel?, closable: Boolean, listener: OnFeedbackAdClickedListener?) {
        val feedback = if (closable) listener else null
        if (model?.source == AdsChannel.GDT) {
            GdtExpressAdsRenderer(feedback).render(model, this)
        } else {
            TobidExpressAdsRenderer(feedback).render(model, this)
        }
    }
}
