/*
 * Shows a single banner ad in a fragment. The layout is inflated without being attached to the
 * container. Once the view exists, an ad slot code is built and passed to SixfootADApiService
 * together with the layout's FrameLayout as the host and a listener that ignores every callback.
 */
package com.brivelin.sixfootPro.biz.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.v2.biz.sixfootAD.SixfootADApiService
import com.touchxd.fusionsdk.model.AdCode

class AdMobileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ad_information_item, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val code = AdCode.Builder()
                .setCodeId("240227154082660352") //广告位id
                .build()
        // requireView works here because onViewCreated runs only after onCreateView has returned
        // the inflated layout, and that layout must contain view_ad.
        SixfootADApiService.loadAd(code, this.requireView().findViewById<FrameLayout>(R.id.view_ad), EmptyBannerAdListener())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
