/*
 * Puts a GDT express ad view into a feed item's container and reacts to its render and close
 * events. render skips null input or a missing view, and returns early when the container already
 * shows this exact view. Otherwise it clears the container, detaches the view from any old parent,
 * adds it, stores a listener on the GdtExpressAd and then asks the view to render. The listener
 * shows the container on render success, empties and hides it on failure, and forwards a close to
 * the feedback listener; these three handlers ignore events for any other view.
 */
package com.velneria.ads.gdt.render;

import android.view.View;
import android.view.ViewGroup;

import com.ads.base.utils.Trace;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.velneria.ads.AdsModel;
import com.velneria.ads.AdsRenderer;
import com.velneria.ads.gdt.feed.GdtExpressAd;
import com.velneria.ads.ui.AdsFeedExpressView;
import com.velneria.ads.ui.OnFeedbackAdClickedListener;

import java.util.List;

public class GdtExpressAdsRenderer implements AdsRenderer<AdsModel, AdsFeedExpressView> {

    private static final String TAG = "GDTExpressAdsRenderer";

    /**
     * The ad from the most recent render call; it is reassigned each time, so one renderer
     * instance tracks only the last model.
     */
    private GdtExpressAd expressAd;
    /**
     * Called when the ad is closed; may be null, in which case a close only logs.
     */
    private final OnFeedbackAdClickedListener feedbackListener;

    public GdtExpressAdsRenderer(OnFeedbackAdClickedListener listener) {
        feedbackListener = listener;
    }

    @Override
    public void render(AdsModel model, final AdsFeedExpressView feedView) {
        if (model == null || model.getGdtExpressAd() == null || feedView == null) {
            return;
        }
        expressAd = model.getGdtExpressAd();
        final NativeExpressADView adView = expressAd.getView();
        if (adView == null) {
            Trace.log(TAG, "expressView == null");
            return;
        }

        // Returns before a new listener is stored or render is called again when the first child
        // is already this view, e.g. when the same item is bound twice.
        if (feedView.adContainer.getChildCount() > 0 && feedView.adContainer.getChildAt(0) == adView) {
            Trace.log(TAG, "expressView has loaded");
            return;
        }

        if (feedView.adContainer.getChildCount() > 0) {
            feedView.adContainer.removeAllViews();
        }

        // A View can have only one parent; addView below throws IllegalStateException if the view
        // is still attached elsewhere, e.g. to a recycled item.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        feedView.adContainer.addView(adView);

        // The listener is stored on the GdtExpressAd object rather than registered on adView in
        // this method.
        expressAd.setListener(new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Trace.log(TAG, "模版 onAdShow");
                // Events carry the view they refer to; a different view means a different ad, so
                // the container is left alone.
                if (nativeExpressADView != adView) {
                    return;
                }
                feedView.adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Trace.log("JRTTExpressAdsRenderer", "模版 onRenderFail ");
                if (nativeExpressADView != adView) {
                    return;
                }
                // Failure empties the container and hides it, so no blank slot remains in the
                // feed.
                feedView.adContainer.removeAllViews();
                feedView.adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Trace.log(TAG, "onAdClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Trace.log(TAG, "onADClosed");
                if (nativeExpressADView != adView) {
                    return;
                }
                // A close is reported as a feedback click.
                if (feedbackListener != null) {
                    feedbackListener.onClicked();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {

            }
        });
        // Rendering is requested only after the view is attached and the listener is stored.
        adView.render();
    }

    private final long delayMillis = 500;
    private long renderTime;

}
