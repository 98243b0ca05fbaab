/*
 * Splash material that wraps the converted fields together with the SplashAd. Registering a
 * download listener also asks the adapter to attach a download handler to the ad. That attachment
 * happens at most once per adapter, and only when the material is a download ad.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.SplashAd;
import com.dallara.shadow.mediation.api.AdMaterial2;
import com.dallara.shadow.mediation.api.IDownloadListener;
import com.dallara.shadow.mediation.source.MaterialWrapper;

/**
 * @des: 开屏广告的物料实现
 */
public class SplashMaterial extends MaterialWrapper {

    public final SplashLoadCallback owner;
    public final SplashAd ad;

    public SplashMaterial(SplashLoadCallback owner,
                          AdMaterial2 material,
                          SplashAd ad) {
        super(material);
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void registerDownloadListener(IDownloadListener listener) {
        // The superclass stores the listener before the adapter binds, so the handler created
        // there sees this registration.
        super.registerDownloadListener(listener);
        SplashAdapter.bindDownload(owner.loader, ad, this);
    }

}
