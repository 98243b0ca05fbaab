/*
 * Shows a native express ad inside a big-image view holder, and removes the adapter's ad items
 * when that ad is closed or fails to load.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import com.touchxd.fusionsdk.ads.nativ.NativeExpressAd;
import com.touchxd.fusionsdk.ads.nativ.NativeExpressAdListener;

import java.util.List;

class AdLoadListener implements NativeExpressAdListener {

    final HomePageAdapter adapter;
    final HomePageAdapter.BigImageWithTitleViewHolder holder;

    AdLoadListener(HomePageAdapter adapter, HomePageAdapter.BigImageWithTitleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd> list) {
        // Only the first loaded ad is used: its view goes into holder.viewAd, and render() is
        // called after that.
        NativeExpressAd ad = list.get(0);
        View view = ad.getNativeExpressView();
        holder.viewAd.addView(view);
        ad.render();
    }

    @Override
    public void onRenderSuccess(NativeExpressAd nativeExpressAd) {
    }

    @Override
    public void onRenderFail(NativeExpressAd nativeExpressAd) {

    }

    @Override
    public void onAdShow(NativeExpressAd nativeExpressAd) {

    }

    @Override
    public void onAdClicked(NativeExpressAd nativeExpressAd, View view) {

    }

    @Override
    public void onAdClosed(NativeExpressAd nativeExpressAd) {
        adapter.removeAdItems();
    }

    @Override
    public void onError(int i, int i1, String s) {
        // A load error is treated like a close, so the adapter drops its ad items in both cases.
        adapter.removeAdItems();
    }
}
