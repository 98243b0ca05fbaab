/*
 * Listener given to each blank-ad banner load in HomePageBannerAdapter; it keeps that pager
 * adapter, but every callback body is empty, so load, error, show and click events change nothing.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import com.touchxd.fusionsdk.ads.banner.BannerAd;
import com.touchxd.fusionsdk.ads.banner.BannerAdListener;

class BannerAdListenerAdapter implements BannerAdListener {

    final HomePageBannerAdapter pagerAdapter;

    BannerAdListenerAdapter(HomePageBannerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onBannerAdLoad(BannerAd bannerAd) {

    }

    @Override
    public void onError(int i, int i1, String s) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClicked(View view) {

    }
}
