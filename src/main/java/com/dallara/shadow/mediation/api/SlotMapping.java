/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** The app's map of its slots to config groups and of the config's ad types to sources. */
public interface SlotMapping {
    String getGroup(String slotId);

    /** -1 for an ad type the app has no source for. */
    int getAdsType(String slotId, String adType);
}
