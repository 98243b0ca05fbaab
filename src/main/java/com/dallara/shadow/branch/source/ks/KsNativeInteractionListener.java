/*
 * Forwards the SDK's native ad click and show events to the material's event listener. A click
 * while the material's download is in progress also shows a toast.
 */
package com.dallara.shadow.branch.source.ks;

import android.view.View;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.kwad.sdk.api.KsNativeAd;

public class KsNativeInteractionListener implements KsNativeAd.AdInteractionListener {
    public final KsNativeMaterial material;

    public KsNativeInteractionListener(KsNativeMaterial material) {
        this.material = material;
    }


    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdClick();
        }
        // KsDownloadListener sets downloading on progress and clears it on finish or failure, so
        // the toast appears only between those.
        if (material.downloading) {
            SdkCore api = SdkCore.getInstance();
            api.showToast(api.getContext(), "应用正在下载中...", 0);
        }
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        AdEventListener listener = material.getAdEventListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
