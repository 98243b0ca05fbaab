/* Stand-in for the WindMill-like ad mediation SDK (com.velrilio.sdk, not served): replaces the ad
 * loaders. Every load ends in "no ad": the listener's error callback, posted to the main looper. */
package com.velrilio.sdk.models;

/** What is known of a shown ad. */
public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }
}
