/*
 * Binds a Tobid native ad's express view into a feed item's container. render skips null input,
 * asks the WMNativeAdData to render and takes its express view. Unless the container already shows
 * that view, it empties the container, detaches the view from any old parent and adds it. It then
 * stores a dislike callback that turns a selection into a feedback click, and an interaction
 * listener that hides the container on error and shows it when render success reports this view.
 */
package com.velneria.ads.gdt.render;

import android.view.View;
import android.view.ViewGroup;

import com.ads.base.utils.Trace;
import com.velneria.ads.AdsModel;
import com.velneria.ads.AdsRenderer;
import com.velneria.ads.gdt.feed.TobidExpressAd;
import com.velneria.ads.ui.AdsFeedExpressView;
import com.velneria.ads.ui.OnFeedbackAdClickedListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

public class TobidExpressAdsRenderer implements AdsRenderer<AdsModel, AdsFeedExpressView> {

    private static final String TAG = "TobidExpressAdsRenderer";

    /**
     * The ad from the last render call; it is replaced each time.
     */
    private TobidExpressAd expressAd;
    private final OnFeedbackAdClickedListener feedbackListener;

    public TobidExpressAdsRenderer(OnFeedbackAdClickedListener listener) {
        feedbackListener = listener;
    }

    @Override
    public void render(AdsModel model, final AdsFeedExpressView feedView) {
        if (model == null || model.getTobidExpressAd() == null || feedView == null) {
            return;
        }
        expressAd = model.getTobidExpressAd();
        WMNativeAdData ad = expressAd.getAd();
        // render is called before getExpressAdView and on every call of this method, even when the
        // view turns out to be displayed already.
        ad.render();
        final View adView = ad.getExpressAdView();
        if (adView == null) {
            Trace.log(TAG, "expressView == null");
            return;
        }

        // A view already first in the container ends the method before the callbacks are replaced.
        if (feedView.adContainer.getChildCount() > 0 && feedView.adContainer.getChildAt(0) == adView) {
            Trace.log(TAG, "expressView has loaded");
            return;
        }

        if (feedView.adContainer.getChildCount() > 0) {
            feedView.adContainer.removeAllViews();
        }

        // A View can have only one parent, so it is detached first; otherwise addView throws
        // IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        feedView.adContainer.addView(adView);
        // Both callbacks are stored on the TobidExpressAd after the view has been added.
        expressAd.setDislikeCallback(new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Trace.log(TAG, "onShow");
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                Trace.log(TAG, "onADClosed");
                // Any dislike selection counts as a feedback click, whatever its index, text or
                // flag.
                if(feedbackListener!=null){
                    feedbackListener.onClicked();
                }
            }

            @Override
            public void onCancel() {
                Trace.log(TAG, "onCancel");
            }
        });
        expressAd.setListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {

            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                Trace.log(TAG, "onAdClicked");

            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError windMillError) {
                Trace.log(TAG, "模版 onADError: "+windMillError.getMessage() );
                // Unlike render success, this handler does not check which view failed, so any
                // error empties and hides the container.
                feedView.adContainer.removeAllViews();
                feedView.adContainer.setVisibility(View.GONE);

            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float v, float v1) {
                Trace.log(TAG, "模版 onAdShow");
                // Success for a different view leaves the visibility unchanged.
                if (view != adView) {
                    return;
                }
                feedView.adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private final long delayMillis = 500;
    private long renderTime;

}
