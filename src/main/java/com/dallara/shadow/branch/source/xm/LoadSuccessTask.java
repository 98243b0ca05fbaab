/*
 * Runnable posted to the main handler after an interstitial loads. It converts the ad through the
 * owning callback's loader and request, then hands the list to the load listener. That list is
 * null when the ad was null.
 */
package com.dallara.shadow.branch.source.xm;

import com.dallara.fs.InterstitialAd;
import com.dallara.shadow.mediation.source.IInterstitialMaterial;

import java.util.List;

public class LoadSuccessTask implements Runnable {

    public final MaterialLoadCallback owner;
    public final InterstitialAd ad;

    public LoadSuccessTask(MaterialLoadCallback owner, InterstitialAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void run() {
        List<IInterstitialMaterial> materials = InterstitialLoader.toMaterialList(owner.loader, owner.request, ad);
        owner.listener.onLoaded(materials);
    }

}
