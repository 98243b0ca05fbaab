/*
 * Wraps one loaded UnifiedInterstitialAD as an interstitial material and relays its show, click
 * and close events. InterstitialListener calls the notify methods when the SDK reports exposure,
 * click and close. Each notify method tells the base class's AdEventListener first and then the
 * listener given to show, skipping whichever is null. Events reach that second listener only after
 * show has stored it.
 */
package com.dallara.shadow.branch.source.gdt;

import android.app.Activity;

import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.IInterstitialListener;
import com.dallara.shadow.mediation.source.BaseInterstitialMaterial;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InterstitialAdMaterial extends BaseInterstitialMaterial {
    public final Activity activity;
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Set only by show, so it stays null until then and earlier events reach only the
     * AdEventListener.
     */
    public IInterstitialListener listener;

    public InterstitialAdMaterial(Activity activity, UnifiedInterstitialAD ad) {
        super(GdtNativeAdapter.convert(ad));
        this.activity = activity;
        this.interstitialAd = ad;
    }

    @Override
    public String getEcpmLevel() {
        return interstitialAd.getECPMLevel();
    }

    public void notifyShow() {
        AdEventListener adCallback = getAdEventListener();
        if (adCallback != null) {
            adCallback.onAdShow();
        }

        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyClick() {
        AdEventListener adCallback = getAdEventListener();
        if (adCallback != null) {
            adCallback.onAdClick();
        }

        if (listener != null) {
            listener.onAdClick();
        }
    }

    public void notifyClose() {
        AdEventListener adCallback = getAdEventListener();
        if (adCallback != null) {
            adCallback.onAdClose();
        }

        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean requiresActivity() {
        return true;
    }

    @Override
    public void show(Activity activity, IInterstitialListener listener) {
        // Stored before the SDK show call so that events following the call reach this listener.
        this.listener = listener;
        interstitialAd.show(activity);
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isDownload() {
        return false;
    }
}
