/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final boolean disableAutoHideAd;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options, boolean disableAutoHideAd) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.disableAutoHideAd = disableAutoHideAd;
    }

    public String getPlacementId() { return placementId; }
}
