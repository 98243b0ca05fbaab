/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.Loads;
import com.velrilio.sdk.WindMillError;

public class WMSplashAd {
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        Loads.post(() -> listener.onSplashAdFailToLoad(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId()));
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAd(ViewGroup container) {}
}
