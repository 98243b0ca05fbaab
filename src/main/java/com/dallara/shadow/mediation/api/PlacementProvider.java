/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.api;

/** The app's placement (code) id of a slot at one source. */
public interface PlacementProvider {
    String getPlacementId(String slotId, int adsType, int slotType, int mode);
}
