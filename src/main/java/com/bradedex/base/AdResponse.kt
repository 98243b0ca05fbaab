package com.bradedex.base

import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdViewConfiguration

/**
 * The ad unit an ad manager loads: its id and the size asked for (absent from the tree; written from
 * its caller AdManager).
 */
class AdResponse(val adUnitId: String) {
    var adSize: AdSize? = null
    var viewConfiguration: BMaxAdViewConfiguration? = null

    private var clickViews: List<View>? = null
    private var nonClickViews: List<View>? = null
    private var container: ViewGroup? = null

    fun applyConfiguration(configuration: BMaxAdViewConfiguration) {
        viewConfiguration = configuration
    }

    fun setClickViews(views: List<View>?) {
        clickViews = views
    }

    fun setNonClickViews(views: List<View>?) {
        nonClickViews = views
    }

    fun setContainer(view: ViewGroup?) {
        container = view
    }
}
