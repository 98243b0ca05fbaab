/* Absent part of the "shadow" mediation's CSJ source, written from its callers. */
package com.dallara.shadow.branch.source.csj;

import android.app.Activity;
import android.view.View;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.source.BannerMaterialBase;

/** A CSJ template banner: its rendered view is laid over the activity on show. */
public class CsjBannerMaterial extends BannerMaterialBase {
    /**
     * The SDK's template ad object; show and dismiss both take the rendered view from it rather
     * than keeping a view of their own.
     */
    public final TTNativeExpressAd expressAd;

    /**
     * The descriptive data comes from CsjAdParams, which gives ads type 2 and no texts for a
     * template ad. The interaction listener is set once, here, so it is in place before any show.
     */
    public CsjBannerMaterial(TTNativeExpressAd ad) {
        super(CsjAdParams.from(ad));
        this.expressAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The event listener is fetched when the click happens, not captured at
                // construction, so one set after this constructor still receives the click; the
                // same holds for the show event below.
                AdEventListener l = getAdEventListener();
                l.onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventListener l = getAdEventListener();
                l.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
    }

    @Override
    public void show(Activity activity, int gravity, int x, int y, boolean full) {
        // The view is added to the activity first and render() runs after it; when the SDK gives
        // no express view, neither step happens and the call does nothing.
        View view = expressAd.getExpressAdView();
        if (view != null) {
            addToActivity(activity, view, gravity, x, y, full);
            expressAd.render();
        }
    }

    @Override
    public void dismiss() {
        View view = expressAd.getExpressAdView();
        // Removal needs the activity, which is taken from the view's own context; if there is no
        // view or its context is not an Activity, nothing is removed, but onAdClose is still
        // reported either way.
        if (view != null && view.getContext() instanceof Activity) {
            removeFromActivity((Activity) view.getContext());
        }
        getAdEventListener().onAdClose();
    }
}
