/*
 * Builds, in code, a cover image above a title inside a NativeAdContainer that fills the view,
 * then has GdtAdsBannerRenderer fill them on each setupView call.
 */
package com.velneria.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.velneria.ads.gdt.banner.BannerModel
import com.velneria.ads.gdt.banner.GdtAdsBannerRenderer

/**
 * A banner page showing one native ad: its cover over its title (root of ads_gdt_banner_view).
 */
class AdsGdtBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val nativeAdContainer: NativeAdContainer = NativeAdContainer(context)
    /**
     * CENTER_CROP fills the cover area and cuts off image edges that don't fit its aspect ratio.
     */
    val coverView: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val titleView: TextView = TextView(context)
    private val renderer = GdtAdsBannerRenderer()

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Height 0 with weight 1 gives the cover all the height left after the title's wrapped
        // height, so the title stays visible at any banner height.
        column.addView(coverView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        nativeAdContainer.addView(column, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(nativeAdContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setupView(model: BannerModel?) {
        // A null model is passed on as is.
        renderer.render(model, this)
    }
}
