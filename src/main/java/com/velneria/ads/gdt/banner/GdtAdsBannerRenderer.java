/*
 * Fills an AdsGdtBannerView from the native ad inside a BannerModel and binds the ad to that view.
 * render returns early on any null input. Otherwise it loads the ad image into the cover view at
 * screen width with a 2:1 size and shows the description, falling back to the title. It then
 * registers the title and cover as clickable views and attaches an event listener that only logs.
 */
package com.velneria.ads.gdt.banner;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.base.utils.Trace;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.velneria.ads.AdsRenderer;
import com.velneria.ads.ui.AdsGdtBannerView;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class GdtAdsBannerRenderer implements AdsRenderer<BannerModel, AdsGdtBannerView> {

    private static final String TAG = "GdtAdsBannerRenderer";

    /**
     * Screen width in pixels, read on the first render and reused after that; 0 means it has not
     * been read yet.
     */
    private int cachedWidth;

    @Override
    public void render(BannerModel model, AdsGdtBannerView view) {
        if (model == null || model.getAd() == null || view == null) {
            return;
        }
        final NativeUnifiedADData item = model.getAd();

        if (cachedWidth == 0) {
            cachedWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        String imgUrl = item.getImgUrl();

        // The height is half the width, e.g. a 1080-pixel-wide screen loads a 1080x540 image.
        GlideUtils.loadImage(imgUrl, view.getCoverView(), cachedWidth, cachedWidth / 2);

        // An empty or null description falls back to the title text.
        if (!TextUtils.isEmpty(item.getDesc())) {
            view.getTitleView().setText(item.getDesc());
        } else {
            view.getTitleView().setText(item.getTitle());
        }

        // Removes any click listener previously set on the view itself; clicks are left to the
        // views bound to the ad below.
        view.setOnClickListener(null);

        // Only the title and the cover are passed as clickable, so other parts of the banner are
        // not registered for ad clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view.getTitleView());
        clickableViews.add(view.getCoverView());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        item.bindAdToView(view.getContext(), view.getNativeAdContainer(), params, clickableViews);
        item.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Trace.log(TAG, "【" + TAG + "】[onADExposed]");
            }

            @Override
            public void onADClicked() {
                Trace.log(TAG, "【" + TAG + "】[onADClicked]");

            }

            @Override
            public void onADError(AdError adError) {
                Trace.log(TAG, "【" + TAG + "】[onADError]");

            }

            @Override
            public void onADStatusChanged() {
                Trace.log(TAG, "【" + TAG + "】[onADStatusChanged]");

            }
        });
    }

}
