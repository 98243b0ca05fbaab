/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk;

import android.content.Context;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();

    private boolean debug;
    private boolean personalized = true;
    private String wxOpenAppId;

    private WindMillAd() {}

    public static WindMillAd sharedAds() { return INSTANCE; }

    public void setDebugEnable(boolean debug) { this.debug = debug; }

    public void setPersonalizedAdvertisingOn(boolean on) { personalized = on; }

    public void setWxOpenAppId(String appId) { wxOpenAppId = appId; }

    /** The host gives no ad config (no privacy controller) in this app. */
    public WMAdConfig getAdConfig() { return null; }

    /** Starting needs nothing here; it succeeds. */
    public void startWithAppId(Context context, String appId, WindMillAdInitListener listener) {
        if (listener != null) Loads.post(listener::onInitSuccess);
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int errorCode, String errorMsg);
    }
}
