/*
 * Wraps a loaded splash ad for the mediation layer, keeping the SDK ad and the load listener that
 * produced it.
 */
package com.dallara.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.source.MaterialWrapper;

public class SplashMaterial extends MaterialWrapper {

    public final TTSplashAd splashAd;
    public final SplashLoadListener owner;

    public SplashMaterial(SplashLoadListener owner, AdMaterial2 material, TTSplashAd ad) {
        super(material);
        this.owner = owner;
        this.splashAd = ad;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        super.registerDownloadListener(listener);
        // The SDK download listener is attached through the owning loader, which does so only for
        // download ads and at most once per loader.
        SplashAdLoader.attachDownloadListenerFor(owner.owner, splashAd, this);
    }
}
