/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.Loads;
import com.velrilio.sdk.WindMillError;

import java.util.HashMap;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) { this.request = request; }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() {
        WMInterstitialAdListener l = listener;
        if (l != null) Loads.post(() -> l.onInterstitialAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId()));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(Activity activity, HashMap<String, String> options) {}

    public void destroy() { listener = null; }
}
