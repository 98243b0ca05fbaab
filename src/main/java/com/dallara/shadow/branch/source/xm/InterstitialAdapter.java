/*
 * Wraps a loaded InterstitialAd as a mediation interstitial material. The constructor converts the
 * ad into common material fields and keeps the ad. show passes the ad a bridging listener built
 * from this adapter and the caller's listener. performClick forwards to the ad's session.
 */
package com.dallara.shadow.branch.source.xm;

import android.app.Activity;

import com.dallara.fs.InterstitialAd;
import com.dallara.fs.impl.InterstitialAdImpl;
import com.dallara.shadow.mediation.api.IInterstitialListener;
import com.dallara.shadow.mediation.source.BaseInterstitialMaterial;

/**
 * @des: 插屏广告的Adapter
 */
public class InterstitialAdapter extends BaseInterstitialMaterial {

    public InterstitialAd ad;

    public InterstitialAdapter(InterstitialAd ad) {
        // The converter catches its own exceptions and always returns an XmAdInfo, so the
        // superclass receives a material even when the ad's fields could not be read.
        super(InterstitialConverter.toMaterial(ad));
        this.ad = ad;
    }

    @Override
    public void performClick(boolean clicked) {
        // The cast requires every ad given to this adapter to be an InterstitialAdImpl; any other
        // implementation throws ClassCastException here.
        InterstitialAdImpl nativeObject = (InterstitialAdImpl) ad;
        nativeObject.getAdSession().performClick();
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public void show(Activity activity, IInterstitialListener listener) {
        ad.show(activity, new InterstitialAdapterListener(this, listener));
    }

}
