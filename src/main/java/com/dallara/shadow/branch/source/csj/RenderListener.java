/*
 * Finishes the load that LoadListener began by rendering the first ad. A render failure goes to
 * the same LoadCallback as a load error. A render success wraps the whole ad list kept from the
 * load result, together with the rendered view. Click and show events are ignored here.
 */
package com.dallara.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dallara.shadow.mediation.source.LoadMaterialError;

import java.util.List;

public class RenderListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final LoadListener parent;
    /**
     * Holds the full list from the load result, not just the rendered ad, so every returned ad is
     * wrapped.
     */
    public final List list;

    public RenderListener(LoadListener parent, List modelList) {
        this.parent = parent;
        this.list = modelList;
    }

    @Override
    public void onAdClicked(View view, int i) {

    }

    @Override
    public void onAdShow(View view, int i) {

    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        AdErrorException throwable = new AdErrorException(i, s);
        LoadMaterialError error = new LoadMaterialError(i, s, throwable);
        parent.callback.onError(error);
    }

    @Override
    public void onRenderSuccess(View view, float w, float h) {
        // The result may be null or empty, and it is handed to onLoaded without a check.
        List<ExpressMaterial> materials = CsjNativeLoader
                .wrapAdsFrom(parent.loader, parent.request, list, view);
        parent.callback.onLoaded(materials);
    }
}
