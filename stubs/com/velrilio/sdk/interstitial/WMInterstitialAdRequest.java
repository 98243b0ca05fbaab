/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() { return placementId; }
}
