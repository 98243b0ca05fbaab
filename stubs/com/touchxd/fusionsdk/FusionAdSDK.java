/* Stand-in for the TouchXD fusion ad SDK (com.touchxd.fusionsdk, not served): replaces the ad
 * loader. Every load ends in "no ad": the listener's onError, posted to the main looper. */
package com.touchxd.fusionsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.touchxd.fusionsdk.ads.banner.BannerAdListener;
import com.touchxd.fusionsdk.ads.splash.SplashAdListener;
import com.touchxd.fusionsdk.model.AdCode;

public class FusionAdSDK {
    /** Error code of a load that found no ad. */
    public static final int ERROR_NO_AD = 40020;
    public static final String NO_AD = "no ad";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadSplashAd(Activity activity, AdCode adCode, ViewGroup container, SplashAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, 0, NO_AD));
    }

    public static void loadBannerAd(Activity activity, AdCode adCode, ViewGroup container, BannerAdListener listener) {
        MAIN.post(() -> listener.onError(ERROR_NO_AD, 0, NO_AD));
    }
}
